/*
 * Lists the videos stored on the current device, a page at a time, and gets a chosen one into
 * cloud storage so it can be played. Each load sends a remote-video-list command with a date
 * through ServiceUtil and parses the JSON list in the result into a VideoAdapter. A refresh clears
 * the list and uses selectedDate, while the footer button asks for items from a minute before the
 * last row. Choosing Play checks StorageHelper for the file and opens RemoteVideoPlayerActivity at
 * once if it is there. Otherwise it sends an upload command and polls storage every five seconds
 * until the file appears.
 */
package com.belvarex.auto.guardianalliance.modules.security;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.actionsheet.ActionSheet;
import com.google.gson.reflect.TypeToken;
import com.belvarex.auto.guardianalliance.BaseActivity;
import com.belvarex.auto.guardianalliance.MainActivity;
import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.device.CmdParameter;
import com.belvarex.auto.guardianalliance.api.models.device.CmdResult;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.video.RemoteVideoInfo;
import com.belvarex.auto.guardianalliance.modules.security.adapter.VideoAdapter;
import com.belvarex.auto.guardianalliance.push.PushMsgType;
import com.belvarex.auto.guardianalliance.storage.StorageFileExists;
import com.belvarex.auto.guardianalliance.storage.StorageHelper;
import com.belvarex.auto.guardianalliance.utilitys.DateUtil;
import com.belvarex.auto.guardianalliance.utilitys.GsonUtil;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteVideoActivity extends BaseActivity {

    private final static String TAG = "RemoteVideoActivity";

    /**
     * Footer states handled by updateMore: SHOW attaches an enabled load-more button, HIDE removes
     * the footer, and LOADING shows the button disabled while a page is fetched.
     */
    private static final int MORE_STATUS_SHOW = 0;
    private static final int MORE_STATUS_HIDE = 1;
    private static final int MORE_STATUS_LOADING = 2;

    /**
     * Request code that routes the date picker's answer back to onActivityResult.
     */
    private static final int SELECT_DATE_REQUEST_CODE = 1111;

    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.swipe_refresh_view)
    SwipeRefreshLayout swipeRefreshView;
    @BindView(R.id.info_label_view)
    TextView infoView;

    /**
     * Footer row inflated once in onCreate and then attached to or removed from the list;
     * updateMore checks its parent so it is never attached twice.
     */
    View loadMoreView;
    DeviceInfo deviceInfo;

    /**
     * Set when a date comes back from the picker and cleared by the next successful list response,
     * which then checks whether the first item matches that date to the minute.
     */
    boolean isSelectedDate = false;
    /**
     * Starting date for a full reload; it defaults to now and is replaced by the picker result.
     */
    private Date selectedDate = new Date();

    private VideoAdapter videoAdapter;
    /** The newest list request; answers to earlier ones are dropped. */
    private Call<CmdResult> listCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remote_video);
        ButterKnife.bind(this);

        // The device comes from MainActivity's shared instance, so that instance must already hold
        // a device before this screen opens; every command and storage key below uses its
        // identifier.
        deviceInfo = MainActivity.getInstance().deviceInfo;

        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Inflated without a parent so it can be attached as a list footer later; nothing in this
        // method starts a load, which only happens on a swipe or a picked date.
        loadMoreView = getLayoutInflater().inflate(R.layout.video_list_item_more, null);
        loadMoreView.findViewById(R.id.load_more)
                .setOnClickListener((l) -> {
                    Log.d(TAG, "加载更多");
                    loadMore();
                });

        listView.setOnItemClickListener(itemClickListener);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The title bar comes from BaseActivity and may be absent; then the menu icon is simply
        // not set.
        if (this.titleBar == null) return;

        titleBar.getRightImageButton().setImageResource(R.drawable.ic_action_menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the storage polling loop so no queued watchRunnable runs after the activity is
        // gone.
        if (watchHandler != null) {
            watchHandler.removeCallbacks(watchRunnable);
            watchHandler = null;
        }
    }

    @Override
    public void onTitleBarClicked(View v, int action, String extra) {
        // The right title-bar button opens the date picker. It is refused while a load runs, so a
        // new date cannot start a second request that would mix into the same list.
        if (action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
            if (swipeRefreshView.isRefreshing()) {
                showToast(R.string.tip_already_loading);
                return;
            }
            showSelectDate();
            return;
        }

        super.onTitleBarClicked(v, action, extra);
    }

    /**
     * Full reload: empties the adapter, hides the footer, shows the spinner and requests the list
     * starting at selectedDate; the new call replaces listCall, so any answer to an earlier page
     * is ignored.
     */
    private void loadData() {
        if (this.videoAdapter != null) {
            this.videoAdapter.clear();
            this.videoAdapter.notifyDataSetChanged();
        }
        updateMore(MORE_STATUS_HIDE);
        swipeRefreshView.setRefreshing(true);
        doLoadData(this.selectedDate);
    }

    /**
     * Next page: takes the last row's time from its file name and requests the list from one
     * minute earlier. The footer that calls this is only shown once rows exist, so the adapter
     * holds at least one item.
     */
    private void loadMore() {
        Date date = getItemDate(videoAdapter.getItem(videoAdapter.getCount() - 1));
        if (date == null) {
            alert(R.string.no_data);
            Log.e(TAG, "加载更多数据失败，无法获取上一个时间。");
            return;
        }

        updateMore(MORE_STATUS_LOADING);

        // Subtracts 60 * 1000 ms, one minute; names carry only minutes, so a last row at 10:30
        // gives a request date of 10:29.
        date = new Date(date.getTime() - 60 * 1000);
        doLoadData(date);
    }

    /**
     * Turns a file name of the form yyyy-MM-dd-HH-mm plus an extension into a Date: the text after
     * the last dot is dropped and "-00" is appended as seconds before parsing. Returns null for a
     * null item or a name that does not parse.
     */
    private Date getItemDate(RemoteVideoInfo info) {
        if (info == null) return null;
        String dateStr = info.getName();
        dateStr = dateStr.substring(0, dateStr.lastIndexOf(".")) + "-00";
        Date date;
        try {
            date = DateUtil.parse(dateStr, "yyyy-MM-dd-HH-mm-ss");
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return date;
    }

    /**
     * Sends the list command with the date formatted by DateUtil.formatDate, keeps the call in
     * listCall and handles the answer in the callback. Every outcome stops the spinner; failures
     * restore the footer only if rows are already shown, so an empty list gets no load-more
     * button.
     */
    private void doLoadData(Date date) {
        // 设置(隐藏)文本信息
        if (infoView != null) {
            // The hint label is hidden on the first load and the field cleared, so later loads
            // skip this step.
            infoView.setVisibility(View.GONE);
            infoView = null;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("date", DateUtil.formatDate(date));

        CmdParameter parameter = new CmdParameter(params);

        listCall = ServiceUtil.apiService().runCommand(deviceInfo.getIdentifier(), PushMsgType.CMD_REMOTE_VIDEO_LIST,
                parameter);
        listCall
                .enqueue(ApiCallback.callback(new Callback<CmdResult>() {
                    @Override
                    public void onResponse(Call<CmdResult> call, Response<CmdResult> response) {
                        // Drops the answer when a newer request has since replaced listCall.
                        if (call != listCall) return;
                        swipeRefreshView.setRefreshing(false);
                        if (!response.body().isSuccess()) {
                            alert(response.body().getMessage());
                            if (videoAdapter != null && videoAdapter.getCount() > 0) {
                                updateMore(MORE_STATUS_SHOW);
                            }
                            return;
                        }
                        List<RemoteVideoInfo> data = null;
                        // The result map holds the list as a JSON string under "data"; the
                        // TypeToken makes Gson build RemoteVideoInfo elements rather than plain
                        // maps.
                        String dataJson = (String) response.body()
                                .getData()
                                .get("data");
                        try {
                            Type type = new TypeToken<List<RemoteVideoInfo>>() {
                            }.getType();
                            data = GsonUtil.getBuilder()
                                    .create()
                                    .fromJson(dataJson, type);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            alert(R.string.error_field_get_remote_video);
                            if (videoAdapter != null && videoAdapter.getCount() > 0) {
                                updateMore(MORE_STATUS_SHOW);
                            }
                            return;
                        }

                        // Rows are appended before the date check, so they are shown even when
                        // they start at a different minute than the one picked.
                        displayData(data);

                        // Only the first answer after a pick checks the date: the first row's name
                        // must start with the picked time formatted to minutes, otherwise a
                        // no-match tip is shown.
                        if (isSelectedDate) {
                            isSelectedDate = false;
                            if (data.size() > 0) {
                                String dataPrefix = DateUtil.formatDate(selectedDate,
                                        "yyyy-MM-dd-HH-mm");
                                if (!data.get(0).getName().startsWith(dataPrefix)) {
                                    alert(R.string.tip_no_match_data);
                                }
                            }
                        }

                        if (data.size() <= 0) {
                            showToast(R.string.no_data);
                        }
                    }

                    @Override
                    public void onFailure(Call<CmdResult> call, Throwable t) {
                        if (call != listCall) return;
                        alert(R.string.error_field_exec_cmd);
                        swipeRefreshView.setRefreshing(false);
                        if (videoAdapter != null && videoAdapter.getCount() > 0) {
                            updateMore(MORE_STATUS_SHOW);
                        }
                    }
                }));
    }

    /**
     * Passes the current selectedDate to the picker in milliseconds so the picker opens on it.
     */
    private void showSelectDate() {
        Intent intent = new Intent(this, DateTimeSelectActivity.class);
        intent.putExtra(DateTimeSelectActivity.DATE_KEY, selectedDate.getTime());
        startActivityForResult(intent, SELECT_DATE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_DATE_REQUEST_CODE && resultCode == RESULT_OK) {
            long timestamp = data.getLongExtra(DateTimeSelectActivity.DATE_KEY, -1);
            // A missing extra reads as -1 and is ignored, leaving selectedDate unchanged.
            if (timestamp < 0) return;
            this.selectedDate = new Date(timestamp);
            this.isSelectedDate = true;

            Log.d(TAG, "选择时间: " + DateUtil.formatDate(selectedDate));

            loadData();

            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first call creates the adapter with this list and attaches it; later calls append. The
     * footer shows when this page had items and hides on an empty page, which ends paging.
     */
    private void displayData(List<RemoteVideoInfo> data) {
        Log.d(TAG, "显示列表: " + data);
        if (this.videoAdapter == null) {
            this.videoAdapter = new VideoAdapter(this, R.layout.video_list_item, data);
            this.listView.setAdapter(videoAdapter);
        } else {
            this.videoAdapter.addAll(data);
            this.videoAdapter.notifyDataSetChanged();
        }

        if (data.size() > 0) {
            updateMore(MORE_STATUS_SHOW);
        } else {
            updateMore(MORE_STATUS_HIDE);
        }
    }

    /**
     * HIDE removes the footer; SHOW and LOADING attach it if it has no parent and set the button's
     * enabled state and label.
     */
    private void updateMore(int status) {
        if (status == MORE_STATUS_HIDE) { // 隐藏
            this.listView.removeFooterView(loadMoreView);
        } else {
            if (loadMoreView.getParent() == null) {
                this.listView.addFooterView(loadMoreView);
            }

            Button button = loadMoreView.findViewById(R.id.load_more);
            if (status == MORE_STATUS_LOADING) {
                button.setEnabled(false);
                button.setText(R.string.load_more_loading);
            } else {
                button.setEnabled(true);
                button.setText(R.string.load_more);
            }
        }
    }

    /**
     * 视频列表选择listener
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Opens an action sheet with a single Play button for the tapped row; choosing it (index
        // 0) passes the row position to playItem.
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                final int position, long id) {
            Log.d(TAG, "用户选择视频");

            ActionSheet.createBuilder(RemoteVideoActivity.this, RemoteVideoActivity.this.getSupportFragmentManager())
                    .setCancelButtonTitle(R.string.cancel)
                    .setOtherButtonTitles(RemoteVideoActivity.this.getString(R.string.play))
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            Log.d(TAG, "关闭");
                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            if (index == 0) {
                                playItem(position);
                            }
                        }
                    }).show();
        }
    };

    /**
     * Checks storage for the row's file under a key built from the device identifier, type and
     * name. If it is there, the row gets status 2 and the player opens; if it is absent or the
     * check fails, the device is asked to upload it. The isDestroyed checks keep callbacks from
     * touching views after the screen has closed.
     */
    private void playItem(int position) {
        final RemoteVideoInfo info = this.videoAdapter.getItem(position);

        showProgress();
        StorageHelper.getInstance().exists(StorageHelper.videoKey(deviceInfo.getIdentifier(),
                info.getType(), info.getName()), new StorageFileExists() {
            @Override
            public void onResponse(String key, boolean exists) {
                if (isDestroyed()) return;
                if (exists) {
                    Log.d(TAG, "文件已经存在，直接播放即可！");
                    info.setStatus(2);
                    videoAdapter.notifyDataSetChanged();
                    hideProgress();
                    addToPlayList(info);
                } else {
                    uploadAndPlay(info);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (isDestroyed()) return;
                error.printStackTrace();
                uploadAndPlay(info);
            }
        });
    }

    /**
     * Asks the device to upload the file by type and name. On success the row joins the watch set
     * and is polled until storage has it; a failure reply shows the server message, and nothing is
     * watched.
     */
    private void uploadAndPlay(final RemoteVideoInfo info) {

        Map<String, Object> params = new HashMap<>();
        params.put("type", info.getType());
        params.put("name", info.getName());

        CmdParameter parameter = new CmdParameter(params);

        ServiceUtil.apiService().runCommand(deviceInfo.getIdentifier(),
                PushMsgType.CMD_UPLOAD_VIDEO, parameter)
                .enqueue(ApiCallback.callback(new Callback<CmdResult>() {
                    @Override
                    public void onResponse(Call<CmdResult> call,
                                           Response<CmdResult> response) {
                        hideProgress();
                        if (!response.body().isSuccess()) {
                            alert(response.body().getMessage());
                            return;
                        }
                        addWatchList(info);
                        showToast(R.string.tip_video_uploading);
                    }

                    @Override
                    public void onFailure(Call<CmdResult> call,
                                          Throwable t) {
                        alert(R.string.error_field_exec_cmd);
                        hideProgress();
                    }
                }));
    }

    /**
     * Rows waiting for an upload; each poll checks every member, and a member leaves once storage
     * reports its file.
     */
    private final Set<RemoteVideoInfo> watchVideoInfoSet = new HashSet<>();

    /**
     * Gives the row status 1, adds it to the watch set and starts the polling loop only when no
     * handler exists, so one loop serves all pending uploads.
     */
    private void addWatchList(RemoteVideoInfo info) {
        if (info.getStatus() != 1) {
            info.setStatus(1);
            videoAdapter.notifyDataSetChanged();
        }
        this.watchVideoInfoSet.add(info);

        if (this.watchHandler == null) {
            this.watchHandler = new Handler();
            this.watchHandler.post(this.watchRunnable);
        }
    }

    private Handler watchHandler = null;

    /**
     * Polls every 5000 ms; when the set is empty it clears watchHandler and stops, so the next
     * addWatchList starts a fresh loop.
     */
    private final Runnable watchRunnable = new Runnable() {
        @Override
        public void run() {
            if (watchVideoInfoSet.size() <= 0) {
                Log.d(TAG, "没有要监控的视频信息，结束。");
                watchHandler = null;
                return;
            }

            for (RemoteVideoInfo info : watchVideoInfoSet) {
                doWatchRemoteVideo(info);
            }

            watchHandler.postDelayed(watchRunnable, 5000);
        }
    };

    /**
     * A single storage check for one row; when the file exists the row gets status 2, leaves the
     * watch set and is sent to the player. Errors are only logged, and the next poll tries again.
     */
    private void doWatchRemoteVideo(final RemoteVideoInfo info) {
        StorageHelper.getInstance().exists(StorageHelper.videoKey(deviceInfo.getIdentifier(),
                info.getType(), info.getName()), new StorageFileExists() {
            @Override
            public void onResponse(String key, boolean exists) {
                if (!exists) {
                    Log.d(TAG, "文件还不存在: " + key);
                    return;
                }
                info.setStatus(2);
                videoAdapter.notifyDataSetChanged();

                watchVideoInfoSet.remove(info);

                addToPlayList(info);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Each ready video goes through RemoteVideoPlayerActivity.addOrPlay, which starts the player
     * activity with this item.
     */
    private void addToPlayList(RemoteVideoInfo info) {
        RemoteVideoPlayerActivity.addOrPlay(this, info);
    }


}
