/*
 * Declares the app's custom permission names as string constants in a nested permission class.
 */
package com.brimetec.taxionthegodriver;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "ccom.brimetec.taxionthegodriver.permission.C2D_MESSAGE";

    public static final String MAPS_RECEIVE = "com.brimetec.taxionthegodriver.permission.MAPS_RECEIVE";
  }
}
