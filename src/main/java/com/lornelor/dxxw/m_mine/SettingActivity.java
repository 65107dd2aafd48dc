/*
 * Settings screen that shows and changes the floating-window switch, the article text size, the
 * cache size and the login state, and checks for app updates. Initial values come from
 * SharePreferenceU in onCreate; the cache total is measured on SingleThread and posted back to the
 * UI thread, and clearing repeats that measurement after deleting. All row clicks go through one
 * onClick switch, which sends the account screens through a login check. The version check fetches
 * the server's app info, compares version codes and, once the user confirms, either requests
 * storage permissions or hands the parsed AppVersion to ApkDownloadService.
 */
package com.lornelor.dxxw.m_mine;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.ApkDownloadService;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.activity.AboutActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FileUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.m_share.utils.PermissionUtil;
import com.lornelor.dxxw.m_share.workthread.SingleThread;
import com.lornelor.dxxw.model.AppVersion;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.model.local.TextSizeStyle;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Switch switchBtn;
    private TextView cachetext;
    private TextView fontsizetext;
    private TextView loginoutText;
    private TextView checkversiontext;

    PopupForTextSize popupForTextSize;  //选取字体大小的弹窗

    /**
     * Current text size choice: 1 normal, 2 large, 3 extra large; read from preferences in
     * onCreate and updated when the popup changes it.
     */
    int textSizeIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        switchBtn = (Switch)findViewById(R.id.switchbtn);
        // The initial state is set before the listener is attached, so it is not written back to
        // preferences.
        switchBtn.setChecked(SharePreferenceU.isAllowFloatingWindow());
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreferenceU.write("ALLOW_FLOATING_WINDOW", isChecked);
            }
        });

        fontsizetext = (TextView) findViewById(R.id.fontsizetext);

        textSizeIndex = SharePreferenceU.getTextSizeIndex();
        // Any index other than 1 to 3 leaves the label as the layout defines it.
        if(textSizeIndex == 3){
            fontsizetext.setText("特大");
        } else if(textSizeIndex == 1){
            fontsizetext.setText("正常");
        }else if(textSizeIndex == 2){
            fontsizetext.setText("大");
        }

        cachetext = (TextView) findViewById(R.id.cachetext);

        // Sizing walks directories, so it runs off the main thread; the label is set through
        // runOnUiThread because views may only be touched there.
        SingleThread.start(new Runnable() {
                    @Override
                    public void run() {

                        final String s = calcCacheSize();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cachetext.setText(s);
                            }
                        });
                    }
        });


        findViewById(R.id.personalinfolayout).setOnClickListener(this);
        findViewById(R.id.textsizelayout).setOnClickListener(this);
        findViewById(R.id.changepwdlayout).setOnClickListener(this);
        findViewById(R.id.clearcachelayout).setOnClickListener(this);
        findViewById(R.id.checkversionlayout).setOnClickListener(this);
        findViewById(R.id.aboutlayout).setOnClickListener(this);

        loginoutText = (TextView) findViewById(R.id.loginout_text);
        loginoutText.setOnClickListener(this);

        checkversiontext = (TextView)findViewById(R.id.checkversiontext);
        checkversiontext.setText("检查新版本（当前版本：" + Constant.Version.localVersionName+ "）");

        // The logout entry is shown only while a user is logged in.
        if(AppHelper.isLogined()) {
            loginoutText.setVisibility(View.VISIBLE);
        } else {
            loginoutText.setVisibility(View.GONE);
        }

    }

    @NotNull
    private String calcCacheSize() {
        final File imglocalpath = Glide.getPhotoCacheDir(SettingActivity.this);//Glide 图片缓存的本地目录


        long cachesize = 0;
        try{
            cachesize = FileUtils.getFolderSize(imglocalpath);//Glide 图片缓存的大小
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        long okhttpcache = 0;
        try {
            // The client may have no cache configured; this part then stays 0.
            Cache cache = OkHttpUtils.getInstance().getOkHttpClient().cache();
            if (cache != null) {
                okhttpcache = cache.size();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        long individualCacheSize = 0;
        try{
            File dir = FileUtils.getIndividualCacheDirectory(SettingActivity.this);
            individualCacheSize = FileUtils.getFolderSize(dir);
            LogUtils.i("jfdlkjalfkda", FileUtils.getIndividualCacheDirectory(SettingActivity.this).getAbsolutePath()
                                        + "  ==  " + individualCacheSize);
        }catch (Exception e)
        {
            e.printStackTrace();
        }


        return FileUtils.getFormatSize(cachesize + okhttpcache + individualCacheSize);
    }

    // 已登录则打开目标页面，否则跳转登录
    private void checkLoginLaunch(Class<? extends Activity> target) {
        if(AppHelper.isLogined()) {
            startActivity(new Intent(this, target));
        } else {
            AppHelper.jumpLogin(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.changepwdlayout:
                checkLoginLaunch(ChangePwdbyPwdActivity.class);
                break;
            case R.id.personalinfolayout:
                checkLoginLaunch(PersonalinfoActivity.class);
                break;
            case R.id.clearcachelayout:
                // Runs off the main thread because Glide's clearDiskCache must not be called on
                // it; all three caches are cleared before calcCacheSize runs, so the label shows
                // what is left afterwards.
                SingleThread.start(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(SettingActivity.this).clearDiskCache();//Glide 图片缓存清理
                        try {
                            Cache cache = OkHttpUtils.getInstance().getOkHttpClient().cache();
                            if (cache != null) {
                                cache.evictAll();                               //okhttp 清理
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        FileUtils.DeleteFolder(FileUtils.getIndividualCacheDirectory(SettingActivity.this).getAbsolutePath());//自定义缓存清理

                        final String s = calcCacheSize();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cachetext.setText(s);
                            }
                        });
                    }
                });

                // The toast appears at once while the background work is still running.
                AlertUtils.getsingleton().toast("正在清除缓存...");
                break;
            case R.id.loginout_text:
                // Confirming clears the stored login, posts an EventLogin carrying "no" for
                // EventBus subscribers, and closes settings.
                new AlerDialog(this, getString(R.string.whetherquitaccount), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppHelper.cleanLoginState();
                        EventBus.getDefault().post(new EventLogin("no"));
                        finish();
                    }
                }).show();
                break;
            case R.id.textsizelayout:
                // The popup is built once and reused; the current index is passed to show along
                // with the listener.
                if(popupForTextSize == null)
                    popupForTextSize = new PopupForTextSize(this);

                popupForTextSize.show(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each choice applies and stores the style through reset, updates the
                        // index and label, and sets RESULT_OK for the calling screen; the popup
                        // closes after any checked change, even an id not listed here.
                        switch(checkedId){
                            case R.id.radio1:
                                reset(TextSizeStyle.textSizeStyleDefault.normal());
                                textSizeIndex = 1;
                                fontsizetext.setText("正常");
                                 setResult(RESULT_OK);
                                break;
                            case R.id.radio2:
                                reset(TextSizeStyle.textSizeStyleDefault.larger());
                                textSizeIndex = 2;
                                  fontsizetext.setText("大");
                                 setResult(RESULT_OK);
                                break;
                            case R.id.radio3:
                                reset(TextSizeStyle.textSizeStyleDefault.largest());
                                textSizeIndex = 3;
                                fontsizetext.setText("特大");
                                 setResult(RESULT_OK);
                                break;
                        }
                        popupForTextSize.dismiss();
                    }
                } , textSizeIndex);

                break;
            case R.id.checkversionlayout:
                checkVersion();
                break;
            case R.id.aboutlayout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * Updates the app-wide style held by MyApp in memory and also writes it through
     * SharePreferenceU.
     */
    private void reset(TextSizeStyle textSizeStyle) {
        MyApp.myApp.textSizeStyle.reset(textSizeStyle);
        SharePreferenceU.writeTextStyle(textSizeStyle);
    }

    /**
     * Only the first two entries, the storage permissions, are used by checkVersion.
     */
    public String[] mPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE
            ,Manifest.permission.REQUEST_INSTALL_PACKAGES
            ,Manifest.permission.SYSTEM_ALERT_WINDOW
    };

    /**
     * Fetches the app info for this tenant and name, shows a loading dialog until either callback
     * runs, and offers an update only when the server's version code is higher than
     * Constant.Version.localVersion.
     */
    private void checkVersion() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        OkHttpUtils
                .get()
                .url("https://gw.news-platform.example/appinfoconfigget/appinfo/findAppInfoDetailByTenantIdAndName")
                .addParams("tenantId", "YOUR_TENANT_ID")
                .addParams("name", "dxxw")
                .addParams("flag", "false")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        // A network failure only shows a retry toast; the check time is not
                        // recorded.
                        AlertUtils.getsingleton().toast("检查更新失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();

                        appVersion = GSON.toObject(response, AppVersion.class);
                        // A null parse or a non-zero code ends the check silently, without a toast
                        // and without recording the check time.
                        if (appVersion == null || appVersion.getCode() != 0) {
                            return;
                        }
                        // The check time is recorded for every successful reply, whether or not an
                        // update exists.
                        AppHelper.setApkVersionCheckTime();
                        if (appVersion.getResult() != null) {
                            //如果服务器上版本高于当前版本
                            if (Constant.Version.localVersion < appVersion.getResult().getVersionCode()) {
                                new AlerDialog(SettingActivity.this, appVersion.getResult().getDescription(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        String[] checkPermissionArray = PermissionUtil.checkPermissionArray(
                                                SettingActivity.this
                                                , new String[]{mPermissions[0], mPermissions[1]});

                                        // If either storage permission is missing, both are
                                        // requested with code 103 and this click starts no
                                        // download.
                                        if (checkPermissionArray.length != 0) {
                                            PermissionUtil.requestPermissionsWrapper(
                                                    SettingActivity.this
                                                    , new String[]{mPermissions[0], mPermissions[1]}, 103);
                                        } else {
                                            Toast.makeText(SettingActivity.this, "正在下载中....", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(SettingActivity.this, ApkDownloadService.class);
                                            // The listener reads the appVersion field when
                                            // clicked, so the download gets the most recently
                                            // parsed reply.
                                            intent.putExtra("EXTRA", appVersion);
                                            startService(intent);
                                        }
                                    }
                                }).show();
                            } else {
                                AlertUtils.getsingleton().toast(getString(R.string.currentisnewestverion));
                            }
                        }
                    }
                });
    }
    /**
     * Last parsed version reply; set by checkVersion and passed to the download service.
     */
    public AppVersion appVersion;
}
