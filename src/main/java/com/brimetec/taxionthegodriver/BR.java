/*
 * Holds one public integer constant, _all, whose value is zero.
 */
package com.brimetec.taxionthegodriver;

public class BR {
  public static final int _all = 0;
}
