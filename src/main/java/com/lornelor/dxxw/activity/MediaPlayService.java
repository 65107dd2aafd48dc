/*
 * Background service that plays one audio stream from a fixed URL through a single MediaPlayer.
 * Each start command that arrives while nothing is playing resets the player and prepares the
 * stream asynchronously. The listener set in onCreate starts playback once the stream is prepared.
 * Binding returns no interface, and destroying the service stops and releases the player.
 */
package com.lornelor.dxxw.activity;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lornelor.dxxw.model.PlaylistBean;

public class MediaPlayService extends Service {

    PlaylistBean playlist;
    private MediaPlayer player;//音频播放器

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();//实例化player对象
        // Registered once per player, so every successful prepareAsync ends in start().
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();//播放
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command that arrives during playback leaves the stream alone. reset() returns
        // the player to idle, which setDataSource requires if a stream was set before.
        if (!player.isPlaying()) { //没有播放时
            try {
                player.reset();
                player.setDataSource("http://111.7.131.72/cache/yinyueshiting.baidu.com/data2/music/" +
                        "226236e33004434cc882bf2d05cdae0f/261712858/261711965145" +
                        "9022461128.mp3?xcode=b881f1e602761a23d1823dca873f" +
                        "4874&ich_args=8f3a6839a51fa2cae9524da4c72dff45_1096_0_0_12_3d187bb104e1e" +
                        "ffaf6b742aa9b7e196e8e278890f6b987836ba2c11968f332b7_17caf860c0be091a77abd7" +
                        "07f9abdd62_1_0&ich_ip=");//找到文件路径
                // prepareAsync() readies the stream in the background and playback starts once it
                // is prepared; any failure is printed and the service stays started.
                player.prepareAsync();//准备
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return Service.START_STICKY;//表示如果MediaplayService被异常的kill调了的话，系统会重启这个service
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Logs the "playlist" extra and returns null, so clients that bind receive no interface.
        Log.e("", "" + intent.getStringExtra("playlist"));

        return null;

    }


    @Override
    public void onDestroy() {
        // stop() comes before release(); after release the player cannot be used again.
        player.stop();//播放停止
        player.release();//资源释放
        super.onDestroy();
    }
}
