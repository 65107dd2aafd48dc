/*
 * Builds the radio home screen: four category rows and a search box that open other activities, a
 * recently-listened list, and a recommendations list fetched from the server. onCreateView
 * inflates once and caches the view, then iniview binds clicks and finds the list views before
 * inidata fills them. inidata parses the recent channels from preferences, or from a built-in
 * default, joins their cids into zuijin_id, and only then calls okhttp_cainilike, whose URL needs
 * that string. Tapping a row in either list sends the chosen HenanBean to RadioPlayActivity under
 * the "EXTRA" key and passes the same channel fields to MyApp. One nested adapter renders both
 * lists with the same row layout.
 */
package com.lornelor.dxxw.m_vradio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_news.search.SearchActivity;
import com.lornelor.dxxw.model.HenanBean;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.MyListView;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class New_RadioFragment extends Fragment implements View.OnClickListener {
    /**
     * Cached root so repeated onCreateView calls reuse the already-populated screen.
     */
    private View view;
    private MyListView myListView_01,myListView_02;
    /**
     * list holds the recent channels and list_01 the recommendations; each is replaced together
     * with the adapter of its list view.
     */
    private List<HenanBean> list,list_01;
    private Context context;
    /**
     * Comma-separated cids of the recent channels, sent as the last URL segment of the
     * recommendation request.
     */
    private String zuijin_id;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            return view;
        }
        view = inflater.inflate(R.layout.new_radiofragment_layout, null);
        // Preferences are initialised before inidata reads "Recentlistening" from them.
        SharePreferenceU.initPrefers(getContext());
        context = getContext();
        iniview();
        inidata();
        return view;
    }

    /**
     * 初始化
     */
    private void inidata() {

        // Default recent list used when nothing is stored: a JSON array of three HenanBean
        // entries, each with one stream and one video stream.
        String str = "[{\"cid\":1,\"description\":\"新闻广播肩负着弘扬主旋律、传播主流价值观的任务。主要职责是宣传省委省政府中心工作、传播各领域权威信息，为我省经济社会发展，营造浓厚舆论氛围，凝聚强大精神力量。\",\"image\":\"/files/images/2017/06/23/1498188224840943.png\",\"name\":\"新闻广播\",\"hotline\":\"037100000001\",\"interact\":\"0\",\"streams\":[\"http://stream.radio.example/live/xinwen/playlist.m3u8\"],\"video_streams\":[\"http://livepull.radio.example/live/xinwen954zhiboshi/playlist.m3u8\"],\"update_id\":20400,\"isprograms\":1,\"live\":\"星河新闻\",\"time\":\"17:00-17:15\"},{\"cid\":2,\"description\":\"星河之声经济广播贯穿全天的财经资讯构筑起经济广播的主线；《中原民生汇》、《快乐生活家》等节目为听众提供及时周到的生活服务；理财板块提供投资参考，帮助普通百姓实现财富梦想；戏曲、音乐、文艺节目轻松活泼，为听众营欢乐时光。\",\"image\":\"/files/images/2017/06/23/1498188242717818.png\",\"name\":\"经济广播\",\"hotline\":\"037100000002\",\"interact\":\"0\",\"streams\":[\"http://stream.radio.example/live/jingji/playlist.m3u8\"],\"video_streams\":[\"http://livepull.radio.example/live/jingji1032zhiboshi/playlist.m3u8\"],\"update_id\":20401,\"isprograms\":1,\"live\":\"消费帮（下午版）\",\"time\":\"17:00-18:00\"},{\"cid\":3,\"description\":\"星河之声交通广播是全国省级电台中第一家交通广播。提出“FM1041 伴你出行每一刻”的频率宗旨，除了提供与出行生活息息相关的交通资讯，还在节目中注入更多听众所关注的运动、绿色、健康、潮流资讯等时尚文化，营造出有张有弛的听觉氛围。\",\"image\":\"/files/images/2017/06/23/1498188256124151.png\",\"name\":\"交通广播\",\"hotline\":\"037100000003\",\"interact\":\"0\",\"streams\":[\"http://stream.radio.example/live/jiaotong/playlist.m3u8\"],\"video_streams\":[\"http://livepull.radio.example/live/JTzhibo/playlist.m3u8\"],\"update_id\":20402,\"isprograms\":1,\"live\":\"马路欢乐派\",\"time\":\"17:00-19:00\"}]";

        // The stored "Recentlistening" string is used unless it equals "", in which case the
        // built-in array is parsed instead.
        list = GSON.toList(SharePreferenceU.read("Recentlistening", "").equals("") ? str :
                SharePreferenceU.read("Recentlistening", ""), new TypeToken<List<HenanBean>>() {
        }.getType());

        // Separators go only between ids, so cids 1, 2 and 3 give "1,2,3", one entry gives "1" and
        // an empty list gives "".
        StringBuffer cid_str=new StringBuffer();
        for (int i=0;i<list.size();i++){
            cid_str.append(list.get(i).getCid());
            if (i != list.size()-1){
                cid_str.append(",");
            }
        }
        zuijin_id=cid_str.toString();

        //视听浏览记录
        myListView_01.setAdapter(new CainiLikeListViewAdapter(list));

        myListView_01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intiintent(position);
            }
        });
        //猜你喜欢
        myListView_02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                caini_intiintent(position);
            }
        });
        // Called last because the request URL is built from zuijin_id, which is set above.
        okhttp_cainilike();
    }

    /**
     * 初始化控件
     */
    private void iniview() {
        view.findViewById(R.id.rela_shixian_radio).setOnClickListener(this);
        view.findViewById(R.id.rela_bendi_radio).setOnClickListener(this);
        view.findViewById(R.id.rela_zhongyang_radio).setOnClickListener(this);
        view.findViewById(R.id.rela_wangluo_radio).setOnClickListener(this);
        view.findViewById(R.id.search_view).setOnClickListener(this);
        myListView_01=view.findViewById(R.id.mylistview_01);
        myListView_02=view.findViewById(R.id.mylistview_02);
        // Placeholder lists: inidata replaces list, and list_01 stays empty until a recommendation
        // response parses.
        list=new ArrayList<>();
        list_01=new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // Each row passes a different type to Radio_List_Activity: bendi 0, wangluo 1, zhongyang
        // 2, shixian 3; search passes 1 to SearchActivity.
        switch (v.getId()) {
            case R.id.rela_bendi_radio:
                gotoActivity(0, Radio_List_Activity.class);
                break;
            case R.id.rela_zhongyang_radio:
                gotoActivity(2, Radio_List_Activity.class);
                break;
            case R.id.rela_wangluo_radio:
                gotoActivity(1, Radio_List_Activity.class);
                break;
            case R.id.rela_shixian_radio:
                gotoActivity(3, Radio_List_Activity.class);
                break;
            case R.id.search_view:
                gotoActivity(1, SearchActivity.class);
        }
    }

    /**
     * Uses the context captured in onCreateView and sends type as the "type" int extra.
     */
    private void gotoActivity(int type, Class c) {
        Intent intent = new Intent(context, c);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * 猜你喜欢
     */
    private void okhttp_cainilike() {
        // URL is feige_main_url + caini_like + ZuHu_ID + "/" + zuijin_id, e.g. ending in "/1,2,3"
        // for the default list.
        String url = new StringBuffer().append(Constant.feige_main_url).append(Constant.caini_like)
                .append(Constant.ZuHu_ID).append("/").append(zuijin_id).toString();

        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Errors are only logged; the recommendations list keeps whatever it showed
                // before.
                Log.e("结果", e.toString());
            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    Log.e("结果", s);
                    // The response is a JSON object whose "favorites" field holds the channel
                    // array as a string.
                    JSONObject jsonObject = new JSONObject(s);
                    list_01 = GSON.toList(jsonObject.getString("favorites"), new TypeToken<List<HenanBean>>() {
                    }.getType());
                    // list_01 and the new adapter share one list, so caini_intiintent sees the
                    // same positions as the rows.
                    myListView_02.setAdapter(new CainiLikeListViewAdapter(list_01));
                } catch (Exception ea) {
                }
            }
        });
    }

    /**
     * 点击跳转
     */
    private void intiintent(int position) {
        HenanBean bean = list.get(position);
        // This check guards streams.get(0). video_streams.get(0) below is read only when that
        // list is non-empty.
        if (bean.getStreams().size() == 0){
            Toast.makeText(getActivity(), "暂无播放信息", Toast.LENGTH_SHORT).show();
        } else {
            // The whole bean travels in the intent as "EXTRA" in addition to the fields set on
            // MyApp.
            Intent intent = new Intent(getActivity(), RadioPlayActivity.class);
            intent.putExtra("EXTRA", bean);
            ((MyApp) getActivity().getApplication()).setTarget_id(bean.getCid());
            ((MyApp) getActivity().getApplication()).setThe_name(bean.getName());
            ((MyApp) getActivity().getApplication()).setDescription(bean.getLive());
            ((MyApp) getActivity().getApplication()).setLive_title(bean.getLive());
            ((MyApp) getActivity().getApplication()).setPlay_live(0);
            ((MyApp) getActivity().getApplication()).setCompere("");
            ((MyApp) getActivity().getApplication()).setLiveurl(bean.getStreams().get(0));
            ((MyApp) getActivity().getApplication()).setTel(bean.getHotline());
            ((MyApp) getActivity().getApplication()).setImageurl(Constant.Main_Photo_Url + bean.getImage());
            ((MyApp) getActivity().getApplication()).setUrl(bean.getStreams().get(0));
            ((MyApp) getActivity().getApplication()).setVideo_streams(bean.getFirstVideoStream());
            startActivity(intent);
        }
    }

    /**
     * 猜你喜欢点击
     */
    private void caini_intiintent(int position) {
        // Same flow as intiintent but reads from the recommendations list, including the
        // empty-streams check that guards streams.get(0).
        HenanBean bean = list_01.get(position);
        if (bean.getStreams().size() == 0){
            Toast.makeText(getActivity(), "暂无播放信息", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), RadioPlayActivity.class);
            intent.putExtra("EXTRA", bean);
            ((MyApp) getActivity().getApplication()).setTarget_id(bean.getCid());
            ((MyApp) getActivity().getApplication()).setThe_name(bean.getName());
            ((MyApp) getActivity().getApplication()).setDescription(bean.getLive());
            ((MyApp) getActivity().getApplication()).setLive_title(bean.getLive());
            ((MyApp) getActivity().getApplication()).setPlay_live(0);
            ((MyApp) getActivity().getApplication()).setCompere("");
            ((MyApp) getActivity().getApplication()).setLiveurl(bean.getStreams().get(0));
            ((MyApp) getActivity().getApplication()).setTel(bean.getHotline());
            ((MyApp) getActivity().getApplication()).setImageurl(Constant.Main_Photo_Url + bean.getImage());
            ((MyApp) getActivity().getApplication()).setUrl(bean.getStreams().get(0));
            ((MyApp) getActivity().getApplication()).setVideo_streams(bean.getFirstVideoStream());
            startActivity(intent);
        }

    }

    /**
     * listview-Adapter
     */
    public class CainiLikeListViewAdapter extends BaseAdapter {

        /**
         * Rows shown by this adapter; getView reads it directly by position.
         */
        List<HenanBean> list;

        public CainiLikeListViewAdapter(List<HenanBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is created and stored as the tag only for new views; recycled views get
            // theirs back from the tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.radio_fragment_item_layout, null);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The child views are looked up again on every call, for new and recycled rows alike.
            viewHolder.radio_image = (ImageView) convertView.findViewById(R.id.radio_image);
            viewHolder.radio_title = (TextView) convertView.findViewById(R.id.radio_title);
            viewHolder.radio_context = (TextView) convertView.findViewById(R.id.radio_context);
            viewHolder.radio_time = (TextView) convertView.findViewById(R.id.radio_time);

            // Image URL is Main_Photo_Url followed by the bean's relative image path.
            Glide.with(viewHolder.radio_image)
                    .load(Constant.Main_Photo_Url+list.get(position).getImage())
                    .into(viewHolder.radio_image);
            // Concatenating with "" turns each field into a String, so a null field shows as the
            // text "null".
            viewHolder.radio_title.setText(""+list.get(position).getName());
            viewHolder.radio_time.setText(""+list.get(position).getTime());
            viewHolder.radio_context.setText(""+list.get(position).getLive());

            return convertView;
        }
        /**
         * Holds the four child views of one row layout.
         */
        class ViewHolder {
            ImageView radio_image;
            TextView radio_title;
            TextView radio_context;
            TextView radio_time;
        }

    }
}
