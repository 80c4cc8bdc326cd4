// Stand-in for the autoimageslider library (com.smarteist, not served by any registry): how the
// page indicator animates between dots. The stand-in's indicator simply recolours its dots.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
