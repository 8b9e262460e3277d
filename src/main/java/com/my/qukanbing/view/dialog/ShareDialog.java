/*
 * Shows a dialog of five share icons and a cancel button, and turns icon taps into WeChat, QQ or
 * Qzone share requests for a fixed title, summary, page link and logo. Each icon's click handler
 * only forwards to a replaceable listener field. Init points all five fields at shareListener,
 * which switches on the tapped view's id, sends one request and dismisses the dialog. WeChat
 * requests go through an IWXAPI that is created once and then reused. QQ and Qzone taps each
 * create a fresh Tencent instance, and Qzone hands the request to a new background thread.
 */
package com.my.qukanbing.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.Constants;
import com.my.qukanbing.util.Utils;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareDialog extends Dialog {


    Button cancle;
    ImageView ivFriend;
    ImageView ivWeixin;
    ImageView ivWeibo;
    ImageView ivQQ;
    ImageView ivQzone;
    /**
     * Targets for the five icon clicks. A null field makes its icon do nothing, because each
     * wrapper checks for null before forwarding.
     */
    View.OnClickListener friendListener;
    View.OnClickListener weixinListener;
    View.OnClickListener qqListener;
    View.OnClickListener fweiboListener;
    View.OnClickListener qzoneListener;

    public View.OnClickListener getQzoneListener() {
        return qzoneListener;
    }

    public void setQzoneListener(View.OnClickListener qzoneListener) {
        this.qzoneListener = qzoneListener;
    }

    /**
     * Passed to every SDK call. The Context constructor leaves it null when it is not given an
     * Activity, and the share methods then pass that null on unchanged.
     */
    Activity context;

    public ShareDialog(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        Init(context);
    }

    public ShareDialog(Context context, int theme) {
        super(context, R.style.transparentFrameWindowStyle);
        if (context instanceof Activity) {
            this.context = (Activity) context;
        }
        Init(context);
    }

    private void Init(Context context) {

        // The inflated root has no parent here, so its size comes from the LayoutParams passed to
        // setContentView below: the display width minus 15 pixels, with wrap-content height.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.dialog_share, null);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        setContentView(view, new ViewGroup.LayoutParams(wm.getDefaultDisplay().getWidth() - 15,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

        // These set x to 0 and y to the full display height. The values only take effect once
        // onWindowAttributesChanged is called with them.
        wl.x = 0;
        wl.y = wm.getDefaultDisplay().getHeight();

        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);
        ivFriend = (ImageView) view.findViewById(R.id.iv_pengyou);
        // The wrappers read the listener field when the click happens, not when they are created,
        // so a setter call made after construction still takes effect.
        ivFriend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (friendListener != null) {
                    friendListener.onClick(v);
                }
            }
        });
        ivWeixin = (ImageView) view.findViewById(R.id.iv_weixin);
        ivWeixin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (weixinListener != null) {
                    weixinListener.onClick(v);
                }
            }
        });
        ivWeibo = (ImageView) view.findViewById(R.id.iv_weibo);
        ivWeibo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (fweiboListener != null) {
                    fweiboListener.onClick(v);
                }
            }
        });
        ivQQ = (ImageView) view.findViewById(R.id.iv_QQ);
        ivQQ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (qqListener != null) {
                    qqListener.onClick(v);
                }
            }
        });
        ivQzone = (ImageView) view.findViewById(R.id.iv_qzone);
        ivQzone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (qzoneListener != null) {
                    qzoneListener.onClick(v);
                }
            }
        });
        cancle = (Button) view.findViewById(R.id.dialog_cancle);
        cancle.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        // shareListener is a field initializer, and field initializers run before the rest of the
        // constructor body, so it is already non-null here. Callers can replace any target
        // afterwards through the setters.
        setFriendListener(shareListener);
        setWeixinListener(shareListener);
        setFweiboListener(shareListener);
        setQqListener(shareListener);
        setQzoneListener(shareListener);
    }

    public View.OnClickListener getFriendListener() {
        return friendListener;
    }

    public void setFriendListener(View.OnClickListener friendListener) {
        this.friendListener = friendListener;
    }

    public View.OnClickListener getWeixinListener() {
        return weixinListener;
    }

    public void setWeixinListener(View.OnClickListener weixinListener) {
        this.weixinListener = weixinListener;
    }


    public View.OnClickListener getQqListener() {
        return qqListener;
    }

    public void setQqListener(View.OnClickListener qqListener) {
        this.qqListener = qqListener;
    }


    public View.OnClickListener getFweiboListener() {
        return fweiboListener;
    }

    public void setFweiboListener(View.OnClickListener fweiboListener) {
        this.fweiboListener = fweiboListener;
    }

    /**
     * Handles only four icon ids: Moments (WXSceneTimeline), a WeChat chat (WXSceneSession), QQ
     * and Qzone. Any other id, the weibo icon's included, matches no case, so the dialog stays
     * open and nothing is sent. Each handled case dismisses right after starting its share,
     * without waiting for the result.
     */
    public View.OnClickListener shareListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.iv_pengyou:
                    share2weixin(SendMessageToWX.Req.WXSceneTimeline);
                    dismiss();
                    break;
                case R.id.iv_weixin:
                    share2weixin(SendMessageToWX.Req.WXSceneSession);
                    dismiss();
                    break;
                case R.id.iv_QQ:
                    onClickShare();
                    dismiss();
                    break;
                case R.id.iv_qzone:
                    shareToQzone();
                    dismiss();
                    break;
            }
        }
    };

    private IWXAPI wxApi;

    /**
     * flag is passed unchanged as req.scene and decides where WeChat posts the page. If WeChat is
     * not installed, the method shows an error tip and builds no request.
     */
    private void share2weixin(int flag) {
        // The API is created and registered only on the first call. Later calls on the same dialog
        // reuse it.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        if (!wxApi.isWXAppInstalled()) {
            Utils.showTipError("您还未安装微信客户端");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://203.0.113.10:18013/index.jsp";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = Constants.APP.SHARE_TITLE;
            msg.description = "医保轻松用，看病不排队，南宁智慧人社统统能搞定！";
            // The launcher icon is decoded again on every share and attached as the message
            // thumbnail.
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds tags the request. Two sends within the same
            // millisecond would get the same tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;
            wxApi.sendReq(req);
        }


    }

    private Tencent mTencent;

    /**
     * Builds a default-type QQ share Bundle with title, summary, target URL, image URL and app
     * name, then sends it on the calling thread. mTencent is replaced on every call.
     */
    private void onClickShare() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
                QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, Constants.APP.SHARE_TITLE);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY,
                "医保轻松用，看病不排队，南宁智慧人社统统能搞定！");
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://203.0.113.10:18013/index.jsp");
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
                "http://cdn.example/logo72.png");

        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, Constants.APP.SHARE_TITLE);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
        // BaseUiListener ignores completion, error and cancel, so the dialog never sees the
        // outcome of a QQ share.
        mTencent.shareToQQ(context, params, new BaseUiListener());
    }


    class BaseUiListener implements IUiListener {

        public BaseUiListener() {

        }

        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    QzoneShare mQzoneShare;

    private void shareToQzone() {
        Bundle params = new Bundle();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        // mQzoneShare must be assigned here before doShareToQzone runs, because the background
        // thread reads this field rather than a local copy.
        mQzoneShare = new QzoneShare(context, mTencent.getQQToken());
        int shareType = QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT;
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, shareType);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, Constants.APP.SHARE_TITLE);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,
                "医保轻松用，看病不排队，南宁智慧人社统统能搞定！");
        // the app share type (6) carries no target url
        if (shareType != 6) {
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, "http://203.0.113.10:18013/index.jsp");
        }

        // Qzone expects the image URL as a string list, unlike the single string used for the QQ
        // share.
        ArrayList<String> img = new ArrayList<>();

        img.add("http://cdn.example/logo72.png");

        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, img);

        doShareToQzone(params);
    }

    /**
     * Runs the share on a new, unjoined thread, so this method returns at once. Each outcome is
     * only written to the log under an error-level tag.
     */
    private void doShareToQzone(final Bundle params) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.e("share", "qzone");
                mQzoneShare.shareToQzone(context, params, new IUiListener() {
                    @Override
                    public void onCancel() {
                        Log.e("qzone share", "cancel");
                    }

                    @Override
                    public void onError(UiError e) {
                        Log.e("qzone share", "error: " + e.errorDetail);
                    }

                    @Override
                    public void onComplete(Object response) {
                        Log.e("qzoneshare", "success");
                    }

                });
            }
        }).start();
    }
}
