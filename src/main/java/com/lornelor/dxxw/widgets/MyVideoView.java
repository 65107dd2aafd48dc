/*
 * Inflates a video player layout (top bar, bottom controls, two seek bars and a cover layer) and
 * drives a player held on the application object `MyApp.myApp`. `start()` clears the cover and
 * calls `initijkplayer()`. That method reuses the shared player when its attached source equals
 * `originPath`; otherwise it creates or resets the player and configures it, and `attachPlayer()`
 * binds it to the SurfaceView. The prepare and size-change callbacks compute an aspect ratio into
 * `originModel`, which sizes the surface in both portrait and full-screen layouts. Two `Timer`s
 * post work to the `handler`: progress every second, and hiding the controls four seconds after
 * they are shown.
 */
package com.lornelor.dxxw.widgets;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.MyPlayer;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_news.FloatingPlayerControlActivity;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.personview.PlayerSeekBar;
import com.lornelor.dxxw.pysh.EncryptData;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class MyVideoView extends RelativeLayout implements
        View.OnClickListener,SeekBar.OnSeekBarChangeListener {
    //音频管理器
    private AudioManager am;
    /**
     * Passed to `requestAudioFocus` in `configPlayer`; focus changes are received but ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };
    public RelativeLayout bottomLayout;
    public View topLayout;
    public ImageView backImg;
    public TextView titletext;
    public TextView viewtext;
    public View shareimg;
    public SurfaceView surfaceView;
    public ImageView bottom_play;
    public TextView durationtext;
    public TextView durationplayedtext;
    public ImageView bottom_fullscreen;
    public PlayerSeekBar seekbar;
    public SurfaceHolder holder;
    private SurfaceHolder.Callback surfaceCallback;
    public ViewGroup coverlayout;
    public View root;
    public TextView videocover_errortext;
    public ImageView videocover_backimg;
    public ImageView videocover_centerplayimg;
    /**
     * Set only by `setupFullScreen` and `setupUnFullScreen`. The full-screen button and the back
     * button branch on it.
     */
    public boolean isFullScreen;
    /**
     * Null until the first `initijkplayer` call, which copies the shared instance from
     * `MyApp.myApp`.
     */
    public MyPlayer ijkMediaPlayer;
    public ProgressBar videocover_progressbar;
    public ImageView videocover_gifimg;

    private View videocover_tintlayout;
    private TextView videocover_tinttext;

    private TextView videocover_actiontext;

    /**
     * Loaded on the first hide message and then reused for both bars.
     */
    Animation fadeout;
    private FloatingPlayerControlActivity activity;
    /**
     * False while in full screen, so the thin bottom seek bar stays hidden after the controls fade
     * out.
     */
    boolean showBottomSeekLine=true;
    /**
     * Read only in `onPrepared`. Zero means start at once; any other value makes it call `seekTo`
     * with this value instead.
     */
    private long seekPosition;
    /**
     * Compared with the player's attached source to decide whether the running player can be
     * reused. It must not be null, because `initijkplayer` calls `equals` on it.
     */
    private String originPath="";
    /**
     * Thin bar shown while the controls are hidden. It only mirrors progress, since it has no
     * change listener.
     */
    private PlayerSeekBar bottomseekbar;


    /**
     * Both seek bars run from 0 to this value. A playback position is mapped as `position * 10000
     * / duration`, so 30000 of 120000 gives 2500.
     */
    private int SEEKBAR_MAX = 10000;


    /**
     * `getDimension` returns pixels. It is the surface and view height outside full screen.
     */
    private float videolayoutheight;
    /**
     * Display width divided by height after the sample aspect correction. It stays 0 until a video
     * size is known, and the full-screen methods skip resizing the surface while it is 0.
     */
    private float originModel=0f;
    /**
     * Auto-hide timer for the control bars. A fresh one is created on each show, because a
     * cancelled `Timer` cannot be scheduled again.
     */
    private Timer timer;
    final int ACTION_UPDATE_VIDEO_PROGRESS=1;
    final int ACTION_HIDE_TOP_BOTTOM_LAYOUT=2;

    /**
     * Drives the once-per-second progress task. It is cancelled and replaced on every
     * `initijkplayer` call.
     */
    private Timer timerForPlayer;

    /**
     * Set by the completion listener. While true, the next `initijkplayer` on the same source
     * resets and reconfigures the player instead of reusing it.
     */
    boolean isPlayComplete;//是否播放完毕

    /**
     * Text placed in the tint layout when playback completes, so it must be set before then.
     */
    private String videocompletetint;
    DisplayMetrics metrics;


    public MyPlayer getIjkMediaPlayer() {
        return ijkMediaPlayer;
    }

    /**
     * Takes effect only when a later prepare happens, so call it before `start()`.
     */
    public void setSeekPosition(long seekPosition) {
        this.seekPosition = seekPosition;
    }


    public void setVideocompletetint(String videocompletetint) {
        this.videocompletetint = videocompletetint;
    }

    /**
     * Makes the cover's back image visible and loads the URL into it through Glide, tied to the
     * activity. This replaces the dark placeholder set in `initiview`.
     */
    public void setAnnounceCover(String url) {
        videocover_backimg.setVisibility(VISIBLE);
        Glide.with(activity).load(url).into(videocover_backimg);
    }

    public String getOriginPath() {
        return originPath;
    }

    /**
     * Used only by the next `initijkplayer` call; the current player is not touched here.
     */
    public void setOriginPath(String originPath) {
        LogUtils.i("fjdksajfkldjsalfdsa",originPath);
        this.originPath = originPath;
    }

    /**
     * Casts the context to `FloatingPlayerControlActivity`, so any other host context throws
     * `ClassCastException`. `activity` is assigned before `initiview` because that method uses it
     * for Glide.
     */
    public MyVideoView( Context context,  AttributeSet attrs) {
        super(context, attrs);
        activity= (FloatingPlayerControlActivity) context;
        videolayoutheight = activity.getResources().getDimension(
                R.dimen.videoheight);
        // `attachToRoot` is true, so the layout's views become children of this view and the
        // `findViewById` calls below find them.
        LayoutInflater.from(context).inflate(R.layout.videoview_layout,
                this,true);
        metrics = new DisplayMetrics();
        initiview();

    }

    /**
     * Looks up every child view, wires the click targets to `onClick`, and sets both seek bars to
     * the same range. Top-bar and bottom-bar controls are searched inside their own containers.
     */
    private void initiview() {
        root = findViewById(R.id.root);
        root.setOnClickListener(this);
        topLayout =findViewById(R.id.toplayout);

        backImg = (ImageView) topLayout.findViewById(R.id.backimg);
        backImg.setOnClickListener(this);
        titletext = (TextView) topLayout.findViewById(R.id.videotitletext);
        viewtext = (TextView) topLayout.findViewById(R.id.viewtext);
        shareimg = topLayout.findViewById(R.id.shareimg);

        surfaceView = (SurfaceView)findViewById(R.id.surfaceview);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        bottom_play = (ImageView) bottomLayout.findViewById(R.id.bottom_play);
        bottom_play.setOnClickListener(this);
        durationplayedtext = (TextView) bottomLayout.findViewById(R.id.durationplayedtext);
        seekbar = (PlayerSeekBar) bottomLayout.findViewById(R.id.seekbar);
        bottomseekbar = (PlayerSeekBar) findViewById(R.id.bottomseekbar);
        // Only the upper bar reports user drags. The bottom bar is updated by code alone.
        seekbar.setOnSeekBarChangeListener(this);
        seekbar.setMax(SEEKBAR_MAX);
        bottomseekbar.setMax(SEEKBAR_MAX);

        durationtext = (TextView) bottomLayout.findViewById(R.id.durationtext);
        bottom_fullscreen = (ImageView) bottomLayout.findViewById(R.id.bottom_fullscreen);
        bottom_fullscreen.setOnClickListener(this);


        coverlayout = (ViewGroup) findViewById(R.id.coverlayout);
        coverlayout.setOnClickListener(this);
        videocover_errortext = (TextView) coverlayout.findViewById(R.id.videocover_errortext);
        videocover_progressbar = (ProgressBar) coverlayout.findViewById(R.id.videocover_progressbar);
        videocover_backimg = (ImageView)coverlayout.findViewById(R.id.videocover_backimg);
        // Dark placeholder shown behind the cover until a cover URL is loaded.
        Glide.with(videocover_backimg).load(R.drawable.video_darkback).into(videocover_backimg);
        videocover_gifimg = (ImageView)coverlayout.findViewById(R.id.videocover_gifimg);

        videocover_tintlayout = coverlayout.findViewById(R.id.videocover_tintlayout);
        videocover_tintlayout.setOnClickListener(this);
        videocover_tinttext = (TextView)coverlayout.findViewById(R.id.videocover_tinttext);
        videocover_actiontext = (TextView) coverlayout.findViewById(R.id.videocover_actiontext);

        // Loading animation. It stays hidden until `configPlayer` makes it visible and
        // `onPrepared` hides it again.
        Glide.with(activity).load(R.drawable.loadvideogif).into(videocover_gifimg);
        videocover_centerplayimg = (ImageView) coverlayout.findViewById(R.id.videocover_centerplayimg);
        videocover_centerplayimg.setOnClickListener(this);
    }

    /**
     * Taps on the root or the cover show or hide the control bars, and the center image starts
     * playback. The play button toggles pause and resume, the full-screen button swaps layouts,
     * and the back image leaves full screen before it closes the activity.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.root:
            case R.id.videocover_backimg:
            case R.id.coverlayout:
                toggleActionLayout();
                break;
            case R.id.videocover_centerplayimg:
                start();
                break;
            case R.id.bottom_play:

                // Without a player, the play button falls back to a full `start()`.
                if (ijkMediaPlayer!=null) {
                    if (ijkMediaPlayer.isPlaying()) {
                        ijkMediaPlayer.pause();
                        bottom_play.setImageResource(R.drawable.video_playstart_white);
                    } else {
                        // Clears any cover content, such as the completion tint, before resuming.
                        setCoverChildsInvisible();
                        ijkMediaPlayer.start();
                        bottom_play.setImageResource(R.drawable.video_playing_white);
                    }
                }else {
                    start();
                }
                break;
            case R.id.bottom_fullscreen:
                if (isFullScreen) {
                    setupUnFullScreen();
                } else {
                    setupFullScreen();
                }
                break;
            case R.id.backimg:
                // In full screen the first back press only restores the portrait layout; a second
                // one finishes the activity.
                if (isFullScreen) {
                    setupUnFullScreen();
                }else {
                    activity.finish();
                }
                break;
        }
    }


    /**
     * Requests sensor landscape and sets the fullscreen and no-limits window flags. It then sizes
     * this view with MyApp's `SCREEN_HEIGHT` as width and `SCREEN_WIDTH` as height, matching the
     * landscape it requests. The thin seek bar is hidden and kept hidden by `showBottomSeekLine`.
     */
    private  void setupFullScreen() {
        showBottomSeekLine=false;
        bottomseekbar.setVisibility(INVISIBLE);
        WindowManager.LayoutParams attrs = activity.getWindow()
                .getAttributes();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        LogUtils.e("屏幕大小",""+Build.VERSION.SDK_INT+"---"+getResources().getDisplayMetrics().heightPixels+getResources().getDisplayMetrics().widthPixels);
        getLayoutParams().width = MyApp.myApp.SCREEN_HEIGHT;
        getLayoutParams().height = MyApp.myApp.SCREEN_WIDTH;

        // The surface takes the full `SCREEN_WIDTH` as its height and that times the ratio as its
        // width. With 1080 and a 16:9 ratio the width is 1920.
        if (originModel!=0f) {

            surfaceView.getLayoutParams().width = (int) (MyApp.myApp.SCREEN_WIDTH*originModel);
            surfaceView.getLayoutParams().height = MyApp.myApp.SCREEN_WIDTH;
        }

        isFullScreen = true;
    }

    /**
     * From API 19 up it hides the navigation and status bars with sticky immersive mode. From 12
     * to 18 it uses the older call, and below 12 it does nothing.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            activity.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
        }
    }
    /**
     * Reverses `setupFullScreen`. It requests portrait, clears the two window flags and shows the
     * thin seek bar again. The view height returns to `videolayoutheight`, and the width comes
     * from the display's current `heightPixels`.
     */
    public  void setupUnFullScreen() {
        showBottomSeekLine=true;
        bottomseekbar.setVisibility(VISIBLE);
        WindowManager.LayoutParams attrs = activity.getWindow()
                .getAttributes();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        float heightPixels = getResources().getDisplayMetrics().heightPixels;
        getLayoutParams().width = (int) (heightPixels);
        getLayoutParams().height = (int) (videolayoutheight);

        // Example: `videolayoutheight` 600 with a 16:9 ratio gives a surface 1066 pixels wide.
        if (originModel!=0f) {
            surfaceView.getLayoutParams().height = (int) (videolayoutheight);
            surfaceView.getLayoutParams().width = (int) (videolayoutheight*originModel);
        }

        isFullScreen = false;
    }
    /**
     * Keeps whatever `seekPosition` is already stored.
     */
    public void start() {
        setCoverChildsInvisible();
        initijkplayer();
    }



    /**
     * Stores the position first so that `onPrepared` seeks to it.
     */
    public void start(long seekpos) {
        this.seekPosition = seekpos;
        setCoverChildsInvisible();
        initijkplayer();
    }


    /**
     * Only visible children are changed. GONE children stay GONE, and the cover layout itself
     * stays visible.
     */
    private void setCoverChildsInvisible() {
        int childCount = coverlayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = coverlayout.getChildAt(i);
            if (childAt!=null){
                if (childAt.getVisibility()==VISIBLE){
                    childAt.setVisibility(INVISIBLE);
                }
            }
        }
    }


    /**
     * Chooses between three paths. A missing or released shared player is replaced by
     * `initDefaultPlayer` and configured. A player already on `originPath` is reused, or
     * reconfigured if playback had completed. A player on another source is reset and configured.
     * `holder` is stored before any path because `attachPlayer` binds to it.
     */
    public void initijkplayer() {
        if (timerForPlayer != null) {
            timerForPlayer.cancel();
        }
        timerForPlayer = new Timer();
        holder = surfaceView.getHolder();
        ijkMediaPlayer = MyApp.myApp.ijkMediaPlayer;
        // A new player has no source yet, so it is configured before the shared attach at the end.
        if (ijkMediaPlayer==null||ijkMediaPlayer.isReleased()) {
            ijkMediaPlayer = MyApp.myApp.initDefaultPlayer();
            configPlayer(originPath);
        }else {
            if (originPath.equals(ijkMediaPlayer.getAttachInfo().getOriginSource())){
                if (isPlayComplete){
                    // After completion the same source is loaded again from scratch, which brings
                    // back `onPrepared` and its seek or start.
                    ijkMediaPlayer.reset();
                    configPlayer(originPath);
                    attachPlayer();
                    isPlayComplete=false;
                }else {
                    // The prepare callback will not fire again here, so the ratio is recomputed
                    // from the running player. A zero height falls back to 16:9.
                    if (ijkMediaPlayer.getVideoHeight()==0){
                        originModel=16f/9f;
                    }else {

                        // Example: 720x576 with a 16/15 sample aspect gives 1.25 * 16 / 15 ≈
                        // 1.333.
                        float i = (float) ijkMediaPlayer.getVideoWidth() / ijkMediaPlayer.getVideoHeight();
                        float sarNum = ijkMediaPlayer.getVideoSarNum();
                        float sarDen = ijkMediaPlayer.getVideoSarDen();
                        if (sarNum>0&&sarDen>0){
                            i = i*sarNum / sarDen ;
                        }
                        originModel=i;

                    }
                    surfaceView.getLayoutParams().height = (int) videolayoutheight;
                    int i1 = (int) (videolayoutheight * originModel);

                    surfaceView.getLayoutParams().width = i1;
                    // Restarts progress updates on the new `timerForPlayer`, because the previous
                    // timer was just cancelled.
                    calcSeekBarPosition();
                    attachPlayer();
                }
                setCoverChildsInvisible();
                // Returns early, so the reuse paths skip the trailing `attachPlayer` call, which
                // they have already made.
                return;
            }else {
                // A different source needs a reset before `setDataSource` can be called again.
                ijkMediaPlayer.reset();
                configPlayer(originPath);
            }



        }

        attachPlayer();
    }




    private void configPlayer(String originPath) {
        // A failing data source shows the error text; nothing is prepared.
        try {
            ijkMediaPlayer.setDataSource(activity, Uri.parse(originPath),originPath);
        } catch (IOException e) {
            e.printStackTrace();
            setCoverChildsInvisible();
            videocover_errortext.setVisibility(VISIBLE);
            return;
        }
        // Preparation is asynchronous; the listeners registered below handle the result.
        ijkMediaPlayer.prepareAsync();
        videocover_gifimg.setVisibility(VISIBLE);
        // Hides the cover, including the loading animation, and derives the ratio. A zero width or
        // height falls back to 16:9. It then sizes the surface to the portrait height, starts or
        // seeks, and begins progress updates.
        ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                LogUtils.i("jfdksajlfkda",ijkMediaPlayer.getVideoHeight()+"==="+ijkMediaPlayer.getVideoWidth()+"------"+ijkMediaPlayer.getVideoSarNum()+"==="+ijkMediaPlayer.getVideoSarDen());
                setCoverChildsInvisible();
                if (ijkMediaPlayer.getVideoHeight() == 0 || ijkMediaPlayer.getVideoWidth() == 0) {
                    originModel = 16f / 9f;
                }else {

                    float i = (float) ijkMediaPlayer.getVideoWidth() / ijkMediaPlayer.getVideoHeight();
                    float sarNum = ijkMediaPlayer.getVideoSarNum();
                    float sarDen = ijkMediaPlayer.getVideoSarDen();
                    if (sarNum>0&&sarDen>0){
                        i = i*sarNum / sarDen ;
                    }
                    originModel=i;

                }

                surfaceView.getLayoutParams().height = (int) videolayoutheight;
                surfaceView.getLayoutParams().width = (int) (videolayoutheight*originModel);
                // With a non-zero `seekPosition` only `seekTo` is called here, not `start`. The
                // pause icon is set only if the player already reports playing.
                if (seekPosition == 0) {
                    ijkMediaPlayer.start();
                } else {
                    ijkMediaPlayer.seekTo(seekPosition);
                }
                if (ijkMediaPlayer.isPlaying()) {
                    bottom_play.setImageResource(R.drawable.video_playing_white);
                }
                calcSeekBarPosition();
            }
        });



        // Shows the back image and the tint layout with `videocompletetint`, and marks completion.
        // Tapping the action text calls `start()`, which then reloads the same source because
        // `isPlayComplete` is true; any stored `seekPosition` is sought again.
        ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                LogUtils.i("Jfdklsajlkdja","OnCompletionListener");
                setCoverChildsInvisible();
                videocover_backimg.setVisibility(VISIBLE);
                videocover_tintlayout.setVisibility(VISIBLE);
                videocover_tinttext.setText(videocompletetint);
                isPlayComplete=true;
                bottom_play.setImageResource(R.drawable.video_playstart_white);
                videocover_actiontext.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start();
                    }
                });
            }
        });



        // Only logs after a seek; the seek bars catch up on the next timer tick.
        ijkMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {

                LogUtils.i("Jfdklsajlkdja","setOnSeekCompleteListener==getSeekLoadDuration=="+ijkMediaPlayer.ijkMediaPlayer.getSeekLoadDuration()+"---getDuration=="+ijkMediaPlayer.ijkMediaPlayer.getDuration());
            }
        });


        // Music-stream focus is requested again on each configuration.
        am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(
                audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);


        ijkMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

            }
        });

        ijkMediaPlayer.setOnTimedTextListener(new IMediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
                LogUtils.i("Jfdklsajlkdja","setOnTimedTextListener=="+ijkTimedText.getText());
            }
        });

        // Recomputes the ratio from the player's getters, not from the callback arguments.
        // `setLayoutParams` is called here, which requests a new layout pass. The surface is sized
        // to the portrait height.
        ijkMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {
                LogUtils.i("Jfdklsajlkdja","OnVideoSizeChangedListener=="+i+"=="+i1+"=="+i2+"=="+i3);
                float model;
                if (ijkMediaPlayer.getVideoHeight() == 0 || ijkMediaPlayer.getVideoWidth() == 0) {
                    model = 16f / 9f;
                }else {

                    float i4 = (float) ijkMediaPlayer.getVideoWidth() / ijkMediaPlayer.getVideoHeight();
                    float sarNum = ijkMediaPlayer.getVideoSarNum();
                    float sarDen = ijkMediaPlayer.getVideoSarDen();
                    if (sarNum>0&&sarDen>0){
                        i4 = i4*sarNum / sarDen ;
                    }
                    model=i4;

                }
                originModel=model;
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                layoutParams.height = (int) videolayoutheight;
                layoutParams.width = (int) (videolayoutheight*originModel);
                surfaceView.setLayoutParams(layoutParams);
            }
        });

        // The buffering spinner is shown between buffering start and end. Returning false leaves
        // the info event unconsumed.
        ijkMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                switch (i){
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START://缓冲开始

                        videocover_progressbar.setVisibility(VISIBLE);

                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END: //缓冲结束
                        videocover_progressbar.setVisibility(INVISIBLE);

                        break;
                }
                LogUtils.i("fdkafldafdafdsaf",i+"===="+i1);
                return false;
            }
        });

    }


    /**
     * Binds the player to `holder`, which `initijkplayer` must set first. It also installs an
     * error handler that shows the error text. The surface callback is replaced so that each
     * surface change rebinds the display.
     */
    private void attachPlayer() {
        if (ijkMediaPlayer.isPlaying()) {
            bottom_play.setImageResource(R.drawable.video_playing_white);
        }
        ijkMediaPlayer.setDisplay(holder);
        ijkMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer ijkMediaPlayer, int i, int i1) {
                LogUtils.i("Jfdklsajlkdja","OnErrorListener=="+i);
                setCoverChildsInvisible();
                videocover_errortext.setVisibility(VISIBLE);
                return false;
            }
        });
        // Removing the previous callback keeps repeated starts from stacking several callbacks on
        // one holder.
        if (surfaceCallback != null) {
            holder.removeCallback(surfaceCallback);
        }
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                ijkMediaPlayer.setDisplay(holder);

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        };
        holder.addCallback(surfaceCallback);

    }


    /**
     * Does nothing while the duration is still 0. Otherwise it schedules a task on
     * `timerForPlayer` that runs at once and then every 1000 ms. Each run sets both seek bars
     * directly and asks the handler to refresh the time texts.
     */
    private void calcSeekBarPosition(){

        if (ijkMediaPlayer.getDuration() != 0) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (ijkMediaPlayer.getDuration() != 0) {
                        // Example: position 45000 of duration 180000 gives 45000 * 10000 / 180000
                        // = 2500.
                        int i = (int) (ijkMediaPlayer.getCurrentPosition() * SEEKBAR_MAX / ijkMediaPlayer.getDuration());
                        seekbar.setProgress(i);
                        bottomseekbar.setProgress(i);
                        handler.sendEmptyMessageAtTime(ACTION_UPDATE_VIDEO_PROGRESS, 1000);
                    }
                }
            };
            timerForPlayer.schedule(task, 0, 1000);

        }

    }

    /**
     * This no-argument Handler binds to the Looper of the thread that constructs the view. Timer
     * threads post here to run the text and animation work on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            // Once the activity is finishing, both timers are cancelled, so no further ticks or
            // hide messages are scheduled. The current message is still handled.
            if (activity.isFinishing()){
                if (timer!=null){
                    timer.cancel();
                }
                if (timerForPlayer!=null){
                    timerForPlayer.cancel();
                }
            }
            switch (msg.what){
                // Both bars share one Animation instance. On its end they become invisible, and
                // the thin seek bar reappears unless in full screen.
                case ACTION_HIDE_TOP_BOTTOM_LAYOUT:
                    if (fadeout==null){
                        fadeout = AnimationUtils.loadAnimation(activity, R.anim.alpha_out);
                        fadeout.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                bottomLayout.setVisibility(INVISIBLE);
                                topLayout.setVisibility(INVISIBLE);
                                if (showBottomSeekLine){
                                    bottomseekbar.setVisibility(VISIBLE);
                                }else {
                                    bottomseekbar.setVisibility(INVISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }

                    bottomLayout.startAnimation(fadeout);
                    topLayout.startAnimation(fadeout);
                    break;
                // Both times are passed through `EncryptData.shichang` as ints and shown in the
                // bottom bar.
                case ACTION_UPDATE_VIDEO_PROGRESS:
                    durationplayedtext.setText( EncryptData.shichang((int) ijkMediaPlayer.getCurrentPosition()));
                    durationtext.setText(EncryptData.shichang((int) ijkMediaPlayer.getDuration()));
                    break;
            }
        }
    };

    /**
     * If the bars are showing, any pending auto-hide is cancelled and they fade out now. If they
     * are hidden, they are shown, the thin bar is hidden, and a fresh timer posts the hide message
     * after 4000 ms.
     */
    private void toggleActionLayout() {
        if (topLayout.getVisibility()==VISIBLE){
            if (timer!=null){
                timer.cancel();
            }
            handler.sendEmptyMessage(ACTION_HIDE_TOP_BOTTOM_LAYOUT);
        }else {
            bottomseekbar.setVisibility(INVISIBLE);
            topLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(VISIBLE);
            if (timer!=null){
                timer.cancel();
            }
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(ACTION_HIDE_TOP_BOTTOM_LAYOUT);
                }
            };
            timer.schedule(timerTask,4000);
        }
    }




    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
    /**
     * Playback seeks only when the finger lifts; it does nothing without a player or before the
     * duration is known. Both bars are synced to the dragged value, and progress 5000 of duration
     * 200000 seeks to 100000.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (ijkMediaPlayer != null && ijkMediaPlayer.getDuration() != 0) {
            seekbar.setProgress(seekBar.getProgress());
            bottomseekbar.setProgress(seekBar.getProgress());
            ijkMediaPlayer.seekTo(seekBar.getProgress()*ijkMediaPlayer.getDuration()/SEEKBAR_MAX);
        }
    }

    /**
     * Sets the play icon whenever a live player exists, even if it was already paused.
     */
    public void onPause() {
        if (ijkMediaPlayer!=null&&!ijkMediaPlayer.isReleased()) {
            if (ijkMediaPlayer.isPlaying() ){
                ijkMediaPlayer.pause();
            }
            bottom_play.setImageResource(R.drawable.video_playstart_white);
        }

    }

    /**
     * A missing or released player goes through the full `start()` path. Otherwise playback
     * resumes in place.
     */
    public void onStart() {
        if (ijkMediaPlayer==null||ijkMediaPlayer.isReleased()) {
            start();
        }else {
            if (!ijkMediaPlayer.isPlaying()) {
                ijkMediaPlayer.start();
            }

            bottom_play.setImageResource(R.drawable.video_playing_white);

        }

    }

    /**
     * 去掉边距，让视图填满父布局
     * @param recyclerViewContainer 布局容器
     */
    protected void resolveFullVideoShow(MyVideoView recyclerViewContainer) {
        //重新设置layoutParams
        RelativeLayout.LayoutParams params = (LayoutParams) recyclerViewContainer.getLayoutParams();
        // The cast just above needs this view's parent to supply `RelativeLayout` layout params.
        params.setMargins(0, 0, 0, 0);
        // -1 is `MATCH_PARENT`, so together with the zeroed margins the view fills its parent.
        params.height = -1;
        params.width = -1;
        recyclerViewContainer.setLayoutParams(params);

    }


    /**
     * Inflates nothing and leaves `activity` and every view field unset. The methods above that
     * use them need the two-argument constructor.
     */
    public MyVideoView( Context context) {
        super(context);


    }

}
