// Stand-in for Account Kit's Account (com.facebook.accountkit): the signed-in account and its phone number.
package com.facebook.accountkit;

public class Account {

    private final PhoneNumber phoneNumber;

    public Account(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
