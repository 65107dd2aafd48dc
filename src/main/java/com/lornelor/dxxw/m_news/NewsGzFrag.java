/*
 * Shows a paged list of articles fetched for the stored user id inside a pull-to-refresh list
 * backed by a MultipleNewsAdapter. A pull-down resets curPage to 1 and a pull-up increments it,
 * then getMyOriginNews requests that page. The response callback reads the same curPage to decide
 * whether to replace the list or append to it. refresh() starts a top refresh through the widget,
 * and onResume and the retry button both call it. The root view is inflated once and handed back
 * on later onCreateView calls.
 */
package com.lornelor.dxxw.m_news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_news.publicorigins.PublicOriginsActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.NewsTitleBean;
import com.lornelor.dxxw.model.mybeans.NewsBean;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshBase;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class NewsGzFrag extends NewsChildFragBase{

	private NewsTitleBean.ResultBean extra;
	private View view;
	private MultipleNewsAdapter multiAdap;
	private RefreshListView refreshListView;
	private ListView listView;
	private RelativeLayout error_layout;
	private RelativeLayout noattention_layout;
	
	/**
	 * 1-based page index sent as pageNo; shared by the refresh listener and both callbacks, and
	 * stepped back after a failed later page.
	 */
	private int curPage = 1;


	/**
	 * Does nothing until onCreateView has set refreshListView; the post defers the mode change and
	 * refresh start until the list is attached and laid out.
	 */
	public void refresh() {
		if (refreshListView != null) {
			refreshListView.post(new Runnable() {
				@Override
				public void run() {
					refreshListView.setmCurrentMode(RefreshBase.Mode.PULL_FROM_START);
					refreshListView.setRefreshing(true);
				}
			});
		}
	}

	@Override public void onNetReconnect() {
		super.onNetReconnect();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments bundle.
		extra = (NewsTitleBean.ResultBean) getArguments().getParcelable("EXTRA");
		// A View can have only one parent, so the cached view is detached from its old container
		// before being returned again; its listeners and adapter stay in place.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.frag_newsdx, null);

			refreshListView = (RefreshListView) view.findViewById(R.id.pullrefreshList);
			// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next
			// page.
			refreshListView.setMode(RefreshBase.Mode.BOTH);
			refreshListView.setScrollingWhileRefreshingEnabled(true);
			refreshListView.setOnRefreshListener(new RefreshBase.OnRefreshListener2<ListView>() {
				@Override public void onPullDownToRefresh(RefreshBase<ListView> refreshView) {
					curPage = 1;
					getMyOriginNews();
				}
				@Override public void onPullUpToRefresh(RefreshBase<ListView> refreshView) {
					// Raised before the request is sent, so onError can undo it if this page
					// fails.
					curPage++;
					getMyOriginNews();
				}
			});

			listView = refreshListView.getRefreshableView();


			multiAdap = new MultipleNewsAdapter(getActivity());
			listView.setAdapter(multiAdap);
			error_layout = (RelativeLayout) view.findViewById(R.id.error_layout);
			noattention_layout = (RelativeLayout) view.findViewById(R.id.noattention_layout);
			noattention_layout.findViewById(R.id.commitbtn).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Not logged in sends the user to login instead of opening the source screen.
					if (AppHelper.isLogined()) {
						startActivity(new Intent(getActivity(), PublicOriginsActivity.class));
					} else {
						AppHelper.jumpLogin(getActivity());
					}
				}
			});

			error_layout.findViewById(R.id.freshbtn).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					error_layout.setVisibility(View.INVISIBLE);
					refresh();
				}
			});
		}
		return view;
	}

	@Override public void onResume() {
		super.onResume();
		// Every resume reloads page one, replacing what was loaded before.
		refresh();
	}

	private void getMyOriginNews() {
		// Requests page curPage, 10 items per page, for the user id held in shared preferences.
		OkHttpUtils.get().url("https://pubmob.newsplatform.example/cms/originsbyuser")
			.addParams("businessId", "DXXWAPP_LY").addParams("userId", SharePreferenceU.getUserId()).addParams("pageNo", Integer.toString(curPage))
			.addParams("commentVersion", "v2").addParams("pageSize", Integer.toString(10)).addParams("tenantId", "DXNews").build().execute(new StringCallback() {
			@Override public void onError(Call call, Exception e, int id) {
				LogUtils.i("fjslkiajoe",e.getMessage());
				refreshListView.onRefreshComplete();
				// Only a failed first page replaces the list with the error layout. Later pages
				// keep what is shown, toast and step the page counter back for the next pull-up.
				if(curPage == 1){
					error_layout.setVisibility(View.VISIBLE);
				}else {
					curPage--;
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onResponse(String response, int id) {
				LogUtils.e("fjslkiajoe", response);
				// A success after an earlier failure hides the error layout again.
				if(error_layout.getVisibility() == View.VISIBLE){
					error_layout.setVisibility(View.GONE);
				}
				refreshListView.onRefreshComplete();
				// A parse failure, or a null result in the chain, lands in the catch block, which
				// shows a toast and leaves the list untouched.
				try{
					NewsBean newsBean = GSON.toObject(response, NewsBean.class);
					int code = newsBean.getCode();
					// A non-zero code is ignored and the list stays as it was.
					if (code == 0) {
						List<NewsItem> dataList = newsBean.getResult().getContent();
						// Example: after page 2 the list shows 20 items; a pull-down clears them
						// and shows page 1's 10, or the no-attention layout if page 1 comes back
						// empty.
						if (curPage == 1) {
							//刷新
							multiAdap.clear();
							if (dataList==null || dataList.isEmpty()) {
								noattention_layout.setVisibility(View.VISIBLE);
							} else {
								noattention_layout.setVisibility(View.GONE);
							}
						}
						multiAdap.addAll(dataList);
						multiAdap.notifyDataSetChanged();
					}
				}catch (Exception e) {
					AlertUtils.getsingleton().toast(getResources().getString(R.string.parse_data_error));
				}
			}
		});
	}
}
