package com.belratec.medq.Pharmacy;

/**
 * One offer image of a pharmacy, shown as a page of the offers slider. imageUrl is the
 * "offer_image_url" of the offer, loaded with Glide.
 */
public class SliderItemPharmacyOffer {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
