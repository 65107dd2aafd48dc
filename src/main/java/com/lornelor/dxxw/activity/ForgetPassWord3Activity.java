/*
 * Password-change form for the signed-in user, with two password fields and a commit button. The
 * activity itself handles clicks for both commit and back. On commit it checks only that neither
 * field is empty, then okhttp posts both values with the stored user id to the up_password
 * endpoint. The server's message is always toasted, and the page closes when that message equals
 * the success text. Preferences are initialised in onCreate so that okhttp can read the saved id.
 */
package com.lornelor.dxxw.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.model.BackBean;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.EncryptData;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 修改密码
 *
 */

public class ForgetPassWord3Activity extends AppCompatActivity implements View.OnClickListener{
    //一次密码
    EditText new_password_01;
    //二次密码
    EditText new_password_02;
    //确定
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);

        StatusBarUtils.setWindowStatusBarColor(this);
        //初始化sp
        SharePreferenceU.initPrefers(this);

        // Binds the fields and routes commit and back clicks to onClick.
        intiview();
    }

    /**
     * 初始化视图控件
     */
    private void intiview() {
        //找到控件
        new_password_01=(EditText)findViewById(R.id.new_password_01);
        new_password_02=(EditText)findViewById(R.id.new_password_02);
        button=(Button)findViewById(R.id.commitbtn);
        // Both clickable views share this one listener, and onClick tells them apart by view id.
        button.setOnClickListener(this);
        findViewById(R.id.backimg).setOnClickListener(this);


    }

    /**
     * 屏蔽系统字体大小
     */
    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults (font scale 1), so this page ignores
        // system font scaling.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only emptiness is checked here; the two entries are not compared locally. For
            // example, "abc" and "abd" are still posted as password and password2, and matching
            // them is left to the server.
            case R.id.commitbtn:
                //提交按钮
                if ("".equals(new_password_01.getText().toString())||"".equals(new_password_02.getText().toString())){
                    Toast.makeText(this,"新密码或旧密码不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    //联网数据
                    okhttp();
                }

                break;
            case R.id.backimg:
                //返回
                finish();
                break;
        }
    }

    /**
     * 联网数据
     */
    private void okhttp() {
        // POST to the host_verson base plus the auth path for up_password. The id falls back to
        // "0" when none is stored.
        OkHttpUtils.post()//
                .url(Constant.host_verson+ EncryptData.auth(Constant.up_password))//
                .addParams("id", SharePreferenceU.read("id","0"))//
                .addParams("password", new_password_01.getText().toString())//
                .addParams("password2", new_password_02.getText().toString())//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failure only; the form keeps its input so the user can tap
                        // commit again.
                        Toast.makeText(ForgetPassWord3Activity.this,"联网失败",Toast.LENGTH_SHORT).show();
                    }

                    // The server message is shown whether or not it is the success text, so a
                    // rejection tells the user its reason.
                    @Override
                    public void onResponse(String response, int id) {
                        //解析
                        BackBean backBean= GSON.toObject(response,BackBean.class);
                        //判断
                        if (backBean.getMsg().equals("密码修改成功")){
                            //销毁页面
                            finish();
                        }
                        //提示
                        Toast.makeText(ForgetPassWord3Activity.this, backBean.getMsg(), Toast.LENGTH_SHORT).show();
                        Log.e("呵呵呵呵",response);
                    }
                });
    }
}
