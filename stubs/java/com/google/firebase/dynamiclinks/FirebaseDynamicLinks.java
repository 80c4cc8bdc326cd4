// Stand-in for Firebase Dynamic Links (served, but it needs a configured Firebase project to run):
// reads the link an app-opening Intent carries and creates share links, all on the device.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /**
     * The link that opened the app: a short link made by DynamicLink.Builder is turned back into
     * its long link, any other link is passed on as it is. An Intent without a link gives a null
     * result, as with Firebase.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Uri longLink = DynamicLink.decodeLink(data.getLastPathSegment());
        return Tasks.forResult(new PendingDynamicLinkData(longLink != null ? longLink : data));
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
