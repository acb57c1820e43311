// Stand-in for Account Kit's AccountKitConfiguration (com.facebook.accountkit.ui): the settings handed to AccountKitActivity.
package com.facebook.accountkit.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitConfiguration implements Parcelable {

    private final LoginType loginType;
    private final AccountKitActivity.ResponseType responseType;
    private final String defaultCountryCode;
    private final boolean receiveSMS;

    private AccountKitConfiguration(LoginType loginType, AccountKitActivity.ResponseType responseType,
                                    String defaultCountryCode, boolean receiveSMS) {
        this.loginType = loginType;
        this.responseType = responseType;
        this.defaultCountryCode = defaultCountryCode;
        this.receiveSMS = receiveSMS;
    }

    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginType.name());
        dest.writeString(responseType.name());
        dest.writeString(defaultCountryCode);
        dest.writeInt(receiveSMS ? 1 : 0);
    }

    public static final Creator<AccountKitConfiguration> CREATOR = new Creator<AccountKitConfiguration>() {
        @Override
        public AccountKitConfiguration createFromParcel(Parcel source) {
            return new AccountKitConfiguration(LoginType.valueOf(source.readString()),
                    AccountKitActivity.ResponseType.valueOf(source.readString()),
                    source.readString(), source.readInt() == 1);
        }

        @Override
        public AccountKitConfiguration[] newArray(int size) {
            return new AccountKitConfiguration[size];
        }
    };

    public static class AccountKitConfigurationBuilder {

        private final LoginType loginType;
        private final AccountKitActivity.ResponseType responseType;
        private String defaultCountryCode;
        private boolean receiveSMS;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            this.loginType = loginType;
            this.responseType = responseType;
        }

        public AccountKitConfigurationBuilder setDefaultCountryCode(String defaultCountryCode) {
            this.defaultCountryCode = defaultCountryCode;
            return this;
        }

        public AccountKitConfigurationBuilder setReceiveSMS(boolean receiveSMS) {
            this.receiveSMS = receiveSMS;
            return this;
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration(loginType, responseType, defaultCountryCode, receiveSMS);
        }
    }
}
