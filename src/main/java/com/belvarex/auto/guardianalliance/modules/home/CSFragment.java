/*
 * Customer service tab: it loads a list of contacts into a grid, and tapping one plays a reward
 * video ad before that contact's link opens. The tapped item is held in info from the tap until
 * the ad's playCompletion callback. That callback opens the link through an ACTION_VIEW intent and
 * then clears info. A retry clears the error and refetches the list.
 */
package com.belvarex.auto.guardianalliance.modules.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.CSInfo;
import com.belvarex.auto.guardianalliance.modules.home.adapter.CSAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CSFragment extends BaseFragment implements RewardVideoAd.RewardVideoAdListener {

  private static final String TAG = "CSFragment";
  @BindView(R.id.grid_view)
  GridView gridView;

  private CSAdapter adapter;
  /**
   * Item waiting for the ad to finish; it is null when no tap is pending, and goCustomerService
   * does nothing in that case.
   */
  private CSInfo info;

  private RewardVideoAd mRewardVideoAd;
  private static final String AD_PLACE_ID = "YOUR_AD_PLACE_ID";

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ButterKnife.bind(this, view);

    adapter = new CSAdapter(getContext(), R.layout.cs_item, new ArrayList<>());
    gridView.setAdapter(adapter);

    // 点击后先播放激励视频，播放完成再跳转客服
    gridView.setOnItemClickListener((parent, view1, position, id) -> {
      // A second tap before the ad completes replaces the pending item, so the link that opens
      // belongs to the last tapped contact.
      info = adapter.getItem(position);
      mRewardVideoAd.show();

    });

    // The ad is created and loaded ahead of time so the click listener's show() has an instance to
    // call. Each close loads the next one.
    initAD();
    loadData();
  }

  @Override
  public void onRetryClick() {
    super.onRetryClick();
    loadData();
  }

  private void initAD() {
    mRewardVideoAd = new RewardVideoAd(
      getBaseActivity(),
      AD_PLACE_ID,
      this);

    // 加载广告
    mRewardVideoAd.load();
  }

  private void loadData() {
    // Empties the grid before each fetch so a retry does not duplicate rows; the error view is
    // already hidden by super.onRetryClick.
    adapter.clear();

    Call<List<CSInfo>> topCall = ServiceUtil.apiService().customerServiceList();
    topCall.enqueue(ApiCallback.callback(new Callback<List<CSInfo>>() {
      @Override
      public void onResponse(Call<List<CSInfo>> call, Response<List<CSInfo>> response) {
        // 成功
        displayData(response.body());
      }

      @Override
      public void onFailure(Call<List<CSInfo>> call, Throwable t) {
        // 错误
        setError(R.string.error_field_required);
      }
    }));
  }

  private void displayData(List<CSInfo> list) {
    Log.d(TAG, "显示列表: " + list);
    // Appends to the grid that loadData emptied before the request.
    adapter.addAll(list);
  }

  private void goCustomerService() {
    if (info == null) {
      return;
    }
    Uri uri = Uri.parse(info.getLink());
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(uri);
    startActivity(intent);
    // Cleared so that a later completion callback without a new tap opens nothing.
    info = null;
  }

  @Override
  public void onAdShow() {
    Log.d(TAG, "onAdShow");
  }

  @Override
  public void onAdClick() {

  }

  @Override
  public void onAdClose(float playScale) {
    // A shown ad is used up; the next one is loaded for the next tap.
    mRewardVideoAd.load();
  }

  @Override
  public void playCompletion() {
    // The link is opened only from this callback, never from onAdClose.
    Log.d(TAG, "广告播放完成");
    goCustomerService();
  }

  @Override
  public void onAdFailed(String reason) {

  }

  @Override
  public void onVideoDownloadSuccess() {

  }

  @Override
  public void onVideoDownloadFailed() {

  }
}
