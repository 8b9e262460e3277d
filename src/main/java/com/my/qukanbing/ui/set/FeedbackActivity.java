/*
 * Collects user feedback made of up to 100 characters of text, an optional contact string and
 * attached media, then posts it all as one multipart request. The attach cell in the grid opens
 * the picture selector. Its result comes back through onActivityResult and replaces selectList,
 * the list shared by the grid adapter, the item preview handler and sendFeedback. On success the
 * screen is replaced by FeedbackResultActivity; on failure the server message is shown and the
 * user stays on this screen.
 */
package com.my.qukanbing.ui.set;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.DebugUtil;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.pictureselector.FullyGridLayoutManager;
import com.my.qukanbing.view.pictureselector.adapter.GridImageAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BasicActivity implements View.OnClickListener {

    private ImageView btn_back;
    private TextView titletext;

    private EditText et_content, et_contact;
    private Button btn_commit;

    private TextView tv_count;

    private RecyclerView recyclerView;
    /**
     * Holds the current attachments. onActivityResult swaps in a new list instead of changing this
     * one, so it must pass that new list to the adapter again to keep them in step.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private GridImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById();
        initView();
    }

    private void findViewById() {
        titletext = (TextView) findViewById(R.id.titletext);
        btn_back = (ImageView) findViewById(R.id.btn_back);

        et_content = (EditText) findViewById(R.id.et_content);
        btn_commit = (Button) findViewById(R.id.btn_commit);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        tv_count = (TextView) findViewById(R.id.tv_count);

        et_contact = (EditText) findViewById(R.id.et_contact);
    }

    private void initView() {
        titletext.setText("意见反馈");

        // The watcher updates the remaining-character label. The length filter stops input at 100
        // characters, which matches the watcher's own limit of 100, so the count shown never drops
        // below zero.
        et_content.addTextChangedListener(new EditChangedListener());
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        btn_back.setOnClickListener(this);
        btn_commit.setOnClickListener(this);

        // Shows the attachments in a four-column vertical grid.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // The adapter gets the add-picture listener, so tapping its add cell opens the picker set
        // up in onAddPicClickListener.
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(selectList);
        adapter.setSelectMax(9);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // Guards against taps when nothing is selected. The position is used directly as
                // an index into selectList, so it must line up with the adapter's list.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getPictureType();
                    // Turns the media's mime string into a type constant. A type that matches none
                    // of the three cases is ignored, so tapping it does nothing.
                    int mediaType = PictureMimeType.pictureToVideo(pictureType);
                    switch (mediaType) {
                        case PictureConfig.TYPE_IMAGE:
                            // 预览图片
                            PictureSelector.create(FeedbackActivity.this).externalPicturePreview(position, selectList);
                            break;
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(FeedbackActivity.this).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(FeedbackActivity.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });

        // Asks for storage write permission each time the screen is created. If it is granted, the
        // picture library's cache folder is cleared. If it is refused, a toast explains why.
        // Errors and completion are ignored.
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(FeedbackActivity.this);
                        } else {
                            Toast.makeText(FeedbackActivity.this, getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            boolean mode = true;
            if (mode) {
                // Opens the gallery for all media types and allows one to three items, with
                // compression on and cropping off. The current selectList is passed in as the
                // starting selection. The result comes back to onActivityResult under
                // CHOOSE_REQUEST.
                PictureSelector.create(FeedbackActivity.this)
                        .openGallery(PictureMimeType.ofAll())//全部
                        .theme(R.style.picture_default_style2)
                        .maxSelectNum(3)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(2)
                        .previewImage(true)
                        .previewVideo(true)
                        .enablePreviewAudio(true)
                        .compressGrade(3)//压缩等级3
                        .isCamera(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(true)
                        .compressMode(2)//系统自带或者鲁班
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .hideBottomControls(false)
                        .isGif(true)
                        .freeStyleCropEnabled(true)
                        .circleDimmedLayer(false)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .openClickSound(true)
                        .selectionMedia(selectList)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else {
                PictureSelector.create(FeedbackActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style2)
                        .maxSelectNum(3)
                        .minSelectNum(1)
                        .selectionMode(2)
                        .previewImage(true)
                        .previewVideo(true)
                        .enablePreviewAudio(true)
                        .compressGrade(3)
                        .isCamera(true)
                        .enableCrop(false)
                        .compress(true)
                        .compressMode(2)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .hideBottomControls(false)
                        .isGif(true)
                        .freeStyleCropEnabled(true)
                        .circleDimmedLayer(false)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .openClickSound(true)
                        .selectionMedia(selectList)
                        .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_commit:
                sendFeedback();
                break;
        }

    }

    /**
     * Checks the content, builds the form fields, checks every attachment file, and only then
     * sends one multipart POST.
     */
    private void sendFeedback() {
        String content = et_content.getText().toString();
        // Blank content, as judged by Utils.isNull, sends nothing and only shows a tip. The
        // contact field is optional and is sent as typed, even when empty.
        if (!Utils.isNull(content)) {
            String contact = et_contact.getText().toString();

            RequestParams params = new RequestParams(this, "FeedbackList");
            params.put("feedbackContent", content);
            params.put("contactWay", contact);

            PostRequest postRequest = OkGo.post(RequestParams.getMainplatformUrl());
            // Multipart mode is set so the files added below go in the body together with the text
            // fields.
            postRequest.isMultipart(true);

            List<File> listfile = new ArrayList<>();
            // Each selected path must exist on disk. If any one is missing, the method returns
            // before executing anything, so nothing is sent at all. For example, if three items
            // are picked and the second was deleted, no request is made.
            for (int i = 0; i < selectList.size(); i++) {
                File headimgfile = new File(selectList.get(i).getPath());
                if (headimgfile.exists()) {
                    params.put("myfile", headimgfile.getName());
                    listfile.add(headimgfile);
                } else {
                    Utils.showTipError("文件不存在");
                    return;
                }
            }
            // All checked files are attached under the same "myfile" field name. With an empty
            // selection the list is empty and only the text fields are posted.
            postRequest.addFileParams("myfile", listfile);
            // Copies the fields built in params onto the request. Changes made to params after
            // this line would not be sent.
            postRequest.params(params.getParams());

            postRequest
                    .execute(new RequestCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);

                            // The loading indicator is shown before the request starts, and it is
                            // hidden again in both the success and the failure handlers.
                            showLoading("正在提交意见反馈...");
                        }

                        @Override
                        public void onSuccess(ResponseBean jsonBean) {
                            super.onSuccess(jsonBean);

                            // On success the user is sent to the result screen and this activity
                            // finishes, so pressing back does not return to the filled-in form.
                            Utils.start_Activity(FeedbackActivity.this, FeedbackResultActivity.class);
                            finish();
                            hideLoading();
                        }

                        @Override
                        public void onFail(ResponseBean jsonBean) {
                            super.onFail(jsonBean);

                            // On failure the server's message is shown. The form and attachments
                            // stay as they were, so the user can submit again.
                            Utils.showTipError(jsonBean.getMsg());
                            hideLoading();
                        }
                    });
        } else {
            Utils.showTipError("内容不能为空哦!");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK, and then the current selection
        // is kept unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The picker returns the full selection, not only the items just added, so it
                    // replaces the old list. The adapter is pointed at the new list and redrawn.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    DebugUtil.i(TAG, "onActivityResult:" + selectList.size());
                    break;
            }
        }
    }

    /**
     * Keeps the counter label in line with the text. Its limit of 100 must match the LengthFilter
     * set in initView.
     */
    class EditChangedListener implements TextWatcher {
        private final int charMaxNum = 100;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows how many characters are left. For example, 30 typed characters give 100 − 30 =
            // 70, shown as 还可输入70字.
            tv_count.setText("还可输入" + (charMaxNum - s.length()) + "字");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
