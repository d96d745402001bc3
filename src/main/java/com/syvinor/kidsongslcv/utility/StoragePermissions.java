/*
 * Builds the permission list once, when the class loads. On API 33 and later it holds only
 * POST_NOTIFICATIONS, and on older versions it is empty. Callers read it through the Companion
 * getter.
 */
package com.syvinor.kidsongslcv.utility;

import android.os.Build;

import java.util.ArrayList;

public final class StoragePermissions {
    public static final StoragePermissionsCompanion Companion = new StoragePermissionsCompanion();
    private static final String[] PERMISSIONS_STORAGE;

    static {
        ArrayList permissions = new ArrayList();
        if (Build.VERSION.SDK_INT >= 33) {
            permissions.add("android.permission.POST_NOTIFICATIONS");
        }
        PERMISSIONS_STORAGE = (String[]) permissions.toArray(new String[0]);
    }

    public static final class StoragePermissionsCompanion {
        private StoragePermissionsCompanion() {
        }

        /**
         * Returns the shared array itself, so changes a caller makes to it are seen by every later
         * caller.
         */
        public final String[] getPERMISSIONS_STORAGE() {
            return StoragePermissions.PERMISSIONS_STORAGE;
        }
    }
}
