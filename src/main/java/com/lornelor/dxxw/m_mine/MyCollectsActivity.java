/*
 * Shows the user's saved articles as a paged list fetched over HTTP, ten per page, for the user id
 * kept in preferences. onCreate wires pull-to-refresh and a scroll-to-bottom trigger to getDatas,
 * which requests the page held in curPage. The reply callback parses the page, fills the adapter
 * (clearing it first for page 1) and only then advances curPage. The loading flag and the
 * requestSeq counter are shared by these paths: scrolling cannot start overlapping loads, and
 * replies to superseded requests are dropped. Tapping a row rebuilds a news item from the stored
 * entry and opens its detail screen.
 */
package com.lornelor.dxxw.m_mine;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.MyCollections;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyCollectsActivity extends BaseActivity {

	View nocollection_layout;
	ListView listView;
	MyAdap adap;
	/**
	 * Page number the next getDatas call asks for. It starts at 1 and becomes page + 1 only after
	 * a reply is parsed, so a failed load retries the same page.
	 */
	private int curPage;
	/**
	 * True from the start of a request until that request's own reply or error arrives; the scroll
	 * listener will not load while it is set. A superseded reply returns early and leaves the flag
	 * to the newer request.
	 */
	private boolean loading;
	/**
	 * Incremented once per request, and each callback compares its captured value with the current
	 * one. Example: page 2 goes out as seq 3, then a pull-to-refresh sends page 1 as seq 4. When
	 * the page-2 reply arrives, 3 != 4, so it is ignored rather than appended after the fresh page
	 * 1.
	 */
	private int requestSeq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_chang);
		StatusBarUtils.setWindowStatusBarColor(this);
		SharePreferenceU.initPrefers(this);

		listView = (ListView)findViewById(R.id.shouchang_listview);
		nocollection_layout = findViewById(R.id.nocollection_layout);
		
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swiperefreshlayout);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts from page 1. Because getDatas bumps requestSeq, any scroll load
				// still in flight is discarded when it returns.
				curPage = 1;
				getDatas();
			}
		});
		// The adapter keeps this list and mutates it in place through clear and addAll.
		adap = new MyAdap(new ArrayList<MyCollections.ResultBean>());
		listView.setAdapter(adap);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// curPage already points at the next page after each successful load
				if (  !loading && SCROLL_STATE_IDLE==scrollState && listView.getLastVisiblePosition() == listView.getCount() - 1) {
					getDatas();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		curPage = 1;
		getDatas();
	}

	private SwipeRefreshLayout swipeRefreshLayout;

	private void getDatas() {
		// Page and sequence are captured as finals, so the callbacks act on this request's values
		// and not on fields a later request may have changed.
		final int page = curPage;
		final int seq = ++requestSeq;
		loading = true;

		OkHttpUtils.get().url("http://hudong.example/TB/user/list")
				.addParams("businessId", "DXXWAPP_WZ")
				.addParams("objectType", "WZ")
				.addParams("operationType", "SC")
				.addParams("tenantId", "DXNews")
				.addParams("pageNum", Integer.toString(page))
				.addParams("pageSize", Integer.toString(10))
				.addParams("userId", SharePreferenceU.getUserId())
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				if (seq != requestSeq)
					return;
				loading = false;
				LogUtils.e("呵呵", e.toString());
				// curPage is left unchanged here, so the next scroll or refresh asks for the same
				// page again.
				AlertUtils.getsingleton().toast(getResources().getString(R.string.network_error));
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
			@Override
			public void onResponse(String response, int id) {
				if (seq != requestSeq)
					return;
				loading = false;
				LogUtils.e("呵呵", response);
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				// A parse failure, or any exception while using the result, lands in the catch
				// below. That catch only shows a toast, and curPage is then not advanced.
				try {
					MyCollections myCollections = GSON.toObject(response, MyCollections.class);
					// Only page 1 replaces the list and decides the empty-state view: the view is
					// shown when the result is null or empty and hidden otherwise. Later pages
					// never touch it.
					if (page == 1) {
						adap.clear();
						if ((myCollections.getResult()!=null)&&!myCollections.getResult().isEmpty())
							nocollection_layout.setVisibility(View.GONE);
						else
							nocollection_layout.setVisibility(View.VISIBLE);
					}
					if (myCollections.getResult() != null)
						adap.addAll(myCollections.getResult());
					adap.notifyDataSetChanged();
					// Advances from the captured page rather than from curPage, so the value is
					// tied to the request that actually succeeded.
					curPage = page + 1;
				} catch (Exception e) {
					Toast.makeText(MyCollectsActivity.this,"数据错误加载异常",Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	private void toast(String msg){
		Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
	}

	/**
	 * List adapter over collection entries. Each row shows a title and a secondary line taken from
	 * the entry's objectInfo JSON when it parses; otherwise it shows the raw objectInfo string and
	 * the creation time.
	 */
	public class MyAdap extends BaseAdapter {
		public class ViewHolder {
			TextView name, info;
			public ViewHolder(View itemview) {
				name = (TextView)itemview.findViewById(R.id.text1);
				info = (TextView)itemview.findViewById(R.id.text2);
				// Every row shares this one click listener, which finds its entry through the view
				// tag set in getView.
				itemview.setOnClickListener(onClickListener);
			}
		}
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The entry is stored with the layout id as tag key, separate from the default tag
				// that holds the ViewHolder. Null means the row was never bound.
				MyCollections.ResultBean resultBean = (MyCollections.ResultBean)view.getTag(R.layout.item_my_collectslayout);
				if (resultBean == null)
					return;
				NewsItem newsItem = new NewsItem();
				newsItem.setId(resultBean.getObjectId());
				newsItem.setCreateDate(resultBean.getCreateTime());
				// Title and origin first take the raw objectInfo string, so they still have a
				// value if the parse below throws.
				newsItem.setTitle(resultBean.getObjectInfo());
				newsItem.setOrigin(resultBean.getObjectInfo());
		        try {
		            MyCollections.ObjectInfo objectInfo = GSON.toObject(resultBean.getObjectInfo(), MyCollections.ObjectInfo.class);
		            newsItem.setTitle(objectInfo.getTitle());
			        newsItem.setOrigin(objectInfo.getOrigin());
		  	    } catch (Exception e) {}
				newsItem.jumpIntoDetail(MyCollectsActivity.this);
			}
		};
		List<MyCollections.ResultBean> list;

		public MyAdap(List<MyCollections.ResultBean> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public MyCollections.ResultBean getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_my_collectslayout, null);
				viewHolder = new ViewHolder(convertView);
				// The holder goes in the default tag, so recycled views skip the findViewById
				// lookups.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			MyCollections.ResultBean resultBean = list.get(position);
			// The entry is rebound on every call, so a recycled row always carries the entry for
			// its current position.
			convertView.setTag(R.layout.item_my_collectslayout,resultBean);
			String str = resultBean.getObjectInfo();
			MyCollections.ObjectInfo objectInfo = null;
			// Fallback text is set before parsing and stays if parsing throws. An objectInfo that
			// parses shows its origin and title instead.
			viewHolder.info.setText(resultBean.getCreateTime());
			viewHolder.name.setText(resultBean.getObjectInfo());
			try {
				objectInfo = GSON.toObject(str, MyCollections.ObjectInfo.class);
				if (objectInfo!=null){
					viewHolder.info.setText(objectInfo.getOrigin());
					viewHolder.name.setText(objectInfo.getTitle());
				}else {
					viewHolder.info.setText(resultBean.getCreateTime());
					viewHolder.name.setText(resultBean.getObjectInfo());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		/**
		 * Callers must call notifyDataSetChanged after clear or addAll for the list view to
		 * update.
		 */
		public void clear() {
			list.clear();
		}
		public void addAll(List<MyCollections.ResultBean> list) {
			this.list.addAll(list);
		}
	}
	@Override
	public Resources getResources() {
		// Each fetch resets the resources' configuration to defaults, so settings such as the
		// system font scale are replaced before the resources are used.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
