// Stand-in for Firebase Instance ID (served, but it needs a configured Firebase project to run):
// hands out a per-install id made on the device, a random UUID. getInstance() gets no Context, so
// the id is kept in memory for the process and, when the running Application can be found, in its
// SharedPreferences file "firebase_iid" so it survives restarts.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_iid";
    private static final String KEY_ID = "instance_id";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String id;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token = id();
        return Tasks.forResult(() -> token);
    }

    private synchronized String id() {
        if (id == null) {
            Application app = currentApplication();
            SharedPreferences prefs = app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs == null ? null : prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.edit().putString(KEY_ID, id).apply();
                }
            }
        }
        return id;
    }

    /**
     * The process's Application, from the framework's ActivityThread.currentApplication() (not in
     * the public SDK, so looked up by reflection); null when it cannot be had.
     */
    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
