// Stand-in for Account Kit's AccessToken (com.facebook.accountkit): the token of a signed-in account, carried in the login result.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This stub keeps and parcels only an account ID, which AccountKit.logIn fills with a random UUID
 * instead of an ID issued by the service.
 */
public class AccessToken implements Parcelable {

    private final String accountId;

    public AccessToken(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel source) {
            return new AccessToken(source.readString());
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
