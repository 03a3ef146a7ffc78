/*
 * Finds the seven views of ConfirmVehicleActivity by id within a root view and assigns them to its
 * fields: four edit fields, the code tip and two license spinners. unbind nulls them again. The
 * root is either given directly or taken from the window's decor view.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class ConfirmVehicleActivity_ViewBinding implements Unbinder {
  private ConfirmVehicleActivity target;

  public ConfirmVehicleActivity_ViewBinding(ConfirmVehicleActivity target) {
    // Uses the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmVehicleActivity_ViewBinding(ConfirmVehicleActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an error naming the field when the id is missing, or when
    // the view is not of the expected type.
    target.deviceIdentifier = Utils.findRequiredViewAsType(source, R.id.device_identifier, "field 'deviceIdentifier'", EditText.class);
    target.deviceLicense = Utils.findRequiredViewAsType(source, R.id.device_license, "field 'deviceLicense'", EditText.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", EditText.class);
    target.deviceCode = Utils.findRequiredViewAsType(source, R.id.device_code, "field 'deviceCode'", EditText.class);
    target.deviceCodeTipView = Utils.findRequiredViewAsType(source, R.id.device_code_tip, "field 'deviceCodeTipView'", TextView.class);
    target.license1Spinner = Utils.findRequiredViewAsType(source, R.id.license1_spinner, "field 'license1Spinner'", Spinner.class);
    target.license2Spinner = Utils.findRequiredViewAsType(source, R.id.license2_spinner, "field 'license2Spinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    ConfirmVehicleActivity target = this.target;
    // A second unbind throws; the target is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceIdentifier = null;
    target.deviceLicense = null;
    target.deviceName = null;
    target.deviceCode = null;
    target.deviceCodeTipView = null;
    target.license1Spinner = null;
    target.license2Spinner = null;
  }
}
