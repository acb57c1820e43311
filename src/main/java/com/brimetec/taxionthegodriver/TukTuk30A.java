/*
 * Application subclass that sets up the process once at start. It installs multidex, then
 * initializes crash reporting, Firebase, the analytics tracker, account login and crash recovery.
 * It exposes itself through a static instance.
 */
package com.brimetec.taxionthegodriver;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.accountkit.AccountKit;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.brimetec.taxionthegodriver.Main.MapsActivity;
import com.brimetec.taxionthegodriver.Main.Splash_Activity;
import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.MyCrashHandler;
import com.zxy.recovery.callback.RecoveryCallback;
import com.zxy.recovery.core.Recovery;

import io.fabric.sdk.android.Fabric;

public class TukTuk30A extends Application {

    private Tracker mTracker;
    public static TukTuk30A instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are loaded before onCreate or any other
        // code needs their classes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        FirebaseApp.initializeApp(this);
        // Called only to build and cache the tracker early; the returned value is not used here.
        getDefaultTracker();
        // Set in onCreate, so getInstance returns null if called before the application has been
        // created.
        TukTuk30A.instance = this;
        AccountKit.initialize(getApplicationContext());

        register();

    }

    public void register() {
        // Crash recovery is set up with Splash_Activity as main page, silent restart mode and
        // MapsActivity passed to skip, reporting through a callback that only logs.
        Recovery.getInstance()
                .debug(true)
                .recoverInBackground(false)
                .recoverStack(true)
                .mainPage(Splash_Activity.class)
                .recoverEnabled(true)
                .callback(new MyCrashCallback())
                .silent(true, Recovery.SilentMode.RESTART)
                .skip(MapsActivity.class)
                .init(this);

        MyCrashHandler.register();
    }

    /**
     * Logs each crash detail the recovery library reports under the tag "zxy"; the throwable
     * callback does nothing.
     */
    static final class MyCrashCallback implements RecoveryCallback {
        @Override
        public void stackTrace(String exceptionMessage) {
            android.util.Log.e("zxy", "exceptionMessage:" + exceptionMessage);
        }

        @Override
        public void cause(String cause) {
            android.util.Log.e("zxy", "cause:" + cause);
        }

        @Override
        public void exception(String exceptionType, String throwClassName, String throwMethodName, int throwLineNumber) {
            android.util.Log.e("zxy", "exceptionClassName:" + exceptionType);
            android.util.Log.e("zxy", "throwClassName:" + throwClassName);
            android.util.Log.e("zxy", "throwMethodName:" + throwMethodName);
            android.util.Log.e("zxy", "throwLineNumber:" + throwLineNumber);
        }

        @Override
        public void throwable(Throwable throwable) {
        }
    }

    public static TukTuk30A getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent first calls create a single tracker, configured with a 30 second
     * session timeout, exception reporting and automatic activity tracking.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
            mTracker.setSessionTimeout(30);
            mTracker.enableExceptionReporting(true);
            mTracker.enableAutoActivityTracking(true);

            Log.e("mTracker started","______mTracker started");
        }
        return mTracker;
    }
}
