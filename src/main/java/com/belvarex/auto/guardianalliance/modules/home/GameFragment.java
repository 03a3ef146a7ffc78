/*
 * Game tab: tapping the lucky image fetches the current account and stores it through
 * AccountHelper. It then opens the game web page with a script that passes the point balance and a
 * bearer token to the page. The button stays disabled while the request runs, and any failure
 * message is shown through setError.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.account.AccountInfo;
import com.belvarex.auto.guardianalliance.modules.account.AccountHelper;
import com.belvarex.auto.guardianalliance.modules.web.WebPageSet;
import com.belvarex.auto.guardianalliance.modules.web.WebViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameFragment extends BaseFragment implements View.OnClickListener {
  private static final String TAG = "GameFragment";
  @BindView(R.id.game_lucky_item)
  ImageView luckyButton;

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ButterKnife.bind(this, view);

    luckyButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Hides any earlier error before the new attempt; disabling the button stops a second tap from
    // queuing another request until this one finishes.
    setError(null);
    luckyButton.setEnabled(false);
    ServiceUtil.apiService().myInfo().enqueue(ApiCallback.callback(new Callback<AccountInfo>() {
      @Override
      public void onResponse(Call<AccountInfo> call, Response<AccountInfo> response) {
        luckyButton.setEnabled(true);
        AccountHelper helper = AccountHelper.getInstance();
        helper.updateAccount(response.body());

        // With 120 points the script starts loadInitInfo(120, 'bearer and ends with the token and
        // a closing quote and parenthesis.
        String script = String.format("loadInitInfo(%d, 'bearer %s')", response.body().getPoints(), helper.getToken());
        // 不在日志中输出令牌
        Log.d(TAG, "loadInitInfo(" + response.body().getPoints() + ")");
        WebViewActivity.loadPage(
          getContext().getApplicationContext(),
          WebPageSet.gamePage(),
          script
        );
      }

      @Override
      public void onFailure(Call<AccountInfo> call, Throwable t) {
        // The button is re-enabled on both the success and failure paths, so the user can try
        // again.
        luckyButton.setEnabled(true);
        setError(t.getMessage());
      }
    }));
  }
}
