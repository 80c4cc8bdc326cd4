/*
 * Supplies the pages of an image slider, one per SliderItemPharmacyOffer, with Glide loading each
 * item's image URL into the page's ImageView. renewItems replaces the list, while addItem and
 * deleteItem change it in place. Each of them calls notifyDataSetChanged so the slider redraws
 * with the current list.
 */
package com.belratec.medq.Pharmacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.belratec.medq.R;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapterPharmacyOffers extends SliderViewAdapter<SliderAdapterPharmacyOffers.SliderAdapterVH> {
    private final Context context;
    private List<SliderItemPharmacyOffer> mSliderItemPharmacyOffers = new ArrayList<>();

  public   SliderAdapterPharmacyOffers(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so later addItem and deleteItem calls change that same list.
     */
    public void renewItems(List<SliderItemPharmacyOffer> sliderItemPharmacyOffers) {
        this.mSliderItemPharmacyOffers = sliderItemPharmacyOffers;
        notifyDataSetChanged();
    }

    /**
     * The position must be within 0 to getCount()-1; otherwise List.remove throws
     * IndexOutOfBoundsException.
     */
    public void deleteItem(int position) {
        this.mSliderItemPharmacyOffers.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(SliderItemPharmacyOffer sliderItem) {
        this.mSliderItemPharmacyOffers.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        SliderItemPharmacyOffer sliderItem = mSliderItemPharmacyOffers.get(position);

        // optionalCenterCrop center-crops the bitmap to fill the ImageView before it is shown.
        Glide.with(viewHolder.itemView)
                .asBitmap()
                .load(sliderItem.getImageUrl())
                .optionalCenterCrop()
                .into(viewHolder.imageViewBackground);


    }
    /**
     * Returns the id of the drawable with this name in the app package, or 0 if there is none.
     */
    public int getImage(String imageName) {
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }
    @Override
    public int getCount() {
        return mSliderItemPharmacyOffers.size();
    }
    static class SliderAdapterVH extends ViewHolder {

        View itemView;
        ImageView imageViewBackground;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            this.itemView = itemView;
        }
    }
}
