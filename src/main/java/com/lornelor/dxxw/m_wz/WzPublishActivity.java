/*
 * Lets the user pick a question category and submit a question. Tapping the category label fetches
 * the category list and shows it in a PopupForCategory, and the chosen entry is kept in category
 * with its type name shown on the label. Tapping the commit button checks that a category was
 * chosen and the trimmed text is not empty. It then posts both with the stored token, user id and
 * nickname, showing a LoadingDialog until the server answers. Code 0 closes the screen, code 610
 * clears the login state and opens login, and any other code shows the server's msg.
 */
package com.lornelor.dxxw.m_wz;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.SwipeBackBaseActivity;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.model.mybeans.WzQuestionCategory;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * Asks a public-affairs question (login required, checked by the callers). The user picks a
 * category from PopupForCategory and writes the question; it is posted under the user's id and
 * nickname and then shows among the questions with their replies. The optional String extra
 * "EXTRA" names the page the question was asked from and is sent with it.
 */
public class WzPublishActivity extends SwipeBackBaseActivity implements View.OnClickListener {

    /**
     * Shared base of the category and submit requests; each request appends its own path.
     */
    private static final String WZ_HOST = "https://wz.newsapp.example/cmsnewsapp";

    /**
     * Taken from the "EXTRA" extra and may be null; commit then sends an empty string as pageId.
     */
    private String pageId;
    private TextView categorytext;
    private EditText questionedit;
    private PopupForCategory popupForCategory;
    /**
     * Stays null until the user picks from the popup, and commit refuses to post while it is null.
     */
    private WzQuestionCategory.ResultBean category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this);
        setContentView(R.layout.activity_wz_publish);
        pageId = getIntent().getStringExtra("EXTRA");

        findViewById(R.id.backimg).setOnClickListener(this);
        categorytext = (TextView) findViewById(R.id.categorytext);
        categorytext.setOnClickListener(this);
        // The label starts with the same prompt text that commit shows as a toast when no category
        // is set.
        categorytext.setText("请选择问题类别");
        questionedit = (EditText) findViewById(R.id.questionedit);
        findViewById(R.id.commitbtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backimg:
                finish();
                break;
            case R.id.categorytext:
                showCategories();
                break;
            case R.id.commitbtn:
                commit();
                break;
            default:
                break;
        }
    }

    private void showCategories() {
        // The list is fetched again on every tap and not cached; only the popup object is reused.
        OkHttpUtils.get().url(WZ_HOST + "/breakingNews/queryQuestionType")
                .addParams("tenantId", "DXNews")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AlertUtils.getsingleton().toast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                LogUtils.i("WzPublish", response);
                try {
                    WzQuestionCategory categories = GSON.toObject(response, WzQuestionCategory.class);
                    // A parse that yields null or has no result list is reported as a data error,
                    // while an exception from parsing falls to the catch and is reported as a
                    // parse error.
                    if (categories == null || categories.getResult() == null) {
                        AlertUtils.getsingleton().toast(getString(R.string.get_data_error));
                        return;
                    }
                    // Created lazily on the first successful fetch and reused afterwards, with a
                    // fresh list and listener passed to show each time.
                    if (popupForCategory == null) {
                        popupForCategory = new PopupForCategory(WzPublishActivity.this);
                    }
                    popupForCategory.show(categories, new PopupForCategory.OnSelectCategory() {
                        @Override
                        public void onSelect(WzQuestionCategory.ResultBean resultBean) {
                            // A later pick replaces the earlier one; only the type name is shown
                            // and later sent.
                            category = resultBean;
                            categorytext.setText(resultBean.getTypeName());
                        }
                    });
                } catch (Exception e) {
                    AlertUtils.getsingleton().toast(getString(R.string.parse_data_error));
                }
            }
        });
    }

    private void commit() {
        // Trimming makes whitespace-only input count as empty. The category is checked first, so
        // with both missing only the category toast appears.
        String question = questionedit.getText().toString().trim();
        if (category == null) {
            AlertUtils.getsingleton().toast("请选择问题类别");
            return;
        }
        if (TextUtils.isEmpty(question)) {
            AlertUtils.getsingleton().toast("请填写问题内容后再提交");
            return;
        }
        // A new dialog is made for each commit, and both callbacks dismiss it before doing
        // anything else.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The access token goes in a Bearer Authorization header, the nickname falls back to an
        // empty string, and breakingName carries the category's type name rather than an id.
        OkHttpUtils.post().url(WZ_HOST + "/breakingNews/saveBreakingNews")
                .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                .addParams("tenantId", "DXNews")
                .addParams("userId", SharePreferenceU.getUserId())
                .addParams("breakingPeople", SharePreferenceU.read("USER_NICKNAME", ""))
                .addParams("breakingName", category.getTypeName())
                .addParams("breakingDescribe", question)
                .addParams("pageId", pageId == null ? "" : pageId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadingDialog.dismiss();
                AlertUtils.getsingleton().toast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(String response, int id) {
                loadingDialog.dismiss();
                LogUtils.i("WzPublish", response);
                try {
                    // A body that is not JSON or has no integer "code" throws here, shows the
                    // parse-error toast and leaves the screen open.
                    int code = new JSONObject(response).getInt("code");
                    if (code == 0) {
                        AlertUtils.getsingleton().toast(getString(R.string.commitok));
                        finish();
                    } else if (code == 610) {
                        AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                        AppHelper.cleanLoginState();
                        AppHelper.jumpLogin(WzPublishActivity.this);
                    } else {
                        // The body is parsed a second time to read msg, with "提交失败" used when the
                        // field is absent.
                        AlertUtils.getsingleton().toast(new JSONObject(response).optString("msg", "提交失败"));
                    }
                } catch (Exception e) {
                    AlertUtils.getsingleton().toast(getString(R.string.parse_data_error));
                }
            }
        });
    }
}
