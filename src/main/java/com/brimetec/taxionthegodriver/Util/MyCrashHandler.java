package com.brimetec.taxionthegodriver.Util;

import com.brimetec.taxionthegodriver.MyUncaughtExceptionHandler;

/**
 * Logs uncaught exceptions through MyUncaughtExceptionHandler, then hands them to the handler that
 * was installed before. Registering again keeps the one already installed.
 */
public class MyCrashHandler extends MyUncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    private MyCrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void register() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof MyCrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        super.uncaughtException(thread, ex);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
