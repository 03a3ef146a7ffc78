/*
 * Hosts the home screen: a drawer with account details, a tabbed pager of device pages, a title
 * bar with a device switcher and a message badge, and an expandable grid of actions. The device
 * list is fetched once at start; pages are built a single time for one chosen device, and any
 * later change of current device restarts the activity rather than rebuilding pages in place.
 * Account, device and event broadcasts come in through one local receiver that refreshes the
 * drawer, the title or the badge. The deviceInfo field is shared by the network callbacks, the
 * page builder and the switcher dialog.
 */
package com.belvarex.auto.guardianalliance;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.tencent.bugly.crashreport.CrashReport;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.belvarex.auto.guardianalliance.api.ApiCallback;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.account.AccountInfo;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.event.UnreadEvent;
import com.belvarex.auto.guardianalliance.modules.account.AccountHelper;
import com.belvarex.auto.guardianalliance.modules.account.ProfileActivity;
import com.belvarex.auto.guardianalliance.modules.action.ActionAdapter;
import com.belvarex.auto.guardianalliance.modules.event.MessageActivity;
import com.belvarex.auto.guardianalliance.modules.home.BaseFragment;
import com.belvarex.auto.guardianalliance.modules.home.FragmentSet;
import com.belvarex.auto.guardianalliance.modules.setting.SettingActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.AddVehicleActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.VehicleHelper;
import com.belvarex.auto.guardianalliance.modules.web.WebPageSet;
import com.belvarex.auto.guardianalliance.modules.web.WebViewActivity;
import com.belvarex.auto.guardianalliance.push.PushUtil;
import com.belvarex.auto.guardianalliance.storage.StorageHelper;
import com.belvarex.auto.guardianalliance.utilitys.BroadcastReceiverActions;
import com.belvarex.auto.guardianalliance.utilitys.StringUtil;

import ezy.boost.update.UpdateManager;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate, so getInstance returns the most recently created screen, or null once that
     * screen is destroyed.
     */
    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.nav_view)
    NavigationView navigationView;

    @BindView(R.id.action_frame)
    LinearLayout actionFrame;

    @BindView(R.id.action_recycler_view)
    RecyclerView actionRecyclerView;

    @BindView(R.id.action_arrow_button)
    ImageButton actionArrowButton;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.tableLayout)
    SmartTabLayout tableLayout;

    private ActionAdapter actionAdapter;

    TextView accountNameView;
    TextView accountSignatureView;
    ImageView accountAvatarView;
    List<DeviceInfo> deviceInfoList;
    @BindView(R.id.small_account_avatar)
    ImageView smallAccountAvatarView;
    @BindView(R.id.small_account_avatar_frame)
    View smallAccountAvatarFrame;
    @BindView(R.id.legal_terms_and_privacy_policy)
    TextView privacyPolicyView;
    AlertDialog devAlert;

    BaseFragment lastFragment;

    /**
     * The device the pages and title were built for; null when the account has no device.
     */
    public DeviceInfo deviceInfo;

    // 消息通知管理
    private Badge messageQBadge;

    FragmentPagerItemAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before any method below touches them.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        instance = this;

        // Read from the local cache first so the pages can appear before the network answers.
        deviceInfo = VehicleHelper.getInstance().current();

        CrashReport.setUserId(AccountHelper.getInstance().getAccount());
        prepareDeviceData();
        //等待界面显示完成
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupAccountInfo();
                //更新用户信息
                loadAccountInfo();
            }
        }, 500);

        // One receiver handles all four actions; it is unregistered in onDestroy.
        final IntentFilter intentFilter = new IntentFilter();
        //更新用户信息
        intentFilter.addAction(AccountHelper.ACTION_UPDATE_ACCOUNT);
        //设备发生变化
        intentFilter.addAction(VehicleHelper.ACTION_VEHICLE_UPDATE);
        //事故
        intentFilter.addAction(BroadcastReceiverActions.EVENT_COLLIDE);
        //划伤碰撞
        intentFilter.addAction(BroadcastReceiverActions.EVENT_SCRATCH);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateDataReceiver, intentFilter);

        //启动推送
        PushUtil.getInstance().startTryRegisterAlias();

        //获取未读通知
        updateBadgeInfo();

        //检测更新
        UpdateManager.check(this);
        // initRecyclerView must run before hideAllAction, because hideAllAction calls setShowAll
        // on the adapter created here.
        initRecyclerView();
        hideAllAction();
        actionArrowButton.setOnClickListener(onActionClickListener);

        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.loadPage(getApplicationContext(), WebPageSet.PRIVACY_POLICY);
            }
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // titleBar is inherited from the base class; without it there is no message button,
        // messageQBadge stays null and setBadgeInfo only stores the count.
        if ( titleBar != null ) {
            ImageButton messageButton = titleBar.getRightImageButton();
            //初始化消息通知
            messageQBadge = new QBadgeView(this).bindTarget(messageButton).setBadgeTextSize(8,true);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateDataReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateDataReceiver);
            // Nulling the field makes a second onDestroy skip the unregister call.
            updateDataReceiver = null;
        }
        // A rebuilt MainActivity is created before the old one is destroyed, so only the
        // instance itself is cleared.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Glide.with(this).pauseRequests();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * With a cached device the pages are built from it after 500 ms while the list loads; with
     * none a progress view is shown and the pages wait for the answer. The list is fetched in both
     * cases.
     */
    private void prepareDeviceData() {
        if ((deviceInfo = VehicleHelper.getInstance().current()) != null) {
            //如果缓存中有数据，显示缓存数据先
            Log.d(TAG, "有缓存车辆数据，显示缓存数据。");
            //等待界面显示完成
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupDeviceView();
                }
            }, 500);
        }else{
            showProgress();
        }
        ServiceUtil.apiService()
                .myDevices()
                .enqueue(ApiCallback.callback(new Callback<List<DeviceInfo>>() {
                    @Override
                    public void onResponse(Call<List<DeviceInfo>> call, Response<List<DeviceInfo>> response) {
                        hideProgress();
                        // The device the pages were built for, if the cached-device timer built them.
                        DeviceInfo pagesDevice = deviceInfo;
                        if (response.body().size() > 0) {
                            if (deviceInfo != null) {
                                // 如果数据更新，缓存设备设备异常。需要更新
                                DeviceInfo updateDevice = response.body().get(0);
                                for (DeviceInfo tempDevice : response.body()) {
                                    if (tempDevice.equals(deviceInfo)) {
                                        updateDevice = tempDevice;
                                        break;

                                    }
                                }
                                deviceInfo = updateDevice;
                            } else {
                                deviceInfo = response.body().get(0);
                            }
                        } else {
                            // An empty list means the account has no device, so the pages are
                            // built in their empty form.
                            deviceInfo = null;
                        }

                        VehicleHelper.getInstance().updateDevice(deviceInfo);
                        // If the cached-device timer already built the pages, setupDeviceView has no
                        // effect; the field keeps their device, so updateDeviceInfo sees a changed
                        // device on ACTION_VEHICLE_UPDATE and rebuilds the screen.
                        if (isDeviceViewSetuped) {
                            deviceInfo = pagesDevice;
                        }
                        // If the answer arrives before the 500 ms timer, this call builds the
                        // pages with the fresh device and the later timer call does nothing.
                        setupDeviceView();
                    }

                    @Override
                    public void onFailure(Call<List<DeviceInfo>> call, Throwable t) {
                        t.printStackTrace();
                        hideProgress();
                        showToast(R.string.error_field_get_devices_info);
                        // On failure the pages are still built, from the cached device or in their
                        // empty form when there is none.
                        setupDeviceView();
                    }
                }));
    }


    /**
     * Guard that lets setupDeviceView build pages and attach listeners once per activity.
     */
    boolean isDeviceViewSetuped = false;

    private void setupDeviceView() {
        if (isDeviceViewSetuped) {
            return;
        }
        isDeviceViewSetuped = true;

        initPages();

        viewPager.addOnPageChangeListener(this);

        navigationView.setNavigationItemSelectedListener(this);
        // Clicks on the centre title only reach onClick after the pages exist, so the device
        // switcher stays inert until then.
        titleBar.getCenterCustomView().setOnClickListener(this);

        // The first page is activated here by hand, once the pager has created it. onPageSelected
        // only fires on later page changes.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                activitedFragment((BaseFragment) pageAdapter.getPage(viewPager.getCurrentItem()));
            }
        });
        // Sets the title right away, or restarts the screen if the current device already differs
        // from the one the pages were just built for.
        updateDeviceInfo();
    }

    private void updateDeviceInfo() {
        if (!isDeviceViewSetuped) {
            return;
        }
        Log.d(TAG, "更新设备信息");
        DeviceInfo newDeviceInfo = VehicleHelper.getInstance().current();
        // 如果设备没有发生变化
        boolean isEquals = newDeviceInfo == null && deviceInfo == null;
        if (newDeviceInfo != null) {
            isEquals = newDeviceInfo.equals(deviceInfo);
        }

        // The field takes the new value before the restart so this instance no longer refers to
        // the old device.
        deviceInfo = newDeviceInfo;
        if (!isEquals) {
            Log.d(TAG, "新的设备，需要重新启动");
            // The new instance builds its pages for the new current device; finishing this one
            // removes the old pages.
            ActivityUtils.startActivity(new Intent(App.getInstance(), MainActivity.class));
            finish();
        } else {
            TextView titleView = titleBar.findViewById(R.id.home_title);
            if (deviceInfo == null) {
                // Without a device the title falls back to the activity title and the drop-down
                // mark is hidden, since there is nothing to switch to.
                titleView.setText(getTitle());
                titleBar.findViewById(R.id.home_title_drop_down).setVisibility(View.GONE);
            } else {
                // Example: name "Car" and license "X1" give the title "Car - X1".
                titleView.setText(deviceInfo.getName() + " - " + deviceInfo.getLicense());
            }
        }
    }

    /**
     * 更新账户头像
     */
    private void setupAccountInfo() {
        // The header views are looked up only while accountNameView is still null; later calls
        // reuse them.
        if (accountNameView == null) {
            accountNameView = findViewById(R.id.account_name);
            accountAvatarView = findViewById(R.id.account_avatar);
            accountSignatureView = findViewById(R.id.account_signature);

            // Listeners are attached only when the avatar view was found.
            if (accountAvatarView == null ) {
                return;
            }
            accountAvatarView.setOnClickListener(this);
            accountNameView.setOnClickListener(this);
        }

        if (accountNameView == null) {
            Log.d(TAG, "无法获取侧边栏控件！");
            return;
        }

        AccountInfo info = AccountHelper.getInstance().getAccountInfo();
        // With no stored account the drawer keeps whatever it already shows.
        if (info == null) {
            Log.e(TAG, "用户已退出。。。。");
            return;
        }

        accountNameView.setText(info.getName());

        accountSignatureView.setText(info.getSignature());

        // The same avatar is loaded twice, at 96 for the drawer and 48 for the small avatar in the
        // action area; with no avatar both views keep their current images.
        if (!StringUtil.isEmpty(info.getAvatar())) {
            Glide.with(this)
                    .load(StorageHelper.urlWithKey(info.getAvatar(), StorageHelper.imageControl(96)))
                    .apply(new RequestOptions().placeholder(R.drawable.default_avatar))
                    .into(accountAvatarView);

            Glide.with(this)
                    .load(StorageHelper.urlWithKey(info.getAvatar(), StorageHelper.imageControl(48)))
                    .apply(new RequestOptions().placeholder(R.drawable.default_avatar))
                    .into(smallAccountAvatarView);
        }
    }

    /**
     * The fresh profile only goes into AccountHelper; the drawer is redrawn by the receiver when
     * ACTION_UPDATE_ACCOUNT arrives.
     */
    private void loadAccountInfo() {
        ServiceUtil.apiService()
                .myInfo()
                .enqueue(ApiCallback.callback(new Callback<AccountInfo>() {
                    @Override
                    public void onResponse(Call<AccountInfo> call, Response<AccountInfo> response) {
                        AccountHelper.getInstance().updateAccount(response.body());
                    }

                    @Override
                    public void onFailure(Call<AccountInfo> call, Throwable t) {
                        t.printStackTrace();
                    }
                }));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Log.d(TAG, "onNavigationItemSelected: " + item.getTitle());
        switch (item.getItemId()) {
            case R.id.nav_add: {
                Intent intent = new Intent(MainActivity.this, AddVehicleActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_wallet:
                WebViewActivity.loadPage(this, "https://app.developer.example");
                break;
            case R.id.nav_setting: {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_customer_service:
                WebViewActivity.loadPage(this, WebPageSet.CUSTOMER_SERVICE);
                break;
        }

        // The drawer is closed for every item, matched or not, and returning true marks the item
        // as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_avatar:
            case R.id.account_name: {
                //跳转到账号详情
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(intent);
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            }
            // Reached from the centre title view, whose listener setupDeviceView attaches.
            case R.id.home_title_view: {
                changeDevice();
                break;
            }
        }
    }

    @Override
    public void onTitleBarClicked(View v, int buttonType, String text) {
        switch (buttonType) {
            case CommonTitleBar.ACTION_LEFT_TEXT:
            case CommonTitleBar.ACTION_LEFT_BUTTON: {
                //点击账号信息
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            }
            case CommonTitleBar.ACTION_RIGHT_BUTTON: {
                //跳转到消息通知
                Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                startActivity(intent);
                // Opening the message list clears the badge without waiting for the server.
                setBadgeInfo(0);
                break;
            }
            default:
            // Any other title bar button keeps the base class behaviour.
            super.onTitleBarClicked(v, buttonType, text);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Each newly selected page is activated and the previous one deactivated.
        activitedFragment((BaseFragment) pageAdapter.getPage(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds one page per entry of FragmentSet.all(). Each page gets the set under "set" and, when
     * a device exists, the device under "device"; without a device every set is swapped for its
     * empty variant and no device is passed.
     */
    private void initPages() {
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        for (FragmentSet set : FragmentSet.all()) {
            Bundle bundle = new Bundle();
            if (deviceInfo != null) {
                bundle.putSerializable("device", deviceInfo);
            } else {
                set = FragmentSet.emptySet(set);
            }
            bundle.putSerializable("set", set);
            creator.add(set.getTitleResId(), set.getImplClass(), bundle);
        }

        pageAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        viewPager.setAdapter(pageAdapter);

        // The tab strip is bound after the adapter is set so it can read the page titles from it.
        tableLayout.setViewPager(viewPager);
    }


    /**
     * Keeps exactly one active page: nulls and repeats are ignored, and the old page is told it is
     * inactive before the new one is activated.
     */
    private void activitedFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragment == lastFragment) {
            return;
        }
        if (lastFragment != null) {
            lastFragment.onDisactivited();
        }
        lastFragment = fragment;
        lastFragment.onActivited();
    }

    /**
     * With no device there is nothing to switch from, so the title click does nothing.
     */
    private void changeDevice() {
        if (deviceInfo == null) {
            Log.d(TAG, "没有设备，不能点击标题栏操作。");
            return;
        }
        // The list is fetched again rather than reused, so the dialog shows the server's current
        // devices.
        ServiceUtil.apiService().myDevices()
                .enqueue(ApiCallback.callback(new Callback<List<DeviceInfo>>() {
                    @Override
                    public void onResponse(Call<List<DeviceInfo>> call, Response<List<DeviceInfo>> response) {
                        // Zero or one device gives a toast instead of a one-entry dialog.
                        if (response.body().size() > 1) {
                            showSelectDevice(response.body());
                        } else {
                            showToast(R.string.tip_device_no_more);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<DeviceInfo>> call, Throwable t) {
                        t.printStackTrace();
                        alert(R.string.error_field_get_devices_info);
                    }
                }));
    }

    private void showSelectDevice(final List<DeviceInfo> deviceInfoList) {
        String[] names = new String[deviceInfoList.size()];
        // Stays -1 when the current device is not in the list, which opens the dialog with nothing
        // checked. Example: list [A, B, C] with B current gives 1.
        int index = -1;
        for (int i = 0; i < deviceInfoList.size(); i++) {
            DeviceInfo deviceInfo = deviceInfoList.get(i);
            names[i] = deviceInfo.getDisplayName();
            if (deviceInfo.equals(this.deviceInfo)) {
                index = i;
            }
        }
        // Kept in a field so the item listener can dismiss the dialog it belongs to.
        devAlert = new AlertDialog.Builder(this)
                .setSingleChoiceItems(names, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        devAlert.dismiss();
                        DeviceInfo selectedDevice = deviceInfoList.get(which);
                        // Inside the listener deviceInfo is the activity field, since the loop
                        // variable of the same name is out of scope here; picking the current
                        // device just closes the dialog.
                        if (selectedDevice.equals(deviceInfo)) {
                            return;
                        }
                        Log.d(TAG, "切换设备: " + selectedDevice.getDisplayName());
                        // Only the stored current device changes here; the restart comes from
                        // updateDeviceInfo when it later sees a different current device.
                        VehicleHelper.getInstance().updateDevice(selectedDevice);
                    }
                })
                .setTitle("请选择")
                .setNegativeButton(R.string.close, null)
                .show();
    }

    private void setBadgeInfo(int count) {
        // The count is stored through setValue even when no badge exists.
        setValue("UnreadCount", String.valueOf(count));
        if (messageQBadge == null) {
            return;
        }
        //隐藏数字
        if (count <= 0) {
            messageQBadge.hide(false);
        } else {
            // Any positive count shows a blank badge, a dot rather than a number; for example 5
            // and 1 look the same.
            messageQBadge.setBadgeText(" ");
        }
    }

    /**
     * Public so other code can refresh the badge from the server.
     */
    public void updateBadgeInfo() {
        ServiceUtil.apiService().unreadEventInfo()
                .enqueue(ApiCallback.callback(new Callback<UnreadEvent>() {
                    @Override
                    public void onResponse(Call<UnreadEvent> call, Response<UnreadEvent> response) {
                        UnreadEvent event = response.body();
                        setBadgeInfo(event.getUnreadCount());
                    }

                    // A failed request leaves the badge as it was.
                    @Override
                    public void onFailure(Call<UnreadEvent> call, Throwable t) {

                    }
                }));
    }


    /**
     * Expanded state: the action frame fills its parent, the small avatar and policy link appear,
     * the arrow points down and the adapter shows every action.
     */
    private void showAllAction(){
        smallAccountAvatarFrame.setVisibility(View.VISIBLE);
        actionArrowButton.setImageResource(R.drawable.ic_action_arrow_down);
        privacyPolicyView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = actionFrame.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        actionFrame.setLayoutParams(params);

        actionAdapter.setShowAll(true);
    }

    /**
     * Collapsed state, the reverse of showAllAction with the frame wrapping its content; onCreate
     * applies it so the screen starts collapsed.
     */
    private void hideAllAction(){
        smallAccountAvatarFrame.setVisibility(View.GONE);
        actionArrowButton.setImageResource(R.drawable.ic_action_arrow_up);
        privacyPolicyView.setVisibility(View.GONE);

        ViewGroup.LayoutParams params = actionFrame.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        actionFrame.setLayoutParams(params);

        actionAdapter.setShowAll(false);
    }

    /**
     * Starts false to match the hideAllAction call in onCreate; each arrow click flips it and
     * applies the matching state.
     */
    private boolean isShowAllAction = false;
    private View.OnClickListener onActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isShowAllAction = !isShowAllAction;
            if (isShowAllAction) {
                showAllAction();
            } else {
                hideAllAction();
            }
        }
    };

    private void initRecyclerView(){
        // Actions are laid out three per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        actionRecyclerView.setLayoutManager(layoutManager);
        actionAdapter = new ActionAdapter(this);
        actionRecyclerView.setAdapter(actionAdapter);
    }

    /**
     * Account updates redraw the drawer, device updates go through updateDeviceInfo, and any
     * action whose name starts with the event prefix marks the badge as unread.
     */
    BroadcastReceiver updateDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "更新数据: " + intent.getAction());
            String action = intent.getAction();
            switch (action) {
                case AccountHelper.ACTION_UPDATE_ACCOUNT:
                    setupAccountInfo();
                    break;
                case VehicleHelper.ACTION_VEHICLE_UPDATE:
                    updateDeviceInfo();
                    break;
            }

            if (intent.getAction().startsWith(BroadcastReceiverActions.byName("event."))) {
                // The event broadcast carries no count here, so 1 is used just to make the badge
                // show.
                setBadgeInfo(1);
            }
        }
    };

}
