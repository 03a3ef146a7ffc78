// Stand-in for BGAQRCode's QRCodeView: the scanner view's API; there is no camera here, so camera calls do nothing.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A camera QR scanner view. No camera is opened: the preview stays empty and no frame is ever
 * scanned, so the delegate hears nothing from the camera side. Decoding a given bitmap is done
 * by the subclass.
 */
public abstract class QRCodeView extends RelativeLayout {

    /**
     * Receives the results of camera scanning.
     */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Would open the camera, show the scan frame and start spotting codes.
     */
    public void startSpotAndShowRect() {
    }

    /**
     * Would stop spotting codes and hide the scan frame.
     */
    public void stopSpot() {
    }

    /**
     * Would close the camera preview.
     */
    public void stopCamera() {
    }

    /**
     * Releases the view's resources; none are held here.
     */
    public void onDestroy() {
        delegate = null;
    }
}
