/*
 * Connects a SecurityFragment to its layout by finding the security home image in the source view
 * and storing it in centerButton; unbind nulls that field and throws if the bindings were already
 * cleared.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class SecurityFragment_ViewBinding implements Unbinder {
  private SecurityFragment target;

  @UiThread
  public SecurityFragment_ViewBinding(SecurityFragment target, View source) {
    this.target = target;

    target.centerButton = Utils.findRequiredViewAsType(source, R.id.security_home_image_view, "field 'centerButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.centerButton = null;
  }
}
