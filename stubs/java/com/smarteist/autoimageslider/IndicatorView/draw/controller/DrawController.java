// Stand-in for the autoimageslider library (com.smarteist, not served by any registry): the page
// indicator's controller, here only its click listener.
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {

    /** Called when an indicator dot is tapped, with that dot's page. */
    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
