/*
 * Lets a user write a tip (description, name, phone and a public flag), attach up to nine images
 * or one video, and see earlier submissions listed under the form. initView inflates the form as a
 * header above the list adapter. onAddMedia picks the picker type, and onActivityResult takes the
 * picked media: images go through withRx compression and then uploadFile, while a video is
 * uploaded straight away. Each finished upload stores an online path on its MediaEntity, and
 * submit joins these paths into fileUrl, refusing while any attachment still lacks one. The
 * MediaAdapter's data list is the state all these steps share, and getPublishes loads the first
 * page of the list once the views exist.
 */
package com.lornelor.dxxw.m_disclosure;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.donkingliang.headerviewadapter.adapter.HeaderViewAdapter;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.guoxiaoxing.phoenix.picker.rx.permission.RxPermissions;
import com.lornelor.dxxw.AppHelper;
import com.lornelor.dxxw.Constant;
import com.lornelor.dxxw.MyApp;
import com.lornelor.dxxw.R;
import com.lornelor.dxxw.adapter.MediaAdapter;
import com.lornelor.dxxw.bean.BaoliaoListBean;
import com.lornelor.dxxw.bean.BaseEntity;
import com.lornelor.dxxw.bean.DisclosureBean;
import com.lornelor.dxxw.bean.FileBean;
import com.lornelor.dxxw.bean.LocalMediaBean;
import com.lornelor.dxxw.m_share.utils.AlertUtils;
import com.lornelor.dxxw.m_share.utils.FileUtils;
import com.lornelor.dxxw.m_share.utils.LogUtils;
import com.lornelor.dxxw.network.BaseNetworkService;
import com.lornelor.dxxw.network.MyBaseCallback;
import com.lornelor.dxxw.network.RetrofitFactory;
import com.lornelor.dxxw.personview.AlerDialog;
import com.lornelor.dxxw.pysh.SharePreferenceU;
import com.lornelor.dxxw.util.PermissionTipUtil;
import com.lornelor.dxxw.widgets.LoadingDialog;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;

public class DisclosurePublishFragment extends BaseDisclosureFragment implements MediaAdapter.OnAddMediaListener, View.OnClickListener {
    /**
     * Page number sent by getPublishes with a page size of 10; the list is cleared before adding
     * only when this is 1.
     */
    int page = 1;
    @BindView(R.id.swipe_disclosure_dis)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rcy_disclosure_dis)
    RecyclerView mRecyclerView;
    /**
     * These header views are found by id in initView rather than bound by ButterKnife, because
     * they live in the separately inflated headView, not in the fragment layout.
     */
    EditText headView_editDisclosureName;
    CheckBox headView_ckxDisclosureIsOpen;
    TextView headView_tvDisclosureSubmission;
    EditText headView_editDisclosureContext;
    RecyclerView headView_recyclerView;
    EditText headView_editDisclosureTel;
    private View headView;
    private DisclosureDisAdapter mAdapter;
    /**
     * 媒体（图片、视频、音频）
     */
    private MediaAdapter mMediaAdapter;
    /** 最大上传图片数量 */
    static final int maxImageCount = 9;
    /** 最大上传视频数量 */
    static final int maxVideoCount = 1;

    private TextView nametext, phonetext;


    /**
     * Set to true in getPublishes once the page just loaded equals the server's total page count.
     */
    private boolean isLoadComplete;

    /**
     * Rebuilt from the adapter's data on every thumbnail click before opening the preview.
     */
    private ArrayList<LocalMedia> localMediaArrayList;

    @Override
    public void onTextSizeChanged() {
        super.onTextSizeChanged();
        // All header views are assigned together in initView, so this one null check covers calls
        // that arrive before the header has been inflated.
        if(headView_editDisclosureContext != null){
            headView_editDisclosureContext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
            phonetext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
            headView_editDisclosureTel.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
            nametext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
            headView_editDisclosureName.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
            headView_ckxDisclosureIsOpen.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_13());
            headView_tvDisclosureSubmission.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_disclosure_dis;
    }

    @Override
    public void initViewAfter() {
        // The first page of submissions is requested only after initView has built the adapter
        // that the callback fills.
        getPublishes();
    }

    /**
     * File uploads go through this separate Retrofit service, while form submission and list
     * loading use the inherited token service.
     */
    protected BaseNetworkService service_videofile;
    PopupForFileSelect popupForFileSelect;

    @Override
    public void initView() {
        popupForFileSelect = new PopupForFileSelect(getActivity());
        service = RetrofitFactory.createGWApiWithToken();
        service_videofile = RetrofitFactory.createFileApi();
        // The header is inflated with viewGroup for its layout params but not attached, because
        // HeaderViewAdapter adds it to the list itself.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_disclosure_dis, viewGroup, false);
        ImageView img = headView.findViewById(R.id.img);
        headView_editDisclosureContext = headView.findViewById(R.id.edit_disclosure_context);
        nametext = headView.findViewById(R.id.nametext);
        phonetext = headView.findViewById(R.id.phonetext);
        headView_recyclerView = headView.findViewById(R.id.rcy_disclosure_photo);
        headView_editDisclosureName = headView.findViewById(R.id.edit_disclosure_name);
        headView_editDisclosureTel = headView.findViewById(R.id.edit_disclosure_tel);
        headView_ckxDisclosureIsOpen = headView.findViewById(R.id.ckx_disclosure_is_open);
        headView_tvDisclosureSubmission = headView.findViewById(R.id.tv_disclosure_submission);
        headView_tvDisclosureSubmission.setOnClickListener(this);

        headView_recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        // The adapter gets this fragment as its OnAddMediaListener, so its add tile calls
        // onAddMedia.
        mMediaAdapter = new MediaAdapter(this, getActivity(), maxImageCount
        );
        headView_recyclerView.setAdapter(mMediaAdapter);
        mMediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onItemClick(final int position, View v) {
                LogUtils.i("fkdsalkfda", "onItemClick---" + mMediaAdapter.getData().size());

                // fromIterable with no scheduler runs synchronously, so the list is filled before
                // preview is called.
                if (mMediaAdapter.getData().size() > 0) {
                    localMediaArrayList = new ArrayList<>();
                    Flowable.fromIterable(mMediaAdapter.getData()).subscribe(new Consumer<MediaEntity>() {
                        @Override
                        public void accept(MediaEntity mediaEntity) {
                            LogUtils.i("fkdsalkfda", mediaEntity.getLocalPath());
                            // Every entry is marked as an image, including a video entity.
                            LocalMedia localMedia = new LocalMedia(mediaEntity.getLocalPath(), 0, PictureMimeType.ofImage(), "image");
                            localMediaArrayList.add(localMedia);

                        }
                    });
                    preview(position, localMediaArrayList);
                }
            }
        });


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new DisclosureDisAdapter(getActivity(), false);
        HeaderViewAdapter headerViewAdapter = new HeaderViewAdapter(mAdapter);
        headerViewAdapter.addHeaderView(headView);
        mRecyclerView.setAdapter(headerViewAdapter);
        // Pull-to-refresh is disabled; the network callbacks still call setRefreshing(false).
        swipeRefreshLayout.setEnabled(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

            }
        });
        headView_editDisclosureContext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
        phonetext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
        headView_editDisclosureTel.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
        nametext.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
        headView_editDisclosureName.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());
        headView_ckxDisclosureIsOpen.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_13());
        headView_tvDisclosureSubmission.setTextSize(MyApp.myApp.textSizeStyle.getText_normal_14());

    }

    private void preview(int position, ArrayList<LocalMedia> localMedia) {

        // Ignores a second tap in quick succession so the preview activity is not started twice.
        if (!DoubleUtils.isFastDoubleClick()) {

            List<LocalMediaBean> mediasToList = LocalMediaBean.discolsuerMediasTo(localMedia, maxImageCount);

            Intent intent = new Intent(getActivity(), StoryListExternalActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("previewSelectList", (Serializable) mediasToList);
            startActivity(intent);
        }
    }

    @Override
    public void onAddMedia() {


        // With no attachments yet, the popup lets the user choose image or video. Otherwise the
        // first entity decides: a video blocks any further media, and images allow more only while
        // fewer than nine are attached. For example, with nine images the toast shows and no
        // picker opens.
        if (mMediaAdapter.getData().isEmpty()) {

            popupForFileSelect.show(new PopupForFileSelect.OnSelectType() {
                @Override
                public void onSelect(int mimetype) {
                    openPic(mimetype);
                }
            });
        } else {
            MediaEntity headEntity = mMediaAdapter.getData().get(0);
            if (MimeType.getFileType(headEntity.getMimeType()) == MimeType.ofVideo()) {
                AlertUtils.getsingleton().toast("最多上传一个视频");
            } else {
                if (mMediaAdapter.getData().size() >= maxImageCount) {
                    showToast(String.format("最多上传%d张图片", maxImageCount));
                } else {
                    openPic(MimeType.ofImage());
                }
            }


        }

    }


    @SuppressLint("CheckResult")
    private void openPic(final int mimetype) {
        // Remaining slots are the limit minus the current count. With 4 images attached, 9 - 4 = 5
        // may be picked. Video is offered only when the list is empty, so its count is 1 - 0 = 1.
        int remaincount = (mimetype == MimeType.ofImage() ? (maxImageCount - mMediaAdapter.getData().size()) : (maxVideoCount - mMediaAdapter.getData().size()));
        // The picker opens only if the request reports true for storage and camera together;
        // otherwise a tip asks for the permission.
        new RxPermissions(getActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Phoenix.with()
                            .theme(PhoenixOption.THEME_DEFAULT)// 主题
                            .enableCamera(true)
                            .fileType(mimetype)// 显示的文件类型图片、视频、图片和视频,MimeType.ofImage()
                            .enableGif(true)// 是否显示GIF
                            .maxPickNumber(remaincount)// 最大选择数量
                            .minPickNumber(0)// 最小选择数量
                            .enableCompress(false)// 是否压缩
                            .spanCount(3)// 每行显示个数
                            .enablePreview(true)// 是否开启预览
                            .enableAnimation(true)// 选择界面图片点击效果
                            .thumbnailHeight(160)// 选择界面图片高度
                            .thumbnailWidth(160)// 选择界面图片宽度
                            .enableClickSound(false)// 是否开启点击声音
                            .videoFilterTime(600)//显示多少秒以内的视频
                            .mediaFilterSize(Integer.MAX_VALUE)//显示多少kb以内的图片
                            .start(DisclosurePublishFragment.this, 1, REQUEST_CODE);
                } else {
                    PermissionTipUtil.tip(getActivity(), "请授予拍照权限");

                }
            }
        });
    }

    /**
     * onActivityResult matches this code to recognise results from the Phoenix picker started in
     * openPic.
     */
    private final int REQUEST_CODE = 0x111;

    /**
     * Holds only the latest pick; it is cleared and refilled on each result.
     */
    private List<MediaEntity> resultEntitys = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            List<MediaEntity> entitys = Phoenix.result(data);
            // A cancelled or empty pick changes nothing.
            if (entitys == null || entitys.isEmpty()) {
                return;
            }
            resultEntitys.clear();
            resultEntitys.addAll(entitys);
            List<MediaEntity> entitys_adapter = mMediaAdapter.getData();

            // When attachments already exist, an attached video rejects the whole pick, and so
            // does any video in the new pick. Both checks return before anything is added, so no
            // images are mixed with a video.
            if (!entitys_adapter.isEmpty()) {
                MediaEntity headEntity_a = entitys_adapter.get(0);
                if (MimeType.getFileType(headEntity_a.getMimeType()) == MimeType.ofVideo()) {
                    AlertUtils.getsingleton().toast("最多上传一个视频");
                    return;
                }
                for (MediaEntity entity_a : resultEntitys) {
                    if (entity_a.getFileType() == MimeType.ofVideo()) {
                        AlertUtils.getsingleton().toast("请单独上传视频内容");
                        return;
                    }
                }
            }


            // The first picked entity decides the branch. For images, all of them are added and
            // sent for compression. Otherwise only that first entity is uploaded as the video and
            // the rest are ignored.
            MediaEntity headEntity = resultEntitys.get(0);
            if (MimeType.getFileType(headEntity.getMimeType()) == MimeType.ofImage()) {
                List<String> list = new ArrayList<>();
                for (MediaEntity entity : resultEntitys) {
                    list.add(entity.getLocalPath());
                    mMediaAdapter.getData().add(entity);
                }
                withRx(list);

            } else {
                // The video is not compressed, so uploadFile reads the original file through the
                // compress path.
                headEntity.setCompressPath(headEntity.getLocalPath());
                uploadFile(headEntity);
                mMediaAdapter.getData().add(headEntity);
            }

            // A single refresh covers both branches, because entities are added to the adapter's
            // list directly.
            mMediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 上传
     */
    private void uploadFile(final MediaEntity mediaEntity) {
        // Starts the adapter's progress display. onFail stops it, and onDestroy stops it as well.
        mMediaAdapter.startCalcProgress();
        LogUtils.i("Jfldksjalfkda", mediaEntity.getCompressPath());
        File file = new File(mediaEntity.getCompressPath());

        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MultipartBody.FORM, file))
                .build();
        List<MultipartBody.Part> parts = body.parts();
        // Stays false until the server returns a file path, which submit later requires as the
        // online path.
        mediaEntity.setUploaded(false);
        service_videofile.uploadFile(parts, "DXNews").enqueue(new MyBaseCallback<BaseEntity<FileBean>>(getActivity()) {
            @Override
            public void onSuccess(BaseEntity<FileBean> response) {
                super.onSuccess(response);
                mediaEntity.setOnlinePath(response.getResult().getFilePath());
                mediaEntity.setUploaded(true);
                try {
                    // Only the compressed copies Luban wrote under IMG_DIR are deleted; a file
                    // uploaded from its original local path is kept. A SecurityException from the
                    // delete is swallowed so the tile still refreshes.
                    if (mediaEntity.getCompressPath().startsWith(Constant.File.IMG_DIR)) {
                        FileUtils.deleteFile(mediaEntity.getCompressPath());
                    }
                } catch (SecurityException e) {

                }
                mMediaAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFail(String errMsg) {
                super.onFail(errMsg);
                // The failed tile stays until the user deletes it, so its progress stops here.
                mMediaAdapter.stopCalcProgress();
                AlertUtils.getsingleton().toast("文件上传失败，请删除后重新选择");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaAdapter != null) {
            // Stops the progress display so it does not keep running after the fragment is gone.
            mMediaAdapter.stopCalcProgress();
        }
    }

    private String getImgPath() {
        String dir = Constant.File.IMG_DIR;
        File file = new File(dir);
        // mkdirs returns false when the directory already exists, so the same path is returned
        // either way.
        if (file.mkdirs()) {
            return dir;
        } else return dir;
    }


    /**
     * Luban compresses on the io thread and the results arrive on the main thread. If compression
     * throws, the error is logged and every entity of this pick is uploaded from its local path.
     */
    private <T> void withRx(List<T> list) {
        // The pick is copied now because the next onActivityResult clears resultEntitys, possibly
        // before compression finishes.
        final List<MediaEntity> picked = new ArrayList<>(resultEntitys);
        // The disposable is kept in mCompositeDisposable, and the observeOn(io) before map runs
        // the blocking compression off the main thread.
        mCompositeDisposable.add(Flowable.just(list)
                .observeOn(Schedulers.io())
                .map(new Function<List<T>, List<File>>() {
                    @Override
                    public List<File> apply(@NonNull List<T> list) throws Exception {
                        // Luban's get() compresses synchronously and writes the files into the
                        // image directory, which the upload later deletes from.
                        return Luban.with(getActivity()).
                                setTargetDir(getImgPath())
                                .load(list)
                                .get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("jsdaifueaew", throwable.getMessage());
                    }
                })
                .onErrorReturnItem(new ArrayList<File>())
                .subscribe(new Consumer<List<File>>() {
                    @Override
                    public void accept(@NonNull List<File> fileList) {

                        // Compressed files are paired with picked entities by index. If 3 were
                        // picked and only 2 files came back, the third uploads from its local
                        // path.
                        for (int i = 0; i < picked.size(); i++) {
                            MediaEntity entity = picked.get(i);
                            if (fileList.size() > i) {
                                File file = fileList.get(i);
                                // The decoded size is used only for the log line; >> 10 turns
                                // bytes into whole kilobytes.
                                int[] size = computeSize(file);
                                String result = String.format(Locale.CHINA, "压缩后参数：%d*%d, %dk", size[0], size[1], file.length() >> 10);
                                Log.i("jsdaifueaew", file.getAbsolutePath() + "===" + result);
                                entity.setCompressPath(file.getAbsolutePath());
                            } else {
                                entity.setCompressPath(entity.getLocalPath());
                            }
                            uploadFile(entity);
                        }
                    }
                }));
    }

    private int[] computeSize(File file) {
        int[] imageSize = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is read, so no bitmap is allocated; width and height come back as
        // -1 if the file cannot be decoded.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        imageSize[0] = options.outWidth;
        imageSize[1] = options.outHeight;
        return imageSize;
    }


    /**
     * Checks description, then name, then phone, and the first empty field stops submission with a
     * toast. Attachments must all have finished uploading, and the loading dialog appears only
     * after every check passes.
     */
    private void submit() {


        String breakingphone = headView_editDisclosureTel.getText().toString().trim();
        boolean isOpen = headView_ckxDisclosureIsOpen.isChecked();
        int number = 0;
        // publicFlag is sent as 1 when the box is checked and as 0 otherwise.
        if (isOpen) {
            number = 1;
        }
        String breakingDescribe = headView_editDisclosureContext.getText().toString().trim();
        String breakingName = headView_editDisclosureName.getText().toString().trim();


        if (TextUtils.isEmpty(breakingDescribe)) {
            AlertUtils.getsingleton().toast("请填写报料内容后再提交");
            return;
        }
        if (TextUtils.isEmpty(breakingName)) {
            AlertUtils.getsingleton().toast("请填写您的姓名");
            return;
        }
        if (TextUtils.isEmpty(breakingphone)) {
            AlertUtils.getsingleton().toast("请填写您的联系电话");
            return;
        }

        String city_sp = SharePreferenceU.getCity();

        HashMap<String, Object> map = new HashMap<>();
        map.put("breakingType", 0);
        map.put("breakingName", breakingDescribe);
        map.put("breakingDescribe", breakingDescribe);
        map.put("breakingPeople", breakingName);
        map.put("breakingPhone", breakingphone);
        // Online paths are joined with commas, e.g. three files give "a,b,c". An attachment still
        // uploading aborts the whole submit before anything is sent.
        if (mMediaAdapter.getData().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mMediaAdapter.getData().size(); i++) {
                if (TextUtils.isEmpty(mMediaAdapter.getData().get(i).getOnlinePath())) {
                    AlertUtils.getsingleton().toast("文件尚未上传完成，请稍后再提交");
                    return;
                }
                sb.append(mMediaAdapter.getData().get(i).getOnlinePath());
                if (i < mMediaAdapter.getData().size() - 1) {
                    sb.append(",");
                }

            }
            map.put("fileUrl", sb.toString());
        }

        map.put("publicFlag", number);
        map.put("city", city_sp);


        map.put("tenantId", "DXNews");
        map.put("userId", SharePreferenceU.getUserId());
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        // The dialog is dismissed in both onSuccess and onFail.
        loadingDialog.show();
        service.saveDisclosure(map).enqueue(new MyBaseCallback<BaseEntity<DisclosureBean>>(getActivity()) {
            @Override
            public void onSuccess(BaseEntity<DisclosureBean> response) {
                super.onSuccess(response);
                loadingDialog.dismiss();
                new AlerDialog(getActivity(), "已提交您的报料", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();


            }

            @Override
            public void onFail(String errMsg) {
                super.onFail(errMsg);
                loadingDialog.dismiss();
                // Failure is only logged here and the form keeps its contents.
                LogUtils.i("fjksajoifdsa", errMsg);
            }
        });
    }

    private void getPublishes() {

        // Requests tenant "DXNews", type "0", the current page and 10 items per page.
        service.searchDisclosure("DXNews", "0", page, 10).enqueue(
                new MyBaseCallback<BaseEntity<BaoliaoListBean>>(getActivity()) {
                    @Override
                    public void onSuccess(BaseEntity<BaoliaoListBean> response) {
                        super.onSuccess(response);
                        swipeRefreshLayout.setRefreshing(false);
                        BaoliaoListBean msg = response.getResult();
                        if (page == msg.getTotalPage()) {
                            isLoadComplete = true;
                        }
                        // A null or empty page leaves the list as it is; page 1 clears first so a
                        // reload does not duplicate rows.
                        if (msg.getContent() != null && msg.getContent().size() > 0) {
                            if (page == 1) {
                                mAdapter.clear();
                            }
                            mAdapter.addAll(msg.getContent());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(String errMsg) {
                        super.onFail(errMsg);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );


    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_disclosure_submission) {


            // Only a logged-in user reaches submit; otherwise the login screen is opened instead.
            if (AppHelper.isLogined()) {
                submit();
            } else {
                AppHelper.jumpLogin(getActivity());
            }
        }


    }
}
