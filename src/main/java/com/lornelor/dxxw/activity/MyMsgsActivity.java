/*
 * Fetches the user's messages with one POST request and shows them in a ListView through
 * NewworkListviewAdapter. The user id comes from SharedPreferences, and the page number is tracked
 * in fields so later pages could be appended. Any network error or parse exception reveals an
 * error TextView. getResources is overridden so text ignores the system font scale.
 */
package com.lornelor.dxxw.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.NewworkListviewAdapter;
import com.lornelor.dxxw.adapter.XiaoxiListViewAdapter;
import com.lornelor.dxxw.model.MainListviewBean;
import com.lornelor.dxxw.model.NewCommentBean;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的消息
 */
public class MyMsgsActivity extends AppCompatActivity {

    TextView erro;

    ListView listview;
    NewworkListviewAdapter newworklistviewadapter;
    ImageView imageview_back;

    List<MainListviewBean.ListBean> itembeanlist = new ArrayList<>();

    List<NewCommentBean.ResultBean.ListBean> commentbeen_listbeen;

    /**
     * page is the next page to request and pages is the total the server reported, read from the
     * first response.
     */
    int page = 1, pages = 1;


    XiaoxiListViewAdapter mainlistviewadapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoxi);
        StatusBarUtils.setWindowStatusBarColor(this);
        SharePreferenceU.initPrefers(this);
        listview = (ListView) findViewById(R.id.litview);
        erro= (TextView) findViewById(R.id.erro);
        imageview_back= (ImageView) findViewById(R.id.backimg);
        imageview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
            }
        });
        commentbeen_listbeen = new ArrayList<>();
        okhttp();
    }

    private void okhttp() {
        // The URL is Constant.hudong with EncryptData.auth(Constant.zbhfnr) appended. A missing
        // "id" preference is sent as uid "0", and the connection times out after 5 s.
        OkHttpUtils.post().url(Constant.hudong + EncryptData.auth(Constant.zbhfnr))
                .addParams("uid", SharePreferenceU.read("id", "0"))
                .addParams("page", "" + page)
                .addParams("operation", "1")
                .build().connTimeOut(5 * 1000).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only a GONE error view is made visible; an INVISIBLE one stays as it is.
                if (erro.getVisibility() == View.GONE) {
                    erro.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.e("哈哈哈哈onResponse: ", response);
                    NewCommentBean newCommentBean = GSON.toObject(response, NewCommentBean.class);
                    // Page 1 rebuilds the list and adapter and records the page count. Later pages
                    // are appended to the same list instance that the adapter holds, then
                    // notifyDataSetChanged refreshes it.
                    if (page == 1) {
                        commentbeen_listbeen.clear();
                        commentbeen_listbeen.addAll(newCommentBean.getResult().getList());
                        newworklistviewadapter = new NewworkListviewAdapter(commentbeen_listbeen);
                        listview.setAdapter(newworklistviewadapter);
                        pages = newCommentBean.getResult().getPages();
                    } else {
                        // Example with pages = 3: requests 2 and 3 append, page moves on to 4, and
                        // a fourth response is parsed but not added.
                        if (pages >= page) {
                            commentbeen_listbeen.addAll(newCommentBean.getResult().getList());
                            newworklistviewadapter.notifyDataSetChanged();
                        }

                    }
                    // Increments after every response that parsed, including one not appended, but
                    // never after an exception.
                    page++;
                } catch (Exception e) {
                    if (erro.getVisibility() == View.GONE) {
                        erro.setVisibility(View.VISIBLE);
                    }
                }

            }
        });


    }
/**
 * 解决系统设置12处字体大小后整体文字倍改变失真得问题
 */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();

        // setToDefaults resets fontScale to 1. updateConfiguration applies this on every
        // getResources call, so system font-size settings do not scale the text.
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );

        return res;
    }
}
