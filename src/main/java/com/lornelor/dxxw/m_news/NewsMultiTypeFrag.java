/*
 * Displays one news channel as a pull-to-refresh article list. For the channel coded "recommend"
 * it adds an auto-scrolling image banner as the list header. getData requests page curPage of the
 * channel's articles, excluding one tag. On page 1 of that channel it also requests a separate
 * list, whose first five items fill the banner adapter and its dot indicators. A Handler runnable
 * advances the pager every five seconds until stopBanner sets the flag and removes it;
 * onDestroyView calls stopBanner. The root view is inflated once and reused. Each onCreateView
 * shows the cover image and starts a refresh, and the article response hides the cover again,
 * whether it succeeds or fails.
 */
package com.lornelor.dxxw.m_news;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.NewsTitleBean;
import com.lornelor.dxxw.model.mybeans.NewsBean;
import com.lornelor.dxxw.model.mybeans.NewsItem;
import com.lornelor.dxxw.personview.ViewpagerScroller;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshBase;
import com.lornelor.dxxw.widgets.pulltorefresh.RefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NewsMultiTypeFrag extends NewsChildFragBase{

	NewsTitleBean.ResultBean extra;
	View view;

	ListView listView;
	MultipleNewsAdapter listAdap;

	View header_pagercontainer;
	ViewPager viewPager;
	LinearLayout dotslinner;
	TextView bannerDescripText;
	BannerAdapter bannerAdapter;
	/**
	 * Drawable resource ids for selected and unselected dots, assigned only when banner data
	 * arrives; until then both are 0.
	 */
	int dotSelectTint;
	int dotUnselectTint;

	private RefreshListView refreshListView ;

	int curPage = 1;
	View footview;
	ImageView coverview;
	RelativeLayout error_layout;
	Button freshbtn;


	TextView foot_dibu;


	ArrayList<NewsItem> banners = new ArrayList<>();

	/**
	 * Index of the dot currently highlighted, so onPageSelected can reset it before highlighting
	 * the new one.
	 */
	int preBannerPos = 0;
	Handler handler = new Handler();
	/**
	 * Read inside the runnable so that a pass already running does not repost itself after
	 * stopBanner.
	 */
	boolean stopBannerFlag = false;
	Runnable runnable = new Runnable() {
		@Override public void run() {
			if(!stopBannerFlag) {
				// Moves to the next virtual position; with getCount at Integer.MAX_VALUE this
				// keeps advancing instead of wrapping back to 0.
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
				handler.postDelayed(this, 5000);
			}
		}
	};


	@Override public void onTextSizeChanged() {
		super.onTextSizeChanged();
		// Applies the app-wide normal text size to the banner caption.
		bannerDescripText.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_15());
	}

	@Override public void onNetReconnect() {
		super.onNetReconnect();
		// coverview is null until the first onCreateView has run.
		if(coverview != null){
			coverview.setVisibility(View.INVISIBLE);
		}
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per fragment instance, so the channel code and id that getData uses survive
		// view recreation.
		extra = (NewsTitleBean.ResultBean) getArguments().getParcelable("EXTRA");
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Reuses the cached view, detaching it from its previous parent because a View can have
		// only one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}else{
			view = inflater.inflate(R.layout.frag_refreshlist, null);

			refreshListView = (RefreshListView) view.findViewById(R.id.pullrefreshList);
			refreshListView.setMode(RefreshBase.Mode.BOTH);
			refreshListView.setScrollingWhileRefreshingEnabled(true);
			refreshListView.setOnRefreshListener(new RefreshBase.OnRefreshListener2<ListView>() {
				@Override public void onPullDownToRefresh(RefreshBase<ListView> refreshView) {
					curPage = 1;
					getData();
				}
				@Override public void onPullUpToRefresh(RefreshBase<ListView> refreshView) {
					curPage++;
					getData();
				}
			});

			listView = refreshListView.getRefreshableView();

			//---------viewpager-------------
			header_pagercontainer = inflater.inflate(R.layout.viewpager_layout, listView, false);
			header_pagercontainer.setVisibility(View.INVISIBLE);
			listView.addHeaderView(header_pagercontainer);
			viewPager = (ViewPager) header_pagercontainer.findViewById(R.id.pager);
			dotslinner = (LinearLayout) header_pagercontainer.findViewById(R.id.dotslinner);
			bannerDescripText = (TextView)header_pagercontainer.findViewById(R.id.text_slider);
			error_layout = (RelativeLayout) view.findViewById(R.id.error_layout);
			freshbtn = (Button) view.findViewById(R.id.freshbtn);
			freshbtn.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					error_layout.setVisibility(View.INVISIBLE);
					refresh();
				}
			});
			// Slows each pager transition to 2000 ms.
			ViewpagerScroller scroller = new ViewpagerScroller(getActivity());
			scroller.setScrollDuration(2000);
			scroller.initViewPagerScroll(viewPager);

			bannerAdapter = new BannerAdapter();
			viewPager.setAdapter(bannerAdapter);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
				// position is a virtual index, and the modulo maps it onto the data. Example: with
				// 3 banners, position 7 gives 7 % 3 = 1, so dot 1 is highlighted, the previous dot
				// is reset and the caption shows item 1's title.
				@Override public void onPageSelected(int position) {
					int imgcount = bannerAdapter.datasList.size();
					if(imgcount==0)return;
					int trueposition = position % imgcount;
					ImageView pre = (ImageView) dotslinner.getChildAt(preBannerPos);
					ImageView cur = (ImageView) dotslinner.getChildAt(trueposition);
					if(cur != null)cur.setBackgroundResource(dotSelectTint);
					if(pre != null)pre.setBackgroundResource(dotUnselectTint);
					preBannerPos = trueposition;
					bannerDescripText.setText(bannerAdapter.datasList.get(trueposition).getTitle());
				}
				@Override public void onPageScrollStateChanged(int state) { }
			});


			//---------listadapter-------------
			listAdap = new MultipleNewsAdapter(getActivity());
			listView.setAdapter(listAdap);
		}
		// Looked up again on each onCreateView and shown over the list until the article request
		// answers.
		coverview = (ImageView) view.findViewById(R.id.coverview);
		coverview.setVisibility(View.VISIBLE);
		// Starts a top refresh each time the view is (re)created.
		refresh();
		LogUtils.i("fdsklajfkldafd",extra.getChannelCode());
		return view;
	}

	@Override public void onResume() {
		super.onResume();
	}

	public void getData() {
		// The banner is requested only for page 1, so pull-ups leave it alone.
		if (curPage == 1) {
			// Channels other than "recommend" drop the header; removeHeaderView just returns false
			// if it was already removed.
			if("recommend".equals(extra.getChannelCode())){
			OkHttpUtils.get().url("https://pubmob.newsplatform.example/cms/articles").addParams("channelId", "1167606541038260224").addParams("pageNo", "1").addParams("pageSize", "10")
				.addParams("tenantId", "DXNews").build().execute(new StringCallback() {
				// A banner failure is only logged, and the header keeps its previous state.
				@Override public void onError(Call call, Exception e, int id) {
					LogUtils.e("jrjqwegrj",e.toString());
				}
	
				@Override
				public void onResponse(String response, int id) {
					LogUtils.e("jrjqwegrj", response);
					try{
						NewsBean newsBean = GSON.toObject(response, NewsBean.class);
						int code = newsBean.getCode();
						if (code == 0) {
							banners = newsBean.getResult().getContent();
							if (banners!=null && banners.size()>0) {
								header_pagercontainer.setVisibility(View.VISIBLE);
								// A fresh adapter is built and set on the pager, which rebinds the
								// pages from the new data.
								bannerAdapter = new BannerAdapter();
								dotslinner.removeAllViews();
								// Square dots of the banner dot dimension, spaced 3 dp apart (3 ×
								// screen density in pixels).
								int dotwidth = (int) getResources().getDimension(R.dimen.bannerdotheight);
								int dotmargin = (int) (3 * MyApp.myApp.density);
								dotSelectTint = R.drawable.btn_radius2_blue;
								dotUnselectTint = R.drawable.btn_radius_themedarkest_2;
								LinearLayout.LayoutParams params = null;
								int forcout = 0;
								// at most five banners, one dot each
								for (NewsItem bean : banners) {
									bannerAdapter.add(bean);
									ImageView view = new ImageView(getActivity());
									params = new LinearLayout.LayoutParams(dotwidth, dotwidth);
									params.weight = 1;
									params.rightMargin = dotmargin;
									view.setBackgroundResource(dotUnselectTint);
									dotslinner.addView(view, params);
	
									// Example: with 8 items, the adapter and the dot row both get
									// 5 entries.
									if (++forcout == 5) {
										break;
									}
								}
								// params still belongs to the last dot added, and it is non-null
								// because banners is non-empty, so the last dot loses its right
								// margin.
								params.rightMargin = 0;
								View lastdotimg = dotslinner.getChildAt(dotslinner.getChildCount() - 1);
								lastdotimg.setLayoutParams(params);
								((ImageView) dotslinner.getChildAt(0)).setBackgroundResource(dotSelectTint);
								preBannerPos = 0;
								bannerDescripText.setText(banners.get(0).getTitle());
								viewPager.setAdapter(bannerAdapter);
								startBanner();
							}else{
								// An empty banner list stops auto-scrolling and removes the
								// header.
								stopBanner();
								listView.removeHeaderView(header_pagercontainer);
							}
						}
					}catch (Exception e) {
						LogUtils.e("jrjqwegrj", e.toString());
					}
				}
			});}else{
				listView.removeHeaderView(header_pagercontainer);
			}
		}
		// Main list request for this channel, 10 items per page, excluding items with the given
		// tag.
		OkHttpUtils.get().url("https://pubmob.newsplatform.example/cms/articles").addParams("channelId", extra.getChannelId()).addParams("mustNotTag","焦点").addParams("pageNo", Integer.toString(curPage))
			.addParams("pageSize", Integer.toString(10)).addParams("tenantId", "DXNews").build()
			.execute(new StringCallback() {
			@Override public void onError(Call call, Exception e, int id) {
				coverview.setVisibility(View.INVISIBLE);
				refreshListView.onRefreshComplete();
				// A failed page 1 shows the error layout; a failed later page steps curPage back
				// so the next pull-up retries it.
				if(curPage == 1){
					error_layout.setVisibility(View.VISIBLE);
				}else {
					curPage--;
					toast("请检查网络！");
				}
			}

			@Override
			public void onResponse(String response, int id) {
				coverview.setVisibility(View.INVISIBLE);
				LogUtils.str("jfkslafdsa",refreshListView.isRefreshing() +"=="+ response);
				if(error_layout.getVisibility() == View.VISIBLE){
					error_layout.setVisibility(View.GONE);
				}
				refreshListView.onRefreshComplete();
				try{
					NewsBean newsBean = GSON.toObject(response, NewsBean.class);
					int code = newsBean.getCode();
					if (code == 0) {
						List<NewsItem> dataList = newsBean.getResult().getContent();
						// A null or empty page returns before any clearing, so an empty pull-down
						// keeps the old items on screen.
						if(dataList == null || dataList.isEmpty())return;
						if (curPage == 1) {//刷新
							listAdap.clear();
						}
						listAdap.addAll(dataList);
						listAdap.notifyDataSetChanged();
					}
				}catch (Exception e) {
					toast(getResources().getString(R.string.parse_data_error));
				}
			}
		});
	}

	/**
	 * Removing pending posts first keeps a single runnable chain, even when startBanner is called
	 * again on each page-1 load.
	 */
	private void startBanner() {
		stopBannerFlag = false;
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5000);
	}

	private void stopBanner() {
		stopBannerFlag = true;
		handler.removeCallbacks(runnable);
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		stopBanner();
	}

	@Override public void onStart() {
		super.onStart();
	}

	/**
	 * Cycles five reusable ImageViews over at most five banner items; tapping an image opens the
	 * NewsItem stored in its tag.
	 */
	public class BannerAdapter extends PagerAdapter {
		RequestOptions screenwidth16x9  = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.cover_default_screenwidth16x9).override(720,405);
		List<ImageView> viewList = new ArrayList<>();
		List<NewsItem> datasList = new ArrayList<>();
		View.OnClickListener listener = new View.OnClickListener() {
			@Override public void onClick(View v) {
				NewsItem newsItem = (NewsItem) v.getTag(R.id.view_default_tagkey);
				newsItem.jumpIntoDetail(getActivity());
			}
		};
		public BannerAdapter() {
			// Five views, one for each possible banner, matching the cap of five in getData.
			for(int i=0;i<5; i++){
				ImageView imgView = new ImageView(getActivity());
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imgView.setOnClickListener(listener);
				viewList.add(imgView);
			}
		}
		// endless paging: positions wrap around the data list
		@Override public int getCount() { return datasList.isEmpty()?0:Integer.MAX_VALUE; }
		@Override public boolean isViewFromObject(View view, Object object) { return view == object; }
		@Override public Object instantiateItem(ViewGroup container, int position) {
			// getCount is 0 while datasList is empty, so this never divides by zero. Example: with
			// 3 items, position 4 uses item 1 in view 4.
			int datasPos = position % datasList.size();
			int viewpos = position % viewList.size();
			ImageView imgView = viewList.get(viewpos);
			NewsItem newsItem = datasList.get(datasPos);
			imgView.setTag(R.id.view_default_tagkey,newsItem);
			// A recycled view may still be attached from an earlier position, so it is detached
			// before being added.
			if(imgView.getParent()!=null)((ViewGroup)imgView.getParent()).removeView(imgView);
			container.addView(imgView);
			// The cover is loaded only when the item has cover images; otherwise no load is
			// started for this view.
			if(newsItem.getCoverImagesList()!=null &&newsItem.getCoverImagesList().size()>0){
				Glide.with(getActivity()).load(newsItem.getCoverImg()).apply(screenwidth16x9).into(imgView);
			}
			return imgView;
		}
		@Override public void destroyItem(ViewGroup container, int position, Object view) { container.removeView((View) view);
		}
		public void clear() {
			datasList.clear();
		}
		public void add(NewsItem newsItem) {
			datasList.add(newsItem);
		}
	}

	public void toast(String s) {
		Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Does nothing until onCreateView has run, because refreshListView is null before that.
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
}
