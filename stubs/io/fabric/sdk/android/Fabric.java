// Stand-in for Fabric (io.fabric.sdk.android): there is no crash reporting service here, so with() starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
