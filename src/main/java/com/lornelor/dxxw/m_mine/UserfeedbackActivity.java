/*
 * Shows a text box whose trimmed contents are posted to a feedback endpoint, along with the saved
 * access token and a type value. The type comes from the launching intent's EXTRA_TYPE extra and
 * defaults to "0". It picks the title and is sent unchanged as a request parameter. A loading
 * dialog covers the request and is dismissed in both callbacks. A result code of 0 closes the
 * screen, while an HTTP error containing 401 or a result code of 610 clears the login state and
 * opens the login screen.
 */
package com.lornelor.dxxw.m_mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.lornelor.dxxw.widgets.TitleLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class UserfeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    private TitleLayout titleLayout;
    private EditText editText;
    /**
     * Feedback kind sent as the type parameter. "0" gives the feedback title, and any other
     * non-empty extra gives the message title.
     */
    String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userfeedback);
        titleLayout = findViewById(R.id.titlebar);
        findViewById(R.id.commitbtn).setOnClickListener(this);
        editText = findViewById(R.id.edittext);
        // A missing or empty extra leaves type at "0", so the screen opens in feedback mode.
        String typeString = getIntent().getStringExtra("EXTRA_TYPE");
        if (!TextUtils.isEmpty(typeString)) {
            type = typeString;
        }
        if (type.equals("0")) {
            titleLayout.setTitleText("用户反馈");
        } else {
            titleLayout.setTitleText("留言");
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.commitbtn) {
            // Because of the trim, input made only of spaces counts as empty and is rejected with
            // a toast before any request is made.
            String content = editText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                AlertUtils.getsingleton().toast("请填写内容后再提交");
            } else {
                // A new dialog is made for each submission and declared final so that both
                // callbacks can dismiss it.
                final LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                OkHttpUtils.post()
                        .url("https://gw.example/dxnewsapp/feedback/addFeedback")
                        .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                        .addParams("content", content)
                        .addParams("tenantId", "DXNews")
                        .addParams("type", type)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                String errorString = e.toString();
                                loadingDialog.dismiss();
                                Log.e("错误", errorString);
                                // Only error text containing 401 leads to the re-login path. Other
                                // failures just dismiss the dialog and log, leaving the screen
                                // open for another attempt.
                                if (errorString.contains("401")) {
                                    AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                    AppHelper.cleanLoginState();
                                    AppHelper.jumpLogin(UserfeedbackActivity.this);
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("呵呵呵呵", response);
                                loadingDialog.dismiss();
                                Result result = GSON.toObject(response, Result.class);
                                // Code 0 shows a success toast and closes the screen, and 610 is
                                // handled as an expired login. Any other code only dismisses the
                                // dialog, leaving the text in place.
                                if (result.getCode() == 0) {
                                    AlertUtils.getsingleton().toast("留言成功");
                                    finish();
                                } else if (result.getCode() == 610) {
                                    AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                    AppHelper.cleanLoginState();
                                    AppHelper.jumpLogin(UserfeedbackActivity.this);
                                }
                            }
                        });
            }
        }
    }
}
