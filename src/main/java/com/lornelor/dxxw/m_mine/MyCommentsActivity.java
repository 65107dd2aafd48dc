/*
 * Lists comments for the current playback target and lets a logged-in user post one. The target
 * kind comes from the application's play-mode value and the target id from the application object;
 * both go into a request URL signed by auth. inthttp fetches the page held in page, replaces the
 * adapter for page 1 or appends otherwise, and then increments page. Scroll-to-bottom,
 * pull-to-refresh and a successful post all call it, and the last two reset page to 1 first. The
 * login state in islogin, read from preferences and updated over EventBus, gates the avatar button
 * and sending.
 */
package com.lornelor.dxxw.m_mine;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.HomeActivity;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.MyCommentlistviewAdapter;
import com.lornelor.dxxw.model.CommentBeen;
import com.lornelor.dxxw.model.EventLogin;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.apache.commons.codec.digest.DigestUtils;

public class MyCommentsActivity extends BaseActivity {
	ImageView back;
	ImageView icon;
	EditText editText;
	Button button;
	String islogin;
	String type;
	@Subscribe(sticky = true)
	public void updateSc(EventLogin eventLogin) {
		islogin = eventLogin.getIsLogind();
	}

	String id;
	/**
	 * page is the next page to request and pages is the total reported by the last reply. Scroll
	 * loads continue while pages >= page.
	 */
	int page = 1,pages = 1;
	boolean loading;
	SwipeRefreshLayout swipeRefreshLayout;
	ListView listView;
	MyCommentlistviewAdapter myCommentlistviewAdapter;
	List<CommentBeen.Listbean> commentbeen_listbeen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		EventBus.getDefault().register(this);
		SharePreferenceU.initPrefers(this);
		// This read runs after register, so it replaces any sticky value delivered during
		// registration.
		islogin = SharePreferenceU.read("islogin","no");
		back = (ImageView) findViewById(R.id.the_back);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.comment_swiperefreshlayout);
		intiswipefreshlayout();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		icon = (ImageView) findViewById(R.id.the_comment);
		Toast.makeText(MyCommentsActivity.this, "暂无评论", Toast.LENGTH_SHORT).show();
		if (islogin.equals("yes")) {
			Glide.with(this).load(SharePreferenceU.read("usericon","")).into(icon);
		}
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This check and the send button treat any value other than "no" as logged in,
				// while the avatar load above needs exactly "yes".
				if (islogin.equals("no")) {
					AppHelper.jumpLogin(MyCommentsActivity.this);
				} else {
					//点击跳转到首页
					Intent intent = new Intent(MyCommentsActivity.this, HomeActivity.class);
					startActivity(intent);
				}
			}
		});
		// Play mode 0, 1 and 2 map to live, vod and podcast; any other value leaves type null, and
		// it is concatenated into the URL as such.
		int i = ((MyApp) getApplication()).getPlay_live();
		if (i == 0) {
			type = "live";
		} else if (i == 1) {
			type = "vod";
		} else if (i == 2) {
			type = "podcast";
		}
		listView = (ListView) findViewById(R.id.comment_listview);
		intilistview();
		editText = (EditText) findViewById(R.id.edittext);
		button = (Button) findViewById(R.id.sendtext);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (islogin.equals("no")) {
					AppHelper.jumpLogin(MyCommentsActivity.this);
				} else {
					String erwrw = editText.getText().toString();
					// Only an exactly empty string is rejected; whitespace-only text is sent.
					if (erwrw.equals("")) {
						Toast.makeText(MyCommentsActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
					} else {
						Log.e("onClick: 酒啊后1", id + "");
						// The user id is re-read from preferences just before posting; the log
						// line above still prints the previous value.
						id = SharePreferenceU.read("id","0");
						try {
							Log.e("onClick: 酒啊后2", id + "");
							testCommentPost();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		commentbeen_listbeen = new ArrayList<>();
		inthttp();
	}

	private void intilistview() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (SCROLL_STATE_IDLE == scrollState && listView.getLastVisiblePosition() == listView.getCount() - 1) {
					// Example: with pages = 3, page 3 loads and page becomes 4, and 3 >= 4 then
					// stops further scroll loads.
					if (pages >= page && !loading) {
						inthttp();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void intiswipefreshlayout() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				inthttp();
				// The spinner is stopped after a fixed one second, whatever happens to the
				// request. The timer runs on its own thread, so it goes through the handler to
				// reach the UI.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.arg1 = 1;
						handler.sendMessage(message);
						timer.cancel();
					}
				}, 1000);
			}
		});
	}

	OkHttpClient client = new OkHttpClient();

	private void inthttp() {
		Log.e("页面哈哈发货 ", page + "");
		loading = true;
		// The query string is signed as part of the path, so the page, target and target id are
		// covered by the token.
		String url =  Constant.main_url + auth("/api/comment/list?page=" + page + "&target=" + type + "&target_id=" + ((MyApp) getApplication()).getTarget_id());
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// On error, page keeps its value, so the next trigger retries the same page.
				loading = false;
				Log.e("啊哈哈哈嘎嘎onError: ", e.toString());
			}
			@Override
			public void onResponse(String response, int id) {
				Log.e("哈哈哈哈onResponse: ", response);
				loading = false;
				CommentBeen commentBeen = GSON.toObject(response, CommentBeen.class);
				// An unparseable reply changes neither the list nor page.
				if (commentBeen == null) {
					return;
				}
				pages = commentBeen.getPages();
				if (page == 1) {
					commentbeen_listbeen.clear();
					commentbeen_listbeen.addAll(commentBeen.getList());
					// For page 1, a fresh adapter is built over the same cleared list and
					// attached, which also resets the list view.
					myCommentlistviewAdapter = new MyCommentlistviewAdapter(commentbeen_listbeen);
					listView.setAdapter(myCommentlistviewAdapter);
				} else {
					commentbeen_listbeen.addAll(commentBeen.getList());
					myCommentlistviewAdapter.notifyDataSetChanged();
				}
				page++;
			}
		});
	}

	/**
	 * Created during activity construction on the main thread, so messages from the timer thread
	 * are handled on the UI thread. arg1 = 1 stops the refresh spinner.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
				case 1:
					swipeRefreshLayout.setRefreshing(false);
					break;
			}
		}
	};

	/**
	 * Signs a path. It appends "?" or "&", hashes the path plus timestamp, appID and appSecret
	 * with SHA-1, and returns the path with timestamp, appID and the hex digest as token, so the
	 * secret itself is not in the URL. Example: "/api/comment/post" gains "?timestamp=…", while
	 * "/api/comment/list?page=2…" gains "&timestamp=…". A "?" at index 0 counts as absent.
	 */
	String auth(String url) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		url += url.indexOf('?') > 0 ? "&" : "?";
		String removeTokenAndSignWithSecret = String.format("%stimestamp=%s&appID=%s&appSecret=%s", url, timestamp, Constant.appID, Constant.appSecret);
		String token = DigestUtils.shaHex(removeTokenAndSignWithSecret);
		String requestURL = String.format("%stimestamp=%s&appID=%s&token=%s", url, timestamp, Constant.appID, token);
		System.out.println(requestURL);
		return requestURL;
	}

	void testCommentPost() throws Exception {
		Log.e("onClick: 酒啊后3",id + "" + editText.getText().toString() + "" +((MyApp) getApplication()).getTarget_id());
		// The form fields travel in the POST body, so only the path itself is signed here.
		String url =  Constant.main_url + auth("/api/comment/post");
		OkHttpUtils.post().url(url)
				.addParams("user_id",SharePreferenceU.read("id","0"))
				.addParams("content", editText.getText().toString())
				.addParams("target",type)
				.addParams("target_id",((MyApp) getApplication()).getTarget_id() + "")
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.e("h和呵呵呵", e.toString());
				Toast.makeText(MyCommentsActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response, int id) {
				Log.e("onResponse:123 ", response);
				Toast.makeText(MyCommentsActivity.this, "提交成功，审核中", Toast.LENGTH_SHORT).show();
				// After a successful post, the list reloads from page 1.
				page = 1;
				inthttp();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
