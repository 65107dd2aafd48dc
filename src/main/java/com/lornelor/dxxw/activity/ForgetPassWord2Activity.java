/*
 * Second step of the forgotten-password flow, where the user enters a new password. The commit
 * button posts it to the forget endpoint together with the phone number taken from the launching
 * intent's "phone" extra. The activity closes only when the response message equals the success
 * text. Any other reply leaves the page open with just a log entry, and a network failure shows a
 * retry toast.
 */
package com.lornelor.dxxw.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.BackBean;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 忘记密码----新密码输入页面
 *
 */

public class ForgetPassWord2Activity extends AppCompatActivity {
    EditText editText;
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word2);
        // Tints the status bar white to match this page's header.
        StatusBarUtils.setWindowStatusBarColor(this,getResources().getColor(R.color.white));
        //找到控件
        editText= (EditText) findViewById(R.id.new_password_01);
        imageView= (ImageView) findViewById(R.id.backimg);
        //返回键
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // No check is made before posting, so an empty field is sent as an empty password. The
        // phone number is read from the intent each time the button is tapped.
        findViewById(R.id.commitbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //访问联网数据
                OkHttpUtils.post()
                        .url(Constant.host_verson+ EncryptData.auth(Constant.forget))
                        .addParams("mobile",getIntent().getStringExtra("phone"))
                        .addParams("password",editText.getText().toString())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Only transport failures arrive here. A server-side rejection
                                // comes through onResponse instead.
                                Log.e("onError:错误 ",e.toString());
                                Toast.makeText(ForgetPassWord2Activity.this, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
                            }

                            // Success is decided by exact comparison of the message with the
                            // password-changed text. Any other message, including a differently
                            // worded success, keeps the page open without a toast.
                            @Override
                            public void onResponse(String response, int id) {
                                //解析
                                BackBean backBean= GSON.toObject(response,BackBean.class);
                                //判断
                                if (backBean.getMsg().equals("密码修改成功")){
                                    //销毁页面
                                    finish();
                                }
                                // The raw response is logged whether or not the page was closed.
                                Log.e("呵呵呵呵",response);
                            }
                        });

            }
        });


    }

    /**
     * 屏蔽系统字体大小
     */
    @Override
    public Resources getResources() {
        // Resets the configuration to defaults (font scale 1) on every call, so this page's text
        // ignores the system font size.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
