/*
 * Assigns each @BindView field of RemoteVideosActivity by looking up its id under a root view, and
 * nulls those fields again on unbind. The one-argument constructor uses the window's decor view as
 * that root, so it only works once the content view has been set. findRequiredViewAsType fails
 * when an id is absent or has the wrong type, and the field name given to it appears in that
 * error.
 */
package com.belvarex.auto.guardianalliance.modules.security;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.belvarex.auto.guardianalliance.R;

public class RemoteVideosActivity_ViewBinding implements Unbinder {
  private RemoteVideosActivity target;

  public RemoteVideosActivity_ViewBinding(RemoteVideosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RemoteVideosActivity_ViewBinding(RemoteVideosActivity target, View source) {
    this.target = target;

    target.playerViewA = Utils.findRequiredViewAsType(source, R.id.player_view_a, "field 'playerViewA'", PLVideoTextureView.class);
    target.playerViewB = Utils.findRequiredViewAsType(source, R.id.player_view_b, "field 'playerViewB'", PLVideoTextureView.class);
    target.playerViewC = Utils.findRequiredViewAsType(source, R.id.player_view_c, "field 'playerViewC'", PLVideoTextureView.class);
    target.playerViewD = Utils.findRequiredViewAsType(source, R.id.player_view_d, "field 'playerViewD'", PLVideoTextureView.class);
    target.imageViewA = Utils.findRequiredViewAsType(source, R.id.image_view_a, "field 'imageViewA'", ImageView.class);
    target.imageViewB = Utils.findRequiredViewAsType(source, R.id.image_view_b, "field 'imageViewB'", ImageView.class);
    target.imageViewC = Utils.findRequiredViewAsType(source, R.id.image_view_c, "field 'imageViewC'", ImageView.class);
    target.imageViewD = Utils.findRequiredViewAsType(source, R.id.image_view_d, "field 'imageViewD'", ImageView.class);
    target.exitButton = Utils.findRequiredViewAsType(source, R.id.exit_button, "field 'exitButton'", ImageButton.class);
    target.alarmButton = Utils.findRequiredViewAsType(source, R.id.alarm_button, "field 'alarmButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    RemoteVideosActivity target = this.target;
    // unbind may run only once: target is cleared here, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every view field of the activity is null, so no code may use them afterwards.
    target.playerViewA = null;
    target.playerViewB = null;
    target.playerViewC = null;
    target.playerViewD = null;
    target.imageViewA = null;
    target.imageViewB = null;
    target.imageViewC = null;
    target.imageViewD = null;
    target.exitButton = null;
    target.alarmButton = null;
  }
}
