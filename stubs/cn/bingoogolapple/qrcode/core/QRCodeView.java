// Stand-in for BGAQRCode's scanner view: no camera here; a test hands the scanned text in with scan().
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Opens no camera here, unlike BGAQRCode, which starts the device camera.
     */
    public void startCamera() {
    }

    public void stopCamera() {
        spotting = false;
    }

    public void startSpotAndShowRect() {
        spotting = true;
    }

    public void stopSpot() {
        spotting = false;
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        delegate = null;
    }

    /** The camera side: hands a decoded text to the delegate while spotting. */
    public void scan(String text) {
        if (delegate == null) {
            return;
        }
        if (text == null) {
            delegate.onScanQRCodeOpenCameraError();
        } else if (spotting) {
            delegate.onScanQRCodeSuccess(text);
        }
    }
}
