/*
 * Shows the signed-in user's follower list, loaded one page at a time. onCreate binds the views,
 * requests page 1 through intokhttp and installs a scroll listener that requests the next page
 * when the list comes to rest on its last row. intokhttp and its callback share three pieces of
 * state: loading blocks overlapping requests, noMore stops paging once the server reports no data,
 * and pages advances only after a page has been parsed and appended. The first page creates the
 * adapter over the shared list, and later pages append to that list and notify the adapter.
 */
package com.lornelor.dxxw.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.FsListviewAdapeter;
import com.lornelor.dxxw.model.GzBean;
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
 * 我的粉丝列表页
 */
public class FSActivity extends AppCompatActivity {
    ListView listView;//列表
    ImageView imageView_back;//返回
    //定义集合
    List<GzBean.ResultBean.ListBean> list=new ArrayList<>();
    //列表适配器
    FsListviewAdapeter fsListviewAdapeter;
    //实体类
    GzBean mainListviewBean;
    //页码
    int pages=1;
    //是否正在加载、是否没有更多数据
    boolean loading,noMore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fs);


        StatusBarUtils.setWindowStatusBarColor(this);
        //初始化sp
        SharePreferenceU.initPrefers(this);
        //找到控件
        listView= (ListView) findViewById(R.id.listview);
        imageView_back= (ImageView) findViewById(R.id.backimg);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //联网数据
        intokhttp();
        //列表滚动监听
        inttlisttener();



    }

    /**
     * 列表监听
     */
    private void inttlisttener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    // Only the idle state can trigger paging. With 20 rows, the next page is
                    // fetched when scrolling stops with last visible position 19 (count minus 1),
                    // no request is in flight and noMore is false. Fling and touch-scroll states
                    // do nothing.
                    case SCROLL_STATE_IDLE://滚动停止
                        // 判断滚动到最后一行
                        if (listView.getLastVisiblePosition() == (listView
                                .getCount() - 1) && !loading && !noMore) {
                            //记录请求数据
                            intokhttp();
                        }
                        break;
                    case SCROLL_STATE_FLING://滚动状态

                        break;
                    case SCROLL_STATE_TOUCH_SCROLL://手指在屏幕上滚动(手指没有离开屏幕)

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * 联网数据
     */
    private void intokhttp() {
        // Set before the request so that a second idle stop at the bottom does not send a
        // duplicate request for the same page number. Both callbacks clear it.
        loading=true;
        // GET to the hudong base plus the auth path for ckfs. It sends the stored uid (or "000"
        // when no id is saved), the current page number and type 1.
        OkHttpUtils.get()//
                .url(Constant.hudong+ EncryptData.auth(Constant.ckfs))//
                .addParams("uid", SharePreferenceU.read("id", "000"))
                .addParams("page",pages+"")
                .addParams("type","1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // pages was not advanced, so clearing loading lets the next idle stop at
                        // the bottom retry the same page.
                        loading=false;
                        Log.e("呵呵",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("呵呵",response);
                        loading=false;
                        try {
                            //解析
                            mainListviewBean= GSON.toObject(response,GzBean.class);

                            // On the server's no-data message, noMore blocks any further
                            // scroll-triggered requests and a no-followers toast is shown. Parsing
                            // still continues below, so any list the result carries is appended.
                            if ("暂无数据".equals(mainListviewBean.getMessage())){
                                noMore=true;
                                Toast.makeText(FSActivity.this,"暂无粉丝",Toast.LENGTH_SHORT).show();
                            }
                            //第一次进入
                            if (pages==1){
                                //添加到集合
                                list.addAll(mainListviewBean.getResult().getList());
                                //适配器实例化
                                fsListviewAdapeter=new FsListviewAdapeter(list);
                                //设置适配器
                                listView.setAdapter(fsListviewAdapeter);
                            }else {
                                // Pages after the first append to the shared list and refresh the
                                // existing adapter, which is created only when pages is 1.
                                list.addAll(mainListviewBean.getResult().getList());
                                //刷新适配器
                                fsListviewAdapeter.notifyDataSetChanged();
                            }
                            // Advanced only after a successful append. After page 1 loads, pages
                            // becomes 2, and the next bottom stop requests page 2.
                            pages++;
                        }catch (Exception e){
                            // A parse failure or a missing result shows an error toast, unless the
                            // message was the no-data one, whose toast was already shown above.
                            if (mainListviewBean == null || !"暂无数据".equals(mainListviewBean.getMessage())){
                                Toast.makeText(FSActivity.this,"数据错误加载异常",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }

    /**
     * 屏蔽系统字体大小
     */
    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults, which sets font scale to 1, before
        // returning. Text sizes therefore ignore the user's system font setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
