/*
 * Connects a GameFragment to its layout: the constructor finds the lucky item image in the source
 * view and stores it in luckyButton, and unbind sets that field back to null.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class GameFragment_ViewBinding implements Unbinder {
  private GameFragment target;

  @UiThread
  public GameFragment_ViewBinding(GameFragment target, View source) {
    this.target = target;

    target.luckyButton = Utils.findRequiredViewAsType(source, R.id.game_lucky_item, "field 'luckyButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameFragment target = this.target;
    // A second unbind throws, because the first call nulls target before it clears the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.luckyButton = null;
  }
}
