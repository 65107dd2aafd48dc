/*
 * Shows toasts through the application context held by MyApp. One lazily created instance keeps a
 * centered Toast that is reused for every centered message, while the other calls build a fresh
 * toast each time.
 */
package com.lornelor.dxxw.m_share.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.lornelor.dxxw.MyApp;

public class AlertUtils {
    Toast appToast;
    Toast toastCenter;
    static AlertUtils alertUtils;

    public static AlertUtils getsingleton() {
        if (alertUtils == null) {
            alertUtils = new AlertUtils();
        }
        return alertUtils;
    }

    public void toast(String s) {
        if (appToast == null) {
            appToast = new Toast(MyApp.getMyApp());
        }
        appToast.makeText(MyApp.getMyApp(), s, Toast.LENGTH_SHORT).show();
    }

    public static void toast(android.content.Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * The centered toast and its gravity are set up once. Later calls only replace its text and
     * show the same object again.
     */
    public void toastCenter(String s){
        if (toastCenter==null){
            toastCenter=Toast.makeText(MyApp.getMyApp(),s,Toast.LENGTH_SHORT);
            toastCenter.setGravity(Gravity.CENTER,0,0);
        }
        toastCenter.setText(s);
        toastCenter.show();
    }

    /**
     * Same as the static short toast, but with the long duration and the application context.
     */
    public static void toastL(String s) {
        Toast.makeText(MyApp.getMyApp(), s, Toast.LENGTH_LONG).show();
    }
}
