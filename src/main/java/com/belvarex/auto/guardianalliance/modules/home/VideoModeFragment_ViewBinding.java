/*
 * Connects VideoModeFragment's two image-button fields to their layout views by id, and clears
 * them on unbind.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class VideoModeFragment_ViewBinding implements Unbinder {
  private VideoModeFragment target;

  public VideoModeFragment_ViewBinding(VideoModeFragment target, View source) {
    this.target = target;

    // Each view must exist with the given type, or binding fails with the quoted field name.
    target.lrImageView = Utils.findRequiredViewAsType(source, R.id.left_right_image_view, "field 'lrImageView'", ImageView.class);
    target.lrbImageView = Utils.findRequiredViewAsType(source, R.id.left_right_back_image_view, "field 'lrbImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoModeFragment target = this.target;
    // Unbind can run only once, because the target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lrImageView = null;
    target.lrbImageView = null;
  }
}
