/*
 * Drives the playback screen for the image and stream URLs passed in the launching intent, keeping
 * its views in step with playback state held on the MyApp application object. onCreate stores
 * those URLs on MyApp and styles the screen from MyApp's getPlay_live() and getPlayerState()
 * values, then calls startMusicService. The play button toggles that state through MyApp. Two
 * kinds of java.util.Timer feed the UI: a one-second timer copies MyApp's getZongshichang() and
 * getShichang() into the seek bar's max and progress, and one-shot timers post to a main-thread
 * Handler that starts the disc's rotating animation. A sticky EventBus subscription and the seek
 * bar drag callbacks also update the screen and MyApp.
 */
package com.lornelor.dxxw.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_mine.MyCommentsActivity;
import com.lornelor.dxxw.model.EventBusContinue;
import com.lornelor.dxxw.model.EventBusNotificationBean;
import com.lornelor.dxxw.personview.AvatarImageView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity        extends          AppCompatActivity       implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
    AvatarImageView record_inside_imageView;
    ImageView imageview_pause,imageView_fin2;
    List<ActivityManager.RunningServiceInfo> serviceList;  //现在进行中服务列表

    TextView the_name,the_title;
    ImageView the_out_back,imageview_01,imageview_03;
    ImageView the_out_comment; //评论
    SeekBar progressbar;
    LinearLayout the_out_phone,the_out_progressbar;
    ImageView finger;
    Timer time1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate: ","和俄呵呵呵呵呵");
        setContentView(R.layout.activity_player);
        // Undone in onDestroy; while registered, updateDz receives EventBusContinue events,
        // including the most recent sticky one at the moment of registration.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new EventBusNotificationBean(1));//给通知栏

        // The handler must exist before time() is called further down, because time()'s timer task
        // sends its message through this field and would throw a NullPointerException on the timer
        // thread if it were still null.
        mHandler();//创建
        record_inside_imageView=(AvatarImageView) findViewById(R.id.record_inside);//圆形
        imageview_pause=(ImageView) findViewById(R.id.imageview_02);
        imageview_pause.setOnClickListener(this);
        imageView_fin2=(ImageView) findViewById(R.id.finger_id2);
        //播放界面
        the_name=(TextView) findViewById(R.id.the_name);
        the_title=(TextView) findViewById(R.id.the_title);
        the_name.setText(((MyApp) getApplication()).getThe_name());
        the_title.setText(((MyApp) getApplication()).getThe_title());
        the_out_back=(ImageView) findViewById(R.id.the_back);
        progressbar=(SeekBar) findViewById(R.id.progressbar) ;
        progressbar.setOnSeekBarChangeListener(this);
        the_out_back.setOnClickListener(this);
        the_out_comment=(ImageView) findViewById(R.id.the_comment);
        the_out_comment.setOnClickListener(this);
        imageview_01=(ImageView) findViewById(R.id.imageview_01);
        imageview_03=(ImageView) findViewById(R.id.imageview_03);
        imageview_01.setOnClickListener(this);
        imageview_03.setOnClickListener(this);
        the_out_progressbar=(LinearLayout) findViewById(R.id.the_out_progressbar);
                // getPlay_live() of 0 hides imageview_01, imageview_03 and the progress row, so
                // the seek bar cannot be dragged; any other value starts the one-second progress
                // timer instead.
                if(((MyApp)getApplication()).getPlay_live()==0){
                    //0代表直播
                    imageview_01.setVisibility(View.GONE);//用于设置一个 View 的可见性。
                    imageview_03.setVisibility(View.GONE);
                    the_out_progressbar.setVisibility(View.GONE);//隐藏这些进度条，因为是直播
        }else if(((MyApp)getApplication()).getPlay_live()!=0){
                    //不为0代表点播
                    Log.e(" 呵呵呵呵呵呵呵呵呵呵呵",""+((MyApp) getApplication()).getZongshichang());
                    // Kept in time1 so onDestroy can cancel it; in the live branch it is never
                    // created and stays null.
                    time1 = new Timer();
                    TimerTask timerTask= new TimerTask() {
                        @Override
                        public void run() {
                           int shichang= ((MyApp)getApplication()).getShichang();
                            Log.e("h哈哈哈哈", ""+((MyApp) getApplication()).getZongshichang());
                            Log.e("run:哈哈 ",""+((MyApp) getApplication()).getShichang());
                            // Runs on the Timer's background thread once a second, and the max is
                            // re-read on every tick so a total that changes on MyApp after the
                            // screen opens still reaches the bar; with a total of 300 and a
                            // current value of 120 the bar shows 120 of 300.
                            progressbar.setMax(((MyApp) getApplication()).getZongshichang());
                            progressbar.setProgress(shichang);
                            Log.e("run: ",""+progressbar.getProgress());
                        }
                    };
                    //每秒执行一次
                    time1.schedule(timerTask,0,1000);

        }
        finger=(ImageView) findViewById(R.id.finger_id);

        // The same image URL is also stored on MyApp just below, alongside the stream URL.
        Glide.with(this).load(getIntent().getStringExtra("image")).into(record_inside_imageView);//无线循环属于圆片的
        ((MyApp)getApplication()).setUrl(getIntent().getStringExtra("stream"));
        ((MyApp)getApplication()).setImageurl(getIntent().getStringExtra("image"));
       // State 0 is styled as playing and 1 as paused; any other value leaves these views as the
       // layout declares them.
       if(((MyApp)getApplication()).getPlayerState()==0){//显示播放的视图
           // The disc starts rotating after time()'s 200 ms delay, not at once.
           time();
           finger.setVisibility(View.VISIBLE);
           Log.e("呵呵呵", "hhahha"+((MyApp)getApplication()).getPlayerState());
           imageView_fin2.setVisibility(View.GONE);
           imageview_pause.setImageResource(R.drawable.the_pause);
       }else if(((MyApp)getApplication()).getPlayerState()==1){//暂停
           finger.setVisibility(View.GONE);
           Log.e("呵呵呵", "hhahha"+((MyApp)getApplication()).getPlayerState());
           imageView_fin2.setVisibility(View.VISIBLE);
           imageview_pause.setImageResource(R.drawable.thecontinue);
       }

        ((MyApp)getApplication()).startMusicService();
    }

    /**
     * Because the subscription is sticky, an EventBusContinue posted before registration is still
     * delivered when register runs. Only a value of 1 acts, restoring the playing look and
     * restarting the animation; other values are ignored.
     */
    @Subscribe(sticky = true)//接收
    public void updateDz(EventBusContinue ebc){
        if(ebc.getAnInt()==1){//这里是点击通知栏播被
            time();
            finger.setVisibility(View.VISIBLE);
            //圆形
            Log.e("呵呵呵", "hhahha"+((MyApp)getApplication()).getPlayerState());
            imageView_fin2.setVisibility(View.GONE);
            imageview_pause.setImageResource(R.drawable.the_pause);
        }
    }
    //圆片播放的
    private void time(){
        Timer timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message=new Message();
                message.arg1=1;//捕捉你感兴趣的消息的特征
                handler.sendMessage(message);
            }
        },200);//200毫秒后执行
    }
    //handler处理点击通知栏的播放界面的动画
    Handler handler;
    private void mHandler() {
         handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only arg1 == 1, the value time() sends, starts the animation; every message
                // still goes on to the default handling.
                if(msg.arg1==1){//捕捉你感兴趣的消息的特征
                    ((MyApp)getApplication()).getPlay_live();
                    initround();
                }
                super.handleMessage(msg);
            }
        };

    }
    //开始播被
    private void initround(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotating);//加载动画
        record_inside_imageView.startAnimation(animation);//圆片转起来
    }

    @Override
    protected void onRestart() {
        super.onRestart();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageview_02://控制播放
                    // The branch reads the state before switchPlayerState runs below, so state 0
                    // (playing) switches to the paused look and state 1 to the playing look; the
                    // toggle must stay after these view changes to keep that mapping.
                    if(((MyApp)getApplication()).getPlayerState()==0){
                        //暂停
                        imageview_pause.setImageResource(R.drawable.thecontinue);
                        record_inside_imageView.clearAnimation();//停止播放
                        finger.setVisibility(View.GONE);
                        imageView_fin2.setVisibility(View.VISIBLE);

                    }else if(((MyApp)getApplication()).getPlayerState()==1){
                        imageview_pause.setImageResource(R.drawable.the_pause);
                        finger.setVisibility(View.VISIBLE);
                        imageView_fin2.setVisibility(View.GONE);
                        //开始播放
                       initround();

                    }
                    Log.e("onClick: ","进入了R.id.imageview_02");
                    ((MyApp)getApplication()).switchPlayerState();//状态改变 switch改变 通知到服务里面

                break;

           case R.id.the_back:
                finish();
            break;
            case R.id.the_comment:
                startActivity(new Intent(this, MyCommentsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 直播时没有创建计时器
        if (time1 != null) {
            time1.cancel();
        }
        // Stops EventBus from delivering further events to updateDz on this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    //进度条的改变
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("onProgress哈哈1 ",""+seekBar.getProgress());
        Log.e("onProgress哈哈2 ",""+seekBar.getMax());
        seekBar.getProgress();
        seekBar.getMax();
        //progress 滑动过的位置的当前值
        //seekBar.getProgress()放开后是停留的位置

    }
    //进度条的拖动 回调 开始拖动
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.e("onStopngTouch:1213 ","呵呵呵");
        //停止计时器
        ((MyApp)getApplication()).stoptimer();
    }

    //进度条的拖动 回调 停止拖动
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        //点播  只有点播能操作进度条
        if(((MyApp)getApplication()).getZongshichang()>((MyApp)getApplication()).getShichang()){
            int shichang=seekBar.getProgress();
                progressbar.setProgress(shichang);
            ((MyApp)getApplication()).setShichang(shichang);
            ((MyApp)getApplication()).seekbar();
        }
        // The timer stopped when the drag began starts again.
        ((MyApp)getApplication()).starttime();

    }

    //点播播放完毕后的操作  回复原初的状态
    public void ss(){
        progressbar.setProgress(0);
        imageview_pause.setImageResource(R.drawable.thecontinue);
        //停止播放
        record_inside_imageView.clearAnimation();
        //隐藏音乐播放器
        finger.setVisibility(View.GONE);
        imageView_fin2.setVisibility(View.VISIBLE);
    }

    /**
     * 使用默认配置，不跟随系统字体大小等设置变化
     */
    @Override
    public Resources getResources() {
        // Runs on every resource lookup, so the default configuration is reapplied to the
        // Resources object each time rather than once.
        Resources res = super.getResources();
        Configuration con = new Configuration();
        con.setToDefaults();
        res.updateConfiguration(con,res.getDisplayMetrics());
        return res;
    }

}
