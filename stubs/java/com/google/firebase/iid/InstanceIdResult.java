// Stand-in for Firebase Instance ID (served, but it needs a configured Firebase project to run):
// the result of FirebaseInstanceId.getInstanceId().
package com.google.firebase.iid;

public interface InstanceIdResult {

    /** The token the app's server uses to address this install. */
    String getToken();
}
