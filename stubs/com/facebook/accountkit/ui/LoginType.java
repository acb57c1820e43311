// Stand-in for Account Kit's LoginType (com.facebook.accountkit.ui): how the user signs in.
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE
}
