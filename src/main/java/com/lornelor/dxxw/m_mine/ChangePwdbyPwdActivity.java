/*
 * Lets a signed-in user change their password by typing the old password once and the new one
 * twice. onCreate binds the three input fields and the commit button. onClick checks the input
 * locally, then posts the old password, the new password and the stored user id with the stored
 * bearer token, and keeps a loading dialog up until a callback arrives. The server's result code
 * then leads to one of three outcomes: a success dialog that closes the screen, a forced return to
 * login, or a failure toast.
 */
package com.lornelor.dxxw.m_mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChangePwdbyPwdActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwdby_pwd);
        editText = (EditText) findViewById(R.id.pwdedit);
        editText1 = (EditText) findViewById(R.id.pwdedit1);
        editText2 = (EditText) findViewById(R.id.pwdedit2);
        findViewById(R.id.commitText).setOnClickListener(this);
    }

    /**
     * editText holds the old password, editText1 the new password and editText2 its confirmation;
     * all three are bound in onCreate, so onClick relies on onCreate having run first.
     */
    private EditText editText, editText1, editText2;
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commitText) {
            final String oldpwd = editText.getText().toString().trim();
            final String pwd = editText1.getText().toString().trim();
            String pwd1 = editText2.getText().toString().trim();
            // Every field is trimmed before this check, so input made only of spaces counts as
            // empty and stops here without a network call.
            if (TextUtils.isEmpty(oldpwd) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd1)) {
                AlertUtils.getsingleton().toastCenter("请输入密码");
                return;
            }
            // On a mismatch only the two new-password fields are cleared; the old password stays
            // typed so the user can retry quickly.
            if (!pwd1.equals(pwd)) {
                AlertUtils.getsingleton().toastCenter("输入的两次密码不相同，请再次输入");
                editText1.setText("");
                editText2.setText("");
                return;
            }
            // Both onError and onResponse dismiss this dialog, so it cannot stay on screen once
            // the request has finished either way.
            final LoadingDialog loadingDialog=new LoadingDialog(this);
           loadingDialog.show();
            OkHttpUtils.post().url("https://api.example/userc/user/updatePassword")
                    .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                    .addParams("oldPassword", oldpwd)
                    .addParams("id", SharePreferenceU.getUserId())
                    .addParams("newPassword", pwd).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    loadingDialog.dismiss();
                    String str = e.toString();
                    Log.e("错误", str);
                    // An expired session is recognised only by finding 401 in the exception's
                    // text; any other error is just logged and gives the user no feedback.
                    if (str.contains("401")) {
                        AlertUtils.getsingleton().toastCenter("登录信息过期，请重新登录");
                        AppHelper.cleanLoginState();
                        AppHelper.jumpLogin(ChangePwdbyPwdActivity.this);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    Log.e("呵呵呵呵", response);
                    loadingDialog.dismiss();
                    Result result = GSON.toObject(response, Result.class);
                  // Code 0 means success; the dialog's button dismisses it and then finishes the
                  // activity, returning to the previous screen.
                  if (result.getCode()==0)
                  {
                      new AlerDialog(ChangePwdbyPwdActivity.this, "密码修改成功", new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              dialog.dismiss();
                              finish();
                          }
                      }).show();
                  }
                  else if ((result.getCode()==610))
                  {
                      // Code 610 is handled the same way as an HTTP 401: the saved login is
                      // cleared and the login screen is opened.
                      AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                      AppHelper.cleanLoginState();
                      AppHelper.jumpLogin(ChangePwdbyPwdActivity.this);
                  }
                  else
                  {
                      // Any code other than 0 or 610 ends up here as a generic failure, and the
                      // fields keep their contents.
                      AlertUtils.getsingleton().toastCenter("密码修改失败");
                  }
                }
            });

        }
    }
}
