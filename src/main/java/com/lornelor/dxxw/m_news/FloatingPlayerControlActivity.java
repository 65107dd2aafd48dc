/*
 * Base activity for the play screens that hands playback over to a system overlay when the user
 * leaves. onCreate records the media type and bean that the subclass was started with. When the
 * activity stops without finishing, or when finish runs, startFloatingWindowService passes the
 * shared player's current position and this activity's component to FloatingVideoService, so the
 * overlay can later reopen this screen. onResume closes any overlay that is showing, so returning
 * to the screen takes playback back from it. If overlay permission is missing, finish asks for it
 * in a dialog and completes later in onActivityResult.
 */
package com.lornelor.dxxw.m_news;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.m_video.RadioPlayActivity;
import com.lornelor.dxxw.m_wz.WzVideoDetailActivity;
import com.lornelor.dxxw.model.HenanBean;
import com.lornelor.dxxw.model.local.VideoInfo;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.pysh.SharePreferenceU;

public class FloatingPlayerControlActivity extends SwipeBackBaseActivity {
    protected int mediaType;
    protected NewsItem newsItem;
    protected HenanBean henanBean;
    protected String originPath;
    protected VideoInfo onGoingVideoInfo;

    /**
     * Lifecycle markers stored in activityState. finish compares against RESUME to decide whether
     * the overlay may be offered at all.
     */
    int CREATE=0;
    int RESUME=1;
    int PAUSE=2;
    int STOP=3;
    private int activityState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityState=CREATE;
        Intent intent=getIntent();
        // The concrete subclass decides the media type: 0 with a NewsItem extra, or 1 with a
        // HenanBean for RadioPlayActivity. Any other subclass keeps type 0 and reads no bean.
        if(this instanceof VideoPlayActivity||
                this instanceof LivePlayActivity||
        this instanceof WzVideoDetailActivity){
            mediaType=0;
            newsItem=intent.getParcelableExtra("EXTRA");
        }else if(this instanceof RadioPlayActivity){
            mediaType=1;
            henanBean=intent.getParcelableExtra("EXTRA");
        }
        // EXTRA_1 is the VideoInfo the floating service sends back when its window is tapped,
        // carrying the URL and playback position.
        onGoingVideoInfo=intent.getParcelableExtra("EXTRA_1");
    }
    @Override
    protected void onResume() {
        super.onResume();
        activityState=RESUME;
        // The static instance is null when no overlay runs. Otherwise the overlay is ended
        // whichever screen started it.
        if(FloatingVideoService.floatingVideoService!=null){
            FloatingVideoService.floatingVideoService.finishFloatingService();
        }
    }
    public void startFloatingWindowService() {
        // Only one overlay is kept, so a running one is closed before the new start command is
        // sent.
        if(FloatingVideoService.floatingVideoService!=null){
            FloatingVideoService.floatingVideoService.finishFloatingService();
        }
        // Snapshots the shared player's position, so the overlay and later the reopened screen
        // continue from the same point.
        VideoInfo floatVideoInfo=new VideoInfo(originPath,MyApp.myApp.ijkMediaPlayer.getCurrentPosition());
        Intent mservice=new Intent(this, FloatingVideoService.class);
        // EXTRA_2 carries this activity's component name, which the service uses to relaunch this
        // screen on tap. EXTRA_TYPE selects the video or audio overlay layout.
        mservice.putExtra("EXTRA_TYPE",mediaType).putExtra("EXTRA_1",floatVideoInfo)
                .putExtra("EXTRA_2",getComponentName()).putExtra("EXTRA_ACTION",true);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){//android m
            if(mediaType==0){
                startService(mservice.putExtra("EXTRA",newsItem));
            }else if(mediaType==1){
                startService(mservice.putExtra("EXTRA",henanBean));
            }
        }else{
            if(mediaType==0){
                startService(mservice.putExtra("EXTRA",newsItem));
            }else if(mediaType==1){
                startService(mservice.putExtra("EXTRA",henanBean));
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        activityState=PAUSE;
    }
    @Override
    protected void onStop() {
        super.onStop();
        activityState=STOP;
        // Stopping without finishing moves playback to the overlay only when a player and path
        // exist, floating windows are allowed in preferences, and MyApp does not report being in
        // the background.
        if((!isFinishing())&&MyApp.myApp.ijkMediaPlayer!=null&&!TextUtils.isEmpty(originPath)&&
                SharePreferenceU.isAllowFloatingWindow()&&!MyApp.getMyApp().isBackGround){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//android m
                        // From Android M on, an overlay needs the draw-over-apps permission.
                        // Without it nothing is started here and the player is left as it is.
                        boolean result= Settings.canDrawOverlays(this);
                        if (result) {
                            startFloatingWindowService();
                        }
                    }else{
                        startFloatingWindowService();
                    }
        }
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void finish() {
        // A finish that arrives while the screen is not resumed releases the shared player and
        // closes without offering the overlay.
        if(activityState!=RESUME){
            MyApp.getMyApp().releasePlayer();
            super.finish();
            return;
        }
        // Nothing to float, or floating is disabled in preferences: release playback and close.
        if(MyApp.myApp.ijkMediaPlayer==null||TextUtils.isEmpty(originPath)||
                !SharePreferenceU.isAllowFloatingWindow()){
            MyApp.getMyApp().releasePlayer();
            super.finish();
            return;
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//android m
                boolean result= Settings.canDrawOverlays(this);
                // Without permission the screen stays open and a dialog offers two paths. One
                // opens the system overlay settings, with the result handled in onActivityResult
                // under 104. The other turns floating off, releases the player and closes.
                if (!result) {
                    AlerDialog alerDialog=new AlerDialog(FloatingPlayerControlActivity.this,getString(R.string.floatingwindowtint)
                            , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FloatingPlayerControlActivity.super.startActivityForResult(new Intent(
                                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())),
                                    104,null);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SharePreferenceU.write("ALLOW_FLOATING_WINDOW",false);
                            MyApp.getMyApp().releasePlayer();
                            // The outer class's super.finish is called so closing does not
                            // re-enter this finish and show the dialog again.
                            FloatingPlayerControlActivity.super.finish();
                        }
                    });
                    // button1 runs the second listener, so this relabelled button is the one that
                    // disables floating.
                    alerDialog.button1.setText("不再提示");
                    alerDialog.show();
                }else{
                    // The player is not released on this path, because the overlay keeps using it
                    // after the screen closes.
                    startFloatingWindowService();
                    super.finish();
                }
            }else{
                startFloatingWindowService();
                super.finish();
            }
        }
    }

    /**
     * Two-button dialog: btn1 runs the dismiss listener and btn2 the confirm listener, each
     * falling back to a plain dismiss when its listener is null. A tap outside cancels the dialog
     * without calling either listener.
     */
    public class AlerDialog extends Dialog implements View.OnClickListener {
        private TextView textContent;
        private Button button1, button2;
        DialogInterface.OnClickListener confirm;
        DialogInterface.OnClickListener dismiss;
        public AlerDialog(Activity context, String content,DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener dismiss) {
            super(context, R.style.dialog_pop_center);
            setContentView(R.layout.dialog_alert);
            getWindow().setBackgroundDrawableResource(R.drawable.alertback);
            this.confirm = confirm;
            this.dismiss = dismiss;
            textContent = (TextView) findViewById(R.id.textView);
            textContent.setText(content);//弹框内容

            button1 = (Button) findViewById(R.id.btn1);
            button1.setOnClickListener(this);

            button2 = (Button) findViewById(R.id.btn2);
            button2.setOnClickListener(this);
            setCanceledOnTouchOutside(true);
        }

        /**
         * 点击事件
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn1) {
                if (dismiss != null) {
                    dismiss.onClick(this, 1);
                } else {
                    dismiss();
                }
            } else if (v.getId() == R.id.btn2) {

                if (confirm != null) {
                    confirm.onClick(this, 2);
                } else {
                    dismiss();
                }
            }
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 is the request sent from the permission dialog. On M and later the overlay starts
        // only if permission was granted and the path, preference and player are still valid;
        // otherwise the screen stays open.
        if(requestCode==104){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                boolean result= Settings.canDrawOverlays(this);
                if (result&&!TextUtils.isEmpty(originPath)&&SharePreferenceU.isAllowFloatingWindow()&&
                        MyApp.myApp.ijkMediaPlayer!=null) {
                    startFloatingWindowService();
                    super.finish();
                }
            }else{
                startFloatingWindowService();
                super.finish();
            }
        }
    }
}
