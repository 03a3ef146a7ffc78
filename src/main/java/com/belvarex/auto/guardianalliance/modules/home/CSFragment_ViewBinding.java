/*
 * Connects CSFragment's gridView field to the grid_view view in an inflated layout, and
 * disconnects it on unbind.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class CSFragment_ViewBinding implements Unbinder {
  private CSFragment target;

  @UiThread
  public CSFragment_ViewBinding(CSFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
  }

  @Override
  public void unbind() {
    CSFragment target = this.target;
    // A second unbind fails fast, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
