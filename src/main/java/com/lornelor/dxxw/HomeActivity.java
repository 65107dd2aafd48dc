/*
 * Hosts the app's five-tab main screen: a ViewPager of module fragments kept in step with a bottom
 * tab bar, plus startup work for permissions, location, update checks and network changes. The tab
 * and page paths both go through selectFrag, which tracks the current fragment and position. The
 * shared fragments list is filled by inidata and then refreshed by the pager adapter; location
 * callbacks, text-size changes and the network receiver all reach the fragments through it.
 * Permission results arrive with request code 102 (startup, including location) or 103 (storage
 * for an update download). The download state lives in appVersion between the update dialog and
 * the permission result.
 */
package com.lornelor.dxxw;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lornelor.dxxw.activity.AudioPlayService;
import com.lornelor.dxxw.m_disclosure.DisclosureFragment;
import com.lornelor.dxxw.m_mine.MineFrament;
import com.lornelor.dxxw.m_news.AmapLocationUtils;
import com.lornelor.dxxw.m_news.NewsFragment;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.m_share.utils.NetUtils;
import com.lornelor.dxxw.m_share.utils.PermissionUtil;
import com.lornelor.dxxw.m_video.New_VradioFragment;
import com.lornelor.dxxw.m_walkmusic.WalkmanFragment;
import com.lornelor.dxxw.model.AppVersion;
import com.lornelor.dxxw.model.EventBusPauseBean;
import com.lornelor.dxxw.model.ViewPagerBean;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.personview.ScreenUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Acts as the tab host and as GlobalConfigChangeInterface, passing text-size changes on to every
 * module fragment.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, GlobalConfigChangeInterface {

    private RelativeLayout activityRoot;
    private View navigationTablayout;
    ViewPager pager;
    ImageView tab_news, tabimg_listen, tabimg_wz, tabimg_service, tabimg_mine;
    TextView tabtext_news, tabtext_listen, tabtext_wz, tabtext_service, tabtext_mine;
    ScrollView scrollview;
    /**
     * Set only by selectFrag. getCurFrag returns it, and the page listener calls onSelect on it
     * after a page change.
     */
    ModuleFragment curFragment;
    List<ModuleFragment> fragments;
    DPViewpagerAdapter dpadapter;

    public int curSelectNewsfragIndex = -1;
    /**
     * Starts at -1, so the first selectFrag call, for position 0 in onCreate, always passes the
     * position guard and marks a tab.
     */
    int curSelectPos = -1;

    AmapLocationUtils amapLocationUtils;

    public View getNavigationTablayout() {
        return navigationTablayout;
    }

    public RelativeLayout getActivityRoot() {
        return activityRoot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setWindowStatusBarTransparent(this);
        // Created before the permission check because both location paths below, and onDestroy,
        // use this instance.
        amapLocationUtils = new AmapLocationUtils(this);

        setContentView(R.layout.activity_home);
        iniview();
        inidata();
        // Must follow inidata, since selectFrag reads the fragments list and the pager adapter
        // that inidata sets up.
        selectFrag(0, false);
        // 检查权限，如果已获得定位权限就开始定位
        String deniedPermissions[] = PermissionUtil.checkPermissionArray(HomeActivity.this, mPermissions);
        // If any of the six permissions is missing, all six are requested with code 102, and
        // location starts later in onRequestPermissionsResult. Otherwise location can start now.
        if (deniedPermissions.length != 0) {
            PermissionUtil.requestPermissionsWrapper(HomeActivity.this, mPermissions, 102);
        }else{
            // Indices 4 and 5 of mPermissions are the fine and coarse location permissions.
            if(PermissionUtil.checkPermission(HomeActivity.this, mPermissions[4]) && PermissionUtil.checkPermission(HomeActivity.this, mPermissions[5])){
                amapLocationUtils.startLocation(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        String cityName = location.getCity();
                        if (!TextUtils.isEmpty(cityName)) {
                            // Drops the city suffix character before comparing and storing; for
                            // example, "郑州市" becomes "郑州". Only a change from the saved city
                            // triggers the save, the toast and the fragment callback, so repeated
                            // fixes in the same city stay silent.
                            String tempCity = cityName.replace("市", "");
                            if (!tempCity.equals(SharePreferenceU.getCity())) {
                                SharePreferenceU.saveCurCity(tempCity);
                                AlertUtils.getsingleton().toast("您现在所在的城市为" + cityName);
                                // Index 0 is the NewsFragment added first in inidata. After pager
                                // recreation, the adapter keeps this entry pointing at the
                                // attached instance.
                                fragments.get(0).onLocation(tempCity);
                            }
                        }
                    }
                });
            }
        }
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        netStateReceiver = new NetStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  //此为系统的网络变化Action.此句不要随意改动
        registerReceiver(netStateReceiver, filter);
    }



    private Set<String> setUserTags() {
        Set<String> tags = new HashSet<>();
        tags.add("测试设备");
        return tags;
    }


    @Override
    public void onTextSizeChanged() {
        for (int i = 0; i < fragments.size(); i++) {
            ModuleFragment f = fragments.get(i);
            if (f != null)
                f.onTextSizeChanged();
        }

    }

    @Override
    public void onLocation(String cityName) {

    }
    @TargetApi(21)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(Color.TRANSPARENT);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag lives on the application object and is set right after the request starts, not
        // when it succeeds. The check therefore runs at most once per process, whatever the
        // outcome and however often the activity resumes.
        if(!MyApp.myApp.isVersionChecked) {
            checkVersion();
            MyApp.myApp.isVersionChecked = true;
        }
        MobclickAgent.onResume(this);

    }


    /**
     * Fetches the release version info asynchronously. If the server's versionCode is above
     * Constant.Version.localVersion, it offers an update dialog. Network errors are ignored, and
     * any exception while parsing or showing the dialog is caught, so a bad response shows
     * nothing.
     */
    private void checkVersion(){
        OkHttpUtils
                .get()
                .url("https://gw.example/appinfoconfigget/appinfo/findAppInfoDetailByTenantIdAndName")
                .addParams("tenantId", "DXNews")
                .addParams("name", "dxxw")
                .addParams("flag", "false")//设置为true为取测试包 ，false为正式包
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        try {
                            // Stored in a field so the download can still start in
                            // onRequestPermissionsResult after the storage request with code 103
                            // completes.
                            appVersion = GSON.toObject(response, AppVersion.class);
                            if (appVersion != null && appVersion.getCode() == 0) {
                                // A response code of 0 counts as a successful check and records
                                // the check time, even when no newer version exists.
                                AppHelper.setApkVersionCheckTime();

                                if (appVersion.getResult() != null && Constant.Version.localVersion < appVersion.getResult().getVersionCode()) {
                                    new AlerDialog(HomeActivity.this, appVersion.getResult().getDescription(), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Checks only the first three permissions: read
                                            // storage, write storage and install packages. Only
                                            // the denied ones are requested, with code 103. When
                                            // all are granted, the download service starts at once
                                            // with the version info as the "EXTRA" extra.
                                            String deniedPermissions[] = PermissionUtil.checkPermissionArray(HomeActivity.this, new String[]{mPermissions[0], mPermissions[1], mPermissions[2]});
                                            if (deniedPermissions.length != 0) {
                                                PermissionUtil.requestPermissionsWrapper(HomeActivity.this, deniedPermissions, 103);
                                            } else {
                                                Intent intent = new Intent(HomeActivity.this, ApkDownloadService.class);
                                                intent.putExtra("EXTRA", appVersion);
                                                Toast.makeText(HomeActivity.this, "正在下载中....", Toast.LENGTH_LONG).show();
                                                startService(intent);
                                            }
                                        }
                                    }).show();
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                });
    }


    /**
     * Order matters because code elsewhere addresses entries by index: 0–1 storage, 2 install
     * packages, 3 overlay, 4–5 location.
     */
    public String[] mPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Handles both request codes. A storage denial blocks the app whatever the code; code 103 with
     * a newer version starts the download; code 102 with location granted starts positioning.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean storageAllowed = true;
        boolean canInstallPackages = true;
        boolean canDrawOverlays = true;
        boolean locationPermission = true;
        // Every flag starts true and is cleared only by a matching denied entry. A permission
        // absent from this result, as with the 103 request, leaves its flag true.
        for (int i = 0; i < grantResults.length; i++) {
            if (permissions[i].equalsIgnoreCase(mPermissions[0]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                storageAllowed = false;
            } else if (permissions[i].equalsIgnoreCase(mPermissions[1]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                storageAllowed = false;
            } else if (permissions[i].equalsIgnoreCase(mPermissions[2]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                canInstallPackages = false;
            } else if (permissions[i].equalsIgnoreCase(mPermissions[3]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                canDrawOverlays = false;
            }else if (permissions[i].equalsIgnoreCase(mPermissions[4]) && grantResults[4] != PackageManager.PERMISSION_GRANTED ||
                    permissions[i].equalsIgnoreCase(mPermissions[5]) && grantResults[5] != PackageManager.PERMISSION_GRANTED) {
                locationPermission = false;
            }
        }
        LogUtils.i("fjkdlsjafkldaf",""+storageAllowed + canInstallPackages + canDrawOverlays+locationPermission);
        // Without storage the activity cannot stay open: either button finishes it. The positive
        // button first opens this app's system settings page so the user can grant the permission.
        if(!storageAllowed){
            // The dialog is built once and reused, so later denials show the same instance, and
            // onDestroy can dismiss it.
            if (permissionDialog == null) {
                permissionDialog = new AlerDialog(HomeActivity.this, getString(R.string.pleasegrantsdcardpermission),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                i.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(i, 0);
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
            permissionDialog.show();

        }else{
            // The version is compared again because appVersion may be null, or not newer, if this
            // result did not come from the update dialog.
            if (requestCode == 103 && appVersion != null && appVersion.getResult() != null && appVersion.getResult().getVersionCode() > Constant.Version.localVersion) {
                Intent intent = new Intent(HomeActivity.this, ApkDownloadService.class);
                intent.putExtra("EXTRA", appVersion);
                startService(intent);
            }
        }
        // The location listener here repeats the one in onCreate: it strips the suffix, saves a
        // changed city, shows a toast and notifies the news fragment.
        if(requestCode==102){
            if(locationPermission){
                amapLocationUtils.startLocation(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        String cityName = location.getCity();
                        if (!TextUtils.isEmpty(cityName)) {
                            String tempCity = cityName.replace("市", "");
                            if (!tempCity.equals(SharePreferenceU.getCity())) {
                                SharePreferenceU.saveCurCity(tempCity);
                                AlertUtils.getsingleton().toast("您现在所在的城市为" + cityName);
                                fragments.get(0).onLocation(tempCity);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Lazily created in onRequestPermissionsResult and dismissed in onDestroy if it exists.
     */
    AlerDialog permissionDialog = null;
    /**
     * Builds the five module fragments in tab order. Indices 0–4 must match the positions used in
     * onClick and selectFrag.
     */
    private void inidata() {
        fragments = new ArrayList<ModuleFragment>();
        fragments.add(new NewsFragment());
        fragments.add(new New_VradioFragment());
        fragments.add(new DisclosureFragment());
        fragments.add(new WalkmanFragment());
        fragments.add(new MineFrament());
        // The adapter receives the same list object, so its instantiateItem replacements also
        // update the fragments field.
        dpadapter = new DPViewpagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(dpadapter);
        // Keeps one page on each side of the current one; further pages may lose their views,
        // which is why callers check isAdded before calling fragments.
        pager.setOffscreenPageLimit(1);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Passes true because the pager has already moved to this position. The fragment
                // is then told it is selected, and the new index is broadcast on EventBus.
                selectFrag(position, true);
                curFragment.onSelect();
                EventBus.getDefault().post(new ViewPagerBean(pager.getCurrentItem()));
            }
        });
    }

    /**
     * Caches the tab icons and labels for selectFrag and routes clicks on the five tab containers
     * to onClick.
     */
    private void iniview() {
        activityRoot = (RelativeLayout) findViewById(R.id.activityroot);
        pager = (ViewPager) findViewById(R.id.newmain_viewpager);
        navigationTablayout = findViewById(R.id.lin_tab);
        tab_news = (ImageView) findViewById(R.id.tabimg_news);
        tabtext_news = (TextView) findViewById(R.id.tabtext_news);

        tabimg_listen = (ImageView) findViewById(R.id.tabimg_listen);
        tabtext_listen = (TextView) findViewById(R.id.tabtext_listen);

        tabimg_wz = (ImageView) findViewById(R.id.tabimg_wz);
        tabtext_wz = (TextView) findViewById(R.id.tabtext_wz);

        tabimg_service = (ImageView) findViewById(R.id.tabimg_service);
        tabtext_service = (TextView) findViewById(R.id.tabtext_service);

        tabimg_mine = (ImageView) findViewById(R.id.tabimg_mine);
        tabtext_mine = (TextView) findViewById(R.id.tabtext_mine);

        scrollview = (ScrollView)findViewById(R.id.listview);

        findViewById(R.id.tablayout_news).setOnClickListener(this);
        findViewById(R.id.tablayout_wz).setOnClickListener(this);
        findViewById(R.id.tablayout_listen).setOnClickListener(this);
        findViewById(R.id.tablayout_service).setOnClickListener(this);
        findViewById(R.id.tablayout_mine).setOnClickListener(this);
    }



    /**
     * Maps each tab container to its pager position. Clicks on any other view do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tablayout_listen:// 听吧
                selectFrag(1, false);
                break;
            case R.id.tablayout_news:// 新闻
                selectFrag(0, false);
                break;
            case R.id.tablayout_wz:// 问吧
                selectFrag(2, false);
                break;
            case R.id.tablayout_service:// 服务
                selectFrag(3, false);
                break;
            case R.id.tablayout_mine: // 我的
                selectFrag(4, false);
                break;
            default:
                break;
        }

    }
    /**
     * Marks exactly one tab, icon and label, as selected and records the current fragment. A call
     * with the position already selected does nothing.
     */
    public void selectFrag(int pos, boolean frompager) {
        // All ten tab views are cleared first so only the new position stays highlighted. A
        // position outside 0–4 would leave every tab unselected.
        if (curSelectPos != pos) {
            tabtext_news.setSelected(false);
            tab_news.setSelected(false);
            tabimg_listen.setSelected(false);
            tabtext_listen.setSelected(false);
            tabimg_wz.setSelected(false);
            tabtext_wz.setSelected(false);
            tabtext_service.setSelected(false);
            tabimg_service.setSelected(false);
            tabtext_mine.setSelected(false);
            tabimg_mine.setSelected(false);
            switch (pos) {
                case 0:// 新闻
                    tab_news.setSelected(true);
                    tabtext_news.setSelected(true);
                    break;
                case 1:// 听吧
                    tabimg_listen.setSelected(true);
                    tabtext_listen.setSelected(true);
                    break;
                case 2:// 问吧
                    tabimg_wz.setSelected(true);
                    tabtext_wz.setSelected(true);
                    break;
                case 3:// 服务
                    tabimg_service.setSelected(true);
                    tabtext_service.setSelected(true);
                    break;
                case 4:// 我的
                    tabimg_mine.setSelected(true);
                    tabtext_mine.setSelected(true);
                    break;

                default:
                    break;
            }
            // Only tab clicks move the pager. A call from onPageSelected skips this because the
            // pager is already at pos.
            if (!frompager)
                pager.setCurrentItem(pos, false);
            // pos must be a valid index into fragments, or this throws.
            curFragment = fragments.get(pos);
            curSelectPos = pos;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Tells EventBus subscribers the screen is pausing, each time the activity pauses.
        EventBus.getDefault().post(new EventBusPauseBean(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 拼接请求地址处理
     * @params url 需要拼接签名的url，方法内会根据是否已含“？”拼接上“？”或“&”符号
     * */
    public static String auth(String url) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        url += url.indexOf('?') > 0 ? "&" : "?";
        String removeTokenAndSignWithSecret = String.format("%stimestamp=%s&appID=%s&appSecret=%s", url, timestamp, Constant.new_appid, Constant.new_appSecret);
        // The token is the SHA-1 hex digest of the URL with timestamp, appID and appSecret
        // appended. The server can recompute it from the same parameters plus its copy of the
        // secret.
        String token = DigestUtils.shaHex(removeTokenAndSignWithSecret);
        // The returned URL has the same timestamp and appID but carries the token in place of the
        // secret, so the secret never appears in the request.
        String signatureUrl = String.format("%stimestamp=%s&appID=%s&token=%s", url, timestamp, Constant.new_appid, token);
        System.out.println(signatureUrl);
        return signatureUrl;
    }

    /**
     * Dismissing the dialog avoids a window leaked past the activity. The receiver unregistration
     * matches the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(permissionDialog!=null)
            permissionDialog.dismiss();
        unregisterReceiver(netStateReceiver);
        amapLocationUtils.destroyLocation();
    }



    /**
     * A FragmentPagerAdapter backed by the activity's fragment list, with one page per list entry.
     */
    public class DPViewpagerAdapter extends FragmentPagerAdapter {
        List<ModuleFragment> list;

        public DPViewpagerAdapter(FragmentManager fm, List<ModuleFragment> l) {
            super(fm);
            list = l;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, the fragment manager may return an already attached fragment
            // instead of the one from getItem. Writing it back keeps the list pointing at the live
            // instance.
            ModuleFragment fragment = (ModuleFragment) super.instantiateItem(container, position);
            list.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Back does not finish the activity. It sends the user to the home screen so the task, and any
     * audio, keeps running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键：不退出，回到桌面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //音频服务存在，未销毁，播放状态进入后台
            if (AudioPlayService.audioPlayService != null && !AudioPlayService.audioPlayService.isReleased() &&
                    ((MyApp) getApplication()).getPlayerState() == 0) {
                Toast toast = Toast.makeText(this, "大象新闻进入后台播放", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // A home-category ACTION_MAIN intent brings the launcher forward, leaving this
            // activity in the background.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            // Back returns here without calling super, so the default back handling does not run.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each call resets a fresh Configuration to defaults, including a font scale of 1, and applies
     * it. The system font-size setting therefore does not change text sizes in this activity.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
    NetStateReceiver netStateReceiver;
    /**
     * An inner class, so it can reach the activity's fragments list directly.
     */
    class NetStateReceiver extends BroadcastReceiver {
        private static final String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
        @Override
        public void onReceive(Context context, Intent intent) {
            // This string is the value of ConnectivityManager.CONNECTIVITY_ACTION, the action
            // registered in onCreate.
            if (intent.getAction().equalsIgnoreCase(NET_CHANGE_ACTION)) {
                //监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可用的连接都会接到监听
                if (NetUtils.isNetworkAvailable(context)) {
                    // Only fragments currently added are notified, since pages outside the
                    // offscreen limit or not yet created may have no host.
                    for (int i = 0; i < fragments.size(); i++) {
                        ModuleFragment f = fragments.get(i);
                        if (f != null && f.isAdded())
                            f.onNetReconnect();
                    }
                }
            }
        }
    }
    /**
     * Holds the last successful update-check response. It is read when the storage permission
     * result with code 103 arrives.
     */
    public AppVersion appVersion;
    public Fragment getCurFrag(){
        return curFragment;
    }

    @Override
    public void onNetReconnect() {

    }
}
