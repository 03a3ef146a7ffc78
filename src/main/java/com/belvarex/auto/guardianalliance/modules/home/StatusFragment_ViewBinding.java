/*
 * Connects a StatusFragment to its layout: the constructor finds ten views in the source view by
 * id, checks each type, and stores them in the fragment's air, temperature, electricity, purify,
 * control text and two control button fields; unbind clears the same ten fields.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvarex.auto.guardianalliance.R;

public class StatusFragment_ViewBinding implements Unbinder {
  private StatusFragment target;

  @UiThread
  public StatusFragment_ViewBinding(StatusFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the layout or the view is not of the stated
    // type, naming the field in the message, so a layout mismatch shows up at bind time rather
    // than at first use.
    target.airQualityImageView = Utils.findRequiredViewAsType(source, R.id.status_air_view, "field 'airQualityImageView'", ImageView.class);
    target.innerTView = Utils.findRequiredViewAsType(source, R.id.interior_temperature_text, "field 'innerTView'", TextView.class);
    target.seatTView = Utils.findRequiredViewAsType(source, R.id.seat_temperature_text, "field 'seatTView'", TextView.class);
    target.electricityImageView = Utils.findRequiredViewAsType(source, R.id.status_e_view, "field 'electricityImageView'", ImageView.class);
    target.electricityTextView = Utils.findRequiredViewAsType(source, R.id.status_e_text_view, "field 'electricityTextView'", TextView.class);
    target.purifyStatusTextView = Utils.findRequiredViewAsType(source, R.id.status_purify_status_text_view, "field 'purifyStatusTextView'", TextView.class);
    target.lastPurifyTextView = Utils.findRequiredViewAsType(source, R.id.status_purify_last_date_text_view, "field 'lastPurifyTextView'", TextView.class);
    target.ctlTextView = Utils.findRequiredViewAsType(source, R.id.status_ctl_text_view, "field 'ctlTextView'", TextView.class);
    target.ctlRunButton = Utils.findRequiredViewAsType(source, R.id.ctl_run_button, "field 'ctlRunButton'", ImageButton.class);
    target.ctlCloseButton = Utils.findRequiredViewAsType(source, R.id.ctl_close_button, "field 'ctlCloseButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above and throw.
    this.target = null;

    // Nulling every field drops the fragment's references to its views, so a field read after
    // unbind finds null.
    target.airQualityImageView = null;
    target.innerTView = null;
    target.seatTView = null;
    target.electricityImageView = null;
    target.electricityTextView = null;
    target.purifyStatusTextView = null;
    target.lastPurifyTextView = null;
    target.ctlTextView = null;
    target.ctlRunButton = null;
    target.ctlCloseButton = null;
  }
}
