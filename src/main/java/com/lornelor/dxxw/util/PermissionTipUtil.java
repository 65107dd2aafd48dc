package com.lornelor.dxxw.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Tells the user that a permission was refused and offers the app's settings page to grant it.
 */
public class PermissionTipUtil {

    /**
     * @param what the refused permissions, or a sentence asking for them
     */
    public static void tip(final Context context, String what) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("需要权限")
                .setMessage(what + "\n请在设置中开启后重试")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
