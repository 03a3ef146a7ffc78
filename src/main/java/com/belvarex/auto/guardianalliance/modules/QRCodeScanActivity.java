/*
 * Lets the user get a QR code's text either by live camera scanning or by picking a saved image,
 * and returns it to the caller as a RESULT_OK intent extra under ACTION_RESULT_KEY. Scanning
 * starts only after the camera and storage permissions are both granted. A refusal or a camera
 * error ends the screen through exitWithError, with RESULT_CANCELED and a toast. The two buttons
 * switch modes: startScan shows the live view, while startDiscern stops the camera and launches
 * the photo picker, whose answer arrives in onActivityResult and is decoded from the bitmap.
 * updateUI keeps view visibility and button icons in step with the current mode.
 */
package com.belvarex.auto.guardianalliance.modules;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.jph.takephoto.model.TImage;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

public class QRCodeScanActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {

    private static final String TAG = "QRCodeScanActivity";

    /**
     * Extra key under which the decoded text is put in the result intent, so callers read the
     * result with this key.
     */
    public static final String ACTION_RESULT_KEY = "data";
    boolean isPermissionsGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);
        ButterKnife.bind(this);

        // 请求必要权限
        requestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, new PermissionsResultCallback() {
            @Override
            public void onPermissionsResult(boolean all) {
                // All or nothing: if either permission is refused the screen closes with an error,
                // so scanning never starts without both.
                if (!all) {
                    exitWithError(R.string.error_no_permissions);
                } else {
                    isPermissionsGranted = true;
                    startScan();
                }
            }
        });

        // Routes decode results and camera-open errors from the view back to onScanQRCodeSuccess
        // and onScanQRCodeOpenCameraError.
        qrCodeView.setDelegate(this);

        scanButton.setOnClickListener(this);
        discernButton.setOnClickListener(this);
    }

    /**
     * 以错误结束返回
     */
    private void exitWithError(int error) {
        // Resolves the string resource and delegates, so both overloads end the same way.
        exitWithError(getString(error));
    }

    /**
     * 以错误结束返回
     */
    private void exitWithError(String error) {
        showToast(error);
        setResult(RESULT_CANCELED);    // 通知调用者扫描失败
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the camera whenever the screen leaves the foreground; onDestroy then lets the
        // view free its own resources.
        qrCodeView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        qrCodeView.onDestroy();
    }

    @BindView(R.id.qrcode_view)
    ZBarView qrCodeView;

    @BindView(R.id.image_view)
    ImageView imageView;

    @BindView(R.id.qrcode_scan_button)
    ImageButton scanButton;

    @BindView(R.id.qrcode_discern_button)
    ImageButton discernButton;

    @BindView(R.id.tip_text_view)
    TextView tipTextView;

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.qrcode_scan_button:
                startScan();
                break;
            case R.id.qrcode_discern_button:
                startDiscern();
                break;
        }
    }

    /**
     * Called by the view on a live decode, and also after a delay for a decoded picked image;
     * either way it finishes the screen with the text as the result.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.d(TAG, "扫描结果: " + result);
        Intent intent = new Intent();
        intent.putExtra(ACTION_RESULT_KEY, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The camera could not be opened, so the screen ends cancelled with an error toast.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.d(TAG, "无法访问摄像头");
        exitWithError(R.string.error_open_camera);
    }

    /**
     * One flag drives all five widgets. True shows the still image and the discern tip, with the
     * discern icon highlighted. False shows the live camera view and the scan tip, with the scan
     * icon highlighted.
     */
    private void updateUI(boolean discern) {
        imageView.setVisibility(discern ? View.VISIBLE : View.INVISIBLE);
        qrCodeView.setVisibility(discern ? View.INVISIBLE : View.VISIBLE);
        tipTextView.setText(discern ? R.string.tip_discern_qrcode : R.string.tip_scan_qrcode);
        scanButton.setImageResource(discern ? R.drawable.qrcode_scan : R.drawable.qrcode_scan_a);
        discernButton.setImageResource(discern ? R.drawable.qrcode_discern_a : R.drawable.qrcode_discern);
    }

    /**
     * Runs after permissions are granted, from the scan button, and when the picker returns
     * without a photo.
     */
    private void startScan() {
        qrCodeView.startSpotAndShowRect();  // 显示扫描框，并开始识别
        updateUI(false);
    }

    /**
     * Stops recognition and the preview before opening the picker, so the camera is idle while the
     * user chooses an image.
     */
    private void startDiscern() {
        qrCodeView.stopSpot();  // 关闭扫描框和停止识别
        qrCodeView.stopCamera();  // 关闭摄像头预览
        updateUI(true);

        // The picker opens in pick mode, and its answer is matched against
        // SelectPhotoActivity.REQUEST_CODE in onActivityResult.
        SelectPhotoActivity.startActivity(this, SelectPhotoActivity.MODE_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the photo picker's request code with RESULT_OK is treated as a picked photo; any
        // other result, including a cancel, goes back to scanning.
        if (requestCode == SelectPhotoActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // The picked image arrives as a TImage under the picker's result key.
            TImage tImage = (TImage) data.getExtras().get(SelectPhotoActivity.RESULT_KEY);
            // Decodes the picked file at full size and shows it in the image view before
            // recognition runs on the same bitmap.
            Bitmap bm = BitmapFactory.decodeFile(tImage.getOriginalPath());
            imageView.setImageBitmap(bm);
            // 识别二维码
            String result = qrCodeView.processBitmapData(bm);
            // An empty decode result means no QR code was found; the user is alerted and stays on
            // the discern screen.
            if (StringUtil.isEmpty(result)) {
                alert(R.string.tip_not_a_qr_image);
            } else {
                // 异步反馈识别结果，防止立即finish后看不到界面更新
                // 这里等待0.5秒
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // result is effectively final, so the delayed runnable can capture it.
                        onScanQRCodeSuccess(result);
                    }
                }, 500);
            }

        } else {
            // 没有选择图片，继续扫描
            startScan();
        }
    }

}
