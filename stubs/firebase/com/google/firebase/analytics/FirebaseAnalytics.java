package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase's analytics client, which no registry here serves: only the members that
 * the app calls. logEvent writes the event and its parameters to the log instead of sending them.
 */
public final class FirebaseAnalytics {

    public static final String TAG = "FirebaseAnalytics";

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    private FirebaseAnalytics() {
    }

    /**
     * Returns a new object on every call, unlike Firebase, whose getInstance hands back one shared
     * instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder texto = new StringBuilder(name);
        for (String clave : params.keySet()) {
            texto.append(' ').append(clave).append('=').append(params.get(clave));
        }
        Log.i(TAG, texto.toString());
    }
}
