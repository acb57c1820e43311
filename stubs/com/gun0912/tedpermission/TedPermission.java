// Stand-in for TedPermission (com.gun0912.tedpermission): checks the permissions and reports them granted, or denied with the denied message shown.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private PermissionListener listener;
        private CharSequence deniedMessage;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDeniedMessage(CharSequence deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public void check() {
            List<String> denied = new ArrayList<String>();
            for (String permission : permissions) {
                // This only checks what is already granted and never asks; TedPermission requests
                // the missing permissions from the user before reporting.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                if (deniedMessage != null) {
                    // A toast stands in for TedPermission's denied-message dialog.
                    Toast.makeText(context, deniedMessage, Toast.LENGTH_LONG).show();
                }
                listener.onPermissionDenied(denied);
            }
        }
    }
}
