/*
 * Serves as the application object: onCreate stores the instance in the static myApp, sets up push
 * in every process, and runs the rest of setup only in the main process. That setup covers
 * sharing, preferences, version info, screen metrics, the loading animation, the image picker
 * loader, the font, one-key login and a token refresh. Screens reach it through getMyApp and use
 * it as shared state for the current audio item, whose fields url, imageurl, target_id and
 * the_name feed startMusicService and intentpayer. Playback commands reach AudioPlayService as
 * MUSIC_OPERATION_ACTION broadcasts, and an EventBusPlayBean is posted so views can update. A
 * static stack records activities passed to addActivity so they can be finished together or
 * singly.
 */
package com.lornelor.dxxw;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.guoxiaoxing.phoenix.core.listener.ImageLoader;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.lornelor.dxxw.activity.AudioPlayService;
import com.lornelor.dxxw.m_share.utils.FileUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.m_share.workthread.SingleThread;
import com.lornelor.dxxw.m_video.RadioPlayActivity;
import com.lornelor.dxxw.model.EventBusPlayBean;
import com.lornelor.dxxw.model.HenanBean;
import com.lornelor.dxxw.model.local.DbOpenHelper;
import com.lornelor.dxxw.model.local.TextSizeStyle;
import com.lornelor.dxxw.model.mybeans.Login;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.imgframe.ImageFrameHandler;
import com.mob.MobSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import okhttp3.Call;

public class MyApp extends Application {

    /**
     * Set first thing in onCreate; getProxy and getMyApp read it, so they work only after onCreate
     * has run.
     */
    public static MyApp myApp;

    /**
     * Built by initDefaultPlayer and nulled by releasePlayer; getPlayerState reports -1 while it
     * is null.
     */
    public MyPlayer ijkMediaPlayer;
    private static final String TAG = "JPush";

    public int timeout = 50000;

   public HttpProxyCacheServer proxy;

    private DbOpenHelper sqlHelper;

    public boolean isBackGround;

    /**
     * Builds the cache proxy on the first call and returns the same one afterwards; it depends on
     * myApp already being set by onCreate.
     */
    public static HttpProxyCacheServer getProxy() {
        return myApp.proxy == null ? (myApp.proxy = myApp.newProxy()) : myApp.proxy;
    }
    private HttpProxyCacheServer newProxy() {
        // Keeps at most 10 cached files; the size cap uses a long because 3 * 1024 * 1024 * 1024 =
        // 3221225472 would overflow an int, whose maximum is 2147483647.
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheFilesCount(10)  //最多能缓存多少文件
                .maxCacheSize(3L * 1024 * 1024 * 1024)    //多大的文件算是无限呢？
                .cacheDirectory(FileUtils.getIndividualCacheDirectory(this))     //考虑到直播，是不是不用死存？
                .build();
    }

    /**
     * Creates a new player, stores it in ijkMediaPlayer and applies accurate seeking, reconnect, a
     * 100 frame minimum and the fastseek format flag before returning it.
     */
    public MyPlayer initDefaultPlayer() {
        ijkMediaPlayer = new MyPlayer();
        ijkMediaPlayer.setOption(4,    //播放器
                "enable-accurate-seek", 1L);
        ijkMediaPlayer.setOption(1,    //   格式
                "reconnect", 1L);
        ijkMediaPlayer.setOption(4,    //播放器
                "min-frames", 100L);

        ijkMediaPlayer.setOption(1,    //   格式
                "fflags", "fastseek");

        return ijkMediaPlayer;
    }

    /**
     * Stops and releases the player, then nulls the field, so a second call such as the one in
     * onTerminate does nothing and getPlayerState returns -1.
     */
    public void releasePlayer() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.stop();
            ijkMediaPlayer.release();
            ijkMediaPlayer = null;
        }
    }

    String video_streams = "";


    public String getVideo_streams() {
        return video_streams;
    }

    public void setVideo_streams(String video_streams) {
        this.video_streams = video_streams;
    }

    String sharestring;

    public String getSharestring() {
        return sharestring;
    }

    public void setSharestring(String sharestring) {
        this.sharestring = sharestring;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can load when the rest of startup uses them.
        MultiDex.install(this);
    }

    // 启动页是否已经显示
    boolean isWelcomePageShown = false;
    boolean isVersionChecked = false;

    public ImageFrameHandler imageFrameHandler;

    public float density;//屏幕密度


    public float scaledDensity;

    public int SCREEN_HEIGHT;
    public int SCREEN_WIDTH;


    //这段代码的作用是给所有控件设置字体
    public static Typeface typeFace;

    String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    String compere_desc;

    public String getCompere_desc() {
        return compere_desc;
    }

    public void setCompere_desc(String compere_desc) {
        this.compere_desc = compere_desc;
    }

    String compere_icon;

    public String getCompere_icon() {
        return compere_icon;
    }

    public void setCompere_icon(String compere_icon) {
        this.compere_icon = compere_icon;
    }

    String live_title;

    public String getLive_title() {
        return live_title;
    }

    public void setLive_title(String live_title) {
        this.live_title = live_title;
    }

    String compere;

    public String getCompere() {
        return compere;
    }

    public void setCompere(String compere) {
        this.compere = compere;
    }

    String liveurl;

    public String getLiveurl() {
        return liveurl;
    }

    public void setLiveurl(String liveurl) {
        this.liveurl = liveurl;
    }

    int seekbar;

    public int getSeekbar() {
        return seekbar;
    }

    public void setSeekbar(int seekbar) {
        this.seekbar = seekbar;
    }

    int zongshichang;

    public int getZongshichang() {
        return zongshichang;
    }

    public void setZongshichang(int zongshichang) {
        this.zongshichang = zongshichang;
    }

    int shichang;

    public int getShichang() {
        return shichang;
    }

    public void setShichang(int shichang) {
        this.shichang = shichang;
    }


    String description = "";

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    int target_id;

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    String the_title;

    public String getThe_title() {
        return the_title;
    }

    public void setThe_title(String the_title) {
        this.the_title = the_title;
    }

    String the_name;

    public String getThe_name() {
        return the_name;
    }

    public void setThe_name(String the_name) {
        this.the_name = the_name;
    }

    String tel;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public boolean sharePlayer;

    int play_live = 0;

    public int getPlay_live() {
        return play_live;
    }

    public void setPlay_live(int play_live) {
        this.play_live = play_live;
    }

    /**
     * Stream address of the current audio item; startMusicService and intentpayer send it, and
     * startMusicService copies it into lasturl.
     */
    String url = "";

    String lasturl = "";


    public TextSizeStyle textSizeStyle;

    /**
     * Returns -1 when no player exists, 0 while it is playing and 1 when it exists but is not
     * playing; switchPlayerState branches on these values.
     */
    public int getPlayerState() {
        if (ijkMediaPlayer == null) {
            return -1;
        }
        if (ijkMediaPlayer.isPlaying())
            return 0;
        return 1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    String imageurl;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    /**
     * Builds the looping loading animation from 61 frames shown at 25 fps, so one cycle lasts
     * about 2.4 seconds, drawn at 375 by 60 with an LRU cache.
     */
    public ImageFrameHandler buildAnimHandler(Resources resources) {
        int[] realIds;
        int len = 61;
        realIds = new int[len];
        String package_name = getPackageName();
        for (int i = 0; i < realIds.length; i++) {
            // Indices below 10 are zero-padded: i = 5 gives loading_05 and i = 42 gives
            // loading_42; a name with no matching drawable yields id 0 from getIdentifier.
            realIds[i] = resources.getIdentifier("loading_" + (i < 10 ? "0" + i : Integer.toString(i)),
                    "drawable", package_name);
        }
        return new ImageFrameHandler.ResourceHandlerBuilder(resources, realIds)
                .setFps(25)
                .setLoop(true)
                .openLruCache(true)
                .setHeight(60)
                .setWidth(375)
                .build();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so static accessors and getProxy work for all the setup
        // that follows.
        myApp = this;
        // Push setup runs in every process, before the main-process check in initWithProcessName.
        JPushInterface.init(this);


        initWithProcessName();

    }

    private void initWithProcessName() {
        // getProcessName returns an empty string when the pid is not found, which fails this
        // comparison and skips all further setup.
        String processName = getProcessName(this, android.os.Process.myPid());
        //只在主进程中初始化，其他进程直接return
        if (!"com.lornelor.dxxw".equals(processName)) {
            return;
        }

        MobSDK.init(this);



        // Preferences must be initialized before getTextSizeStyle and getLoginInfo read them
        // below.
        SharePreferenceU.initPrefers(this);


        try {

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;

            // Stored in Constant.Version for other code; if the package lookup throws, these keep
            // their previous values.
            Constant.Version.localVersion = versionCode;
            Constant.Version.localVersionName = versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        Resources resources = myApp.getResources();
        imageFrameHandler = buildAnimHandler(resources);

        density = resources.getDisplayMetrics().density;

        scaledDensity = resources.getDisplayMetrics().scaledDensity;

        SCREEN_HEIGHT = resources.getDisplayMetrics().heightPixels;
        SCREEN_WIDTH = resources.getDisplayMetrics().widthPixels;

        textSizeStyle = SharePreferenceU.getTextSizeStyle();

        LogUtils.i("Fjdlkasldasdf", "density==" + density + SCREEN_WIDTH + "---" + SCREEN_HEIGHT);


        // AppHelper is initialized before the token refresh below calls its login-state methods.
        AppHelper.init(this);

        // Picker thumbnails are center-cropped and decoded at 400 by 400, with a placeholder shown
        // until the image loads.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .override(400, 400)
                .placeholder(R.drawable.cover_default_4x3);

        Phoenix.config()
                .imageLoader(new ImageLoader() {
                    @Override
                    public void loadImage(Context context, ImageView imageView, String imagePath, int type) {

                        Glide.with(context)
                                .load(imagePath)
                                .apply(requestOptions)
                                .into(imageView);

                    }
                });



        // Font loading runs on a worker thread so reading the asset does not hold up the rest of
        // startup.
        SingleThread.start(new Runnable() {
            @Override
            public void run() {
                setTypeface();
            }
        });


        /**
         * 启动时检测当前的Login信息
         * 如果refreshtoken  存在、发送网络请求刷新token
         * 如果不存在、不进行任何操作
         */
        initShanYan();


        Login login = SharePreferenceU.getLoginInfo();
        LogUtils.i("lkdjaslfkdsa", login.toString());
        // A refresh request is sent only when a stored refresh token exists; otherwise the saved
        // login is left as is.
        if (!TextUtils.isEmpty(login.getRefresh_token())){
            OkHttpUtils.post()
                    .url("https://gw.newsapp.example/uua/oauth/token")
                    .addParams("grant_type","refresh_token")
                    .addParams("client_id","YOUR_CLIENT_ID")
                    .addParams("client_secret","YOUR_CLIENT_SECRET")
                    .addParams("refresh_token",login.getRefresh_token())
                    .build()
                    .execute(new StringCallback(){
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A network failure is only logged, so the stored login stays
                            // unchanged.
                            LogUtils.i("lkdjaslfkdsa", e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Code 610 clears the login state; a reply carrying an access token is
                            // stamped with the current time and saved through refreshToken;
                            // anything else, including a null parse result, also clears the login.
                            // An exception here is swallowed, which leaves the saved login
                            // unchanged.
                            try {
                                Login newLogin = GSON.toObject(response,Login.class);

                                if (newLogin != null && newLogin.getCode() == 610) {

                                    AppHelper.cleanLoginState();

                                } else if (newLogin != null &&  !TextUtils.isEmpty(newLogin.getAccess_token())) {
                                    newLogin.setLoginTime(System.currentTimeMillis());
                                    AppHelper.refreshToken(newLogin);

                                } else {

                                    AppHelper.cleanLoginState();

                                }
                            } catch (Exception e) {

                            }



                        }
                    });

        }


    }

    /**
     * Becomes true only when the one-key login init reports code 1022.
     */
    public boolean isShanyanInited = false;

    public void initShanYan(){
        OneKeyLoginManager.getInstance().init(getApplicationContext(), "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.e("VVV", "getInitStatus=" + code + "result==" + result);
                // Only code 1022 marks init as done; in that case a user who is not logged in
                // triggers a phone info prefetch whose result is only logged.
                if (1022 == code) {
                    isShanyanInited = true;
                    if (!AppHelper.isLogined()){
                        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                            @Override
                            public void getPhoneInfoStatus(int code, String result) {
                                Log.e("VVV", "getPhoneInfoStatus=" + code + "result==" + result);
                            }
                        });
                    }




                }
            }
        });
    }


    /**
     * Scans the running processes for the given pid and returns an empty string if the list is
     * null or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    /**
     * Loads the font from assets, then replaces the static Typeface.SERIF through reflection so
     * any view drawing with the serif family uses it; if reflection fails, the error is printed
     * and the font is kept only in typeFace.
     */
    public void setTypeface() {

        try {
            typeFace = Typeface.createFromAsset(myApp.getAssets(), "fonts/SC-SemiBold.otf");
            Field field = Typeface.class.getDeclaredField("SERIF");
            field.setAccessible(true);
            field.set(null, typeFace);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }


    }

    public void showTip(String msg) {
    }

    public static MyApp getMyApp() {
        return myApp;
    }


    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Finishes every non-null activity, then empties the stack so later lookups see no stale
        // entries.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Any exception thrown while finishing is swallowed.
     */
    public void exit() {
        try {
            finishAllActivity();
        } catch (Exception e) {

        }
    }

    public void addActivity(Activity activity) {
        // The stack is static and is created on the first add, so one stack is shared across the
        // whole process.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public Activity currentActivity() {
        // lastElement is the most recently added activity.
        Activity activity = activityStack.lastElement();
        return activity;
    }

    //结束当前Activity
    public void finishActivity() {
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            // The activity is removed before it is finished; a null argument is ignored.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    //结束指定的Activity
    public void finishActivity(Class<?> cls) {
        // Removing through the iterator lets entries be dropped during the loop; only activities
        // whose class equals cls exactly are finished, not subclasses.
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                activity.finish();
            }
        }
    }



    private static Stack<Activity> activityStack;

    public void startMusicService() {
        Intent intent;

        // If the service instance exists and is not released, the url goes out by broadcast with
        // type existservice; otherwise the service is started with the url in its intent.
        if (AudioPlayService.audioPlayService != null && !AudioPlayService.audioPlayService.isReleased()) {
            intent = new Intent("MUSIC_OPERATION_ACTION");//请在其中手动加入EXTRA_TYPE
            intent.putExtra("EXTRA_TYPE", "existservice");
            intent.putExtra("EXTRA_ACTION", false);
            intent.putExtra("EXTRA", url);
            sendBroadcast(intent);
        } else {
            intent = new Intent(this, AudioPlayService.class);
            intent.putExtra("EXTRA", url);
            intent.putExtra("EXTRA_ACTION", false);
            startService(intent);
        }
        lasturl = url;
        // 0 is the same value switchPlayerState posts on resume, and 1 the value it posts on
        // pause.
        EventBusPlayBean eventBusPlayBean=new EventBusPlayBean(0);
        EventBus.getDefault().post(eventBusPlayBean);
    }

    /**
     * While playing, it broadcasts posue and posts 1; while paused, it broadcasts continue and
     * posts 0; with no player (-1) it does nothing.
     */
    public void switchPlayerState() {
        if (getPlayerState() == 0) {
            Intent intent = new Intent("MUSIC_OPERATION_ACTION");
            intent.putExtra("EXTRA_TYPE", "posue");
            sendBroadcast(intent);
            EventBusPlayBean eventBusPlayBean=new EventBusPlayBean(1);
            EventBus.getDefault().post(eventBusPlayBean);
        } else if (getPlayerState() == 1) {
            Intent intent = new Intent("MUSIC_OPERATION_ACTION");
            intent.putExtra("EXTRA_TYPE", "continue");
            sendBroadcast(intent);
            EventBusPlayBean eventBusPlayBean=new EventBusPlayBean(0);
            EventBus.getDefault().post(eventBusPlayBean);
        }
    }


    public void intentpayer(Context context) {
        // Opens the player screen only while the audio service instance exists and is not
        // released.
        if (AudioPlayService.audioPlayService != null && !AudioPlayService.audioPlayService.isReleased()) {
            Intent intent = new Intent(context, RadioPlayActivity.class);
            // NEW_TASK is required because startActivity is called on the application context, not
            // on an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("image", imageurl);
            intent.putExtra("stream", url);
            // The player shows the station in EXTRA and puts Main_Photo_Url before its image.
            intent.putExtra("EXTRA", new HenanBean(target_id, the_name,
                    imageurl == null ? null : imageurl.replace(Constant.Main_Photo_Url, "")));
            // In the bean above, an imageurl of Main_Photo_Url followed by a.jpg becomes a.jpg, so
            // the player's own prefixing restores the full address; a null imageurl stays null.
            startActivity(intent);
        }
    }

    public void seekbar() {
        // Only the type is sent; this intent carries no position.
        Intent intent = new Intent("MUSIC_OPERATION_ACTION");
        intent.putExtra("EXTRA_TYPE", "seekbar");
        sendBroadcast(intent);
    }


    public void stoptimer(){
        Intent intent = new Intent("MUSIC_OPERATION_ACTION");
        intent.putExtra("EXTRA_TYPE", "timer");
        sendBroadcast(intent);
    }


    public void starttime(){
        Intent intent = new Intent("MUSIC_OPERATION_ACTION");
        intent.putExtra("EXTRA_TYPE", "timerstart");
        sendBroadcast(intent);
    }



    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        // Frees the player if one exists.
        releasePlayer();

    }



}
