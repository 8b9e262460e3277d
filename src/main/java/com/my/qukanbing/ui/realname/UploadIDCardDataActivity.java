/*
 * Lets the signed-in family member pick or shoot one photo of themselves holding their ID and
 * upload it for real-name verification. onCreate fills in the name and ID number, and the
 * take-photo areas open photoSelectDialog. That dialog routes either to the PictureSelector
 * gallery or, through getPermissions and onRequestPermissionsResult, to CameraActivity.
 * onActivityResult receives either result, shows a preview and stores the upload path in filePath,
 * the state shared with next. next then calls HandheldRealNameRequest, which posts a multipart
 * form with the user's details, TmpUtil's visit-card number and the file, and on success moves to
 * ResultActivity and closes this screen.
 */
package com.my.qukanbing.ui.realname;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DebugUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.realname.uril.TmpUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.camera.CameraActivity;
import com.my.qukanbing.view.dialog.CommonRemDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 手持证件照认证——上传手持证件照信息
 */
public class UploadIDCardDataActivity extends BasicActivity implements View.OnClickListener {
    TextView tv_name;
    TextView tv_cardid;
    ImageView iv_idcard;
    RelativeLayout rl_repaizhao;
    TextView tv_repaizhao;
    LinearLayout ll_paizhao;
    /**
     * Request code for the permission dialog; onRequestPermissionsResult ignores callbacks that
     * carry any other code.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码

    /**
     * Last picker result; it is handed back to the picker through selectionMedia so an earlier
     * choice shows as selected, and it is replaced on each RESULT_OK with code 188.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Path of the photo to upload; it stays empty until onActivityResult gets a gallery or camera
     * result, and next refuses to upload while it is empty.
     */
    String filePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming_uploadidcarddata);

        getTitleBar().setTitle("手持证件照认证");
        getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_name = findViewById(R.id.tv_name);
        tv_cardid = findViewById(R.id.tv_cardid);
        iv_idcard = findViewById(R.id.iv_idcard);
        tv_repaizhao = findViewById(R.id.tv_repaizhao);
        // Name and ID number come from the stored user's family member; appending an empty string
        // means a null value shows as the text null.
        User user = UserUtils.getUser(this);
        tv_name.setText(user.getFamilyMember().getPatientName() + "");
        tv_cardid.setText(user.getFamilyMember().getCardId() + "");

        ll_paizhao = findViewById(R.id.ll_paizhao);
        // The initial take-photo area and the retake text both open the same chooser.
        ll_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSelectDialog();
            }
        });

        rl_repaizhao = findViewById(R.id.rl_repaizhao);
        rl_repaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_repaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSelectDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


    /**
     * Uploads only once a photo path exists; otherwise it shows a tip asking for a photo of the
     * user together with their ID.
     */
    public void next(View view) {
        if (!Utils.isNull(filePath)) {
            HandheldRealNameRequest(filePath);
        } else {
            Utils.showTip("请上传本人与证件合照");
        }
    }

    private void photoSelectDialog() {
        CommonRemDialog cr = new CommonRemDialog(this);
        cr.setTopBtnText("拍照");
        cr.setDownBtnText("从相册选择");
        cr.setCancelBtnText("取消");
        // The down button picks from the gallery; the top button goes to the in-app camera, after
        // a permission check.
        cr.setOnButtonDownClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto1();
            }
        });
        cr.setOnButtonTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissions();
            }
        });
        cr.show();
    }

    /**
     * Opens the gallery for exactly one image with cropping and compression enabled and no camera
     * button in the grid; the result comes back to onActivityResult under request code 188.
     */
    public void takePhoto1() {
        // 进入相册
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style2)//主题样式
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(1)// 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .compressGrade(3)// luban压缩档次
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .compressMode(2)// 压缩模式
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(true)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * Uses the same single-image, crop and compress settings as takePhoto1 but opens the picker's
     * own camera directly, returning under the same code 188.
     */
    public void takePhoto2() {
        // 单独拍照
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或音频 .ofVideo() or .ofAudio()
                .theme(R.style.picture_default_style2)// 主题样式设置 具体参考 values/styles
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .selectionMode(1)// 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .compressGrade(3)// luban压缩档次
                .isCamera(true)// 是否显示拍照按钮 true or false
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩  true or false
                .compressMode(2)// 压缩模式
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(true)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .forResult(188);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results arrive as RESULT_OK with request code 188; CameraActivity results are
        // told apart by their custom result codes, not by request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    //获得图片选择结果集合
                    selectList = PictureSelector.obtainMultipleResult(data);
                    DebugUtil.i(TAG, "onActivityResult:" + selectList.size());
                    // Only the first picked item is used; an empty result leaves the previous
                    // preview and filePath untouched.
                    if (selectList.size() > 0) {
                        // Swaps the take-photo area for the preview area with its retake control.
                        rl_repaizhao.setVisibility(View.VISIBLE);
                        ll_paizhao.setVisibility(View.GONE);
                        // The preview loads the compressed copy and is skipped if that file is
                        // absent, while the upload uses the original path.
                        File f = new File(selectList.get(0).getCompressPath());
                        if (f.exists()) {
                            Glide.with(this).load(f).into(iv_idcard);
                        }
                        //上传使用原图路径
                        filePath = selectList.get(0).getPath();
                    }
                    break;
            }
        } else if (resultCode == CameraActivity.RESULT_PICTURE) {
            // CameraActivity returns the saved picture's path in the path extra; it becomes
            // filePath even when the preview file is missing, since the upload checks existence
            // later.
            String path = data.getStringExtra("path");
            File f = new File(path);
            Log.i("CJT", "picture" + path);
            rl_repaizhao.setVisibility(View.VISIBLE);
            ll_paizhao.setVisibility(View.GONE);
            if (f.exists()) {
                Glide.with(this).load(f).into(iv_idcard);
            }
            filePath = path;
        } else if (resultCode == 102) {
            Log.i("CJT", "video");
            String path = data.getStringExtra("path");
        } else if (resultCode == CameraActivity.RESULT_NO_CAMERA) {
            // The camera could not be used, so the user is asked to check the camera permission.
            Toast.makeText(this, "请检查相机权限~", Toast.LENGTH_SHORT).show();
        } else if (resultCode == CameraActivity.RESULT_GALLERY) {
            // CameraActivity asked for the gallery instead, so the gallery picker opens.
            takePhoto1();
        }
    }

    /**
     * 手持证件照认证
     */
    private void HandheldRealNameRequest(String fileName) {
        // Stops before any network call if the picked file no longer exists.
        final File headimgfile;
        headimgfile = new File(fileName);
        if (!headimgfile.exists()) {
            Utils.showTipError("文件不存在");
            return;
        }

        User user = UserUtils.getUser(this);
        // Form fields are action add, the account mobile number, the current family member's name
        // and ID number, the visit-card number from TmpUtil (sent as the text null if never set),
        // and the file's name.
        RequestParams params = new RequestParams(this, "HandheldRealName");
        params.put("action", "add");
        params.put("mobileNo", user.getUser().getMobileNo());
        params.put("patientName", user.getFamilyMember().getPatientName());
        params.put("cardId", user.getFamilyMember().getCardId());
        params.put("visitcardNum", TmpUtil.getInstance().getVisitcardNum() + "");
        params.put("file", headimgfile.getName());
        // Text fields go first, then the image is attached as a multipart part under the key file;
        // the request is tagged with this activity so it can be found for cancellation by tag.
        PostRequest postRequest = OkGo.post(RequestParams.getMainplatformUrl())
                .tag(this)
                .params(params.getParams())
                .isMultipart(true)
                .params("file", headimgfile);
        postRequest.execute(new RequestCallback(false) {
            @Override
            public void onBefore(BaseRequest request) {
                // onBefore and onAfter pair up, so the loading indicator is shown for the whole
                // upload and hidden however it ends.
                UploadIDCardDataActivity.this.showLoading("上传中");
            }

            @Override
            public void onSuccess(ResponseBean jsonBean) {
                super.onSuccess(jsonBean);
                // Success opens the result screen and finishes this one, so back does not return
                // to the upload form.
                Utils.start_Activity(UploadIDCardDataActivity.this, ResultActivity.class);
                UploadIDCardDataActivity.this.finish();
            }

            @Override
            public void onFail(ResponseBean jsonBean) {
                super.onFail(jsonBean);
                // A server failure shows the message followed by the code in parentheses; for
                // example, message X with code 5 shows X(5).
                Utils.showTipError(jsonBean.getMsg() + "(" + jsonBean.getErrorcode() + ")");
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Transport or parsing errors show the generic empty tip.
                Utils.showTipEmpty();
            }

            @Override
            public void onAfter(String s, Exception e) {
                UploadIDCardDataActivity.this.hideLoading();
            }
        });
    }

    /**
     * 获取权限
     */
    private void getPermissions() {
        // From API 23, storage, audio and camera must all be granted before CameraActivity opens
        // with request code 100. If any one is missing, all three are requested and the answer
        // arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //大于6.0以上
            //检查相机、存储等权限
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                //检查到权限已打开，直接开启
                startActivityForResult(new Intent(UploadIDCardDataActivity.this, CameraActivity.class), 100);
            } else {
                //权限没打开，申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, GET_PERMISSION_REQUEST);
            }
        } else {
            // Older platforms grant permissions at install, so the camera opens without a check.
            startActivityForResult(new Intent(UploadIDCardDataActivity.this, CameraActivity.class), 100);
        }
    }

    /**
     * 获取权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GET_PERMISSION_REQUEST) {
            // size counts how many of the three permissions were denied, read in the order they
            // were requested: storage, audio, camera.
            int size = 0;
            // An empty grantResults, as when the request is interrupted, does nothing.
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;//读写内存权限
                if (!writeGranted) {
                    size++;
                }
                //录音权限
                int recordPermissionResult = grantResults[1];
                boolean recordPermissionGranted = recordPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!recordPermissionGranted) {
                    size++;
                }
                //相机权限
                int cameraPermissionResult = grantResults[2];
                boolean cameraPermissionGranted = cameraPermissionResult == PackageManager.PERMISSION_GRANTED;
                if (!cameraPermissionGranted) {
                    size++;
                }
                // For example, storage and camera granted but audio denied gives size 1, so the
                // camera stays closed and a toast points to the settings.
                if (size == 0) {
                    startActivityForResult(new Intent(UploadIDCardDataActivity.this, CameraActivity.class), 100);
                } else {
                    Toast.makeText(this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
