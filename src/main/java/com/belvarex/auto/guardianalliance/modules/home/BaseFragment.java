/*
 * Base for the home tab fragments. It reads its tab description and device from the fragment
 * arguments, inflates the layout named by that description, and wires the optional header image
 * and error view. Subclasses call setError to show or hide a message in the error view. Tapping
 * that view runs onRetryClick, which by default only hides it.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

public class BaseFragment extends Fragment {
  private static final String TAG = "BaseFragment";

  public FragmentSet fragmentSet = null;
  public DeviceInfo deviceInfo = null;
  /**
   * Arguments are unpacked only on the first onCreateView, so a recreated view reuses the set and
   * device already read.
   */
  private boolean isInitialsized = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (!isInitialsized) {
      Bundle arg = getArguments();
      // Requires a Bundle holding the FragmentSet under "set" and the DeviceInfo under "device".
      fragmentSet = (FragmentSet) arg.getSerializable("set");
      deviceInfo = (DeviceInfo) arg.getSerializable("device");
      isInitialsized = true;
    }

    Log.d(TAG, "创建View: " + getString(fragmentSet.getTitleResId()));
    Log.d(TAG, fragmentSet.getLayoutResId() == R.layout.fragment_empty ? "EMPTY" : "NOT EMPTY");

    return inflater.inflate(fragmentSet.getLayoutResId(), container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ImageView iv = view.findViewById(R.id.home_header_image);
    if (iv != null) {
      iv.setImageResource(fragmentSet.getHeaderImgResId());
    }

    View errorView = view.findViewById(R.id.error_view);
    if (errorView != null) {
      errorView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onRetryClick();
        }
      });
    }
  }

  public void setError(int errorResId) {
    setError(getString(errorResId));
  }

  public void setError(String error) {
    // Network callbacks in subclasses can call this after the view is gone or the fragment is
    // detached, so both are checked before any view is touched.
    if (getView() == null) {
      return;
    }

    if (!isAdded()) {
      return;
    }

    View errorView = getView().findViewById(R.id.error_view);
    if (errorView == null) {
      return;
    }

    // Null or empty text hides the error view, which is how onRetryClick clears it.
    if (StringUtil.isEmpty(error)) {
      errorView.setVisibility(View.GONE);
      return;
    }

    errorView.setVisibility(View.VISIBLE);

    TextView tv = getView().findViewById(R.id.error_text_view);
    tv.setText(error);
  }

  public BaseActivity getBaseActivity() {
    return (BaseActivity) getActivity();
  }

  public void onRetryClick() {
    setError(null);
  }

  /**
   * 生命周期：可见
   */
  public void onActivited() {
    Log.d(TAG, "激活: " + getClass().getName());
  }

  /**
   * 生命周期：不可见
   */
  public void onDisactivited() {
    Log.d(TAG, "后台: " + getClass().getName());
  }
}
