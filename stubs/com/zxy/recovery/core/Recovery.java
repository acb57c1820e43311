// Stand-in for Recovery (com.zxy.recovery.core): takes its settings and installs nothing, so crashes stay visible.
package com.zxy.recovery.core;

import android.app.Activity;
import android.content.Context;

import com.zxy.recovery.callback.RecoveryCallback;

public class Recovery {

    public enum SilentMode {
        RESTART
    }

    public static Recovery getInstance() {
        // A new object is made on each call; Recovery's getInstance returns one shared instance.
        return new Recovery();
    }

    public Recovery debug(boolean debug) {
        return this;
    }

    public Recovery recoverInBackground(boolean recoverInBackground) {
        return this;
    }

    public Recovery recoverStack(boolean recoverStack) {
        return this;
    }

    public Recovery mainPage(Class<? extends Activity> mainPage) {
        return this;
    }

    public Recovery recoverEnabled(boolean recoverEnabled) {
        return this;
    }

    public Recovery callback(RecoveryCallback callback) {
        return this;
    }

    public Recovery silent(boolean silent, SilentMode mode) {
        return this;
    }

    @SafeVarargs
    public final Recovery skip(Class<? extends Activity>... activities) {
        return this;
    }

    public void init(Context context) {
    }
}
