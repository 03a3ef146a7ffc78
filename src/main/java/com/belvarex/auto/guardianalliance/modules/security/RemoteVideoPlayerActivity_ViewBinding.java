/*
 * Connects RemoteVideoPlayerActivity's playerView and exitButton to views, and releases them in
 * unbind. The decor-view constructor searches the whole window, so it must run after the content
 * view is set.
 */
package com.belvarex.auto.guardianalliance.modules.security;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.belvarex.auto.guardianalliance.R;

/**
 * Assigns the ExoPlayer view and the exit button of RemoteVideoPlayerActivity.
 */
public class RemoteVideoPlayerActivity_ViewBinding implements Unbinder {
  private RemoteVideoPlayerActivity target;

  public RemoteVideoPlayerActivity_ViewBinding(RemoteVideoPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RemoteVideoPlayerActivity_ViewBinding(RemoteVideoPlayerActivity target, View source) {
    this.target = target;

    // Throws with 'playerView' in the message when player_view is missing or is not an ExoPlayer
    // PlayerView.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", PlayerView.class);
    target.exitButton = Utils.findRequiredViewAsType(source, R.id.exit_button, "field 'exitButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    RemoteVideoPlayerActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
    target.exitButton = null;
  }
}
