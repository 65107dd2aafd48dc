/*
 * Shows playback in a draggable system overlay window after a play screen hands it off, driving
 * the app-wide MyApp.ijkMediaPlayer instead of a player of its own. onCreate sizes the window and
 * parks it just above the bottom navigation. onStartCommand publishes the static instance, reads
 * the media type, position snapshot and launching component, and inflates either a video layout
 * bound to a SurfaceView or an audio layout filled from MyApp getters. Tapping the window
 * relaunches the launching activity at the current position and closes the overlay.
 * FloatingOnTouchListener drags the window and MoveAnimator re-centres it horizontally on release,
 * while EventBus play events refresh the audio variant.
 */
package com.lornelor.dxxw.m_news;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.EventBusPlayBean;
import com.lornelor.dxxw.model.HenanBean;
import com.lornelor.dxxw.model.local.VideoInfo;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.StatusBarUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FloatingVideoService extends Service{
    /**
     * Running instance, set in onStartCommand and cleared in onDestroy. Activities use it to close
     * the overlay before taking playback back.
     */
    public static FloatingVideoService floatingVideoService;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private View displayView;
    public ImageView closeimg;
    private TextView titletext;
    private ImageView switchImg;
    private TextView stamptext;
    private TextView bofang_error;
    private VideoInfo videoInfo;
    private NewsItem newsItem;
    private HenanBean henanBean;
    private ProgressBar progress_bar;
    private ComponentName startComponentName;
    /**
     * 0 inflates the video overlay and any other value the audio overlay; it is read from
     * EXTRA_TYPE.
     */
    private int floatingType=0;
    private TextView f_title;
    private TextView f_stamp;
    private ImageView f_player;
    private ImageView icon;

    protected MoveAnimator mMoveAnimator;

    protected int mScreenWidth;
    private int mScreenHeight;
    private int statusBarHeight;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Largest allowed y, where the window's bottom edge meets the bottom navigation. Drags are
     * clamped to the range 0..marginTopMax.
     */
    private int marginTopMax;//window上边
    private int marginBottomMin;//play pause buttons,and bottomNavigation
    private int floatingViewHeight;
    private int marginLeft, marginRight;
    /**
     * Set once a move passes the 10 px threshold and reset on each ACTION_DOWN. The click
     * listeners use it to ignore a click that ends a drag.
     */
    private boolean isDragging;//是否滑动了videoWindow
    public boolean isHide;//是否隐藏
    private AudioManager am;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    public FloatingVideoService() {
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mScreenWidth = MyApp.myApp.SCREEN_WIDTH;
        mScreenHeight = MyApp.myApp.SCREEN_HEIGHT;
        statusBarHeight= StatusBarUtils.statusBarHeight(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        //设置window type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; older
            // versions use TYPE_PHONE.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        // NOT_FOCUSABLE leaves key input with whatever lies underneath, and NOT_TOUCH_MODAL passes
        // touches outside the window through. NO_LIMITS lets the window be placed past the screen
        // edges.
        layoutParams.flags=WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Leaves 7 dp on each side. Under CENTER_HORIZONTAL gravity, layoutParams.x is an offset
        // from the centre, so x = 0 means centred.
        layoutParams.width = (int) (mScreenWidth - MyApp.myApp.density * 14);
        //Window height
        layoutParams.height = floatingViewHeight=(int) getResources().getDimension(R.dimen.floatvideoheight);
        marginBottomMin=(int) getResources().getDimension(R.dimen.bottom_navigation_height);
        // Example: a 1920 px screen, 72 px status bar, 540 px window and 150 px navigation give
        // marginTopMax = 1158, which is also the starting y.
        marginTopMax =MyApp.myApp.SCREEN_HEIGHT-statusBarHeight-floatingViewHeight-marginBottomMin;
        layoutParams.y = marginTopMax;
        // Registered for both overlay types; setpp ignores events unless the overlay is audio.
        EventBus.getDefault().register(this);
    }
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Published here rather than in onCreate, so the instance becomes visible only once a
        // start command arrives.
        floatingVideoService=this;
        floatingType = intent.getIntExtra("EXTRA_TYPE",0);
        videoInfo=intent.getParcelableExtra("EXTRA_1");
        startComponentName=intent.getParcelableExtra("EXTRA_2");
        if(floatingType==0) {
            newsItem = intent.getParcelableExtra("EXTRA");
        }else{
            henanBean = intent.getParcelableExtra("EXTRA");
        }
        showFloatingWindow();
        // Not sticky, so the overlay is not recreated if the process is killed.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 显示视图窗口
     */
    private void showFloatingWindow() {
        // Permission can change after the activity checked it. Without it, the service stops
        // instead of adding a window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            stopSelf();
            return;
        }
        // A fresh animator is made for each show, and the touch listener stops it on every press.
        mMoveAnimator = new MoveAnimator();
        LayoutInflater inflater = LayoutInflater.from(this);
        //获取视图
        if (floatingType==0){
            displayView=inflater.inflate(R.layout.floating_video_view,null);
            displayView.setOnTouchListener(new FloatingOnTouchListener());
            displayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The touch listener returns false, so the view's own click handling still
                    // runs after a drag; isDragging skips the click in that case.
                    if(isDragging){
                        return;
                    }
                    // The position is read at tap time, so the reopened screen resumes where the
                    // overlay was. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                    // service context.
                    VideoInfo videoInfo=new VideoInfo(FloatingVideoService.this.videoInfo.getUrl(),
                            MyApp.myApp.ijkMediaPlayer.getCurrentPosition());
                    startActivity(new Intent().setComponent(startComponentName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("EXTRA",newsItem).putExtra("EXTRA_1",videoInfo)
                            .putExtra("EXTRA_ACTION",true)
                    );
                    if(MyApp.myApp.ijkMediaPlayer!=null){
                        MyApp.myApp.ijkMediaPlayer.resetListeners();
                    }
                    finishFloatingService();
                }
            });
            surfaceView=  displayView.findViewById(R.id.surfaceView);
            titletext=displayView.findViewById(R.id.titletext);
            titletext.setText(newsItem.getTitle());
            stamptext=displayView.findViewById(R.id.stamptext);
            stamptext.setText(newsItem.getOrigin());
            closeimg=displayView.findViewById(R.id.closeimg);
            switchImg=displayView.findViewById(R.id.switchimg);
            // Tag true means the overlay treats playback as running. Each tap flips the tag, swaps
            // between ic_pause and ic_player, and pauses or starts the shared player to match.
            switchImg.setTag(true);
            am = (AudioManager)getSystemService(AUDIO_SERVICE);
            // Focus is requested with a listener that ignores focus changes, and onDestroy
            // abandons it.
            am.requestAudioFocus(focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            switchImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if((boolean)v.getTag()){
                        switchImg.setTag(false);
                        switchImg.setImageResource(R.drawable.ic_pause);
                        if(MyApp.myApp.ijkMediaPlayer!=null){
                            if( MyApp.myApp.ijkMediaPlayer.isPlaying()){
                                MyApp.myApp.ijkMediaPlayer.pause();
                            }
                        }
                    }else{
                        switchImg.setTag(true);
                        switchImg.setImageResource(R.drawable.ic_player);
                        if(MyApp.myApp.ijkMediaPlayer!=null){
                            if(!MyApp.myApp.ijkMediaPlayer.isPlaying()){
                                MyApp.myApp.ijkMediaPlayer.start();
                            }
                        }
                    }
                }
            });
            bofang_error=displayView.findViewById(R.id.bofang_error);
            progress_bar=displayView.findViewById(R.id.progressbar);
            closeimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the video overlay also releases the shared player, ending playback
                    // altogether.
                    finishFloatingService();
                    MyApp.getMyApp().releasePlayer();
                }
            });
            windowManager.addView(displayView, layoutParams);
            attachVideoPlayer();
        }else{
            displayView=inflater.inflate(R.layout.floating_audio_view,null);
            displayView.setOnTouchListener(new FloatingOnTouchListener());
            displayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isDragging){
                        return;
                    }
                    // Same relaunch as the video overlay, but it carries henanBean and also calls
                    // setPlayerUsing(true) on the player.
                    VideoInfo videoInfo=new VideoInfo(FloatingVideoService.this.videoInfo.getUrl(),
                            MyApp.myApp.ijkMediaPlayer.getCurrentPosition());
                    startActivity(new Intent().setComponent(startComponentName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("EXTRA",henanBean).putExtra("EXTRA_1",videoInfo)
                            .putExtra("EXTRA_ACTION",true)
                    );
                    if(MyApp.myApp.ijkMediaPlayer!=null){
                        MyApp.myApp.ijkMediaPlayer.resetListeners();
                        MyApp.myApp.ijkMediaPlayer.setPlayerUsing(true);
                    }
                    finishFloatingService();
                }
            });
            f_title=displayView.findViewById(R.id.titletext);
            // Title, subtitle and icon come from MyApp's current fields, not from henanBean.
            f_title.setText(MyApp.getMyApp().getThe_name());
            f_stamp=displayView.findViewById(R.id.stamptext);
            f_stamp.setText(MyApp.getMyApp().getLive_title());
            f_player=displayView.findViewById(R.id.switchimg);
            icon =displayView.findViewById(R.id.img);
            Glide.with(this)
                    .load(MyApp.getMyApp().getImageurl())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(icon);
            f_player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is chosen from the state before switchPlayerState runs: 0 shows
                    // ic_pause, 1 shows ic_player, and any other value leaves the icon as it is.
                    if(MyApp.getMyApp().getPlayerState()==0){
                        f_player.setImageResource(R.drawable.ic_pause);
                    }else if(MyApp.getMyApp().getPlayerState()==1){
                        f_player.setImageResource(R.drawable.ic_player);
                    }
                    MyApp.getMyApp().switchPlayerState();
                }
            });
            displayView.findViewById(R.id.closeimg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing switches the player state only when it is 0, and it does not release
                    // the player as the video overlay's close does.
                    if(MyApp.getMyApp().getPlayerState()==0){
                        MyApp.getMyApp().switchPlayerState();
                    }
                    finishFloatingService();
                }
            });
            windowManager.addView(displayView, layoutParams);
        }

    }
    public void attachVideoPlayer(){
        holder=  surfaceView.getHolder();
        // Binds the shared player to this window's surface now. surfaceChanged binds it again
        // whenever the surface is created or resized, so output follows the overlay's current
        // surface.
        MyApp.myApp.ijkMediaPlayer.setDisplay(holder);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                MyApp.myApp.ijkMediaPlayer.setDisplay(holder);
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        MyApp.myApp.ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Shows the error label and returns false, reporting the error as not handled.
                bofang_error.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }
    public void finishFloatingService(){
        try {
            // Removal is skipped when the view was never added or is already detached, and
            // exceptions are swallowed. onDestroy repeats the same removal, so calling both does
            // not remove the view twice.
            if (displayView != null) {
                if (displayView.isAttachedToWindow())
                    windowManager.removeView(displayView);
            }
        }catch (Exception e){
        }
        // stopSelf leads to onDestroy, which clears the static instance, audio focus and the
        // EventBus registration.
        stopSelf();
    }
    public void hide() {
        // Keeps the window attached but invisible; isHide reports the state to callers.
        isHide = true;
        displayView.setVisibility(View.INVISIBLE);
    }

    public void show() {
        isHide = false;
        displayView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first, so activities stop seeing this instance as soon as teardown begins.
        floatingVideoService=null;
        try {
            if (displayView != null) {
                if(displayView.isAttachedToWindow())
                    windowManager.removeView(displayView);
            }
        }catch(Exception e ){
        }
        if (am != null && focusListener != null) {
            am.abandonAudioFocus(focusListener);
        }
        EventBus.getDefault().unregister(this);
    }
    /**
     * Eases the window toward a target on the main thread over about 200 ms.
     */
    protected class MoveAnimator implements Runnable {

        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Each frame moves progress times the remaining distance, and progress reaches 1 at
            // 200 ms, which lands exactly on the target. Example: 50 ms in, progress is 0.25, so
            // from x = 400 toward 0 the step is -100, giving x = 300. The int fields truncate each
            // step.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 200f);
            float deltaX = (destinationX - layoutParams.x) * progress;
            float deltaY = (destinationY - layoutParams.y) * progress;
            layoutParams.x += deltaX;
            layoutParams.y += deltaY;
            if(floatingType==0){
                if(displayView.isAttachedToWindow())
                    windowManager.updateViewLayout(displayView, layoutParams);
            }else{
                if(displayView.isAttachedToWindow())
                    windowManager.updateViewLayout(displayView, layoutParams);
            }
            // Reposts itself until the target is reached; stop removes any pending post.
            if (progress < 1) {
                handler.post(this);
            }
        }

        private void stop() {
            handler.removeCallbacks(this);
        }
    }
    //------------------------------------------------------------------------------------
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int mOriginalRawX;
        private int mOriginalRawY;
        private int mOriginalX;
        private int mOriginalY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A new press cancels any running snap animation and starts a fresh drag
                    // measurement.
                    isDragging = false;
                    mMoveAnimator.stop();
                    if(floatingType==0) {
                        mOriginalX = (int) displayView.getX();
                        mOriginalY = (int) displayView.getY();
                    }else{
                        mOriginalX = (int) displayView.getX();
                        mOriginalY = (int) displayView.getY();
                    }
                    // Raw coordinates are screen-based, so they stay valid while the window itself
                    // moves.
                    mOriginalRawX = (int) event.getRawX();
                    mOriginalRawY = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int curRawX = (int) event.getRawX();
                    int curRawY = (int) event.getRawY();
                    int totalDeltaX = curRawX - mOriginalRawX;
                    int totalDeltaY = curRawY - mOriginalRawY;
                    //偏移量不超过10则不算滑动
                    if (Math.abs(totalDeltaX) <= 10 && Math.abs(totalDeltaY) <= 10) {
                        break;
                    }
                    isDragging = true;
                    // The reference resets to the current point, so each later update adds only
                    // the motion since the last applied step.
                    mOriginalRawX = curRawX;
                    mOriginalRawY = curRawY;
                    layoutParams.x += totalDeltaX;
                    layoutParams.y += totalDeltaY;
                    //处理竖直滑动越界
                    if (layoutParams.y < 0) layoutParams.y = 0;
                    if (layoutParams.y > marginTopMax) layoutParams.y = marginTopMax;
                    if(floatingType==0) {
                        if(displayView.isAttachedToWindow())
                            windowManager.updateViewLayout(displayView, layoutParams);
                    }else{
                        if(displayView.isAttachedToWindow())
                            windowManager.updateViewLayout(displayView, layoutParams);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Release animates x back to 0, the horizontal centre, and keeps the current
                    // y.
                    mMoveAnimator.start(0,layoutParams.y);
                    break;
                }
            }

            // Returning false lets the view's own click handling see every event too.
            return false;
        }
    }

    /**
     * For the audio overlay only: play 0 reloads the icon, name and title from MyApp and shows
     * ic_player, and any other value shows ic_pause. The video overlay ignores these events.
     */
    @Subscribe
    public void setpp(EventBusPlayBean playBean){
        if(floatingType==1) {
            int isPLay = playBean.getPlay();
            if (isPLay == 0) {
                Glide.with(this)
                        .load(MyApp.getMyApp().getImageurl())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(icon);
                f_title.setText(MyApp.getMyApp().getThe_name());
                f_stamp.setText(MyApp.getMyApp().getLive_title());
                f_player.setImageResource(R.drawable.ic_player);
            } else {
                f_player.setImageResource(R.drawable.ic_pause);
            }
        }
    }
}
