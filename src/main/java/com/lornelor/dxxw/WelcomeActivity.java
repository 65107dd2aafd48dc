/*
 * Plays a splash video sized to the screen's width-to-height ratio, then either fades in a cached
 * launch image for two seconds or goes straight to HomeActivity. solveAdInfo picks a ratio bucket
 * and sets the shared fields that the other methods read: the MediaPlayer, the drawable id used as
 * a bucket key, and the cached image file. So it must run before the ad check, startVideo and any
 * download. While the video plays, a server request fetches the launch-page config. The image for
 * the current bucket is downloaded to a temporary file, then copied to the file the next launch
 * reads, and the config is stored through ThemeConfig. A flag on MyApp.myApp makes later entries
 * in the same process skip the splash.
 */
package com.lornelor.dxxw;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.m_share.utils.FileUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.m_share.workthread.SingleThread;
import com.lornelor.dxxw.model.mybeans.LaunchPage;
import com.lornelor.dxxw.pysh.GSON;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

/**
 * Launcher splash screen; whether the launch image is shown depends only on config and files
 * stored by an earlier run, never on this run's network response.
 */
public class WelcomeActivity extends Activity {
    /**
     * Created from a ratio-matched raw resource in solveAdInfo and released in onDestroy; it stays
     * null if the splash is skipped.
     */
    MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    ImageView welcomeimg;
    /**
     * True only when stored config parses, has status true and the bucket's image file exists; the
     * completion and error listeners read it to choose between the image and the home page.
     */
    private boolean showAD = false;
    private static final int MSG_START_VIDEO = 1;
    private static final int MSG_START_HOMEPAGE = 2;
    int screenWidth;
    int screenHeight;
    /**
     * Drawable id picked by ratio bucket; the download methods use it only as a switch key to
     * choose the image URL and the file pair.
     */
    @DrawableRes
    int welcomeres;
    ViewGroup root;
    LaunchPage.ResultBean launchPageLocal;
    LaunchPage.ResultBean launchPageNet;
    /**
     * File path of the cached launch image for this screen's bucket, read in onCreate and written
     * by the download methods on a later run.
     */
    File launchPageFile;
    RequestOptions requestOptions;


    /**
     * Messages run on the main thread; advertisement posts the home-page message with a 2000 ms
     * delay, and onDestroy clears anything still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_START_HOMEPAGE) {
                startHomePage();
            } else if (msg.what == MSG_START_VIDEO) {
                startVideo();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return also keeps startVideo from running, because solveAdInfo, which creates
        // mediaPlayer, has not run on this path.
        if (MyApp.myApp.isWelcomePageShown) {
            startHomePage();
            return;
        } else {
            MyApp.myApp.isWelcomePageShown = true;
            setContentView(R.layout.activity_welcome);
            surfaceView = findViewById(R.id.surfaceView);
            root = findViewById(R.id.root);
            welcomeimg = findViewById(R.id.welcomeimg);
            //处理平台通用问题
            solveAdInfo();
            String appLauncherinfo = ThemeConfig.getAppAdvertismentInfo();
            if (!TextUtils.isEmpty(appLauncherinfo)) {
                LogUtils.i("kfjdsfadasdfjae", appLauncherinfo);
                launchPageLocal = GSON.toObject(appLauncherinfo, LaunchPage.ResultBean.class);
                // All four conditions must hold; a missing file, for example after a failed copy,
                // falls back to the video-only path even when the config says to show the image.
                if (launchPageLocal != null &&
                        launchPageLocal.isStatus()
                        && launchPageFile != null
                        && launchPageFile.exists()) {
                    showAD = true;
                    // Loads into the still-hidden image view with Glide's disk cache off, so a
                    // file rewritten under the same name is read again rather than served from
                    // Glide's cache.
                    Glide
                            .with(this)
                            .load(launchPageFile)
                            .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(welcomeimg);
                } else {
                    showAD = false;
                }
            } else {
                showAD = false;
            }
            // Asynchronous; the reply only prepares files and config for the next launch and never
            // changes showAD for this one.
            OkHttpUtils.get().url("http://gw.backend.example/autoconfig/openimage/tenantId?tenantId=DXNews&appId=YOUR_APP_ID").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogUtils.i("Jkfjdasdfjae", e.toString());

                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtils.i("Jkfjdasdfjae", response);
                    // The image for this screen's ratio is fetched for the next start.
                    LaunchPage launchPage = GSON.toObject(response, LaunchPage.class);
                    // A reply that fails to parse or has no result skips the download entirely.
                    launchPageNet = launchPage != null ? launchPage.getResult() : null;
                    if (launchPageNet != null) {
                        checkdownloadLaunchPic(launchPageNet);
                    }
                }
            });
        }
        startVideo();
    }

    /**
     * Buckets by width/height: at least 0.5625, 0.5294, 0.5, 0.4821, 0.4614, else. Each bucket
     * sets the video, the drawable key and the cached image name, and scales the views' height to
     * the asset's aspect ratio using integer math.
     */
    private void solveAdInfo() {
        screenWidth = MyApp.myApp.SCREEN_WIDTH;
        screenHeight = MyApp.myApp.SCREEN_HEIGHT;
        float scalporiginal = (float) screenWidth / (float) screenHeight;
        LogUtils.i("jfdkljsalf", "scale==" + scalporiginal);
        ViewGroup.LayoutParams surfaceLayout = surfaceView.getLayoutParams();
        ViewGroup.LayoutParams imageLayout = welcomeimg.getLayoutParams();
        surfaceLayout.width = screenWidth;
        surfaceLayout.height = screenHeight;
        imageLayout.width = screenWidth;
        imageLayout.height = screenHeight;
        // Example: 1080x1920 gives 0.5625, so height = 1080*1334/750 = 1440720/750 = 1920 after
        // integer division.
        if (scalporiginal >= (0.5625)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.welcome_1334);
            surfaceLayout.height = screenWidth * 1334 / 750;
            imageLayout.height = screenWidth * 1334 / 750;
            welcomeres = R.drawable.welcome_1334;
            launchPageFile = new File(Constant.File.CONFIG_DIR, "image2208");
            requestOptions = new RequestOptions();
            LogUtils.i("djfieadsafe", "0.5625==" + imageLayout.height);
        } else if (scalporiginal >= (0.5294)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.welcome_2160);
            surfaceLayout.height = screenWidth * 2160 / 1080;
            imageLayout.height = screenWidth * 2160 / 1080;
            welcomeres = R.drawable.welcome_2160;
            launchPageFile = new File(Constant.File.CONFIG_DIR, "image2160");
            requestOptions = new RequestOptions();
            LogUtils.i("djfieadsafe", "0.5294==" + imageLayout.height);
        } else if (scalporiginal >= (0.5)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.welcome_2160);
            surfaceLayout.height = screenWidth * 2160 / 1080;
            imageLayout.height = screenWidth * 2160 / 1080;
            welcomeres = R.drawable.welcome_2160;
            launchPageFile = new File(Constant.File.CONFIG_DIR, "image2160");
            requestOptions = new RequestOptions();
            LogUtils.i("djfieadsafe", "0.50==" + imageLayout.height);
        } else if (scalporiginal >= (0.4821)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.welcome_2240);
            surfaceLayout.height = screenWidth * 2240 / 1080;
            imageLayout.height = screenWidth * 2240 / 1080;
            welcomeres = R.drawable.welcome_2240;
            launchPageFile = new File(Constant.File.CONFIG_DIR, "image2240");
            requestOptions = new RequestOptions();
            LogUtils.i("djfieadsafe", "0.4821==" + imageLayout.height);
        } else if (scalporiginal >= (0.4614)) {
            mediaPlayer = MediaPlayer.create(this, R.raw.welcome_2436);
            surfaceLayout.height = screenWidth * 2436 / 1124;
            imageLayout.height = screenWidth * 2436 / 1124;
            welcomeres = R.drawable.welcome_2436;
            launchPageFile = new File(Constant.File.CONFIG_DIR, "image2688");
            requestOptions = new RequestOptions();
            LogUtils.i("djfieadsafe", "0.4614==" + imageLayout.height);
        } else {
            //其余的宽高比的手机都使用宽高比为2.17的视频
            mediaPlayer = MediaPlayer.create(this, R.raw.welcome_2436);
            welcomeres = R.drawable.welcome_2436;
            launchPageFile = new File(Constant.File.CONFIG_DIR, "image2688");
            requestOptions = new RequestOptions();
            LogUtils.i("djfieadsafe", "large==" + imageLayout.height);
        }
        //把布局处理好
        surfaceView.setLayoutParams(surfaceLayout);
        welcomeimg.setLayoutParams(imageLayout);
    }

    /**
     * Listeners are registered before start so that completion or failure always leads somewhere.
     * Both paths end in the same choice between the launch image and the home page.
     */
    private void startVideo() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.i("jfdksajlfkda", "onCompletion");
                if (showAD) {
                    advertisement();
                } else {
                    startHomePage();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.i("jfdksajlfkda", "onError==" + what + "==" + extra);
                if (showAD) {
                    advertisement();
                } else {
                    startHomePage();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and the next screen is not started twice.
                return true;
            }
        });
        // Playback starts right away; the holder is attached to the player whenever the surface is
        // created or resized.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        mediaPlayer.start();
    }

    /**
     * finish removes the splash from the back stack, and overridePendingTransition, called right
     * after, sets a fade-out exit animation.
     */
    private void startHomePage() {
        startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
        finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }


    @Override
    protected void onDestroy() {
        // Clearing the handler stops a pending delayed message from opening HomeActivity after
        // this activity is gone. Nulling the player after release stops a second release on it.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking; onPause and onResume are called in pairs.
        MobclickAgent.onPause(this);
    }

    /**
     * The image already holds the Glide-loaded file from onCreate; it fades in over the video, and
     * the home page opens 2000 ms later.
     */
    private void advertisement() {
        welcomeimg.setAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in_opaque));
        welcomeimg.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(MSG_START_HOMEPAGE, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * Maps the bucket key to a URL and a pair of files: welcome_1334 uses image1 and image2208,
     * welcome_2160 uses image2 and image2160, welcome_2240 uses image3 and image2240, and the rest
     * use image0 and image2688. Each final name matches the one solveAdInfo reads for that bucket.
     */
    private void checkdownloadLaunchPic(final LaunchPage.ResultBean result) {
        FileUtils.ensureConfigDir();
        final File image0 = new File(Constant.File.CONFIG_DIR, "image0");
        final File image1 = new File(Constant.File.CONFIG_DIR, "image1");
        final File image2 = new File(Constant.File.CONFIG_DIR, "image2");
        final File image3 = new File(Constant.File.CONFIG_DIR, "image3");
        final File image2688 = new File(Constant.File.CONFIG_DIR, "image2688");
        final File image2208 = new File(Constant.File.CONFIG_DIR, "image2208");
        final File image2160 = new File(Constant.File.CONFIG_DIR, "image2160");
        final File image2240 = new File(Constant.File.CONFIG_DIR, "image2240");
        // Both are assigned in every switch branch, which lets them stay final for the callbacks
        // below.
        final File launcherpath, temp;
        String url = "";
        switch (welcomeres) {
            case R.drawable.welcome_1334:
                //下载启动图
                url = result.getImage1();
                launcherpath = image2208;
                temp = image1;
                break;
            case R.drawable.welcome_2160:
                //下载启动图
                url = result.getImage2();
                launcherpath = image2160;
                temp = image2;
                break;
            case R.drawable.welcome_2240:
                //下载启动图
                url = result.getImage3();
                launcherpath = image2240;
                temp = image3;
                break;
            case R.drawable.welcome_2436:
                url = result.getImage0();
                launcherpath = image2688;
                temp = image0;
                break;
            default:
                //下载启动图
                url = result.getImage0();
                launcherpath = image2688;
                temp = image0;
                break;

        }

        // Downloads into the temporary file first, so a partial download never replaces the image
        // that onCreate displays; a failed download deletes the temporary file.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(temp.getParent(), temp.getName()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (temp.exists()) {
                    temp.delete();
                }
            }

            @Override
            public void onResponse(File response, int id) {
                // The copy runs on the SingleThread worker rather than the callback's thread.
                SingleThread.start(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("Jfdksjlakfda", "==+");
                        boolean success = FileUtils.copyFile(temp, launcherpath);
                        LogUtils.i("Jfdksjlakfda", "==" + success);
                        if (success) {
                            launchPageNet.setDownloadSuccess(true);
                            // Config is stored only after a successful copy, so on a later run a
                            // status-true config finds its image file in place.
                            ThemeConfig.writeAppLauncherInfo(GSON.toJson(result));
                        }
                    }
                });
            }
        });
    }


    /**
     * Makes the same bucket download as checkdownloadLaunchPic and also fetches all four images in
     * parallel. After all four succeed, it copies every temporary file to its final name.
     */
    private void checkdownloadThemePic(final LaunchPage.ResultBean result) {
        FileUtils.ensureConfigDir();
        final File image0 = new File(Constant.File.CONFIG_DIR, "image0");
        final File image1 = new File(Constant.File.CONFIG_DIR, "image1");
        final File image2 = new File(Constant.File.CONFIG_DIR, "image2");
        final File image3 = new File(Constant.File.CONFIG_DIR, "image3");
        final File image2688 = new File(Constant.File.CONFIG_DIR, "image2688");
        final File image2208 = new File(Constant.File.CONFIG_DIR, "image2208");
        final File image2160 = new File(Constant.File.CONFIG_DIR, "image2160");
        final File image2240 = new File(Constant.File.CONFIG_DIR, "image2240");
        final File launcherpath, temp;
        String url = "";
        switch (welcomeres) {
            case R.drawable.welcome_1334:
                //下载启动图
                url = result.getImage1();
                launcherpath = image2208;
                temp = image1;
                break;
            case R.drawable.welcome_2160:
                //下载启动图
                url = result.getImage2();
                launcherpath = image2160;
                temp = image2;
                break;
            case R.drawable.welcome_2240:
                //下载启动图
                url = result.getImage3();
                launcherpath = image2240;
                temp = image3;
                break;
            case R.drawable.welcome_2436:
                url = result.getImage0();
                launcherpath = image2688;
                temp = image0;
                break;
            default:
                //下载启动图
                url = result.getImage0();
                launcherpath = image2688;
                temp = image0;
                break;

        }
        LogUtils.i("jfdlksjaflkjda", temp.getParent() + "==" + temp.getName());
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(temp.getParent(), temp.getName()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (temp.exists()) {
                    temp.delete();
                }
            }

            @Override
            public void onResponse(File response, int id) {
                SingleThread.start(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.copyFile(temp, launcherpath);
                        launchPageNet.setDownloadSuccess(true);
                        ThemeConfig.writeAppLauncherInfo(GSON.toJson(result));
                        LogUtils.i("jfdkjsakfda", "success");

                    }
                });
            }
        });
        // Shared by the four callbacks below. Failed downloads never increment it, so the bulk
        // copy starts only once all four requests of this call have succeeded.
        final AtomicInteger atomicInteger = new AtomicInteger();
        FileCallBack fileCallBack;
        //下载启动图
        OkHttpUtils.get().url(result.getImage0()).build().execute(fileCallBack = new FileCallBack(Constant.File.CONFIG_DIR, "image0") {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (image0.exists()) {
                    image0.delete();
                }
            }

            @Override
            public void onResponse(File response, int id) {
                atomicInteger.getAndIncrement();
                if (atomicInteger.get() == 4) {
                    SingleThread.start(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.copyFile(image0, image2688);
                            FileUtils.copyFile(image1, image2208);
                            FileUtils.copyFile(image2, image2160);
                            FileUtils.copyFile(image3, image2240);
                            launchPageNet.setDownloadSuccess(true);
                            ThemeConfig.writeAppLauncherInfo(GSON.toJson(result));
                            LogUtils.i("jfdkjsakfda", "success");
                        }
                    });
                }
            }
        });

        //下载启动图
        OkHttpUtils.get().url(result.getImage1()).build().execute(new FileCallBack(Constant.File.CONFIG_DIR, "image1") {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (image1.exists()) {
                    image1.delete();
                }
            }

            @Override
            public void onResponse(File response, int id) {
                atomicInteger.getAndIncrement();
                if (atomicInteger.get() == 4) {
                    SingleThread.start(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.copyFile(image0, image2688);
                            FileUtils.copyFile(image1, image2208);
                            FileUtils.copyFile(image2, image2160);
                            FileUtils.copyFile(image3, image2240);
                            launchPageNet.setDownloadSuccess(true);
                        }
                    });
                }
            }
        });

        //下载启动图
        OkHttpUtils.get().url(result.getImage2()).build().execute(new FileCallBack(Constant.File.CONFIG_DIR, "image2") {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (image2.exists()) {
                    image2.delete();
                }
            }

            @Override
            public void onResponse(File response, int id) {
                atomicInteger.getAndIncrement();
                if (atomicInteger.get() == 4) {
                    SingleThread.start(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.copyFile(image0, image2688);
                            FileUtils.copyFile(image1, image2208);
                            FileUtils.copyFile(image2, image2160);
                            FileUtils.copyFile(image3, image2240);
                            launchPageNet.setDownloadSuccess(true);
                        }
                    });
                }
            }
        });
        //下载启动图
        OkHttpUtils.get().url(result.getImage3()).build().execute(new FileCallBack(Constant.File.CONFIG_DIR, "image3") {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (image3.exists()) {
                    image3.delete();
                }
            }

            @Override
            public void onResponse(File response, int id) {
                atomicInteger.getAndIncrement();
                if (atomicInteger.get() == 4) {
                    SingleThread.start(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.copyFile(image0, image2688);
                            FileUtils.copyFile(image1, image2208);
                            FileUtils.copyFile(image2, image2160);
                            FileUtils.copyFile(image3, image2240);
                            launchPageNet.setDownloadSuccess(true);
                        }
                    });

                }
            }
        });
    }


}
