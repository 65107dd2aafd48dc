/*
 * Lets a logged-in user write a text report, attach up to nine images or one video, and submit it.
 * The add-media callback opens a file-type popup or the picker. onActivityResult checks each
 * picked batch and appends it to the adapter's data list. Images are compressed by withRx and then
 * uploaded, while a video is uploaded as it is. Each successful upload stores a server path on its
 * MediaEntity, and onClick refuses to submit until every entry in the list has one. The adapter's
 * data list is the shared state: onActivityResult adds to it and a failed upload removes from it.
 */
package com.lornelor.dxxw.m_disclosure;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.guoxiaoxing.phoenix.picker.rx.permission.RxPermissions;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.BaseActivity;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.MediaAdapter;
import com.lornelor.dxxw.bean.BaseEntity;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.bean.FileBean;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FileUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.network.BaseNetworkService;
import com.lornelor.dxxw.network.MyBaseCallback;
import com.lornelor.dxxw.network.RetrofitFactory;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.personview.StatusBarUtils;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.util.PermissionTipUtil;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.lornelor.dxxw.widgets.TitleLayout;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;

public class PaikePublishActivity extends BaseActivity implements View.OnClickListener, MediaAdapter.OnAddMediaListener {
    private TitleLayout titleLayout;
    private EditText questionedit;
    private RecyclerView recyclerView;
    MediaAdapter mMediaAdapter;
    /**
     * Caps on attachments: images and videos are never mixed, so the list holds either up to nine
     * images or one video.
     */
    static final int maxImageCount = 9;
    static final int maxVideoCount = 1;

    /**
     * Rebuilt on each grid item tap from the adapter data, one LocalMedia per entry.
     */
    private ArrayList<LocalMedia> localMediaArrayList = new ArrayList<>();
    PopupForFileSelect popupForFileSelect;

    /**
     * The batch most recently returned by the picker; withRx copies it before compressing, so a
     * later pick does not change the batch being processed.
     */
    private List<MediaEntity> resultEntitys=new ArrayList<>() ;
    /**
     * Holds the compression subscription from withRx and is disposed in onDestroy.
     */
    protected CompositeDisposable mCompositeDisposable;

    /**
     * gwApi is built with the login token and submits the report; fileuploadApi sends the
     * attachments.
     */
    private BaseNetworkService gwApi, fileuploadApi;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popupForFileSelect = new PopupForFileSelect(this);
        gwApi = RetrofitFactory.createGWApiWithToken();
        fileuploadApi = RetrofitFactory.createFileApi();
        mCompositeDisposable = new CompositeDisposable();
        StatusBarUtils.setWindowStatusBarColor(this, getResources().getColor(R.color.white));
        setContentView(R.layout.activity_publish);
        titleLayout = findViewById(R.id.titlebar);
        titleLayout.getTitleRightText().setOnClickListener(this);
        loadingDialog=new LoadingDialog(this);
        recyclerView = findViewById(R.id.recyclerview);
        // Four-column grid of attachment thumbnails.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The activity is both the context and the add-media listener, and the image cap is passed
        // to the adapter.
        mMediaAdapter = new MediaAdapter(this, this, maxImageCount);
        recyclerView.setAdapter(mMediaAdapter);

        mMediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            @SuppressLint("CheckResult")
            public void onItemClick(final int position,  View view) {
                if (mMediaAdapter.getData().size() > 0) {
                    localMediaArrayList.clear();
                    Flowable.fromIterable(mMediaAdapter.getData()).subscribe(new Consumer<MediaEntity>() {
                        @Override
                        public void accept(MediaEntity mediaEntity) throws Exception {
                            // Uses the compressed path when one is set, otherwise the original
                            // local path, and tags every entry as an image.
                            localMediaArrayList.add(new LocalMedia(TextUtils.isEmpty(mediaEntity.getCompressPath())?mediaEntity.getLocalPath():mediaEntity.getCompressPath(), 0, PictureMimeType.ofImage(), "image"));
                        }
                    });

                }
            }

        });
        questionedit = findViewById(R.id.questionedit);
        // Text size follows the app-wide text style setting.
        questionedit.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the compression pipeline, so its subscriber no longer runs uploads or
        // touches the adapter after the activity is gone.
        mCompositeDisposable.dispose();
        // Counterpart of the startCalcProgress call made for each upload.
        mMediaAdapter.stopCalcProgress();
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's right-hand text acts as the submit button.
            case R.id.titlerightText:
                //提交报料
                if (!AppHelper.isLogined()){
                    AppHelper.jumpLogin(this);
                    return;
                }
                String editText = questionedit.getText().toString();
                if (TextUtils.isEmpty(editText)) {
                    AlertUtils.getsingleton().toast("请填写报料内容后再提交");
                    return;
                }
                String city = SharePreferenceU.getCity();
                HashMap<String, Object> hashMap = new HashMap<>();
                if (!TextUtils.isEmpty(editText)) {
                    // The same text is sent as both the name and the description.
                    hashMap.put("breakingName", editText);
                    hashMap.put("breakingDescribe", editText);
                }
                hashMap.put("breakingType", 1);
                // If any attachment still has no online path, submission stops with a toast and no
                // request is made. Two uploaded entries with paths a and b produce fileUrl "a,b".
                if (mMediaAdapter.getData().size()>0){
                    StringBuilder fileUrl= new StringBuilder();
                    for (int i = 0; i < mMediaAdapter.getData().size(); i++) {
                        MediaEntity mediaEntity = mMediaAdapter.getData().get(i);
                        if (TextUtils.isEmpty(mediaEntity.getOnlinePath())) {
                            AlertUtils.getsingleton().toast("文件尚未上传完成，请稍后再提交");
                            return;
                        }
                        fileUrl.append(mediaEntity.getOnlinePath());
                        // The comma goes only between entries, never after the last one.
                        if (i<mMediaAdapter.getData().size()-1){
                            fileUrl.append(",");
                        }
                    }
                    hashMap.put("fileUrl", fileUrl.toString());
                }

                hashMap.put("city", city);
                hashMap.put("tenantId", "DXNews");
                hashMap.put("userId", SharePreferenceU.getUserId());
                 // A separate dialog from the field of the same name; both callbacks dismiss this
                 // one.
                 final LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                gwApi.saveDisclosure(hashMap).enqueue(new MyBaseCallback<BaseEntity<DisclosureBean>>(this) {
                    @Override
                    public void onSuccess(BaseEntity<DisclosureBean> entity) {
                        super.onSuccess(entity);
                        loadingDialog.dismiss();
                        new AlerDialog(PaikePublishActivity.this, "已提交您的报料").show();
                    }

                    @Override
                    public void onFail(String message) {
                        super.onFail(message);
                        loadingDialog.dismiss();
                        // A failure is only logged after the base callback has run; the form and
                        // attachments stay as they are.
                        LogUtils.i("fjksajoifdsa",message);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Picks the picker mode from what is already attached. A video blocks further additions,
     * images allow only more images up to nine, and an empty list lets the user choose image or
     * video in the popup.
     */
    @Override
    public void onAddMedia() {
        //添加图片
        if (!mMediaAdapter.getData().isEmpty()) {
            // The first entry stands for the whole list, because onActivityResult never adds to a
            // list that starts with a video and never adds videos to existing images.
            int fileType = MimeType.getFileType(mMediaAdapter.getData().get(0).getMimeType());
            if (fileType == MimeType.ofVideo()) {
                AlertUtils.getsingleton().toast("最多上传一个视频");
                return;
            } else {
                if (mMediaAdapter.getData().size() >= maxImageCount) {
                    AlertUtils.getsingleton().toast(String.format("最多上传%d张图片", maxImageCount));
                    return;
                } else {
                    openPic(MimeType.ofImage());
                }
            }
        } else {
            popupForFileSelect.show(new PopupForFileSelect.OnSelectType() {
                @Override
                public void onSelect(int mimeType) {
                    openPic(mimeType);
                }
            });
        }
    }

    @SuppressLint("CheckResult")
    private void openPic(final int mimetype) {
        // Free slots for this pick; for example, with 3 images attached the picker allows 9 - 3 =
        // 6. Video mode is reached only from the popup with an empty list, so it gets 1 - 0 = 1.
        final int remaincount = mimetype == MimeType.ofImage() ? (maxImageCount - mMediaAdapter.getData().size()) : (maxVideoCount - mMediaAdapter.getData().size());
        RxPermissions rxPermissions = new RxPermissions(this);
        // Storage and camera permissions are requested together because the picker has its camera
        // enabled; if they are refused, a tip is shown and the picker does not open.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // Compression in the picker is turned off because withRx compresses
                            // images after the pick. Request code 107 must match the check in
                            // onActivityResult.
                            Phoenix.with()
                                    //主题样式配置
                                    .theme(PhoenixOption.THEME_DEFAULT)
                                    //开启相机功能
                                    .enableCamera(true)
                                    .fileType(mimetype)
                                    //开启gif
                                    .enableGif(true)
                                    //最大选择数量
                                    .maxPickNumber(remaincount)
                                    //最小选择数量
                                    .minPickNumber(0)
                                    //列表图标
                                    .spanCount(3)
                                    //预览图片
                                    .enablePreview(true)
                                    //过渡动画
                                    .enableAnimation(true)
                                    //关闭压缩
                                    .enableCompress(false)
                                    .thumbnailHeight(160)
                                    .thumbnailWidth(160)
                                    .enableClickSound(false)
                                    .videoFilterTime(20 * 60)
                                    .mediaFilterSize(Integer.MAX_VALUE)
                                    // 多选模式，请求码 107
                                    .start(PaikePublishActivity.this, 1, 107);
                        } else {
                            PermissionTipUtil.tip(PaikePublishActivity.this, "拍照，存储");
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns from the picker launched by openPic are handled.
        if (requestCode == 107 && resultCode == RESULT_OK) {
            List<MediaEntity> result = Phoenix.result(data);
            if (result == null || result.isEmpty()) {
                return;
            }
            // resultEntitys is replaced with this batch, not added to.
            resultEntitys.clear();
            resultEntitys.addAll(result);
            List<MediaEntity> data1 = mMediaAdapter.getData();
            // A batch is refused whole, with nothing added, when the list already holds a video or
            // when images are present and the batch contains any video.
            if (!data1.isEmpty()) {
                //判断第一个  是否为视频
                MediaEntity item = data1.get(0);
                int mimeType = MimeType.getFileType(item.getMimeType());
                if (mimeType == MimeType.ofVideo()) {
                    AlertUtils.getsingleton().toast("最多上传一个视频");
                    return;
                }
               //当前已经有图片  不能再添加视频
                for (MediaEntity  mediaEntity :resultEntitys){
                    if (mediaEntity.getFileType()==MimeType.ofVideo()){
                        AlertUtils.getsingleton().toast("请单独上传视频内容");
                        return;
                    }
                }
            }
            //判断是否为选择视频的返回
            final MediaEntity mediaEntity = resultEntitys.get(0);
            int type = MimeType.getFileType(mediaEntity.getMimeType());
            if (type == MimeType.ofImage()) {
                ArrayList<String> photoList= new ArrayList<>();
                for (MediaEntity  item:resultEntitys){
                    photoList.add(item.getLocalPath());
                    mMediaAdapter.getData().add(item);
                }
                //图片压缩
                withRx(photoList);
            } else {
                mediaEntity.setCompressPath(mediaEntity.getLocalPath());
                //视频
                uploadFile(mediaEntity);
                // Adding after uploadFile starts is safe because the upload callbacks run later
                // and find the entry in the list.
                mMediaAdapter.getData().add(mediaEntity);
            }
            mMediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the file at compressPath as multipart field "file" with the "DXNews" tag. Success
     * stores the server path and marks the entry uploaded; failure drops the entry from the list,
     * so the user has to pick it again.
     */
    private void uploadFile(final MediaEntity mediaEntity){
        LogUtils.i("Jfldksjalfkda",mediaEntity.getCompressPath());
        mMediaAdapter.startCalcProgress();

        // 创建 RequestBody，用于封装 请求RequestBody
        File file = new File(mediaEntity.getCompressPath());

        RequestBody requestFile =
                RequestBody.create(
                        MultipartBody.FORM,
                        file);

        List<MultipartBody.Part> parts = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), requestFile)
                .build()
                .parts();

        // The entry stays marked not uploaded until the success callback runs.
        mediaEntity.setUploaded(false);
        fileuploadApi.uploadFile(parts, "DXNews").enqueue(new MyBaseCallback<BaseEntity<FileBean>>(PaikePublishActivity.this) {
            @Override
            public void onSuccess(BaseEntity<FileBean> entity) {
                super.onSuccess(entity);
                mediaEntity.setOnlinePath(entity.getResult().getFilePath());
                mediaEntity.setUploaded(true);
                try {
                    // Only files under IMG_DIR, where withRx writes compressed copies, are
                    // deleted; originals outside that directory are left alone. A
                    // SecurityException is swallowed so the grid still refreshes.
                    if (mediaEntity.getCompressPath().startsWith(Constant.File.IMG_DIR))
                        FileUtils.deleteFile(mediaEntity.getCompressPath());
                } catch (SecurityException e) {
                }
               mMediaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                mMediaAdapter.getData().remove(mediaEntity);
                mMediaAdapter.notifyDataSetChanged();
            }
        });

    }
    /**
     * Makes sure the compression output directory exists. mkdirs returns false both when the
     * directory already exists and when it cannot be created, and the same path is returned either
     * way.
     */
    private String getImgPath(){
        String path = Constant.File.IMG_DIR;
        File file = new File(path);
        if (file.mkdirs()){
            return path;
        }
        return path;
    }

    /**
     * Compresses on the io scheduler and hands results back on the main thread. On error the
     * failure is logged and the whole batch is uploaded from its local paths. The
     * subscription is held in mCompositeDisposable.
     */
    private <T> void withRx(final List<T> photos) {
        // A copy of the picked batch, so files can be matched to entries by index even if
        // resultEntitys is replaced before compression finishes.
        final List<MediaEntity> batch = new ArrayList<>(resultEntitys);
        // Just emits on the subscribing thread, so observeOn(io) placed before map is what moves
        // the Luban work off the main thread.
        mCompositeDisposable.add(Flowable.just(photos)
                .observeOn(Schedulers.io())
                .map(new Function<List<T>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<T> list) throws Exception {
                        return Luban.with(PaikePublishActivity.this)
                                .setTargetDir(getImgPath())
                                .load(list)
                                .get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("jsdaifueaew",throwable.getMessage());
                    }
                })
                .onErrorReturnItem(new ArrayList<File>())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(@NonNull List<File> files) {
                        // Compressed files are matched to entries by position. Entries beyond the
                        // end of the file list keep their local path; for example, a batch of 3
                        // with only 2 files uploads the third uncompressed. Each entry is uploaded
                        // whichever path it gets.
                        for (int i=0;i<batch.size();i++){
                            MediaEntity mediaEntity = batch.get(i);
                            if (files.size()>i){
                                File file = files.get(i);
                                int[] size = computeSize(file);
                                // The size in KB is bytes shifted right by 10; for example, 204800
                                // bytes gives 200k.
                                String compactMessage = String.format(Locale.CHINA, "压缩后参数：%d*%d, %dk", size[0], size[1], file.length() >> 10);
                                Log.i("jsdaifueaew",file.getAbsolutePath() + "===" + compactMessage);
                                mediaEntity.setCompressPath(file.getAbsolutePath());
                            }else{
                                mediaEntity.setCompressPath(mediaEntity.getLocalPath());
                            }
                            uploadFile(mediaEntity);
                        }
                    }
                }));
    }

    /**
     * Reads only the image header into options, so no pixels are allocated. Width and height come
     * back as -1 if BitmapFactory cannot decode the file.
     */
    private int[] computeSize(File file) {

        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }
}
