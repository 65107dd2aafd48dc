/*
 * Toggles a follow on a remote object for the logged-in user. The layout's current state picks the
 * endpoint: withdraw if already following, follow otherwise. The request is a form POST with the
 * saved bearer token and user id, and the result arrives in an asynchronous callback. On code 0
 * the callback flips the layout state, or both layouts' states. A "401" transport error or code
 * 610 clears the login and opens the login screen. Any other outcome shows a failure toast chosen
 * from the unchanged state.
 */
package com.lornelor.dxxw.m_share;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.GzLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class GzUtils {

    /**
     * Passes a null callback, so the caller gets no success or failure report.
     */
    public static void solveGz(Activity activity, GzLayout gzLayout,String s1,String s2,String s3){
        solveGz(activity,gzLayout, s1, s2, s3,null);
    }

    /**
     * Does nothing remote unless logged in. s1 is sent as objectId, and s2 is wrapped as the only
     * entry, "dictDetailRemark", of the objectInfo JSON.
     */
    public static void solveGz(Activity activity, GzLayout gzLayout,String s1,String s2,String s3,ResultCallBack resultCallBack){
        if (AppHelper.isLogined()) {
            HashMap hashMap = new HashMap();
            hashMap.put("dictDetailRemark", s2);
            String objectinfo = GSON.toJson(hashMap);
            // Already followed: withdraw the follow; otherwise follow
            String url;
            // The state is read here to choose the endpoint, and read again in onResponse to
            // decide the new state. So the layout's state should not change while the request is
            // in flight.
            if (gzLayout.isGzState()) {
               url="https://interact.example/TB/user/withdrawal ";
            } else {
                url="https://interact.example/TB/user/operation";
            }
            // Every parameter except objectId, objectInfo and userId is a fixed constant.
            OkHttpUtils.post().url(url)
                    .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                    .addParams("businessId", "DXXWAPP_LY")
                    .addParams("tenantId", "DXNews")
                    .addParams("commentVersion", "v2")
                    .addParams("objectId", s1)
                    .addParams( "objectInfo",objectinfo)
                    .addParams("objectType", "LY")
                    .addParams("operationType", "GZ")
                    .addParams("userId", SharePreferenceU.getUserId())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    String error = e.toString();
                    Log.e("错误",error);
                    // The match is on the exception's whole text, so "401" anywhere in it, not
                    // only an HTTP status, takes the logout path. The activity is needed only to
                    // launch the login screen.
                    if (error.contains("401")) {
                        AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                        AppHelper.cleanLoginState();
                        AppHelper.jumpLogin(activity);
                    } else {
                        // Any other transport error shows the exception's own message.
                        AlertUtils.getsingleton().toast(e.getMessage());
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        LogUtils.e("返回",response);
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws if "code" is missing or not numeric, which falls into the
                        // catch below and is reported as a failure.
                        int code = jsonObject.getInt("code");
                        if (code==0){
                            // The caller is told of success before the layout changes, so a
                            // callback that reads the layout still sees the old state.
                            if (resultCallBack!=null){
                                resultCallBack.onResult(true);
                            }
                            // Inverts whatever the layout holds now, for example followed (true)
                            // becomes false after a withdrawal succeeds.
                            if (gzLayout.isGzState()){
                                gzLayout.setGzState(false,false);
                            }else {
                                gzLayout.setGzState(true,false);
                            }

                        }else if (code==610){
                            // Code 610 is handled like the 401 error, and the result callback is
                            // not called on this path.
                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                            AppHelper.cleanLoginState();
                            AppHelper.jumpLogin(activity);
                        }else {
                            // Any other code reports false and leaves the layout unchanged. The
                            // toast names the attempted action: unfollow when currently followed,
                            // follow otherwise.
                            if (resultCallBack!=null){
                                resultCallBack.onResult(false);
                            }
                            if (gzLayout.isGzState()){
                                AlertUtils.getsingleton().toast("取消关注失败");
                            }else {
                                AlertUtils.getsingleton().toast("关注失败");
                            }
                        }
                    } catch (Exception e) {
                        // A response that is not JSON, or has no usable code, is treated the same
                        // as a non-zero code.
                        if (resultCallBack!=null){
                            resultCallBack.onResult(false);
                        }
                        if (gzLayout.isGzState()){
                            AlertUtils.getsingleton().toast("取消关注失败");
                        }else {
                            AlertUtils.getsingleton().toast("关注失败");
                        }
                    }
                }
            });
        }else {
            // Not logged in: no request is sent and any callback is never called, only a short
            // toast is shown.
            Toast.makeText(activity,"请先进行登录",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives true only when the server answers with code 0, and false on other codes or
     * unparsable replies. It is not called on transport errors, on code 610, or when the user is
     * not logged in.
     */
    public interface ResultCallBack{
        public void onResult(boolean result);
    }

    /**
     * Two-layout variant with no result callback. Only gzLayout1's state chooses the endpoint and
     * the new value, and gzLayout2 is then set to that same value. When not logged in it opens the
     * login screen instead of showing a toast.
     */
    public static void solveGz(Activity activity, GzLayout gzLayout1,GzLayout gzLayout2,String s1,String s2,String s3){
        if (AppHelper.isLogined()) {
            HashMap hashMap = new HashMap();
            hashMap.put("dictDetailRemark", s2);
            String objectinfo = GSON.toJson(hashMap);
            // Already followed: withdraw the follow; otherwise follow
            String url;
            if (gzLayout1.isGzState()) {
               url="https://interact.example/TB/user/withdrawal ";
            } else {
                url="https://interact.example/TB/user/operation";
            }
            OkHttpUtils.post().url(url)
                    .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                    .addParams("businessId", "DXXWAPP_LY")
                    .addParams("tenantId", "DXNews")
                    .addParams("commentVersion", "v2")
                    .addParams("objectId", s1)
                    .addParams( "objectInfo",objectinfo)
                    .addParams("objectType", "LY")
                    .addParams("operationType", "GZ")
                    .addParams("userId", SharePreferenceU.getUserId())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    String error = e.toString();
                    Log.e("错误",error);
                    if (error.contains("401")) {
                        AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                        AppHelper.cleanLoginState();
                        AppHelper.jumpLogin(activity);
                    } else {
                        // Unlike the single-layout version, other transport errors show a fixed
                        // message rather than the exception's.
                        AlertUtils.getsingleton().toast("收藏失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        LogUtils.e("返回",response);
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.getInt("code");
                        if (code==0){
                            // gzLayout2's prior state is ignored, so it ends up matching gzLayout1
                            // even if the two differed.
                            if (gzLayout1.isGzState()){
                                gzLayout1.setGzState(false,false);
                                gzLayout2.setGzState(false,false);
                            }else {
                                gzLayout1.setGzState(true,false);
                                gzLayout2.setGzState(true,false);
                            }
                        }else if (code==610){
                            // Same logout handling as the 401 transport error.
                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                            AppHelper.cleanLoginState();
                            AppHelper.jumpLogin(activity);
                        }else {
                            // Non-zero codes show the same follow-failure message whatever the
                            // current state.
                            AlertUtils.getsingleton().toast("关注失败");
                        }
                    } catch (Exception e) {
                        // Parse failures also leave both layouts unchanged.
                        AlertUtils.getsingleton().toast("关注失败");
                    }
                }
            });
        }else {
            AppHelper.jumpLogin(activity);
        }
    }
}
