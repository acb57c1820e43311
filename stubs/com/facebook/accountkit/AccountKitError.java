// Stand-in for Account Kit's AccountKitError (com.facebook.accountkit): why an Account Kit request failed.
package com.facebook.accountkit;

public class AccountKitError {

    public enum Type {
        LOGIN_INVALIDATED("No user is logged in");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }
}
