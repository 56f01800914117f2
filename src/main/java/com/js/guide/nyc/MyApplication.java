package com.js.guide.nyc;

import android.app.Application;
import android.content.Context;

/**
 * The application named in the manifest. It keeps the application context for the classes that
 * have none of their own at hand (InitTask, GuideSetup, FavoriteStore).
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
