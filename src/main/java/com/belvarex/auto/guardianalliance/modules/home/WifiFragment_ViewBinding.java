/*
 * Connects WifiFragment's button, switch and two text fields to their layout views by id, and
 * clears all four on unbind.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class WifiFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind, and null afterwards.
   */
  private WifiFragment target;

  public WifiFragment_ViewBinding(WifiFragment target, View source) {
    this.target = target;

    target.setButton = Utils.findRequiredViewAsType(source, R.id.set_button, "field 'setButton'", Button.class);
    target.switchView = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'switchView'", Switch.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name_edit_view, "field 'nameView'", EditText.class);
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.password_edit_view, "field 'passwordView'", EditText.class);
  }

  @Override
  public void unbind() {
    WifiFragment target = this.target;
    // Calling unbind a second time throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setButton = null;
    target.switchView = null;
    target.nameView = null;
    target.passwordView = null;
  }
}
