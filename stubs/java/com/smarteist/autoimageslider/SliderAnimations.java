// Stand-in for the autoimageslider library (com.smarteist, not served by any registry): the page
// transition of the slider. The stand-in fades the next page in.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
