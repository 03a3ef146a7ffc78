/*
 * Binds the scan screen's five widgets into the activity's fields by resource id and clears them
 * again on unbind. The one-argument constructor searches from the activity window's decor view.
 * Each lookup requires the view to exist with the expected type. unbind can run only once, because
 * it nulls its target and throws IllegalStateException on a second call.
 */
package com.belvarex.auto.guardianalliance.modules;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.belvarex.auto.guardianalliance.R;

public class QRCodeScanActivity_ViewBinding implements Unbinder {
  private QRCodeScanActivity target;

  public QRCodeScanActivity_ViewBinding(QRCodeScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QRCodeScanActivity_ViewBinding(QRCodeScanActivity target, View source) {
    this.target = target;

    target.qrCodeView = Utils.findRequiredViewAsType(source, R.id.qrcode_view, "field 'qrCodeView'", ZBarView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.scanButton = Utils.findRequiredViewAsType(source, R.id.qrcode_scan_button, "field 'scanButton'", ImageButton.class);
    target.discernButton = Utils.findRequiredViewAsType(source, R.id.qrcode_discern_button, "field 'discernButton'", ImageButton.class);
    target.tipTextView = Utils.findRequiredViewAsType(source, R.id.tip_text_view, "field 'tipTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    QRCodeScanActivity target = this.target;
    // A second unbind finds the target already null and fails at once instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrCodeView = null;
    target.imageView = null;
    target.scanButton = null;
    target.discernButton = null;
    target.tipTextView = null;
  }
}
