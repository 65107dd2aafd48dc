/*
 * Wraps ActivityCompat for runtime permissions. checkPermission compares one permission against
 * PERMISSION_GRANTED, whose value is 0. checkPermissionArray filters a list down to the
 * permissions not yet granted, and requestPermissionsWrapper asks for a list. The answer arrives
 * in the activity's permission-result callback under the given requestCode.
 */
package com.lornelor.dxxw.m_share.utils;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionUtil {
    public PermissionUtil() {
    }

    public static void requestPermissionsWrapper(Activity activity, String[] permissionArray, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissionArray, requestCode);
    }

    public static boolean checkPermission(Activity activity, String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == 0;
    }

    public static String[] checkPermissionArray(Activity activity, String[] permissions) {
        ArrayList permissionList = new ArrayList();
        int count = permissions.length;

        for (int i = 0; i < count; ++i) {
            String permission = permissions[i];
            if (!checkPermission(activity, permission)) {
                permissionList.add(permission);
            }
        }

        String[] permissionArray = new String[permissionList.size()];
        // Keeps the input order. When every permission is already granted, the result is an empty
        // array, not null.
        permissionArray = (String[]) permissionList.toArray(permissionArray);
        return permissionArray;
    }
}
