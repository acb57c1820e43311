// Stand-in for Account Kit's PhoneNumber (com.facebook.accountkit): a verified number, written "+<country code><number>".
package com.facebook.accountkit;

public class PhoneNumber {

    private final String countryCode;
    private final String phoneNumber;

    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return "+" + countryCode + phoneNumber;
    }
}
