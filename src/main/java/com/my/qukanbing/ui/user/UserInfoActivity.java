/*
 * Shows the signed-in user's profile (avatar, masked mobile number, name and ID card number) and
 * lets the user replace the avatar or, if not yet verified, submit a name and ID card. For the
 * avatar, photoSelectDialog leads either to the gallery picker (request 188) or, after a
 * permission check, to CameraActivity. The result comes back through onActivityResult, and
 * changeUserinfoHeadImgRequest uploads the file, stores the returned image url and re-runs
 * initView. For the profile, btn_next calls changeUserinfo, which validates input, posts it, then
 * either saves the returned User or forces a fresh login. The photo field is set by initView and
 * read by onClick and initDialog, and selectList carries the last picker result back into the next
 * picker.
 */
package com.my.qukanbing.ui.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DebugUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.User;
import com.my.qukanbing.net.RequestCallback;
import com.my.qukanbing.net.RequestParams;
import com.my.qukanbing.net.ResponseBean;
import com.my.qukanbing.ui.basic.BasicActivity;
import com.my.qukanbing.ui.changemobileno.ChangeMobileNoActivity;
import com.my.qukanbing.util.BroadCastUtil;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.util.DialogUtil;
import com.my.qukanbing.util.IDCardUtil;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.my.qukanbing.view.camera.CameraActivity;
import com.my.qukanbing.view.dialog.CommonRemDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Activity that displays and edits the current user's profile and avatar; it handles its own
 * clicks for back, submit, avatar and mobile-number change.
 */
public class UserInfoActivity extends BasicActivity implements OnClickListener{

    private ImageView btn_back;
    private TextView titletext,btn_next;
    private LinearLayout ll_head,ll_change_mobileno;
    private ImageView iv_head;
    private TextView tv_mobile;
    private EditText et_name,et_cardId;
    /**
     * Avatar path relative to the main platform address, refreshed by every initView call; when
     * empty the default drawable is shown and tapping the avatar opens the source chooser instead
     * of the preview.
     */
    private String photo;
    /**
     * Full-size avatar preview built by initDialog; it is replaced each time initView runs.
     */
    private Dialog dialog;
    /**
     * Code passed to requestPermissions and checked in onRequestPermissionsResult; permission
     * results arrive there, not in onActivityResult.
     */
    private final int GET_PERMISSION_REQUEST = 100; //权限申请自定义码
    /**
     * Last picker selection; it is handed back to the picker through selectionMedia so the
     * previous pick shows as selected, and onActivityResult replaces it.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // View lookup must come first because initView dereferences every field it assigns.
        findViewById();
        initView();
      
    }
    
    private void findViewById(){
        btn_back=(ImageView) findViewById(R.id.btn_back);
        titletext=(TextView) findViewById(R.id.titletext);
        
        ll_head=(LinearLayout) findViewById(R.id.ll_head);
        iv_head=(ImageView) findViewById(R.id.iv_head);
        tv_mobile=(TextView) findViewById(R.id.tv_mobile);
        et_name=(EditText) findViewById(R.id.et_name);
        et_cardId=(EditText) findViewById(R.id.et_cardId);
        btn_next=(TextView) findViewById(R.id.btn_next);
        ll_change_mobileno=(LinearLayout) findViewById(R.id.ll_change_mobileno);
        
    }
    
    private void initView(){
        titletext.setText("用户信息");
        btn_back.setOnClickListener(this);
        ll_head.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        ll_change_mobileno.setOnClickListener(this);
        
        // The user is read fresh here, so calling initView again after an avatar upload picks up
        // the new photo.
        User user=UserUtils.getUser(UserInfoActivity.this);
        photo=user.getUser().getPhoto();
        if(Utils.isNull(photo)){
            iv_head.setImageResource(R.drawable.tx);
        }else{
            // The stored photo is a relative path, so it is prefixed with the main platform
            // address before loading, e.g. base address plus the saved image path.
            ImageLoader.getInstance().displayImage(RequestParams.getMainplatformIp()+photo,iv_head ,BaseApplication.options3);
        }
        // Quasi-realname users get name and ID locked, the ID masked through getStarCardId, and
        // the submit button hidden; INVISIBLE keeps the button's layout space so the screen does
        // not shift.
        if(UserUtils.isQuasiRealname(this)){
            et_name.setText(user.getFamilyMember().getPatientName());
            et_name.setEnabled(false);
            String cardId = user.getFamilyMember().getCardId();
            et_cardId.setText(Utils.getStarCardId(cardId));
            et_cardId.setEnabled(false);
            btn_next.setVisibility(View.INVISIBLE);
        }else{
            et_name.setEnabled(true);
            et_cardId.setEnabled(true);
        }

        // Must run after photo is assigned above, because initDialog builds its image URL from
        // that field.
        initDialog();
        
        String mobileNo = UserUtils.getUser(this).getUser().getMobileNo();
        // Only the masked form of the mobile number is put on screen.
        tv_mobile.setText(Utils.getStarMobile(mobileNo));
        Utils.setHintTextSize(et_name, "请输入姓名", 16);  
        Utils.setHintTextSize(et_cardId, "请输入身份证号码", 16);  
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A single listener serves all clickable views, and the branch is chosen by view id.
        switch(v.getId()){
            case R.id.btn_back :
                finish();
                break;
            case R.id.btn_next : 
                changeUserinfo();
                break;
            case R.id.ll_head  :
                photoSelectDialog();
                break;
            case R.id.iv_head  :
                // With an avatar present, a tap on the image opens the preview, while a tap on the
                // row always offers a new photo source.
                if(!Utils.isNull(photo)){
                    dialog.show();
                }else{
                    photoSelectDialog();
                }
                break;
            case R.id.ll_change_mobileno  :
                // needLogined gates the mobile-number change screen, so navigation only happens
                // when it returns true.
                if(UserUtils.needLogined(this)){
                    Utils.start_Activity(this, ChangeMobileNoActivity.class);
                }
                
                break;    
        }
    }
    
    /**
     * 重新选择图片的弹框
     */
    private void photoSelectDialog() {
        // Two-choice sheet: the top button ("take photo") goes through getPermissions before
        // opening CameraActivity, and the bottom one ("from album") opens the gallery picker
        // directly.
        CommonRemDialog cr = new CommonRemDialog(this);
        cr.setTopBtnText("拍照");
        cr.setDownBtnText("从相册选择");
        cr.setCancelBtnText("取消");
        cr.setOnButtonDownClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto1();
            }
        });
        cr.setOnButtonTopClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermissions();  // 拍照
            }
        });
        cr.show();
    }
    
    
    /**
     * 打开照片选择器
     */
    public void takePhoto1() {
        // 进入相册
        PictureSelector.create(UserInfoActivity.this)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(R.style.picture_default_style2)//主题样式设置
            .maxSelectNum(1)
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(1)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .previewImage(true)// 是否可预览图片
            .previewVideo(true)// 是否可预览视频
            .enablePreviewAudio(true) // 是否可播放音频
            .compressGrade(3)// luban压缩档次
            .isCamera(false)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            
            .enableCrop(true)//输出头像图片
            
            .compress(true)// 是否压缩
            .compressMode(2)// 系统自带 or 鲁班压缩 PictureConfig.SYSTEM_COMPRESS_MODE or LUBAN_COMPRESS_MODE
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(1, 1)
            .hideBottomControls(false)// 是否隐藏uCrop工具栏
            .isGif(true)// 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(true)// 是否开启点击声音
            .selectionMedia(selectList)// 是否传入已选图片
            .forResult(188);
    }

    /**
     * Opens the picker straight in camera mode for one square, cropped and compressed shot; it
     * uses request code 188, so its result takes the same upload path as a gallery pick.
     */
    public void takePhoto2() {
        PictureSelector.create(UserInfoActivity.this)
            .openCamera(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(R.style.picture_default_style2)//主题样式设置
            .maxSelectNum(1)
            .minSelectNum(1)// 最小选择数量
            .selectionMode(1)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .previewImage(true)// 是否可预览图片
            .previewVideo(true)// 是否可预览视频
            .enablePreviewAudio(true) // 是否可播放音频
            .compressGrade(3)// luban压缩档次
            .isCamera(true)// 是否显示拍照按钮
            .enableCrop(true)// 是否裁剪
            .compress(true)// 是否压缩
            .compressMode(2)// 系统自带 or 鲁班压缩 PictureConfig.SYSTEM_COMPRESS_MODE or LUBAN_COMPRESS_MODE
            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .withAspectRatio(1, 1)
            .hideBottomControls(false)// 是否隐藏uCrop工具栏
            .isGif(true)// 是否显示gif图片
            .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
            .circleDimmedLayer(false)// 是否圆形裁剪
            .showCropFrame(false)// 是否显示裁剪矩形边框
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .openClickSound(true)// 是否开启点击声音
            .selectionMedia(selectList)// 是否传入已选图片
            .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
            .forResult(188);
    }
    
    /**
     * Builds the avatar preview dialog for the current photo.
     */
    private void initDialog(){
        ImageLoader imageLoader=ImageLoader.getInstance();
        // No memory or disk caching, RGB_565 at 2 bytes per pixel instead of 4 for ARGB_8888, and
        // ImageScaleType.NONE so the image is decoded without downscaling.
        DisplayImageOptions options = new DisplayImageOptions.Builder()  
            .cacheInMemory(false)  
            .cacheOnDisc(false)  
            .bitmapConfig(Bitmap.Config.RGB_565)  
            .imageScaleType(ImageScaleType.NONE)  
            .build();  
        View dialog_image = View.inflate(this, R.layout.bar_code_dialog, null);  
        dialog = new Dialog(this, R.style.mydialog);  
        ImageView imageView = (ImageView) dialog_image.findViewById(R.id.image);  
        // The URL is built from photo as it is now, so a later avatar change needs a new dialog,
        // which initView provides.
        imageLoader.displayImage(RequestParams.getMainplatformIp()+photo, imageView, options);  
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(  
            RelativeLayout.LayoutParams.WRAP_CONTENT,  
            RelativeLayout.LayoutParams.WRAP_CONTENT);  
        imageView.setLayoutParams(params);  
        dialog.setContentView(dialog_image);  
        // Tapping outside the image closes the preview.
        dialog.setCanceledOnTouchOutside(true);         
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK results are matched by request code (188 from the picker), while the other
        // branches are matched only by the result codes CameraActivity sends back.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // 取第一张图片压缩后的路径上传
                    DebugUtil.i(TAG, "onActivityResult:" + selectList.size());
                        // An empty list (nothing picked) uploads nothing; with one image, size 1
                        // sends its compressed path, which exists because the picker was
                        // configured with compress(true).
                        if (selectList.size()>0) {
                            changeUserinfoHeadImgRequest(selectList.get(0).getCompressPath());
                        }
                        
                    break;
            }
        }else if(resultCode==CameraActivity.RESULT_PICTURE){
            Log.i("CJT","picture");
            // CameraActivity returns the saved photo's file path in the "path" extra, and it is
            // uploaded the same way as a gallery pick.
            String path=data.getStringExtra("path");
            changeUserinfoHeadImgRequest(path);
        }else if(resultCode==102){
            Log.i("CJT","video");
            data.getStringExtra("path");
        }else if(resultCode==CameraActivity.RESULT_NO_CAMERA){
            // CameraActivity reports a missing camera, and the user is told to check the camera
            // permission.
            Toast.makeText(UserInfoActivity.this, "请检查相机权限~", Toast.LENGTH_SHORT).show();
        }else if(resultCode==CameraActivity.RESULT_GALLERY){
            // CameraActivity asked to pick from the gallery instead, so the gallery picker opens.
            takePhoto1();
        }
    }
    
    
    /**
     * Validates the form, then posts the name and ID card. The name must be non-empty after
     * trimming, and the ID must pass IDCardUtil.isIDCard; each failure shows its own error tip and
     * sends nothing.
     */
    private void changeUserinfo(){
        String patientName=et_name.getText().toString().trim();
        if(Utils.isNull(patientName)){
            Utils.showTipError("姓名不能为空");
        }else {
            String mCardId=et_cardId.getText().toString();
            if(!IDCardUtil.isIDCard(mCardId)){
                Utils.showTipError("请输入正确的身份证号码");
            }else{
                User.LoginUser loginUser = UserUtils.getUser(UserInfoActivity.this).getUser();
                RequestParams params = new RequestParams(UserInfoActivity.this, "UserDataUpadte");
                params.put("patientName",patientName);
                // Gender and age are not entered by the user; they are derived from the ID card
                // number by IDCardUtil.
                params.put("gender",IDCardUtil.getSex(mCardId));
                params.put("age",IDCardUtil.getAge(mCardId));
                params.put("userId", loginUser.getUserId());
                params.put("cardId", mCardId);
                // userId and bindFlag are copied from the stored login user, so the update is tied
                // to the current account.
                params.put("bindFlag", loginUser.getBindFlag());
                // Tagging the request with this activity lets OkGo cancel it by tag.
                OkGo.post(RequestParams.getMainplatformUrl())
                    .tag(UserInfoActivity.this)
                    .params(params.getParams())
                    .execute(new RequestCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            showLoading("");
                        }
                        
                        @Override
                        public void onSuccess(ResponseBean jsonBean) {
                            super.onSuccess(jsonBean);
                            Gson gson = new Gson();
                            // The response payload is parsed into a full User that replaces the
                            // stored one on success.
                            User obj=gson.fromJson(jsonBean.getResponse(), new TypeToken<User>() {}.getType());
                            // is_edit_id equal to 1 means the server refused the in-place update;
                            // its hint_info is shown and the user must log in again, and nothing
                            // is saved.
                            if(obj.getIs_edit_id()==1){
                                showReLoginDialog(obj.getHint_info());
                            }else{
                                // Saves the new user, notifies the main screen to refresh through
                                // a login broadcast, then moves to the success screen and closes
                                // this one.
                                UserUtils.saveUser(BaseApplication.getBaseApplication(), obj);
                                Utils.showTipSuccess(jsonBean.getMsg());

                                // 数据刷新广播
                                BroadCastUtil.MAIN(UserInfoActivity.this,BroadCastUtil.ACTION_MAIN_LOGIN,null);
                                Utils.start_Activity(UserInfoActivity.this, ConfirmSuccActivity.class);
                                finish();
                            }
                        }
                        @Override
                        public void onFail(ResponseBean jsonBean) {
                            super.onFail(jsonBean);
                            // The server message is shown with its error code in parentheses, e.g.
                            // "msg(1001)".
                            Utils.showTipError(jsonBean.getMsg()+"("+jsonBean.getErrorcode()+")");
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            Utils.showTipEmpty();
                        }
                        
                        @Override
                        public void onAfter(String s, Exception e) {
                            // Runs after the request finishes, so the loading indicator from
                            // onBefore is hidden whether it succeeded or failed.
                            hideLoading();
                        }
                });
            }
        }
    }
    
    /**
     * Uploads the image at fileName as the new avatar; a missing file shows an error tip and sends
     * nothing.
     */
    private  void   changeUserinfoHeadImgRequest(String fileName){
            File headimgfile=new File(fileName);
            if(!headimgfile.exists()){
                Utils.showTipError("头像文件不存在");
            }else{
                RequestParams params=new RequestParams(UserInfoActivity.this,"HeadPortrait");
                // The file name goes in as a plain parameter, and the file itself is attached
                // under the same "file" key as a multipart part.
                params.put("file",headimgfile.getName());
                OkGo.post(RequestParams.getMainplatformUrl())
                .tag(UserInfoActivity.this)
                .params(params.getParams())
                .isMultipart(true)
                .params("file", headimgfile)
                .execute(new RequestCallback(false) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(ResponseBean jsonBean) {
                        super.onSuccess(jsonBean);
                        // The returned imageurl is saved under "photo" in the "user" store, and
                        // initView then rebuilds the avatar, the preview dialog and the fields.
                        Dao.getInstance("user").save(UserInfoActivity.this, "photo", jsonBean.getResponseItem(("imageurl")));
                        initView();
                        Utils.showTipSuccess(jsonBean.getMsg());
                        // 数据刷新广播
                        BroadCastUtil.MAIN(UserInfoActivity.this,BroadCastUtil.ACTION_MAIN_LOGIN,null);

                    }
                    @Override
                    public void onFail(ResponseBean jsonBean) {
                        super.onFail(jsonBean);
                        Utils.showTipError(jsonBean.getMsg()+"("+jsonBean.getErrorcode()+")");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        Utils.showTipEmpty();
                    }
                    @Override
                    public void onAfter(String s, Exception e) {
                        hideLoading();
                    }
            });
        }
    }
    
    /**
     * Shows a prompt with the server's message and a "log in now" button. Pressing it clears the
     * stored user, logs out of IM, closes this screen, broadcasts logout and opens LoginActivity.
     */
    public void showReLoginDialog(String msg){
        DialogUtil.show(this, 2, "提示",msg, "", "马上登录", new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    UserUtils.clearUser(UserInfoActivity.this);
                    UserUtils.logoutIm();// IM退出登录
                    finish();
                    BroadCastUtil.MAIN(UserInfoActivity.this,BroadCastUtil.ACTION_MAIN_LOGOUT,null);
                    Intent intent = new Intent(UserInfoActivity.this,LoginActivity.class);
                    Utils.start_Activity_updown(UserInfoActivity.this, intent);
                }
            },null);
    }
    
    /**
     * 检查权限后拍照
     */
    private void getPermissions() {
        // From API 23 on, storage, audio and camera must each be granted at runtime; if all three
        // are granted CameraActivity opens at once, otherwise all three are requested together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasWriteContactsPermission1 = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO);
            int hasWriteContactsPermission2 = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            if ((hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED)&&
                    (hasWriteContactsPermission1 == PackageManager.PERMISSION_GRANTED)&&
                    (hasWriteContactsPermission2 == PackageManager.PERMISSION_GRANTED)) {

                //有权限，直接拍照
                startActivityForResult(new Intent(UserInfoActivity.this, CameraActivity.class),100);
            } else {
                //没有权限，申请权限。
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA},GET_PERMISSION_REQUEST);
            }
        } else {
            //低于23 不需要特殊处理，直接去拍照
            startActivityForResult(new Intent(UserInfoActivity.this,CameraActivity.class),100);
        }
    }

    //判断权限请求
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GET_PERMISSION_REQUEST) {


            // size counts denied permissions. Indexes 0, 1 and 2 follow the request order:
            // storage, audio, camera. For example, only camera denied gives size 1 and the
            // settings tip; all granted gives 0 and the camera opens.
            int size = 0;
            if (grantResults.length >= 1) {
                int writeResult = grantResults[0];
                //读写内存权限
                boolean writeGranted = writeResult == PackageManager.PERMISSION_GRANTED;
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
                if (size == 0) {//权限都申请成功
                    startActivityForResult(new Intent(UserInfoActivity.this, CameraActivity.class),100);

                } else {
                    // Any denial ends here, and the user is told to enable the permissions in
                    // system settings.
                    Toast.makeText(UserInfoActivity.this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
