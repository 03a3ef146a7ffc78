/*
 * Lists events of one type fetched from the API, with pull-to-refresh and a tap that opens the
 * event's web page. onCreate reads the type from the launching intent and starts the first load.
 * Each load empties the adapter and shows the spinner before the request is queued; the response
 * hides the spinner and fills the list. The adapter is created on the first response and reused
 * after that.
 */
package com.belvarex.auto.guardianalliance.modules.event;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.event.EventInfo;
import com.belvarex.auto.guardianalliance.modules.event.adapter.MessageAdapter;
import com.belvarex.auto.guardianalliance.modules.web.WebPageSet;
import com.belvarex.auto.guardianalliance.modules.web.WebViewActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActivity extends BaseActivity {
  private static final String TAG = "MessageActivity";

  @BindView(R.id.list_view)
  ListView listView;
  @BindView(R.id.swipe_refresh_view)
  SwipeRefreshLayout swipeRefreshView;

  /**
   * Taken from the "type" intent extra and passed unchanged to loadEventList; the value
   * "event.alarm" also switches the screen title.
   */
  String eventType = "";
  DeviceInfo deviceInfo;

  private MessageAdapter messageAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message);
    ButterKnife.bind(this);
    eventType = getIntent().getStringExtra("type");
    if ("event.alarm".equals(this.eventType)) {
      setTitle(R.string.title_activity_message_alarm);
    }
    deviceInfo = MainActivity.getInstance().deviceInfo;

    swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadData();
      }
    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows exist only after displayData has created messageAdapter, so the adapter is non-null
        // whenever a row can be tapped.
        EventInfo info = messageAdapter.getItem(position);
        WebViewActivity.loadPage(getApplicationContext(), WebPageSet.eventPage(info.getCode()));
      }
    });

    loadData();
  }

  private void loadData() {
    // Before the first response there is no adapter, so the clear is skipped. After that, old rows
    // are removed at once so stale events are not shown while the request runs.
    if (messageAdapter != null) {
      messageAdapter.clear();
      messageAdapter.notifyDataSetChanged();
    }
    swipeRefreshView.setRefreshing(true);
    doLoadData();
  }

  private void displayData(List<EventInfo> list) {
    Log.d(TAG, "显示列表: " + list);

    // The first list becomes the adapter's backing data, and later loads append into the adapter
    // that loadData just cleared.
    if (messageAdapter == null) {
      messageAdapter = new MessageAdapter(this, R.layout.message_list_item, list);
      listView.setAdapter(messageAdapter);
      return;
    }

    messageAdapter.addAll(list);
    messageAdapter.notifyDataSetChanged();
  }

  private void doLoadData() {
    Call<List<EventInfo>> queryCall = ServiceUtil.apiService().loadEventList(eventType);
    queryCall.enqueue(ApiCallback.callback(new Callback<List<EventInfo>>() {
      @Override
      public void onResponse(Call<List<EventInfo>> call, Response<List<EventInfo>> response) {
        swipeRefreshView.setRefreshing(false);
        displayData(response.body());
      }

      @Override
      public void onFailure(Call<List<EventInfo>> call, Throwable t) {
        alert(R.string.error_field_required);
        swipeRefreshView.setRefreshing(false);
      }
    }));
  }
}
