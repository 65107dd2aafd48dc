/*
 * Shows one entry in detail. It takes the ContentBean passed as "EXTRA", shows a loading dialog
 * and fetches the full record by the bean's id. When the response carries code 0, setData fills
 * the views from it. The passed bean supplies only the id and the reply name; every other field
 * shown comes from the response. ObjectForJs gives JavaScript a method that opens the publish
 * screen or the login screen.
 */
package com.lornelor.dxxw.m_wz;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.WzCommunication;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class WzReporterDetailActivity extends SwipeBackBaseActivity implements View.OnClickListener{

    ImageView ivBack;
    TextView nametext,questiontext;
    TextView timetext;
    WzCommunication.ResultBean.ContentBean extra;
    TextView replytext;
    TextView replytimetext;
    private ImageView img1,img2,img3;
    TextView replynametext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus(true);
        setContentView(R.layout.activity_wz_reporter_detail);
        // The statusbar view is sized to the height from getStateBar, together with the
        // translucent status bar set above.
        findViewById(R.id.statusbar).getLayoutParams().height= EncryptData.getStateBar(this);
        // The extra must be present, because extra.getId() is dereferenced for the request below.
        extra = getIntent().getParcelableExtra("EXTRA");

        ivBack = (ImageView) findViewById(R.id.backimg);
        ivBack.setOnClickListener(this);

        nametext = (TextView) findViewById(R.id.nametext);
        questiontext = (TextView) findViewById(R.id.questiontext);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        timetext = (TextView) findViewById(R.id.timetext);
        replynametext = (TextView) findViewById(R.id.replynametext);
        replytext = (TextView) findViewById(R.id.replytext);
        replytimetext = (TextView) findViewById(R.id.replytimetext);

        // The dialog is dismissed in both callbacks, so it closes whether the request fails or
        // returns.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        OkHttpUtils
                .get()
                .url("http://wz.c1.dxhmt.cn/cmsnewsapp/breakingNews/getBreakingNewsById")
                .addParams("id",extra.getId())
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("fjdlskajlfda",response);
                loadingDialog.dismiss();
                // Parse failures are swallowed, and a non-zero code also leaves the views with
                // their layout defaults.
                try {
                    WzCommunication.CommunicationDetail result =GSON.toObject(response, WzCommunication.CommunicationDetail.class);
                    if (result!=null&&result.getCode()==0){
                        setData(result.getResult());
                    }
                }catch(Exception e){

                }
            }
        });

    }

    /**
     * Fills the text views from the fetched record, then shows up to three images and the reply
     * block.
     */
    private void setData(WzCommunication.ResultBean.ContentBean resultBean) {
        nametext.setText(resultBean.getBreakingPeople());
        questiontext.setText(resultBean.getBreakingDescribe());
        timetext.setText(resultBean.getBreakingTime());
        // An empty or null fileUrl hides all three image views.
        if (TextUtils.isEmpty(resultBean.getFileUrl())){
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
        }else{
            // fileUrl is a comma-separated list, and at most three images are shown. For example,
            // "," splits to length 0, so the raw string is loaded. Four or more URLs show the
            // first three.
            String[] pics = resultBean.getFileUrl().split(",");
            if (pics.length==0){
                img1.setVisibility(View.VISIBLE);
                Glide.with(this).load(resultBean.getFileUrl()).into(img1);
            }else if (pics.length==1){
                img1.setVisibility(View.VISIBLE);
                Glide.with(this).load(pics[0]).into(img1);
            }else if (pics.length==2){
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                Glide.with(this).load(pics[0]).into(img1);
                Glide.with(this).load(pics[1]).into(img2);
            }else if (pics.length>=3){
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                Glide.with(this).load(pics[0]).into(img1);
                Glide.with(this).load(pics[1]).into(img2);
                Glide.with(this).load(pics[2]).into(img3);
            }
        }
        // INVISIBLE hides the reply block but keeps its space in the layout. When a reply exists,
        // its author comes from the intent's bean and its text and time come from the fetched
        // record.
        if (TextUtils.isEmpty(resultBean.getRefuseReasons())){
            findViewById(R.id.replylayout).setVisibility(View.INVISIBLE);
        }else{
            replynametext.setText(extra.getReplyName());
            replytext.setText(resultBean.getRefuseReasons());
            replytimetext.setText(resultBean.getUpdateTime());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backimg){
            finish();
        }
    }

    public class ObjectForJs {
        @JavascriptInterface
        public void postAskAction(String pageId) {
            LogUtils.i("jfdklsajlda", "" + pageId);
            if (AppHelper.isLogined()) {
                Intent intent = new Intent(WzReporterDetailActivity.this, WzPublishActivity.class);
                intent.putExtra("EXTRA", pageId);
                startActivity(intent);
            } else {
                AppHelper.jumpLogin(WzReporterDetailActivity.this);
            }
        }
    }


}
