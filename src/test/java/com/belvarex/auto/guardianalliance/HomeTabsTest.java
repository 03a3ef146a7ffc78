/*
 * Checks each MainActivity tab against the server: empty pages, status, video mode, travel
 * entries, purify, game, customer service and hotspot settings. startMain keeps the activity and
 * its controller in fields, so tab can select pages and editTravel can step the main screen's
 * lifecycle around a result. Tabs load asynchronously, so tests wait on view text, on server state
 * read back through ServiceUtil, or on alert messages. Holding the server's lock stops its
 * replies, which lets tests see cached values first or destroy the screen while calls are still in
 * flight. Cache entries are put in before start, under the device id with a suffix.
 */
package com.belvarex.auto.guardianalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.device.CmdParameter;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.device.StatusInfo;
import com.belvarex.auto.guardianalliance.api.models.travel.TravelInfo;
import com.belvarex.auto.guardianalliance.api.models.wifi.DeviceWifiApConf;
import com.belvarex.auto.guardianalliance.modules.account.AccountHelper;
import com.belvarex.auto.guardianalliance.modules.home.FragmentSet;
import com.belvarex.auto.guardianalliance.modules.travel.EditTravelActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.AddVehicleActivity;
import com.belvarex.auto.guardianalliance.modules.web.WebPageSet;
import com.belvarex.auto.guardianalliance.modules.web.WebViewActivity;
import com.belvarex.auto.guardianalliance.push.PushMsgReceiver;
import com.blankj.utilcode.util.CacheUtils;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.Dispatcher;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tabs (MainActivity's pages) doing their jobs against the stand-in server.
 */
public class HomeTabsTest extends AppTestBase {
    /** The second seeded trial device, which no other test binds. */
    private static final String TRIAL = "865012047390025";
    /**
     * Sign-in code that goes with the TRIAL device.
     */
    private static final String TRIAL_CODE = "900002";
    /**
     * Set by startMain and used by tab, editTravel and the tests, so startMain must run before any
     * of them.
     */
    private MainActivity main;
    private ActivityController<MainActivity> mainController;

    private MainActivity startMain() throws InterruptedException {
        // Built through a controller and not the base class's start, so the tests can later pause,
        // stop, restart and destroy this same activity.
        mainController = Robolectric.buildActivity(MainActivity.class, new Intent(App.getInstance(), MainActivity.class)).setup();
        main = mainController.get();
        // Returns only once the adapter exists, so tab can select pages straight away.
        waitUntil("the pages", () -> main.pageAdapter != null);
        return main;
    }

    /** Selects the tab and returns its fragment once its view exists. */
    private Fragment tab(int index) throws InterruptedException {
        // Passing false selects the page at once, without the smooth scroll.
        main.viewPager.setCurrentItem(index, false);
        FragmentPagerItemAdapter adapter = main.pageAdapter;
        // A page's fragment and its view are created only after it is selected, so both are waited
        // for.
        waitUntil("tab " + index, () -> adapter.getPage(index) != null && adapter.getPage(index).getView() != null);
        return adapter.getPage(index);
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * The four travel items reuse the same child ids, so the lookup starts from the item's view to
     * reach that item's own label.
     */
    static String text(Fragment f, int parentId, int id) {
        return ((TextView) f.getView().findViewById(parentId).findViewById(id)).getText().toString();
    }

    static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert has been shown or the latest one has no message, so waits
        // that compare against it simply keep going.
        return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
    }

    static void waitForAlert(String message) throws InterruptedException {
        // Compares with message first, so a null from alertMessage counts as no match.
        waitUntil("alert " + message, () -> message.equals(alertMessage()));
        // Dismisses the matched alert, so it does not stay over the screen for the steps that
        // follow.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    @Test
    public void withNoDeviceEveryTabIsTheEmptyPageThatAddsOne() throws Exception {
        signedInAccount();
        startMain();
        // One page per entry in FragmentSet.all().
        assertEquals(FragmentSet.all().size(), main.pageAdapter.getCount());
        for (int i = 0; i < main.pageAdapter.getCount(); i++) {
            Fragment f = tab(i);
            click(f.getView().findViewById(R.id.home_no_data_view));
            // Each click's intent is taken off the queue, so every pass through the loop checks
            // the start caused by that tab alone.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AddVehicleActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theActivatedPageIsTheOneShown() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        startMain();
        // lastFragment is set only after a page is activated, so it is waited for before
        // comparing.
        waitUntil("the first page activated", () -> main.lastFragment != null);
        assertSame(main.pageAdapter.getPage(0), main.lastFragment);
        // tab(3) selects page 3, and then the shown page must be the one recorded as last.
        assertSame(tab(3), main.lastFragment);
    }

    @Test
    public void statusShowsCachedThenFreshSwitchesControlAndReloadsOnPush() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        StatusInfo cached = new Gson().fromJson("{\"interiorTemperature\":99,\"electricity\":40}", StatusInfo.class);
        // The tab reads its cache under the device id followed by "-status", so this puts a
        // temperature of 99 there before start.
        CacheUtils.getInstance().put(DEVICE + "-status", cached);
        Fragment f;
        // The server holds every request while its lock is taken, so the cached copy shows first.
        synchronized (server) {
            startMain();
            f = tab(0);
            // While the server's lock is held no fresh status can arrive, so 99 can only come from
            // the cache.
            assertEquals("99", text(f, R.id.interior_temperature_text));
        }
        // Once the lock is released, the server's own temperature of 24 replaces the cached value.
        waitUntil("fresh status", () -> "24".equals(text(f, R.id.interior_temperature_text)));
        assertEquals("Off", text(f, R.id.status_ctl_text_view));

        // Each control button sends its command, waits for the success alert, and then the status
        // text shows the new state.
        click(f.getView().findViewById(R.id.ctl_run_button));
        waitForAlert(main.getString(R.string.operation_success));
        assertEquals("On", text(f, R.id.status_ctl_text_view));
        click(f.getView().findViewById(R.id.ctl_close_button));
        waitForAlert(main.getString(R.string.operation_success));
        assertEquals("Off", text(f, R.id.status_ctl_text_view));

        // The device turns control on itself and the status push reloads the tab.
        Map<String, Object> on = new HashMap<>();
        on.put("status", 1);
        // Changes control on the server directly, so the tab can see it only by reloading.
        ServiceUtil.apiService().runCommand(DEVICE, "cmd.controlStatus", new CmdParameter(on)).execute();
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        // The push body is JSON whose content field is itself a JSON string carrying the device
        // identifier, hence the doubled escaping.
        push.putExtra("cn.jpush.android.MESSAGE", "{\"msgType\":\"ntc.status\",\"content\":\"{\\\"identifier\\\":\\\"" + DEVICE + "\\\"}\"}");
        // Calls the receiver directly, as the system would deliver a received push message.
        new PushMsgReceiver().onReceive(main, push);
        waitUntil("reloaded status", () -> "On".equals(text(f, R.id.status_ctl_text_view)));
    }

    static StatusInfo status(DeviceInfo device) throws Exception {
        // A blocking call on the test thread that returns the device status as the server holds it
        // now.
        return ServiceUtil.apiService().deviceStatus(device.getId()).execute().body();
    }

    @Test
    public void videoModeSendsEitherModeCommand() throws Exception {
        DeviceInfo device = signedInWithDevice(DEVICE, DEVICE_CODE);
        startMain();
        Fragment f = tab(1);
        click(f.getView().findViewById(R.id.left_right_back_image_view));
        waitForAlert(main.getString(R.string.operation_success));
        // The back-view image sends mode 1 and the plain left-right image sends mode 0.
        assertEquals(1, status(device).getVideoMode());
        click(f.getView().findViewById(R.id.left_right_image_view));
        waitForAlert(main.getString(R.string.operation_success));
        assertEquals(0, status(device).getVideoMode());
    }

    static int imageRes(View v, int id) {
        // Gives the drawable resource id the image was created from, as recorded by its shadow.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static TravelInfo travel(String name, int hour, int minute) {
        TravelInfo t = new TravelInfo();
        t.setName(name);
        t.setHour(hour);
        t.setMinute(minute);
        // Every entry built here starts switched on, so isOn is 1.
        t.setIsOn(1);
        return t;
    }

    /** Follows the tab's start of EditTravelActivity, fills the form, saves and hands the result back. */
    private void editTravel(Fragment f, int itemId, String name, int hour, int minute) throws Exception {
        // Clicking an item starts EditTravelActivity, which is then built from that intent.
        click(f.getView().findViewById(itemId));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EditTravelActivity edit = Robolectric.buildActivity(EditTravelActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.name_edit_view)).setText(name);
        ((WheelView) edit.findViewById(R.id.wheelviewH)).setCurrentItem(hour);
        ((WheelView) edit.findViewById(R.id.wheelviewM)).setCurrentItem(minute);
        // Saving goes through the title bar's right text, and the activity finishes only after the
        // save completes.
        click(edit.titleBar.getRightTextView());
        waitUntil("saved", edit::isFinishing);
        // The main screen is paused and stopped, then gets the result and is restarted, as happens
        // when coming back from another activity.
        mainController.pause().stop();
        shadowOf(main).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        mainController.restart().start().resume();
    }

    @Test
    public void travelShowsFourEntriesSwitchesEditsAddsAndGoes() throws Exception {
        DeviceInfo device = signedInWithDevice(DEVICE, DEVICE_CODE);
        ServiceUtil.apiService().addTravel(device.getId(), travel("Work", 7, 5)).execute();
        ServiceUtil.apiService().addTravel(device.getId(), travel("School", 8, 30)).execute();
        ServiceUtil.apiService().addTravel(device.getId(), travel("Shop", 18, 0)).execute();
        startMain();
        Fragment f = tab(2);
        View item1 = f.getView().findViewById(R.id.item_view1);
        // The three entries are shown in the first three items, and "Shop" in the third means the
        // whole list has loaded.
        waitUntil("entries", () -> "Shop".equals(text(f, R.id.item_view3, R.id.lebel_text_view)));
        // 7:05 is drawn as the digits 0 7 0 5.
        assertEquals(R.drawable.travel_no_0, imageRes(item1, R.id.time_image_view1));
        assertEquals(R.drawable.travel_no_7, imageRes(item1, R.id.time_image_view2));
        assertEquals(R.drawable.travel_no_0, imageRes(item1, R.id.time_image_view3));
        assertEquals(R.drawable.travel_no_5, imageRes(item1, R.id.time_image_view4));

        // Item 4 has no entry, so editing it adds "Gym" at 20:15 rather than changing anything.
        editTravel(f, R.id.item_view4, "Gym", 20, 15);
        waitUntil("the added entry", () -> "Gym".equals(text(f, R.id.item_view4, R.id.lebel_text_view)));
        // Renames the first entry and keeps its 7:05 time.
        editTravel(f, R.id.item_view1, "Office", 7, 5);
        waitUntil("the edited entry", () -> "Office".equals(text(f, R.id.item_view1, R.id.lebel_text_view)));
        // Three entries plus the added one make 4, so the edit of item 1 replaced an entry rather
        // than adding one.
        assertEquals(4, ServiceUtil.apiService().travelInfo(device.getId()).execute().body().size());

        Switch sw = item1.findViewById(R.id.switch_view);
        assertTrue(sw.isChecked());
        click(sw);
        waitUntil("entry off", () -> {
            try {
                return ServiceUtil.apiService().travelInfo(device.getId()).execute().body().get(0).getIsOn() == 0;
            } catch (Exception e) {
                // A failed call is turned into an AssertionError, so it fails the test and is not
                // read as false.
                throw new AssertionError(e);
            }
        });

        click(f.getView().findViewById(R.id.go_image_view));
        waitForAlert(main.getString(R.string.operation_success));
        // The go button's command shows up as the fan status turning to 1.
        assertEquals(1, status(device).getFanStatus());
    }

    @Test
    public void travelEntrySwitchedOffStaysOffWhenEditedOnTheSameTab() throws Exception {
        // The other device, as the travel test fills this one's four entries.
        DeviceInfo device = signedInWithDevice(DEVICE2, DEVICE2_CODE);
        ServiceUtil.apiService().addTravel(device.getId(), travel("Work", 7, 5)).execute();
        startMain();
        Fragment f = tab(2);
        waitUntil("the entry", () -> "Work".equals(text(f, R.id.item_view1, R.id.lebel_text_view)));
        click(f.getView().findViewById(R.id.item_view1).findViewById(R.id.switch_view));
        // Waits until the switch's request is done, so the edit below starts from the switched-off
        // entry.
        waitUntil("switched off", () -> !main.isInProgress());
        editTravel(f, R.id.item_view1, "Work", 9, 40);
        TravelInfo saved = ServiceUtil.apiService().travelInfo(device.getId()).execute().body().get(0);
        assertEquals(40, saved.getMinute());
        // The edit changes the time to 9:40 but keeps the entry off (isOn 0) and does not switch
        // it back on.
        assertEquals(0, saved.getIsOn());
    }

    @Test
    public void travelSlotsPastAShorterListAreEmptied() throws Exception {
        // The other device has at most one entry; the cache still holds four.
        signedInWithDevice(DEVICE2, DEVICE2_CODE);
        List<TravelInfo> cached = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // Four cached entries at 6:01 through 6:04, named Old1 to Old4.
            cached.add(travel("Old" + i, 6, i));
        }
        // Cached as a JSON string under the device id followed by "-travel".
        CacheUtils.getInstance().put(DEVICE2 + "-travel", new Gson().toJson(cached));
        startMain();
        Fragment f = tab(2);
        View item4 = f.getView().findViewById(R.id.item_view4);
        waitUntil("the server's list", () -> "Trip 4".equals(text(f, R.id.item_view4, R.id.lebel_text_view)));
        // Once the server's shorter list arrives, item 4 is cleared: its label reads "Trip 4", its
        // switch is off, and its last time digit is 0 rather than the cached 4.
        assertFalse(((Switch) item4.findViewById(R.id.switch_view)).isChecked());
        assertEquals(R.drawable.travel_no_0, imageRes(item4, R.id.time_image_view4));
        // The emptied slot adds an entry instead of editing the old one.
        click(item4);
        // The intent for the emptied item carries no "data" extra, so the editor opens to add a
        // new entry.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("data"));
    }

    @Test
    public void answersArrivingAfterTheMainScreenIsGoneAreDropped() throws Exception {
        DeviceInfo device = signedInWithDevice(TRIAL, TRIAL_CODE);
        ServiceUtil.apiService().addTravel(device.getId(), travel("Work", 7, 5)).execute();
        startMain();
        Fragment travel = tab(2);
        waitUntil("the entry", () -> "Work".equals(text(travel, R.id.item_view1, R.id.lebel_text_view)));
        // The HTTP dispatcher is kept so the test can tell when every call in flight has been
        // answered.
        Dispatcher dispatcher = dispatcher();
        // The server holds every request while its lock is taken.
        synchronized (server) {
            click(travel.getView().findViewById(R.id.item_view1).findViewById(R.id.switch_view));
            Fragment wifi = tab(9);
            ((EditText) wifi.getView().findViewById(R.id.name_edit_view)).setText("Trial");
            ((EditText) wifi.getView().findViewById(R.id.password_edit_view)).setText("password2");
            click(wifi.getView().findViewById(R.id.set_button));
            mainController.pause().stop().destroy();
        }
        // No running calls means every held request has been answered.
        waitUntil("the answers", () -> dispatcher.runningCallsCount() == 0);
        // Runs the callbacks those answers posted to the main thread. They arrive after the
        // destroy, and any failure while they run surfaces here.
        shadowOf(Looper.getMainLooper()).idle();
        // The server still applied both requests, even though their answers reached a screen that
        // no longer existed.
        assertEquals(0, ServiceUtil.apiService().travelInfo(device.getId()).execute().body().get(0).getIsOn());
        assertEquals("password2", ServiceUtil.apiService().getWifiApConfig(TRIAL).execute().body().getPassword());
    }

    @Test
    public void purifyStartsARunAndShowsItsProgress() throws Exception {
        DeviceInfo device = signedInWithDevice(DEVICE, DEVICE_CODE);
        startMain();
        Fragment f = tab(3);
        // Waits until the tab reports that no run is going, and then the status image shows off.
        waitUntil("purify info", () -> main.getString(R.string.not_purify).equals(text(f, R.id.info_label_view)));
        assertEquals(R.drawable.purify_status_off, imageRes(f.getView(), R.id.status_view));

        Switch sw = f.getView().findViewById(R.id.switch_button);
        click(sw);
        // The tap does not toggle the switch. It opens a confirmation, and the switch turns on
        // only after the run has started.
        assertFalse(sw.isChecked());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the run", () -> {
            try {
                // An isCompleted value of 0 from the server means a run is in progress.
                return ServiceUtil.apiService().devicePurify(device.getId()).execute().body().getData().getIsCompleted() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The switch turns on once the tab sees the run, and the car and status images then show
        // the running state.
        waitUntil("running", sw::isChecked);
        assertEquals(R.drawable.purify_car_on, imageRes(f.getView(), R.id.car_view));
        assertEquals(R.drawable.purify_status_0, imageRes(f.getView(), R.id.status_view));
        // A second tap while it runs only says so.
        click(sw);
        // The toast uses the same text as the string tip_in_purify.
        assertEquals(main.getString(R.string.tip_in_purify), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameFetchesPointsAndOpensTheGamePageWithItsScript() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        startMain();
        Fragment f = tab(7);
        click(f.getView().findViewById(R.id.game_lucky_item));
        // The game page is started only after an asynchronous step finishes, so the queue is
        // peeked until it appears.
        waitUntil("the game page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(WebPageSet.gamePage(), shadowOf(web).getLastLoadedUrl());
        // The shadow WebView loads nothing, so the page-finished callback is called by hand. That
        // callback is what evaluates the init script.
        shadowOf(web).getWebViewClient().onPageFinished(web, WebPageSet.gamePage());
        // The script is given 0 and the signed-in account's token with the bearer prefix.
        assertEquals("loadInitInfo(0, 'bearer " + AccountHelper.getInstance().getToken() + "')",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void customerServiceListsEntriesAndOpensOneAfterTheRewardVideo() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        startMain();
        Fragment f = tab(8);
        GridView grid = f.getView().findViewById(R.id.grid_view);
        // Waits until the server's list fills the grid with two entries.
        waitUntil("the list", () -> grid.getAdapter().getCount() == 2);
        // The first entry opens as an ACTION_VIEW intent with a tel: address.
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("tel:4008008000", next.getDataString());
        // The next tap plays a new ad, and its link opens too.
        grid.performItemClick(null, 1, 1);
        // The second entry opens its link through a view intent as well.
        assertEquals("https://vendor.example/customer-service",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void wifiLoadsAndSavesTheHotspot() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        startMain();
        Fragment f = tab(9);
        EditText name = f.getView().findViewById(R.id.name_edit_view);
        EditText password = f.getView().findViewById(R.id.password_edit_view);
        // The hotspot's current name comes from the server.
        waitUntil("the hotspot", () -> "GA-1205".equals(name.getText().toString()));
        // Clicking the switch turns the hotspot on, and the save below sends that as enabled.
        click(f.getView().findViewById(R.id.switch_view));
        name.setText("MyCar");
        password.setText("short");
        click(f.getView().findViewById(R.id.set_button));
        // A 5-character password is rejected with this alert before anything is sent.
        waitForAlert("Hotspot password needs at least 8 characters");
        // Nine characters meet the minimum of 8, so the save goes through.
        password.setText("password1");
        click(f.getView().findViewById(R.id.set_button));
        // Waits until the server reports the hotspot as enabled, which happens only after the save
        // has arrived.
        waitUntil("saved", () -> {
            try {
                return ServiceUtil.apiService().getWifiApConfig(DEVICE).execute().body().getIsWifiApEnabled() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        DeviceWifiApConf saved = ServiceUtil.apiService().getWifiApConfig(DEVICE).execute().body();
        assertEquals("MyCar", saved.getSsid());
        assertEquals("password1", saved.getPassword());
    }
}
