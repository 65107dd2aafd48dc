/*
 * Plays background audio on the player object shared through MyApp and lets broadcasts drive it.
 * onCreate registers two receivers and takes a 30-second partial wake lock plus a full Wi-Fi lock.
 * Each onStartCommand reads the source from the EXTRA string and plays it, reusing the shared
 * player when its attached source matches. configPlayer prepares asynchronously; on prepare it
 * restores a saved volume for the source and starts a one-second Timer that copies duration and
 * position into MyApp. Notification buttons, focus changes and other senders act through
 * MusicOperationReceiver, and releasePlayService undoes the locks and the timer.
 */
package com.lornelor.dxxw.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.EventBusContinue;
import com.lornelor.dxxw.model.EventBusPlayBean;
import com.lornelor.dxxw.pysh.MuteVolumeManager;
import com.lornelor.dxxw.pysh.SharePreferenceU;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 音频播放服务
 */
public class AudioPlayService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Shared progress timer. Every place that schedules a new one cancels the old one first, so
     * only one task at a time copies player positions into MyApp.
     */
    Timer time1;
    AudioManager mAudioManager;
    /**
     * Set when a focus loss pauses playback, so a later AUDIOFOCUS_GAIN resumes only what that
     * loss paused and not audio the user stopped.
     */
    Boolean mPausedByTransientLossOfFocus = false;
    WifiManager.WifiLock wifilock;
    /**
     * When nonzero, onPrepared seeks to this position instead of calling start.
     */
    private long seekPosition;
    Notification notification;
    /**
     * Becomes true when the player reports completion and false on each prepare. The CONTINUE
     * broadcast uses it to choose between posting a restart event and simply resuming.
     */
    boolean isPlayComplete=false;
    /**
     * Static handle to the running instance; onCreate sets it and releasePlayService clears it.
     */
    public static AudioPlayService audioPlayService;

    /**
     * Builds a notification whose play/pause and close buttons broadcast MUSIC_OPERATION_ACTION
     * back to MusicOperationReceiver. The cover image loads asynchronously, so the returned
     * notification has no image until Glide finishes and posts it again.
     */
    public Notification createNotification(){
        Notification.Builder nb;
        final NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel ID; this channel has high importance but
        // lights and vibration are off.
        if (Build.VERSION.SDK_INT >= 26) {
            String ID = getString(R.string.channelid_ongoing);
            CharSequence name = getString(R.string.channelname_ongoing);
            String Description = getString(R.string.channeldescription_ongoing);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(ID, name, importance);
            mChannel.setDescription(Description);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            nm.createNotificationChannel(mChannel);
            nb = new Notification.Builder(this, ID);
        } else {
            nb = new Notification.Builder(this); //获取构建对象
        }
        notification = nb.setSmallIcon(R.mipmap.logo) //设置图标
                .setTicker("进入后台播放...") //设置状态栏的显示的信息
                .build();
        // The custom layout shows the name and live title read from MyApp when it is built; later
        // changes appear only if the notification is rebuilt.
        final RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.floating_audio_view); //获取自定义视图
        contentView.setTextViewText(R.id.titletext, MyApp.getMyApp().getThe_name());
        contentView.setTextViewText(R.id.stamptext, MyApp.getMyApp().getLive_title());


        // Both button intents share package and action and differ only in extras, which
        // PendingIntent matching ignores.
        Intent intent2 = new Intent();
        intent2.setPackage(getPackageName());
        intent2.setAction("MUSIC_OPERATION_ACTION");
        intent2.putExtra("EXTRA_TYPE", "SWITCH");
        PendingIntent switchPendingIntent = PendingIntent.getBroadcast(this, 105, intent2, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.switchimg, switchPendingIntent);

        Intent intent3 = new Intent();
        intent3.setPackage(getPackageName());
        intent3.setAction("MUSIC_OPERATION_ACTION");
        intent3.putExtra("EXTRA_TYPE", MusicOperationReceiver.EXTRA_TYPE_CLOSE);
        // 请求码须与切换按钮不同，否则会复用切换按钮的 PendingIntent
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 106, intent3, PendingIntent.FLAG_IMMUTABLE);
        contentView.setOnClickPendingIntent(R.id.closeimg, closePendingIntent);
        notification.contentView = contentView;
        // Plain assignment replaces whatever flags the builder had already set.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;

        // Once the bitmap arrives it goes into the same RemoteViews, and the notification is
        // posted again under the ID R.layout.floating_audio_view, which replaces an earlier post
        // with that ID instead of adding a second one.
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(MyApp.myApp.getImageurl()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                contentView.setImageViewBitmap(R.id.img, resource);
                nm.notify(R.layout.floating_audio_view,notification);
            }
        });
        return notification;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        audioPlayService = this;
        //注册广播接收操作
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(MusicOperationReceiver.MUSIC_OPERATION_ACTION);
        musicOperationReceiver = new MusicOperationReceiver();
        // Receives the action the notification buttons send; onDestroy unregisters it.
        registerReceiver(musicOperationReceiver, iFilter);

        IntentFilter iFilter2 = new IntentFilter();
        iFilter2.addAction(Intent.ACTION_SCREEN_OFF);
        // The system volume broadcast is caught so that ScreenBroadcastReceiver can save the new
        // level for the current source.
        iFilter2.addAction("android.media.VOLUME_CHANGED_ACTION");
        // The players' sleep timer alarm.
        iFilter2.addAction("pw.msdx.ACTION_SEND");
        slock = new ScreenBroadcastReceiver();
        // onDestroy unregisters this receiver through slock.
        AudioPlayService.this.registerReceiver(slock, iFilter2);


        // 获取系统唤醒锁PowerManager.PARTIAL_WAKE_LOCK
        PowerManager pm = (PowerManager) AudioPlayService.this
                .getApplicationContext().getSystemService(
                        Context.POWER_SERVICE);
        mWakeLock = pm
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AudioPlayService.this
                        .getClass().getName());
        // Without reference counting, a single release() frees the lock however many times it was
        // acquired.
        mWakeLock.setReferenceCounted(false);
        // The lock times out after 30000 ms, so it covers only the service's first 30 s;
        // configPlayer separately asks the player for a partial wake lock through setWakeMode.
        mWakeLock.acquire(30000);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Keeps Wi-Fi fully on for streaming; releasePlayService releases it only if it is still
        // held.
        this.wifilock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "WIFI_MODE_FULL");
        this.wifilock.acquire();
    }

    private PowerManager.WakeLock mWakeLock;

    ScreenBroadcastReceiver slock;
    /**
     * True once releasePlayService has run.
     */
    public boolean isReleased() {
        return isReleased;
    }

    /**
     * The sleep timer's broadcast pauses playing audio. On volume changes the music-stream volume
     * is saved per source: under "podcast5" when play_live is 5, otherwise under "henan" plus the
     * target id, so target id 12 gives "henan12". onPrepared reads these keys back.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            } else if ("pw.msdx.ACTION_SEND".equals(action)) {
                // Toggles only when the state is 0 (playing), so a paused player is not switched
                // back on by the timer.
                if (MyApp.myApp.getPlayerState() == 0) {
                    MyApp.myApp.switchPlayerState();
                }
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                // mAudioManager is assigned only in playMusic, so volume changes before the first
                // start command are not saved.
                if(mAudioManager!=null){
                    int i=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (((MyApp) AudioPlayService.this.getApplication()).getPlay_live() == 5) {
                        SharePreferenceU.write("podcast5", i);
                    } else {
                        SharePreferenceU.write("henan"+((MyApp) AudioPlayService.this.getApplication()).getTarget_id(), i);
                    }
                }
            }
        }
    }

    private String extra;
    private boolean isReleased=false;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The EXTRA string is the media URI that playMusic and configPlayer use.
        extra=intent.getStringExtra("EXTRA");
        playMusic();
        // If the system kills the service, it is not recreated until another startService call
        // arrives.
        return START_NOT_STICKY;
    }

    /**
     * Takes one of three paths: with no shared player it creates and configures one; if the player
     * holds a different source it resets and reconfigures; for the same source it leaves the
     * current playback as it is. Any exception is swallowed and the method just returns.
     */
    private void playMusic() {
        // Stored in a field because configPlayer, the volume receiver, onAudioFocusChange's
        // registration and onDestroy all use it.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            if (MyApp.myApp.ijkMediaPlayer == null) {
                MyApp.myApp.ijkMediaPlayer = MyApp.myApp.initDefaultPlayer();
                configPlayer(extra);

            }else {
                // Comparing against the attached origin source avoids restarting a stream that is
                // already playing the same URI. A null extra throws NullPointerException here,
                // which the catch below swallows.
                if (!extra.equals(MyApp.myApp.ijkMediaPlayer.getAttachInfo().getOriginSource())) {
                    // reset returns the player to its idle state so that setDataSource can be
                    // called again.
                    MyApp.myApp.ijkMediaPlayer.reset();
                    configPlayer(extra);
                }else {
                    attachPlayer2Window();
                    calcSeekBarPosition();
                }
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Requests audio focus, sets the data source and starts asynchronous preparation, then
     * attaches the prepared and completion listeners that do the real work.
     */
    private void configPlayer(String extra2) {
        // 获取音频焦点
        mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        int maxvolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A third of the maximum, truncated: a maximum of 15 gives 4.95, so 4. It serves only as
        // the default passed to SharePreferenceU.read.
        int volume= new Double(maxvolume*0.33).intValue();
        try {
            // An IOException from setDataSource is printed, and preparation is still attempted.
            Uri uri = Uri.parse(extra2);

            MyApp.myApp.ijkMediaPlayer.setDataSource(this, uri, extra);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Asks the player to hold a partial wake lock while it plays.
        MyApp.myApp.ijkMediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);

        // prepareAsync returns at once; starting, volume restore and progress tracking happen in
        // onPrepared.
        MyApp.myApp.ijkMediaPlayer.prepareAsync();

        //开始播放
        MyApp.myApp.ijkMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mediaPlayer) {


                if (seekPosition == 0) {
                    MyApp.myApp.ijkMediaPlayer.start();
                } else {
                    MyApp.myApp.ijkMediaPlayer.seekTo(seekPosition);
                }
                // Integer.MAX_VALUE marks a missing key, so a saved level is applied only when one
                // was stored for this source. FLAG_SHOW_UI shows the system volume panel.
                if (((MyApp) AudioPlayService.this.getApplication()).getPlay_live() == 5) {
                    if( SharePreferenceU.read("podcast5", Integer.MAX_VALUE)!=Integer.MAX_VALUE) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, SharePreferenceU.read("podcast5", volume), AudioManager.FLAG_SHOW_UI);
                    }
                } else {
                    if( SharePreferenceU.read("henan"+((MyApp) AudioPlayService.this.getApplication()).getTarget_id(), Integer.MAX_VALUE)!=Integer.MAX_VALUE) {
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, SharePreferenceU.read("henan"+((MyApp) AudioPlayService.this.getApplication()).getTarget_id(), volume), AudioManager.FLAG_SHOW_UI);
                                }
                }
                // With a nonzero duration, a Timer copies duration and position into MyApp every
                // second; with a zero duration they are copied once. Both skip the copy while the
                // player state is -1.
                if (MyApp.myApp.ijkMediaPlayer.getDuration() != 0) {
                    // The previous timer is cancelled so that two tasks never update progress at
                    // the same time.
                    if (time1 != null) {
                        time1.cancel();
                    }
                    time1=new Timer();
                    TimerTask playTransform_task = new TimerTask() {
                        @Override
                        public void run() {
                            if (MyApp.myApp.getPlayerState() != -1) {
                                ((MyApp) AudioPlayService.this.getApplication()).setZongshichang((int) MyApp.myApp.ijkMediaPlayer.getDuration());
                                ((MyApp) AudioPlayService.this.getApplication()).setShichang((int) MyApp.myApp.ijkMediaPlayer.getCurrentPosition());
                            }

                        }
                    };

                    // Runs after no delay and then every 1000 ms on the Timer's own background
                    // thread, not the main thread.
                    time1.schedule(playTransform_task, 0,1000);
                } else {
                    if (MyApp.myApp.getPlayerState() != -1) {
                        ((MyApp) AudioPlayService.this.getApplication()).setZongshichang((int) MyApp.myApp.ijkMediaPlayer.getDuration());
                        ((MyApp) AudioPlayService.this.getApplication()).setShichang((int) MyApp.myApp.ijkMediaPlayer.getCurrentPosition());
                    }
                }
                isPlayComplete=false;
            }
        });
        MyApp.myApp.ijkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Read by the CONTINUE branch of MusicOperationReceiver to decide whether to post
                // a restart event.
                isPlayComplete=true;
                ((MyApp) AudioPlayService.this.getApplication()).switchPlayerState();
            }
        });
    }

    private void calcSeekBarPosition() {
    }


    private void attachPlayer2Window() {

    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releasePlayService can also run through the close broadcast, so this may be its second
        // call.
        releasePlayService();
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }
        if (musicOperationReceiver!=null){
            unregisterReceiver(musicOperationReceiver);
        }

        if (slock!=null){
            unregisterReceiver(slock);
        }

    }

    private void releasePlayService() {

        // Cleared first, so other code stops reaching this instance while it tears down.
        audioPlayService=null;
        try {
          // The shared player is released only when isPlayerUsing reports false. Exceptions, such
          // as a null player, are ignored so that the locks and timer below are still released.
          if (!MyApp.myApp.ijkMediaPlayer.isPlayerUsing()) {
                MyApp.myApp.releasePlayer();
            }
        }catch (Exception ignored){

        }
        mWakeLock.release();
        if (time1!=null){
            time1.cancel();
        }
        // The isHeld check keeps a second call from releasing the Wi-Fi lock twice.
        if (this.wifilock.isHeld()) {
            this.wifilock.release();
        }
        isReleased=true;
    }

    MusicOperationReceiver musicOperationReceiver;


    //对音频焦点进行监听
    @Override
    public void onAudioFocusChange(int focusChange) {
        //播放器为空或已释放时不处理
        if(MyApp.myApp.ijkMediaPlayer==null||MyApp.myApp.ijkMediaPlayer.isReleased()){
            // With no player or a released one there is nothing to pause or resume.
            return;
        }
        switch (focusChange) {
            // Resumes only if the player is not playing and a focus loss paused it; the flag is
            // cleared first so a later gain does not toggle again.
            case AudioManager.AUDIOFOCUS_GAIN:
                // 如果我们获得了音频焦点，就继续我们的音频播放器的操作过程。
                if (!MyApp.myApp.ijkMediaPlayer.isPlaying()) {
                    if (mPausedByTransientLossOfFocus) {
                        mPausedByTransientLossOfFocus = false;
                        ((MyApp) AudioPlayService.this.getApplication()).switchPlayerState();
                    }
                }

                break;
            // A permanent loss also sets the flag, so if focus is regained later, playback
            // resumes.
            case AudioManager.AUDIOFOCUS_LOSS:
                //如果我们因为音频焦点的丢失而失去，我们必须立即停止我们的音频播放操作。
                if (MyApp.myApp.ijkMediaPlayer.isPlaying()) {
                    mPausedByTransientLossOfFocus = true;
                    ((MyApp) AudioPlayService.this.getApplication()).switchPlayerState();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (MyApp.myApp.ijkMediaPlayer.isPlaying()) {
                    mPausedByTransientLossOfFocus = true;
                    ((MyApp) AudioPlayService.this.getApplication()).switchPlayerState();
                }
                break;
            // Pauses the player directly and then also flips the state through MyApp.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // 暂时失去焦点（可降低音量）时，同样暂停播放。
                if (MyApp.myApp.ijkMediaPlayer.isPlaying()) {
                    mPausedByTransientLossOfFocus = true;
                    MyApp.myApp.ijkMediaPlayer.pause();
                    ((MyApp) AudioPlayService.this.getApplication()).switchPlayerState();
                }
                break;
        }
    }

    /**
     * Dispatches on the EXTRA_TYPE string of MUSIC_OPERATION_ACTION broadcasts; the notification
     * buttons send SWITCH and EXTRA_TYPE_CLOSE. A missing EXTRA_TYPE makes the string switch throw
     * NullPointerException.
     */
    public class MusicOperationReceiver extends BroadcastReceiver {

        public static final String MUSIC_OPERATION_ACTION = "MUSIC_OPERATION_ACTION";

        public static final String EXTRA_TYPE_CLOSE = "EXTRA_TYPE_CLOSE";//关闭播放
        public static final String EXTRA_TYPE_PAUSE = "posue";//暂停播放
        public static final String EXTRA_TYPE_CONTINUE = "continue";//继续播放
        public static final String EXTRA_TYPE_TIMER = "timer";//暂停计时
        public static final String EXTRA_TYPE_TIMERSTART = "timerstart";//开始计时
        public static final String EXTRA_TYPE_SEEKBAR = "seekbar";//跳转进度
        public static final String EXTRA_TYPE_EXISTSERVICE = "existservice";//服务已存在时换源播放
        public static final String EXTRA_TYPE_SWITCH = "SWITCH";//切换播放/暂停
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (MUSIC_OPERATION_ACTION.equals(action)) {


                // The String switch uses equals, so senders must match these constants exactly,
                // including case.
                switch (intent.getStringExtra("EXTRA_TYPE")) {
                    case EXTRA_TYPE_CLOSE:
                        releasePlayService();
                        break;
                    // After completion, the timer is cancelled and EventBusContinue(1) is posted
                    // instead of calling start; otherwise the existing player simply resumes.
                    case EXTRA_TYPE_CONTINUE:
                        if(isPlayComplete){
                            if (time1!=null){
                                time1.cancel();
                            }
                            EventBus.getDefault().post(new EventBusContinue(1));
                        }else{
                            if(MyApp.myApp.ijkMediaPlayer!=null){
                                MyApp.myApp.ijkMediaPlayer.start();
                            }
                        }
                        break;
                    case EXTRA_TYPE_PAUSE:
                        if (MyApp.myApp.ijkMediaPlayer != null) {
                            if (MyApp.myApp.ijkMediaPlayer.isPlaying()) {
                                MyApp.myApp.ijkMediaPlayer.pause();
                            }
                        }

                        break;
                    // Seeks to MyApp's shichang, the position that the timers or other code last
                    // stored.
                    case EXTRA_TYPE_SEEKBAR:
                        MyApp.myApp.ijkMediaPlayer.seekTo(MyApp.myApp.getShichang());
                        break;
                    // Stops progress updates without touching playback.
                    case EXTRA_TYPE_TIMER:
                        if (time1!=null){
                        time1.cancel();}
                        break;
                    // Replaces the timer with one that copies only the current position each
                    // second, without checking for state -1 the way the onPrepared task does.
                    case EXTRA_TYPE_TIMERSTART:
                        if (time1!=null){
                            time1.cancel();}
                        time1=new Timer();
                        TimerTask playTransform_task = new TimerTask() {
                            @Override
                            public void run() {
                                ((MyApp) AudioPlayService.this.getApplication()).setShichang((int) MyApp.myApp.ijkMediaPlayer.getCurrentPosition());

                            }
                        };
                        time1.schedule(playTransform_task, 0, 1000);
                        break;
                    // Switches to a new source while the service is running: it stores the new
                    // URI, stops progress updates, posts EventBusContinue(1), and playMusic resets
                    // the player only if the URI differs.
                    case EXTRA_TYPE_EXISTSERVICE:
                        extra=intent.getStringExtra("EXTRA");
                        if (time1!=null){
                            time1.cancel();}
                        EventBus.getDefault().post(new EventBusContinue(1));
                        playMusic();
                        break;
                    // Toggles by MyApp's state and posts EventBusPlayBean carrying the new state;
                    // any value other than 0 or 1 does nothing.
                    case EXTRA_TYPE_SWITCH:
                        int playerState = MyApp.myApp.getPlayerState();
                        // 0 为播放中，1 为已暂停
                        switch (playerState) {
                            case 0:
                                MyApp.myApp.ijkMediaPlayer.pause();
                                EventBus.getDefault().post(new EventBusPlayBean(1));
                                break;
                                case 1:
                                    MyApp.myApp.ijkMediaPlayer.start();
                                    EventBus.getDefault().post(new EventBusPlayBean(0));
                                break;
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * 设置wifi常亮
     */
    private void setWifiNeverSleep() {
        // Reads the System Wi-Fi sleep policy, writes "never" to System below API 17 and to Global
        // from 17 on, then prints the System value before and after.
        int value = Settings.System.getInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, 0);
        System.out.println("---> 修改前的Wifi休眠策略值 WIFI_SLEEP_POLICY=" + value);
        if (android.os.Build.VERSION.SDK_INT < 17) {
            Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
        } else {
            Settings.Global.putInt(getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY, Settings.Global.WIFI_SLEEP_POLICY_NEVER);
        }

        value = Settings.System.getInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, 0);
        System.out.println("---> 修改后的Wifi休眠策略值 WIFI_SLEEP_POLICY=" + value);
    }



    //设置声音监听事件
    private void initManager() {
        // The listener applies each output volume to both the left and right channels of the
        // shared player; the mute-complete callbacks do nothing.
        MuteVolumeManager muteVolumeManager = new MuteVolumeManager();
        muteVolumeManager.setVolumeListenter(new MuteVolumeManager.VolumeListenter() {
            @Override
            public void onVolumeChange(float outputVolume) {
                MyApp.myApp.ijkMediaPlayer.setVolume(outputVolume, outputVolume);

            }

            @Override
            public void onCompleteMute(float outputVolume) {

            }

            @Override
            public void onCompleteUnMute(float outputVolume) {

            }
        });
    }
}
