/*
 * Runs the profile screen. It shows the login state through the avatar, the nickname text and a
 * logout entry, and it routes menu taps either to their screens or to the login screen. It also
 * checks for an app update. Login data is read from AppHelper and SharePreferenceU. Later changes
 * arrive as EventBus events for login, icon and name, which the activity subscribes to between
 * onCreate and onDestroy. checkVersion stores the parsed AppVersion in the appVersion field.
 * onRequestPermissionsResult reads that field again to start ApkDownloadService once storage
 * access has been granted.
 */
package com.lornelor.dxxw.m_mine;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.lornelor.dxxw.ApkDownloadService;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.m_share.utils.PermissionUtil;
import com.lornelor.dxxw.model.AppVersion;
import com.lornelor.dxxw.model.EventBusIconBean;
import com.lornelor.dxxw.model.EventBusNameBean;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import okhttp3.Call;

public class MineActivity extends SwipeBackBaseActivity implements  View.OnClickListener{
    TextView logintext,loginoutText;
    AvatarImageView avatarImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.frag_minelayout);
        StatusBarUtils.setWindowStatusBarColor(this);
        // Preferences must be ready before intview, because intview ends in setLoginState, which
        // reads the stored icon and nickname.
        SharePreferenceU.initPrefers(this);
        EventBus.getDefault().register(this);
        intview();
    }
    private void intview() {
        logintext=findViewById(R.id.logintext);logintext.setOnClickListener(this);
        avatarImageView=findViewById(R.id.head);avatarImageView.setOnClickListener(this);
        loginoutText=findViewById(R.id.loginout_text);loginoutText.setOnClickListener(this);
        findViewById(R.id.my_comments_act).setOnClickListener(this);
        findViewById(R.id.my_collects_act).setOnClickListener(this);
        findViewById(R.id.my_Attentions_act).setOnClickListener(this);
        findViewById(R.id.my_msg_act).setOnClickListener(this);
        findViewById(R.id.historylayout).setOnClickListener(this);
        findViewById(R.id.feedbacklayout).setOnClickListener(this);
        findViewById(R.id.personalinfolayout).setOnClickListener(this);
        findViewById(R.id.clearcachelayout).setOnClickListener(this);
        findViewById(R.id.checkversionlayout).setOnClickListener(this);
        setLoginState();
    }

    /**
     * When logged in, the avatar comes from the stored USER_ICON URL through Glide, or the default
     * drawable if that value is empty, and the nickname falls back to an empty string. When logged
     * out, the header resets to the default avatar and the login prompt. The visibility checks
     * only toggle the logout entry when it is in the opposite state.
     */
    private void setLoginState() {
        if(AppHelper.isLogined()){
            String icon = SharePreferenceU.read("USER_ICON","");
            if(TextUtils.isEmpty(icon)){
                avatarImageView.setImageResource(R.drawable.avatar_default);
            }else{
                Glide.with(this).load(icon).into(avatarImageView);
            }
            String uNN = SharePreferenceU.read("USER_NICKNAME","");
            logintext.setText(uNN);
            if(loginoutText.getVisibility()== View.GONE){
                loginoutText.setVisibility(View.VISIBLE);
            }
        }else{
            avatarImageView.setImageResource(R.drawable.avatar_default);
            logintext.setText("登录/注册");
            if(loginoutText.getVisibility()== View.VISIBLE){
                loginoutText.setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so the analytics agent can time each visit to this screen.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onClick(View v) {
        // The avatar and the login text only act while logged out; once logged in, tapping them
        // does nothing. The comments, messages and clear-cache entries only show a toast.
        switch (v.getId()) {
            case R.id.head:
                if(!AppHelper.isLogined()){
                   startActivity(new Intent(this,LoginActivity.class));
                }
                break;
            case R.id.logintext:
                if(!AppHelper.isLogined()){
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
            case R.id.my_comments_act:
                toast("暂无评论");
                break;
            case R.id.my_collects_act:
                // Collections, attentions, history and personal info all go through
                // checkLoginLaunch, so a logged-out user is sent to LoginActivity instead.
                checkLoginLaunch(MyCollectsActivity.class);

                break;
            case R.id.my_Attentions_act:
                checkLoginLaunch(MyAttentionsActivity.class);

                break;
            case R.id.my_msg_act:
                toast("暂无消息");
                break;
            case R.id.historylayout:
                checkLoginLaunch(HistoryActivity.class);
                break;
            case R.id.feedbacklayout:
                // 直接打开反馈页面
                FeedbackAPI.openFeedbackActivity();
                break;
            case R.id.personalinfolayout:
                checkLoginLaunch(PersonalinfoActivity.class);
                break;
            case R.id.clearcachelayout:
                toast("已清除");
                break;
            case R.id.checkversionlayout:
                checkVersion();
                break;
            case R.id.loginout_text:
                new AlerDialog(this, getString(R.string.whetherquitaccount), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the state is cleared, the posted EventLogin comes back to this
                        // activity's own syncLoginState, which redraws the header as logged out.
                        AppHelper.cleanLoginState();
                        EventBus.getDefault().post(new EventLogin("no"));
                    }
                }).show();
                break;
        }
    }

    private static final int REQUEST_CODE_DOWNLOAD_APK = 102;
    /**
     * onRequestPermissionsResult looks these entries up by index. Only a denial of index 0 or 1
     * (the two storage permissions) marks the result as not granted.
     */
    String[] mInstallPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts true and becomes false only for a storage permission that is not granted. For
        // example, results for [read, write, install] of [GRANTED, DENIED, DENIED] end as false
        // because of the write entry alone.
        boolean isAllPermissionGrant = true;
        for (int i = 0; i < grantResults.length; i++) {
            LogUtils.i("Jfldskjalfkda",permissions[i]+"==="+grantResults[i]);
            if (permissions[i].equalsIgnoreCase(mInstallPermissions[0]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isAllPermissionGrant = false;
            } else if (permissions[i].equalsIgnoreCase(mInstallPermissions[1]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isAllPermissionGrant = false;
            } else if (permissions[i].equalsIgnoreCase(mInstallPermissions[2])) {
                boolean isInstallAllowed = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        // Request 103 comes from the update dialog in checkVersion. The download starts here
        // when storage is granted and the stored appVersion is newer than the local build.
        if (requestCode == 103 && isAllPermissionGrant) {
            if (appVersion != null && appVersion.getResult()!=null) {//接口返回的版本版本号
                int httpGetversionCode = appVersion.getResult().getVersionCode();
                if (Constant.Version.localVersion<httpGetversionCode) {
                    Intent intent = new Intent(this, ApkDownloadService.class);
                    intent.putExtra("EXTRA", appVersion);
                    startService(intent);
                }
            }
        }

        // Any storage denial, whatever the request code, shows this dialog. Confirming opens this
        // app's system settings page, and both buttons finish the activity.
        if (!isAllPermissionGrant) {
           new AlerDialog(this, getString(R.string.pleasegrantsdcardpermission), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 0);
                    finish();
                }}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();

        }
    }
    /**
     * Null until checkVersion gets a reply and parses it. It is reused later by the update dialog
     * and by the permission callback when request 103 returns.
     */
    AppVersion appVersion;
    /**
     * Offers an update when the remote versionCode is above Constant.Version.localVersion. For
     * example, local 12 and remote 13 shows the dialog, while 13 and 13 shows the up-to-date
     * toast. A failed request says the check failed; a non-zero code or a null result only dismisses
     * the loading dialog.
     */
    private void checkVersion() {
        // Both the error and the response callbacks dismiss this dialog, so it never stays on
        // screen after the request ends.
        final LoadingDialog loadingDialog=new LoadingDialog(this);
        loadingDialog.show();
        OkHttpUtils
                .get()
                .url("https://gw.appvendor.example/appinfoconfigget/appinfo/findAppInfoDetailByTenantIdAndName")
                .addParams("tenantId", "dxtv")
                .addParams("name","dxxw")
                .addParams("flag", "false")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        AlertUtils.toast(MineActivity.this,"检查更新失败");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        // GSON.toObject may give null for a body it cannot parse, which the next
                        // check covers.
                        appVersion = GSON.toObject(response, AppVersion.class);
                        if(appVersion != null){
                            if(appVersion.getCode()==0){
                                // 记住这次检查的时间
                                AppHelper.setApkVersionCheckTime();
                                // A reply that comes after the user has left shows nothing.
                                if (isFinishing()) return;
                                // The check time has already been saved by this point, even when
                                // the activity is finishing and nothing is shown.
                                if(appVersion.getResult()!=null){
                                    int httpGetversionCode=appVersion.getResult().getVersionCode();
                                    if(Constant.Version.localVersion<httpGetversionCode) {
                                        new AlerDialog(MineActivity.this, appVersion.getResult().getDescription(), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // checkPermissionArray gives back the permissions
                                                // still missing. If any are missing, all three are
                                                // requested under code 103 and the download
                                                // continues in onRequestPermissionsResult; otherwise
                                                // the service starts at once with the same
                                                // AppVersion as its EXTRA.
                                                String[] needPermissions = PermissionUtil.checkPermissionArray(MineActivity.this, mInstallPermissions);
                                                if (needPermissions.length != 0) {
                                                    PermissionUtil.requestPermissionsWrapper(MineActivity.this, mInstallPermissions, 103);
                                                } else {
                                                    Intent intent = new Intent(MineActivity.this, ApkDownloadService.class);
                                                    intent.putExtra("EXTRA", appVersion);
                                                    startService(intent);
                                                }
                                            }
                                        }).show();
                                    }else{
                                        AlertUtils.toast(MineActivity.this,getString(R.string.currentisnewestverion));
                                    }
                                }
                            }
                        }
                    }
                });
    }
    /**
     * Opens the given screen when logged in, and the login screen otherwise.
     */
    private void checkLoginLaunch(Class<? extends Activity> clazz){
        if(AppHelper.isLogined()){
            startActivity(new Intent(this, clazz));
        }else{
            startActivity(new Intent(this,LoginActivity.class));
        }
    }
    /**
     * Because the subscription is sticky, the last posted EventLogin is also delivered as soon as
     * this activity registers. The event's value is only logged; the header is rebuilt from
     * AppHelper and preferences.
     */
    @Subscribe( sticky = true,threadMode = ThreadMode.MainThread)
    public void syncLoginState(EventLogin loginMsg){
        LogUtils.i("jflkdsjaoie",""+loginMsg.getIsLogind());
        setLoginState();
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void syncIcon(EventBusIconBean loginMsg){
        LogUtils.i(":fjdlskajlfd",loginMsg.getIcon());
        Glide.with(this).load(loginMsg.getIcon()).into(avatarImageView);
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void syncName(EventBusNameBean loginMsg){
        LogUtils.i(":fjdlskajlfd",loginMsg.getName());
        logintext.setText(loginMsg.getName());
    }
}
