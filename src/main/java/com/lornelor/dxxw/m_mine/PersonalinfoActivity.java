/*
 * Shows and edits the signed-in user's profile: avatar, nickname, bio, gender, birthday and city.
 * Cached values from SharePreferenceU fill the views at creation, then a server sync overwrites
 * them. Each edit opens a dialog and posts one field, with the stored bearer token and user id, to
 * the update-user-info endpoint. On result code 0 the new value goes back into preferences and the
 * view; code 610, or 401 in an error, clears the login and opens the login screen. Avatar changes
 * run a permission check, then gallery or camera, then the system crop, then a file upload whose
 * returned path is sent as the icon field.
 */
package com.lornelor.dxxw.m_mine;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.bean.BaseEntity;
import com.lornelor.dxxw.bean.FileBean;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FileUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.m_share.utils.NativeImageLoader;
import com.lornelor.dxxw.m_share.utils.NetUtils;
import com.lornelor.dxxw.m_share.utils.PermissionUtil;
import com.lornelor.dxxw.model.EventBusIconBean;
import com.lornelor.dxxw.model.EventBusJJBean;
import com.lornelor.dxxw.model.EventBusNameBean;
import com.lornelor.dxxw.model.mybeans.Result;
import com.lornelor.dxxw.model.mybeans.UpdateUserInfo;
import com.lornelor.dxxw.model.mybeans.User;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.personview.AvatarImageView;
import com.lornelor.dxxw.personview.ScreenUtils;
import com.lornelor.dxxw.pysh.GSON;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.lornelor.dxxw.widgets.StrInputDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;

/**
 * The back arrow and every editable row share one click listener, onClick, which branches on the
 * clicked view's id.
 */
public class PersonalinfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loaded by Glide from the cached or synced icon URL, or set straight to the uploaded bitmap
     * after a successful icon update.
     */
    AvatarImageView headimg;
    TextView nicktext;
    private TextView gendertext;
    TextView birthText;
    private TextView regiontext;
    private TextView signaturetext;
    /**
     * Read only in onRequestPermissionsResult once every permission is granted; any other value
     * resumes nothing.
     */
    int curAction = -1;//1权限授予后选择照片,2权限授予后拍照
    /**
     * Shown only while the avatar upload and the following icon update run; onDestroy dismisses it
     * as well.
     */
    LoadingDialog loadingDialog;

    /**
     * Server gender codes: "1" is shown as 男 (male), and any other value as 女 (female), wherever a
     * value is compared with sex_man.
     */
    String sex_man = "1";
    String sex_woman = "0";

    /**
     * Request codes matched in onActivityResult; the settings screen opened with code 0 falls to
     * the default branch there.
     */
    private static final int REQUEST_CODE_IMG_PICK = 1;
    private static final int REQUEST_CODE_IMG_CAPTURE = 2;
    private static final int REQUEST_CODE_IMG_CROP = 3;


    /**
     * Glide options for the avatar: a placeholder while loading, decoded at 300 by 300 and fitted
     * inside, with source and transformed images both disk-cached.
     */
    protected RequestOptions smallpics = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.minehead_default)
            .override(300, 300)
            .fitCenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        // Called before the SharePreferenceU reads below.
        SharePreferenceU.initPrefers(this);
        setContentView(R.layout.activity_personinformation);
        ScreenUtils.setStatusBarWhite(this);
        // Registering here delivers any sticky EventBusJJBean to kk at once; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        findViewById(R.id.backimg).setOnClickListener(this);
        headimg = (AvatarImageView) findViewById(R.id.headimg);
        headimg.setOnClickListener(this);
        nicktext = (TextView) findViewById(R.id.nicktext);
        signaturetext = (TextView) findViewById(R.id.signaturetext);
        gendertext = (TextView) findViewById(R.id.gendertext);
        birthText = (TextView) findViewById(R.id.birthtext);
        regiontext = (TextView) findViewById(R.id.regiontext);
        findViewById(R.id.nicklayout).setOnClickListener(this);
        findViewById(R.id.signaturelayout).setOnClickListener(this);
        findViewById(R.id.genderlayout).setOnClickListener(this);
        findViewById(R.id.birthlayout).setOnClickListener(this);
        findViewById(R.id.regionlayout).setOnClickListener(this);
        // Cached values appear immediately; the sync below may replace them when the server
        // answers.
        String usericon = SharePreferenceU.read("USER_ICON", "");
        if (TextUtils.isEmpty(usericon)) {
            headimg.setImageResource(R.drawable.avatar_default);
        } else {
            Glide.with(this).load(usericon).apply(smallpics).into(headimg);
        }
        nicktext.setText(SharePreferenceU.read("USER_NICKNAME", ""));
        signaturetext.setText(SharePreferenceU.read("USER_SIGN", ""));
        // With no stored gender the default sex_man makes the row read 男.
        gendertext.setText(SharePreferenceU.read("USER_GENDER", sex_man).equals(sex_man) ? "男" : "女");
        birthText.setText(SharePreferenceU.read("USER_BIRTHDAY", ""));
        regiontext.setText(SharePreferenceU.read("USER_CITY", ""));

        // Today's date seeds the birthday picker; onDateSet later overwrites these three fields
        // with the chosen date.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The callback casts the result to User, so this sync is taken to deliver that type;
        // setUserData updates the views only, not the preferences.
        NetUtils.syncUserInfo(new NetUtils.OnResultListener() {
            @Override
            public void onDataFormatSuc(Result result) {
                User mresult = (User) result;
                setUserData(mresult);
            }
        });

    }

    /**
     * Overwrites the views with server data. Unlike the cached path, a null gender keeps whatever
     * text the gender row already shows, while the other fields are set even when null or empty.
     * Nothing is written to preferences here, so the cache keeps its old values until an edit
     * succeeds.
     */
    private void setUserData(User user) {
        User.ResultBean mresult = user.getResult();
        String usericon = mresult.getIcon();
        if (TextUtils.isEmpty(usericon)) {
            headimg.setImageResource(R.drawable.avatar_default);
        } else {
            Glide.with(this).load(usericon).apply(smallpics).into(headimg);
        }
        nicktext.setText(mresult.getNickname());
        if (mresult.getGender() != null)
            gendertext.setText(sex_man.equals(mresult.getGender()) ? "男" : "女");
        regiontext.setText(mresult.getCity());
        signaturetext.setText(mresult.getSign());
        birthText.setText(mresult.getBirthday());

    }

    /**
     * Picker date, with the month zero-based as Calendar and DatePicker use it.
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Handles a picked birthday: checks the year, builds the string, posts it, and saves it only
     * after the server accepts it.
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            mYear = year;
            mMonth = month;
            mDay = day;
            Calendar now =  Calendar .getInstance();
            // Only the year is compared: with the current year Y, any date in Y+1 is rejected with
            // a toast, while any date within Y passes. The fields above are already updated even
            // when this rejects.
            if (mYear > now.get(Calendar.YEAR)) {
                AlertUtils.getsingleton().toast("日期不正确");
                return;
            }
            // The month gets one added because it is zero-based, and nothing is zero-padded: year
            // Y, month index 2, day 7 gives "Y-3-7".
            StringBuilder sb = new StringBuilder().append(mYear).append("-").append((mMonth + 1)).append("-").append(mDay);
            // Saved like the other fields, so the date outlasts the next sync from the server.
            final String birthday = sb.toString();
            // The view and cache change only in onResponse, after the server accepts the value.
            OkHttpUtils.post()
                    .url("https://gw.newsapp.example/userc/user/updateUserInfo")
                    .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                    .addParams("id", SharePreferenceU.getUserId())
                    .addParams("birthday", birthday)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("错误", e.toString());
                            // Expiry is found by the text 401 in the exception's string; any other
                            // error is only logged.
                            if (e.toString().contains("401")) {
                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(PersonalinfoActivity.this);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Code 0 means accepted and 610 is handled like an HTTP 401; other
                            // codes change nothing and show nothing.
                            Result result = GSON.toObject(response, Result.class);
                            if (result.getCode() == 0) {
                                SharePreferenceU.write("USER_BIRTHDAY", birthday);
                                birthText.setText(birthday);
                            } else if (result.getCode() == 610) {
                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                AppHelper.cleanLoginState();
                                AppHelper.jumpLogin(PersonalinfoActivity.this);
                            }
                        }
                    });
        }
    };

    /**
     * 简介更改
     * @param jjbean
     */
    @Subscribe(sticky = true)
    public void kk(EventBusJJBean jjbean) {
        // Sticky delivery means a bio change posted before this activity registered still reaches
        // here; only the view changes, not the cached USER_SIGN.
        String jjcontent = jjbean.jianjie;
        signaturetext.setText(jjcontent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backimg:
                finish();
                break;
            case R.id.headimg:
                // A chooser with gallery and camera options; each option dismisses the dialog
                // before acting.
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                View dialogView = View.inflate(this, R.layout.dialog_select_photo, null);
                TextView tv_select_gallery = (TextView) dialogView.findViewById(R.id.tv_select_gallery);
                TextView tv_select_camera = (TextView) dialogView.findViewById(R.id.tv_select_camera);
                tv_select_gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // A non-empty result from checkPermissionArray leads to a request first,
                        // and curAction 1 records that the gallery opens once
                        // onRequestPermissionsResult sees all granted.
                        if (PermissionUtil.checkPermissionArray(PersonalinfoActivity.this, permissions).length != 0) {
                            curAction = 1;
                            PermissionUtil.requestPermissionsWrapper(PersonalinfoActivity.this, permissions, 0);
                        } else {
                            pick();
                        }
                    }
                });

                tv_select_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Same check as the gallery option; curAction 2 makes checkAndCapture run
                        // after the grant.
                        if (PermissionUtil.checkPermissionArray(PersonalinfoActivity.this, permissions).length != 0) {
                            curAction = 2;
                            PermissionUtil.requestPermissionsWrapper(PersonalinfoActivity.this, permissions, 0);
                        } else {
                            checkAndCapture();
                        }
                    }
                });

                dialog.setView(dialogView);
                dialog.show();
                break;
            case R.id.nicklayout:
                // One StrInputDialog serves nickname, bio and city: it is built once, then
                // retitled and given a new confirm listener on each open, so the row opened last
                // decides which field a confirm sends.
                if (strInputDialog == null) {
                    strInputDialog = new StrInputDialog(this);
                }
                strInputDialog.resetTitle("修改昵称");
                strInputDialog.setConfirm(new StrInputDialog.ConfirmListener() {
                    @Override
                    public void onComfirm(final String str) {
                        strInputDialog.dismiss();

                        // Posts only the nickname; the server picks the user by the stored id and
                        // bearer token.
                        OkHttpUtils.post()
                                .url("https://gw.newsapp.example/userc/user/updateUserInfo")
                                .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                                .addParams("id", SharePreferenceU.getUserId())
                                .addParams("nickname", str)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        String err = e.toString();
                                        Log.e("错误", err);
                                        if (err.contains("401")) {
                                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                            AppHelper.cleanLoginState();
                                            AppHelper.jumpLogin(PersonalinfoActivity.this);
                                        }
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.e("呵呵呵呵", response);
                                        try {
                                            // A response that fails to parse is swallowed by the
                                            // catch below, leaving the view and cache unchanged.
                                            Result result = GSON.toObject(response, Result.class);
                                            if (result.getCode() == 0) {
                                                SharePreferenceU.write("USER_NICKNAME", str);
                                                nicktext.setText(str);
                                                // Broadcast so other screens that show the nickname
                                                // can refresh.
                                                EventBus.getDefault().post(new EventBusNameBean(str));
                                            } else if (result.getCode() == 610) {
                                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                                AppHelper.cleanLoginState();
                                                AppHelper.jumpLogin(PersonalinfoActivity.this);
                                            }

                                        } catch (Exception e) {

                                        }
                                    }
                                });

                    }
                });
                strInputDialog.show();
                break;
            case R.id.genderlayout:
                final AlertDialog sexDialog = new AlertDialog.Builder(this).create();
                View sexView = View.inflate(this, R.layout.dialog_sex_choose, null);
                RadioGroup radioGroup = (RadioGroup) sexView.findViewById(R.id.root);
                // Checking a radio button both closes the dialog and sends the request; there is
                // no separate confirm step.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int optionId) {
                        sexDialog.dismiss();
                        // Any checked option other than the man button maps to "0".
                        final String sex = optionId == R.id.man_radiobtn ? "1" : "0";

                        OkHttpUtils.post()
                                .url("https://gw.newsapp.example/userc/user/updateUserInfo")
                                .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                                .addParams("id", SharePreferenceU.getUserId())
                                .addParams("gender", sex)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        String err = e.toString();
                                        Log.e("错误", err);
                                        if (err.contains("401")) {
                                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                            AppHelper.cleanLoginState();
                                            AppHelper.jumpLogin(PersonalinfoActivity.this);
                                        }
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.e("呵呵呵呵", response);
                                        try {
                                            Result result = GSON.toObject(response, Result.class);
                                            if (result.getCode() == 0) {
                                                // The code, not the label, is stored, matching how
                                                // onCreate reads USER_GENDER.
                                                SharePreferenceU.write("USER_GENDER", sex);
                                                gendertext.setText(sex.equals(sex_man) ? "男" : "女");
                                            } else if (result.getCode() == 610) {
                                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                                AppHelper.cleanLoginState();
                                                AppHelper.jumpLogin(PersonalinfoActivity.this);
                                            }

                                        } catch (Exception e) {

                                        }
                                    }
                                });

                    }
                });
                sexDialog.setView(sexView);
                sexDialog.show();
                break;
            case R.id.birthlayout:
                // Opens on the current picker fields: today at first, then the last chosen date,
                // even one the year check rejected.
                DatePickerDialog dateDialog = new DatePickerDialog(this, mdateListener, mYear, mMonth, mDay);
                dateDialog.show();
                break;
            case R.id.signaturelayout:
                if (strInputDialog == null) {
                    strInputDialog = new StrInputDialog(this);
                }
                strInputDialog.resetTitle("修改个人简介");
                strInputDialog.setConfirm(new StrInputDialog.ConfirmListener() {
                    @Override
                    public void onComfirm(final String str) {
                        strInputDialog.dismiss();
                        // The bio is sent as the sign parameter, the same field setUserData reads
                        // from the sync result.
                        OkHttpUtils.post()
                                .url("https://gw.newsapp.example/userc/user/updateUserInfo")
                                .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                                .addParams("id", SharePreferenceU.getUserId())
                                .addParams("sign", str)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        String err = e.toString();
                                        Log.e("错误", err);
                                        if (err.contains("401")) {
                                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                            AppHelper.cleanLoginState();
                                            AppHelper.jumpLogin(PersonalinfoActivity.this);
                                        }
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.e("呵呵呵呵", response);
                                        try {
                                            Result result = GSON.toObject(response, Result.class);
                                            if (result.getCode() == 0) {
                                                SharePreferenceU.write("USER_SIGN", str);
                                                signaturetext.setText(str);
                                            } else if (result.getCode() == 610) {
                                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                                AppHelper.cleanLoginState();
                                                AppHelper.jumpLogin(PersonalinfoActivity.this);
                                            }

                                        } catch (Exception e) {

                                        }
                                    }
                                });

                    }
                });
                strInputDialog.show();
                break;
            case R.id.regionlayout:
                if (strInputDialog == null) {
                    strInputDialog = new StrInputDialog(this);
                }
                strInputDialog.resetTitle("修改城市");
                strInputDialog.setConfirm(new StrInputDialog.ConfirmListener() {
                    @Override
                    public void onComfirm(final String str) {
                        strInputDialog.dismiss();
                        // City edits use the city parameter and the USER_CITY key; handling
                        // matches the nickname branch except that no event is posted.
                        OkHttpUtils.post()
                                .url("https://gw.newsapp.example/userc/user/updateUserInfo")
                                .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                                .addParams("id", SharePreferenceU.getUserId())
                                .addParams("city", str)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        String err = e.toString();
                                        Log.e("错误", err);
                                        if (err.contains("401")) {
                                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                            AppHelper.cleanLoginState();
                                            AppHelper.jumpLogin(PersonalinfoActivity.this);
                                        }
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.e("呵呵呵呵", response);
                                        try {
                                            Result result = GSON.toObject(response, Result.class);
                                            if (result.getCode() == 0) {
                                                SharePreferenceU.write("USER_CITY", str);
                                                regiontext.setText(str);
                                            } else if (result.getCode() == 610) {
                                                AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                                AppHelper.cleanLoginState();
                                                AppHelper.jumpLogin(PersonalinfoActivity.this);
                                            }

                                        } catch (Exception e) {

                                        }
                                    }
                                });
                    }
                });
                strInputDialog.show();
                break;
            default:
                break;
        }
    }

    //从相册选择
    private void pick() {
        // Picks from external images; the chosen Uri comes back as the result intent's data and
        // goes on to cropPhoto.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_IMG_PICK);
    }

    /**
     * Fixed names inside Constant.File.IMG_DIR: the camera writes the first, and both the crop
     * output and the re-encoded upload file use the second.
     */
    String headOriginName = "camera.jpg";
    String headCropedName = "crop_head.jpg";

    //拍照
    private void checkAndCapture() {
        FileUtils.ensureImgDir();
        File tempFile = new File(Constant.File.IMG_DIR, headOriginName);
        // Removed so each capture starts with no file at this path.
        if (tempFile.exists()) tempFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri cameraUri;
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraUri = FileProvider.getUriForFile(this, "com.lornelor.dxxw.fileprovider", tempFile);
        } else {
            cameraUri = Uri.fromFile(tempFile);
        }
        // With EXTRA_OUTPUT the camera writes the full photo to this Uri, so the result branch
        // rebuilds the same Uri instead of reading the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CODE_IMG_CAPTURE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so a pending upload does not leave the dialog tied to a destroyed window;
        // unregistering stops event delivery to this instance.
        if (loadingDialog != null) loadingDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requested together for both gallery and camera, so either action waits until all three are
     * granted.
     */
    String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",//读文件夹权限
            "android.permission.WRITE_EXTERNAL_STORAGE",//写文件夹权限
            "android.permission.CAMERA",};


    /**
     * Built on the first permanent denial and reused; the isShowing check keeps it from being
     * shown twice.
     */
    AlerDialog alerDialog;

    /**
     * 权限授予的回调函数
     */
    @Override
    public void onRequestPermissionsResult(
            final int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Collects denied permissions; if none are denied, the pending action resumes at the end.
        // The request code is not checked, and this activity requests only with code 0.
        final ArrayList<String> noGrantPer = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                noGrantPer.add(permissions[i]);
                // True when the user denied without choosing never ask again: the whole array is
                // requested again and this call returns, so the next result decides.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        permissions[i])) {
                    //未选择"不再询问",再次请求
                    if (permissions != null || permissions.length != 0) {
                        PermissionUtil.requestPermissionsWrapper(this, permissions, 0);
                        return;
                    }
                } else {
                    //已选择"不再询问",需进入设置界面手动授权
                    if (alerDialog == null)
                        alerDialog = new AlerDialog(this, "请授予必要权限," +
                                "否则应用可能无法正常使用", new DialogInterface
                                .OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                //进入设置界面
                                Intent intent = new Intent();
                                intent.setAction(Settings
                                        .ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package",
                                        getPackageName(), null));
                                // Opens this app's settings page for a manual grant; the activity
                                // finishes right away, so the pending action is not resumed from
                                // here.
                                startActivityForResult(intent, 0);
                                finish();
                            }
                        }, (DialogInterface.OnClickListener) (dialog, which) -> {
                            // Declining also finishes the activity.
                            dialog.dismiss();
                            finish();
                        });
                    if (!alerDialog.isShowing()) {
                        alerDialog.show();
                    }
                }
            }
        }
        // Reached only when no denial triggered a re-request; curAction picks the action that
        // waited for the grant.
        if (noGrantPer.size() == 0) {
            //全部授予
            if (curAction == 1) {
                pick();
            } else if (curAction == 2) {
                checkAndCapture();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CODE_IMG_PICK://选择本地图片后的处理

                // A cancelled pick leaves everything unchanged.
                if (resultCode == RESULT_OK) {
                    try {
                        // A RuntimeException, such as ActivityNotFoundException when nothing
                        // handles the crop action, leads to the thumbnail fallback below.
                        cropPhoto(data.getData());//裁剪图片
                    } catch (RuntimeException rte) {
                        //有些机型无法启动裁剪程序,直接上传缩略图
                        Bitmap showBitmap = NativeImageLoader.getInstance(this)
                                .decodeThumbBitmapFromUri(data.getData(), 500, 500);
                        // If the decode gives null nothing is uploaded, and not even
                        // uploadBitmap's toast for a null bitmap appears.
                        if (showBitmap != null) {
                            uploadBitmap(showBitmap);
                        }
                    }


                }
                break;
            case REQUEST_CODE_IMG_CAPTURE://选择照相后的处理
                if (resultCode == RESULT_OK) {
                    Uri cameraUri;
                    // Built from the same directory, name and API 24 split as in checkAndCapture,
                    // so it points at the photo the camera wrote.
                    File f = new File(Constant.File.IMG_DIR, headOriginName);
                    if (Build.VERSION.SDK_INT >= 24) {
                        cameraUri = FileProvider.getUriForFile(this, "com.lornelor.dxxw.fileprovider", f);
                    } else {
                        cameraUri = Uri.fromFile(f);
                    }
                    try {
                        cropPhoto(cameraUri);//裁剪图片
                    } catch (RuntimeException rte) {
                        Bitmap showBitmap = NativeImageLoader.getInstance(this)
                                .decodeThumbBitmapFromUri(cameraUri, 500, 500);
                        if (showBitmap != null) {
                            uploadBitmap(showBitmap);
                        }
                    }
                }
                break;
            case REQUEST_CODE_IMG_CROP://接收裁剪后的图片
                // The image is read from headCropedUri, which cropPhoto set before starting,
                // rather than from data.
                if (data != null) {

                    Bitmap showBitmap = null;
                    InputStream in = null;
                    try {
                        in = getContentResolver().openInputStream(headCropedUri);
                        // A missing file is only logged; showBitmap stays null and uploadBitmap
                        // then shows its cannot-get-image toast.
                        showBitmap = BitmapFactory.decodeStream(in);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                    uploadBitmap(showBitmap);
                }
                break;
            default:
                break;
        }
        // super runs after the switch for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Saves the bitmap as JPEG, uploads it, then sends the returned file URL as the user's icon.
     * The two requests run in sequence: the icon update starts only after the upload returns code
     * 0. A null bitmap only shows a toast.
     */
    private void uploadBitmap(Bitmap bitmap) {

        if (bitmap != null) {
            LogUtils.i("Jfdklsjalkfda", bitmap.getHeight() + "==" + bitmap.getWidth());

            //将bitmap保存到文件
            FileUtils.ensureImgDir();
            // The same file the crop writes to, so a cropped image is read, re-encoded at quality
            // 100 and written back over itself.
            File file = new File(Constant.File.IMG_DIR, headCropedName);
            if (file.exists()) file.delete();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Nothing is uploaded when the file cannot be opened for writing.
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            //上传图片
            loadingDialog.show();
            // The loading dialog opened just above is closed in the upload error callback and in
            // each result-code branch, including both callbacks of the nested icon update.
            OkHttpUtils.post()
                    .url("http://fupload.newsapp.example/basefile/upload")
                    .addParams("fileRefId","DXNews")
                    .addFile("file", file.getName(), file)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            String err=e.toString();
                            loadingDialog.dismiss();
                            Log.e("错误", err);
                            AlertUtils.getsingleton().toast("头像修改失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.e("ewqgthwr", response);
                            try {
                                // Parsed with a TypeToken so the generic FileBean result keeps its
                                // type past erasure; the cast is unchecked.
                                BaseEntity<FileBean> result = (BaseEntity<FileBean>) GSON.toObject(response, new TypeToken<BaseEntity<FileBean>>() {
                                }.getType());
                                if(result.getCode()==0){
                                    // The returned path is appended to a fixed resource host with
                                    // no separator added, so a path "/x.jpg" becomes the host
                                    // followed by "/x.jpg".
                                    final String imgUrl="http://cmsres.newsapp.example"+result.getResult().getFilePath();
                                    //上传成功后更新用户头像
                                    OkHttpUtils.post()
                                            .url("https://gw.newsapp.example/userc/user/updateUserInfo")
                                            .addHeader("Authorization", "Bearer " + SharePreferenceU.getAccess_token())
                                            .addParams("id", SharePreferenceU.getUserId())
                                            .addParams("icon",imgUrl)
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    loadingDialog.dismiss();
                                                    String err=e.toString();

                                                    Log.e("错误", err);
                                                    if (err.contains("401")) {
                                                        AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                                        AppHelper.cleanLoginState();
                                                        AppHelper.jumpLogin(PersonalinfoActivity.this);
                                                    } else {
                                                        // Errors other than an expired login show their
                                                        // exception text directly.
                                                        AlertUtils.getsingleton().toast(err);
                                                    }
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    LogUtils.e("ewqgthwr", response);
                                                    loadingDialog.dismiss();

                                                    try {
                                                        UpdateUserInfo result = GSON.toObject(response, UpdateUserInfo.class);
                                                        if (result.getCode() == 0) {
                                                            // The uploaded bitmap is shown at once instead of
                                                            // reloading from imgUrl, and the icon event lets
                                                            // other screens refresh.
                                                            SharePreferenceU.write("USER_ICON", imgUrl);
                                                            headimg.setImageBitmap(bitmap);
                                                            EventBus.getDefault().post(new EventBusIconBean(imgUrl));
                                                        } else if (result.getCode() == 610) {
                                                            AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                                            AppHelper.cleanLoginState();
                                                            AppHelper.jumpLogin(PersonalinfoActivity.this);
                                                        } else {
                                                            AlertUtils.getsingleton().toast("头像修改失败");
                                                        }

                                                    } catch (Exception e) {

                                                    }
                                                }
                                            });
                                }  else if (result.getCode() == 610) {
                                    // Upload rejected: 610 is handled as an expired login, and any
                                    // other nonzero code shows the failure toast.
                                    loadingDialog.dismiss();
                                    AlertUtils.getsingleton().toast("登录信息过期，请重新登录");
                                    AppHelper.cleanLoginState();
                                    AppHelper.jumpLogin(PersonalinfoActivity.this);
                                } else {
                                    loadingDialog.dismiss();
                                    AlertUtils.getsingleton().toast("头像修改失败");
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

        } else {
            AlertUtils.getsingleton().toast("无法获取图片");

        }
    }

    /**
     * Set by cropPhoto and read when the crop result arrives; it is a file Uri on every API level.
     */
    Uri headCropedUri;

    /**
     * Starts the system crop action with a 1:1 aspect ratio and a 300x300 output written to
     * crop_head.jpg. If no activity handles the action, startActivityForResult throws. The gallery
     * and camera paths catch this and fall back to a thumbnail.
     */
    public void cropPhoto(Uri uri) {
        // A plain string action, not an SDK constant; which app handles it varies by device, which
        // is why both callers catch RuntimeException.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        // With a 1:1 aspect, 300 by 300 gives a square avatar the same size as the Glide override.
        cropIntent.putExtra("outputX", 300);
        cropIntent.putExtra("outputY", 300);

        FileUtils.ensureImgDir();
        File cropedFile = new File(Constant.File.IMG_DIR, headCropedName);

        // Kept in the field because the crop result branch reads the image from here.
        headCropedUri = Uri.fromFile(cropedFile);
        LogUtils.i("fjdlkjsalfkda", uri.toString() + "======" + headCropedUri.toString());
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, headCropedUri);
        // Passed as the enum's name string, "JPEG".
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (Build.VERSION.SDK_INT >= 24) {
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(cropIntent, REQUEST_CODE_IMG_CROP);
    }


    @Override
    public Resources getResources() {
        // Runs on every resource lookup and applies a default Configuration each time; a
        // defaults-only Configuration has fontScale 1, so text sizes ignore the system font
        // setting.
        Resources res = super.getResources();
        // 防止修改系统设置中字体大小影响app字体显示大小
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Created by the first nickname, bio or city click and reused afterwards.
     */
    StrInputDialog strInputDialog;

}
