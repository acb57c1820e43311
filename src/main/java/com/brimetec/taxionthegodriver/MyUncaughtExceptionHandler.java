/*
 * Prints the stack trace of any uncaught throwable, logging an extra line first only when its
 * class is exactly OutOfMemoryError.
 */
package com.brimetec.taxionthegodriver;

import android.util.Log;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
{
    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        if (ex.getClass().equals(OutOfMemoryError.class)) {
            try {

                Log.e("----------******-------","<<<<<<Got crashhhhh");

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        ex.printStackTrace();
    }
}
