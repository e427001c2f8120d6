/*
 * Application subclass created before any screen. onCreate stores itself in a static field so
 * helpers such as GlobalFunctions.getSharedPreferenceString can reach a Context without one being
 * passed. It also builds one GlobalFunctions and one GlobalVariables, which adapters fetch through
 * getInstance. The Volley queue is made on the first request for it and stopped in onTerminate.
 */
package com.landetro.app.therapist;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.landetro.app.therapist.global.GlobalFunctions;
import com.landetro.app.therapist.global.GlobalVariables;

/**
 * The application: holds the shared helpers and the one Volley request queue of the app.
 */
public class AppController extends Application {
    private static AppController instance;
    private GlobalFunctions globalFunctions;
    private GlobalVariables globalVariables;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before anything calls getInstance; until onCreate runs, getInstance returns
        // null.
        instance = this;
        globalFunctions = new GlobalFunctions(this);
        globalVariables = new GlobalVariables();
    }

    public static AppController getInstance() {
        return instance;
    }

    public GlobalFunctions getGlobalFunctions() {
        return globalFunctions;
    }

    public GlobalVariables getGlobalVariables() {
        return globalVariables;
    }

    /**
     * synchronized so two threads asking at once cannot both see null and build two queues; the
     * application context keeps the queue from holding a screen in memory.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    @Override
    public void onTerminate() {
        if (requestQueue != null)
            requestQueue.stop();
        super.onTerminate();
    }
}
