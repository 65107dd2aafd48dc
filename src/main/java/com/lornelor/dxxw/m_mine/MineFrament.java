/*
 * Builds its view once and reuses it each time the tab is shown again, redrawing the login header
 * from AppHelper and the stored user fields every time. EventBus events keep the header current:
 * the sticky login event redraws it, and icon and name events update the avatar and nickname. The
 * update check runs in three steps: checkVersion stores the reply in appVersion, the dialog asks
 * for the install permissions when any are missing, and onRequestPermissionsResult or the dialog
 * itself starts ApkDownloadService with that same appVersion.
 */
package com.lornelor.dxxw.m_mine;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.lornelor.dxxw.ApkDownloadService;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.GlobalConfigChangeInterface;
import com.lornelor.dxxw.ModuleFragment;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.m_share.utils.PermissionUtil;
import com.lornelor.dxxw.model.AppVersion;
import com.lornelor.dxxw.model.EventBusIconBean;
import com.lornelor.dxxw.model.EventBusNameBean;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import okhttp3.Call;

/**
 * The mine tab of HomeActivity. It holds what MineActivity shows (frag_minelayout): the login
 * header, the entries that open their screens, the update check and logout. Logging out clears the
 * stored login and posts EventLogin("no"), so every screen listening for the login state resets.
 * Settings open for a result: RESULT_OK means the text size changed, and every tab resizes.
 */
public class MineFrament extends ModuleFragment implements View.OnClickListener {
    View view;
    TextView logintext, loginoutText;
    AvatarImageView avatarImageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The kept view may still sit in the container it was first added to, and a view can have
        // only one parent, so it is detached before being returned.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // Inflated with no parent, so the layout parameters of the layout's root are not
            // applied; the view is added to its container later.
            view = inflater.inflate(R.layout.frag_minelayout, null);
            // Must run before setLoginState, which reads the stored icon and nickname.
            SharePreferenceU.initPrefers(getActivity());
            intview();
            // Registered once the views exist, because the sticky login event is delivered at
            // once and redraws the header.
            EventBus.getDefault().register(this);
        }
        // Runs on every onCreateView, so a login or logout made while the tab was away shows when
        // it returns.
        setLoginState();
        return view;
    }

    private void intview() {
        logintext = view.findViewById(R.id.logintext);
        logintext.setOnClickListener(this);
        avatarImageView = view.findViewById(R.id.head);
        avatarImageView.setOnClickListener(this);
        loginoutText = view.findViewById(R.id.loginout_text);
        loginoutText.setOnClickListener(this);
        view.findViewById(R.id.my_comments_act).setOnClickListener(this);
        view.findViewById(R.id.my_collects_act).setOnClickListener(this);
        view.findViewById(R.id.my_Attentions_act).setOnClickListener(this);
        view.findViewById(R.id.my_msg_act).setOnClickListener(this);
        view.findViewById(R.id.historylayout).setOnClickListener(this);
        view.findViewById(R.id.feedbacklayout).setOnClickListener(this);
        view.findViewById(R.id.personalinfolayout).setOnClickListener(this);
        view.findViewById(R.id.clearcachelayout).setOnClickListener(this);
        view.findViewById(R.id.checkversionlayout).setOnClickListener(this);
        view.findViewById(R.id.settinglayout).setOnClickListener(this);
    }

    /**
     * Logged in: the stored avatar (the default one for an empty URL), the nickname and the logout
     * entry. Logged out: the default avatar, the login label and no logout entry.
     */
    private void setLoginState() {
        if (AppHelper.isLogined()) {
            // An empty string as default means a user without a stored icon gets the default
            // avatar.
            String icon = SharePreferenceU.read("USER_ICON", "");
            if (TextUtils.isEmpty(icon)) {
                avatarImageView.setImageResource(R.drawable.avatar_default);
            } else {
                Glide.with(this).load(icon).into(avatarImageView);
            }
            logintext.setText(SharePreferenceU.read("USER_NICKNAME", ""));
            loginoutText.setVisibility(View.VISIBLE);
        } else {
            avatarImageView.setImageResource(R.drawable.avatar_default);
            logintext.setText("登录/注册");
            loginoutText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head:
            case R.id.logintext:
                // When the user is already logged in, tapping the header does nothing.
                if (!AppHelper.isLogined()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.my_comments_act:
                // The comments, messages and clear cache entries only show a toast and open
                // nothing.
                AlertUtils.getsingleton().toast("暂无评论");
                break;
            case R.id.my_collects_act:
                checkLoginLaunch(MyCollectsActivity.class);
                break;
            case R.id.my_Attentions_act:
                checkLoginLaunch(MyAttentionsActivity.class);
                break;
            case R.id.my_msg_act:
                AlertUtils.getsingleton().toast("暂无消息");
                break;
            case R.id.historylayout:
                checkLoginLaunch(HistoryActivity.class);
                break;
            case R.id.feedbacklayout:
                FeedbackAPI.openFeedbackActivity();
                break;
            case R.id.personalinfolayout:
                checkLoginLaunch(PersonalinfoActivity.class);
                break;
            case R.id.clearcachelayout:
                AlertUtils.getsingleton().toast("已清除");
                break;
            case R.id.checkversionlayout:
                checkVersion();
                break;
            case R.id.settinglayout:
                // Opened for a result so onActivityResult can react when settings return
                // RESULT_OK.
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUEST_SETTING);
                break;
            case R.id.loginout_text:
                new AlerDialog(getActivity(), getString(R.string.whetherquitaccount), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored login is cleared before the event is posted, so subscribers
                        // such as syncLoginState read the logged-out state from AppHelper.
                        AppHelper.cleanLoginState();
                        EventBus.getDefault().post(new EventLogin("no"));
                    }
                }).show();
                break;
        }
    }

    private static final int REQUEST_SETTING = 104;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, other results and a host activity that does not implement
        // GlobalConfigChangeInterface are ignored.
        if (requestCode == REQUEST_SETTING && resultCode == Activity.RESULT_OK
                && getActivity() instanceof GlobalConfigChangeInterface) {
            ((GlobalConfigChangeInterface) getActivity()).onTextSizeChanged();
        }
    }

    /**
     * The same array is checked before the download and requested on code 103. Only its first two
     * entries, the storage permissions, are looked at in the result.
     */
    String[] mInstallPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
    };

    /**
     * Kept so the download can start with the same version data after the permission prompt.
     */
    AppVersion appVersion;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true and turns false only when a storage permission in the result was denied, so
        // an empty result array leaves it true.
        boolean storageGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if ((permissions[i].equalsIgnoreCase(mInstallPermissions[0]) || permissions[i].equalsIgnoreCase(mInstallPermissions[1]))
                    && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                storageGranted = false;
            }
        }
        // The version is checked again because appVersion holds the latest reply. The download
        // starts only for request code 103 with storage granted.
        if (requestCode == 103 && storageGranted && appVersion != null && appVersion.getResult() != null
                && Constant.Version.localVersion < appVersion.getResult().getVersionCode()) {
            startDownload();
        }
        // Shown for any request code where a storage permission was denied. Confirming opens this
        // app's system settings page so the user can grant it there.
        if (!storageGranted) {
            new AlerDialog(getActivity(), getString(R.string.pleasegrantsdcardpermission), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivity(intent);
                }
            }).show();
        }
    }

    private void startDownload() {
        Intent intent = new Intent(getActivity(), ApkDownloadService.class);
        intent.putExtra("EXTRA", appVersion);
        getActivity().startService(intent);
    }

    /**
     * Offers an update when the remote versionCode is above Constant.Version.localVersion, and
     * says the version is current otherwise.
     */
    private void checkVersion() {
        // The loading dialog is dismissed first in both callbacks, so it closes whether the
        // request succeeds or fails.
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        OkHttpUtils
                .get()
                .url("https://gw.appvendor.example/appinfoconfigget/appinfo/findAppInfoDetailByTenantIdAndName")
                .addParams("tenantId", "dxtv")
                .addParams("name", "dxxw")
                .addParams("flag", "false")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        AlertUtils.getsingleton().toast("检查更新失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        // Replaces any earlier reply, and onRequestPermissionsResult and
                        // startDownload later read this value.
                        appVersion = GSON.toObject(response, AppVersion.class);
                        // A reply that cannot be parsed or carries a code other than 0 ends the
                        // check without a toast, and the check time is not recorded.
                        if (appVersion == null || appVersion.getCode() != 0) {
                            return;
                        }
                        // Recorded before the isAdded test, so the check counts even when the tab
                        // is gone and nothing is shown.
                        AppHelper.setApkVersionCheckTime();
                        // A reply that comes after the user has left the tab shows nothing.
                        if (!isAdded()) return;
                        if (appVersion.getResult() == null) {
                            return;
                        }
                        // Example: with a local version of 12 and a remote versionCode of 13 the
                        // update dialog opens; with 12 against 12 the up-to-date toast shows.
                        if (Constant.Version.localVersion < appVersion.getResult().getVersionCode()) {
                            new AlerDialog(getActivity(), appVersion.getResult().getDescription(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    String[] needPermissions = PermissionUtil.checkPermissionArray(getActivity(), mInstallPermissions);
                                    // If any permission is missing, the whole array is requested
                                    // with code 103 and the download waits for
                                    // onRequestPermissionsResult.
                                    if (needPermissions.length != 0) {
                                        requestPermissions(mInstallPermissions, 103);
                                    } else {
                                        startDownload();
                                    }
                                }
                            }).show();
                        } else {
                            AlertUtils.getsingleton().toast(getString(R.string.currentisnewestverion));
                        }
                    }
                });
    }

    /**
     * Logged out, the login screen opens instead of the target.
     */
    private void checkLoginLaunch(Class<? extends Activity> clazz) {
        // Used for the collects, attentions, history and personal info entries, which all need a
        // login.
        if (AppHelper.isLogined()) {
            startActivity(new Intent(getActivity(), clazz));
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * Sticky delivery sends the last login event as soon as register runs. The event's value is
     * only logged: the header is redrawn from AppHelper's current state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MainThread)
    public void syncLoginState(EventLogin loginMsg) {
        LogUtils.i("MineFrament", "" + loginMsg.getIsLogind());
        setLoginState();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void syncIcon(EventBusIconBean iconMsg) {
        // Loads the new icon straight into the avatar without checking the login state or an empty
        // URL.
        Glide.with(this).load(iconMsg.getIcon()).into(avatarImageView);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void syncName(EventBusNameBean nameMsg) {
        // Sets the nickname label directly; the stored USER_NICKNAME that setLoginState reads is
        // left as it is here.
        logintext.setText(nameMsg.getName());
    }
}
