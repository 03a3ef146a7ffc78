/*
 * Keeps the one application object in a static field for later lookup, then sets up the utilcode
 * helpers and push messaging when the process starts.
 */
package com.belvarex.auto.guardianalliance;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.belvarex.auto.guardianalliance.push.PushUtil;

/**
 * The application object. Helpers reach the application context through getInstance.
 */
public class App extends Application {
    private static App instance;

    /**
     * Null until onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any helper starts, so code they run can already reach getInstance.
        instance = this;
        // ActivityUtils and the other utilcode helpers need the application first.
        Utils.init(this);
        PushUtil.getInstance().initJPush(this);
    }
}
