// Stand-in for Firebase Dynamic Links (served, but it needs a configured Firebase project to run):
// the result of DynamicLink.Builder.buildShortDynamicLink().
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();
}
