/*
 * Checks an array of grant results and returns true only if it has at least one entry and every
 * entry is PERMISSION_GRANTED.
 */
package com.elrolix.duoduo.permissionlibrary;

import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean verifyPermissions(int[] grantResults) {
        // An empty array returns false, not true.
        if (grantResults.length>=1) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }else{
            return false;
        }
    }
}
