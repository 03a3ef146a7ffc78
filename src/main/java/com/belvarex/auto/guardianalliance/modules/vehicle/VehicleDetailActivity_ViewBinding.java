/*
 * Fills the nine view fields of VehicleDetailActivity from a view tree and clears them again on
 * unbind. Each field is looked up by its id and required type through butterknife's Utils, and the
 * quoted field name appears in the message when the lookup fails. unbind first drops the target
 * reference, so a second call throws IllegalStateException. It then sets every bound field to
 * null, so the activity must not use those views afterwards.
 */
package com.belvarex.auto.guardianalliance.modules.vehicle;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class VehicleDetailActivity_ViewBinding implements Unbinder {
  private VehicleDetailActivity target;

  public VehicleDetailActivity_ViewBinding(VehicleDetailActivity target) {
    // The one-argument form uses the activity's window decor view as the root, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public VehicleDetailActivity_ViewBinding(VehicleDetailActivity target, View source) {
    this.target = target;

    target.deviceIdentifier = Utils.findRequiredViewAsType(source, R.id.device_identifier, "field 'deviceIdentifier'", EditText.class);
    target.deviceLicense = Utils.findRequiredViewAsType(source, R.id.device_license, "field 'deviceLicense'", EditText.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'deviceName'", EditText.class);
    target.license1Spinner = Utils.findRequiredViewAsType(source, R.id.license1_spinner, "field 'license1Spinner'", Spinner.class);
    target.license2Spinner = Utils.findRequiredViewAsType(source, R.id.license2_spinner, "field 'license2Spinner'", Spinner.class);
    target.contractListView = Utils.findRequiredViewAsType(source, R.id.contract_list_view, "field 'contractListView'", ListView.class);
    target.contractProgressBar = Utils.findRequiredViewAsType(source, R.id.contract_progress_bar, "field 'contractProgressBar'", ProgressBar.class);
    target.versionInfo = Utils.findRequiredViewAsType(source, R.id.version_info, "field 'versionInfo'", TextView.class);
    target.privacySwitch = Utils.findRequiredViewAsType(source, R.id.privacy_switch, "field 'privacySwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    VehicleDetailActivity target = this.target;
    // This check makes unbind a one-time call for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceIdentifier = null;
    target.deviceLicense = null;
    target.deviceName = null;
    target.license1Spinner = null;
    target.license2Spinner = null;
    target.contractListView = null;
    target.contractProgressBar = null;
    target.versionInfo = null;
    target.privacySwitch = null;
  }
}
