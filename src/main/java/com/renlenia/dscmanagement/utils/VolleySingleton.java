package com.renlenia.dscmanagement.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue. It is started on first use with the application context and
 * serves every screen for the life of the process, so a request starts no dispatcher threads of
 * its own.
 */
public class VolleySingleton {
    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
