/*
 * Binds VideoFragment's centerButton to the view with id security_home_image_view and clears it on
 * unbind.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  public VideoFragment_ViewBinding(VideoFragment target, View source) {
    this.target = target;

    target.centerButton = Utils.findRequiredViewAsType(source, R.id.security_home_image_view, "field 'centerButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoFragment target = this.target;
    // A second unbind throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.centerButton = null;
  }
}
