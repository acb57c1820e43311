// Stand-in for the desugar runtime's ThrowableExtension (com.google.devtools.build.android.desugar.runtime).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
