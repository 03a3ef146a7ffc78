/*
 * Drives the screens reached from the security, location and video tabs from end to end.
 * openFromTab starts MainActivity, taps a view on one tab, and then follow builds whatever
 * activity that tap started, so each test works on a real screen fed by the server. Screens
 * started for a result, such as the full-screen player and the date picker, are built by hand, and
 * their result is handed back with receiveResult. Meanwhile the caller's lifecycle is stepped
 * through its ActivityController to act out leaving and coming back. Waits repeat their check
 * until asynchronous loads, pushes and keep-alives show up in the views.
 */
package com.belvarex.auto.guardianalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.video.RemoteVideoInfo;
import com.belvarex.auto.guardianalliance.modules.security.DateTimeSelectActivity;
import com.belvarex.auto.guardianalliance.modules.security.PlayerActivity;
import com.belvarex.auto.guardianalliance.modules.security.RemoteVideoActivity;
import com.belvarex.auto.guardianalliance.modules.security.RemoteVideoPlayerActivity;
import com.belvarex.auto.guardianalliance.modules.security.RemoteVideosActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.FindVehicleActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.VehicleLocationActivity;
import com.belvarex.auto.guardianalliance.storage.StorageHelper;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The screens the security, location and video tabs open, against the stand-in server.
 */
public class HomeScreensTest extends AppTestBase {

    /** Starts MainActivity, selects the tab, clicks the view and follows the activity it starts. */
    static ActivityController<? extends Activity> openFromTab(int tab, int viewId) throws Exception {
        MainActivity main = start(MainActivity.class);
        // The pager's adapter is filled in after start, so selecting a tab before it exists would
        // have no pages to pick from.
        waitUntil("the pages", () -> main.pageAdapter != null);
        // Passing false skips the smooth scroll, so the page is made current at once and not over
        // later frames.
        main.viewPager.setCurrentItem(tab, false);
        FragmentPagerItemAdapter adapter = main.pageAdapter;
        // A fragment's view exists only once the pager has created the page, so clicking before
        // that would dereference a null view.
        waitUntil("tab " + tab, () -> adapter.getPage(tab) != null && adapter.getPage(tab).getView() != null);
        Fragment f = adapter.getPage(tab);
        click(f.getView().findViewById(viewId));
        return follow();
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class comes from the intent's component name, so the cast holds only when that
        // component is an Activity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    static void waitForAlert(String message) throws InterruptedException {
        // String.valueOf turns a missing message into the text "null", which never equals a real
        // message, so the wait keeps going rather than failing.
        waitUntil("alert " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order, and
     * returns the first TextView (buttons included) whose whole text matches. It returns null when
     * nothing matches.
     */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void securityStartsFeedsKeepsThemAliveGoesFullScreenAndSoundsTheBuzzer() throws Exception {
        DeviceInfo device = signedInWithDevice(DEVICE, DEVICE_CODE);
        ActivityController<? extends Activity> c = openFromTab(4, R.id.security_home_image_view);
        Activity feeds = c.get();
        assertEquals(RemoteVideosActivity.class, feeds.getClass());
        // The three arrays run in parallel, so index i pairs a tile's image, its player and the
        // feed type that ends its stream path, for example i = 2 gives image C, player C and the
        // path ending "/C".
        int[] images = {R.id.image_view_a, R.id.image_view_b, R.id.image_view_c, R.id.image_view_d};
        int[] players = {R.id.player_view_a, R.id.player_view_b, R.id.player_view_c, R.id.player_view_d};
        String[] types = {"A", "B", "C", "D"};
        for (int i = 0; i < 4; i++) {
            click(feeds.findViewById(images[i]));
            PLVideoTextureView player = feeds.findViewById(players[i]);
            waitUntil("feed " + types[i], player::isPlaying);
            assertEquals(server.baseUrl() + "/live/" + DEVICE + "/" + types[i], player.getVideoPath());
            assertEquals(View.VISIBLE, player.getVisibility());
        }

        // A playing feed opens full screen and comes back to its tile.
        click(feeds.findViewById(R.id.image_view_a));
        // Tapping a tile that is already playing starts PlayerActivity for a result, so the intent
        // is taken from the feeds screen's own shadow.
        Intent full = shadowOf(feeds).getNextStartedActivityForResult().intent;
        ActivityController<PlayerActivity> pc = Robolectric.buildActivity(PlayerActivity.class, full).setup();
        PLVideoTextureView fullView = pc.get().findViewById(R.id.video_view);
        waitUntil("full screen", fullView::isPlaying);
        assertEquals(server.baseUrl() + "/live/" + DEVICE + "/A", fullView.getVideoPath());
        // Pausing and stopping the feeds screen is what the system does when the full-screen
        // player covers it, and that is what stops its tiles.
        c.pause().stop();
        // The feeds left behind stop playing.
        for (int id : players) {
            assertFalse(((PLVideoTextureView) feeds.findViewById(id)).isPlaying());
        }
        click(pc.get().findViewById(R.id.close_button));
        // Delivers the player's result code and intent as onActivityResult would, before the feeds
        // screen is brought back through restart, start and resume.
        shadowOf(feeds).receiveResult(full, shadowOf(pc.get()).getResultCode(), shadowOf(pc.get()).getResultIntent());
        c.restart().start().resume();
        PLVideoTextureView playerA = feeds.findViewById(R.id.player_view_a);
        waitUntil("feed A back", () -> playerA.isPlaying() && playerA.getVisibility() == View.VISIBLE);

        click(feeds.findViewById(R.id.alarm_button));
        waitForAlert(feeds.getString(R.string.operation_success));
        // The alarm button's command shows up in the device status the server reports, read
        // through HomeTabsTest.status.
        assertEquals(1, HomeTabsTest.status(device).getAlarmStatus());

        // The keep-alive runs every 10 s; once the device no longer answers for the account, its
        // answer stops the feed.
        ServiceUtil.apiService().unbind(device.getId()).execute();
        // After the unbind, the next keep-alive answer both stops tile A and hides it.
        waitUntil("keep-alive stops feed A", () -> !playerA.isPlaying() && playerA.getVisibility() == View.INVISIBLE);
        // Closing the screen releases the streams.
        c.pause().stop().destroy();
        // After destroy, tile B no longer holds a video path, so its stream has been let go.
        assertNull(((PLVideoTextureView) feeds.findViewById(R.id.player_view_b)).getVideoPath());
    }

    @Test
    public void locationScreensMoveTheMarkerWithPushedLocations() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        int[] buttons = {R.id.location_button, R.id.find_vehicle_button};
        Class<?>[] screens = {VehicleLocationActivity.class, FindVehicleActivity.class};
        for (int i = 0; i < 2; i++) {
            Activity screen = openFromTab(5, buttons[i]).get();
            assertEquals(screens[i], screen.getClass());
            MapView map = screen.findViewById(R.id.mmap);
            // The first screen sees the server's newest stored location. The second screen opens
            // after the first round pushed latitude 39.95, so that push is now its newest.
            double newest = i == 0 ? 39.908722 : 39.95;
            waitUntil("the newest location", () -> map.getMap().getOverlays().size() == 1
                    && map.getMap().getOverlays().get(0).getPosition().latitude == newest);
            // Each round pushes a latitude neither screen has shown yet (39.95 and then 40.95), so
            // a marker at that latitude can only come from the new push.
            double lat = 39.95 + i;
            // Pushed until the stream, opened on resume, carries it.
            waitUntil("the pushed location", () -> {
                server.pushLocation(DEVICE, lat, 116.4);
                Overlay marker = map.getMap().getOverlays().get(0);
                return map.getMap().getOverlays().size() == 1 && marker.getPosition().latitude == lat;
            });
            // The map's camera target follows the pushed point, so its longitude matches the
            // pushed 116.4.
            assertEquals(116.4, map.getMap().getMapStatus().target.longitude, 1e-9);
        }
    }

    /** Picks the date and time in DateTimeSelectActivity as a user does and hands the result back. */
    static void pickDate(Activity videos, int year, int month, int day, int hour, int minute) throws Exception {
        // The title bar's right image button is what starts the date picker for a result.
        click(((BaseActivity) videos).titleBar.getRightImageButton());
        Intent intent = shadowOf(videos).getNextStartedActivityForResult().intent;
        DateTimeSelectActivity select = Robolectric.buildActivity(DateTimeSelectActivity.class, intent).setup().get();
        CalendarView calendar = select.findViewById(R.id.calendar_view);
        // The date listener is read from the CalendarView's internal delegate and called directly,
        // the way a user's tap on a day would call it.
        CalendarView.OnDateChangeListener onDay = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        // CalendarView counts months from zero, so the given month 6 is passed as 5.
        onDay.onSelectedDayChange(calendar, year, month - 1, day);
        TimePicker time = select.findViewById(R.id.time_picker);
        time.setHour(hour);
        time.setMinute(minute);
        click(select.findViewById(R.id.ok_button));
        // Pressing OK has to finish the picker. Its result is then handed to the list screen as
        // onActivityResult would.
        assertTrue(select.isFinishing());
        shadowOf(videos).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    static int rows(ListView list) {
        // The load-more footer counts as an adapter item, so it is taken away: an adapter with 7
        // items and one footer gives 6 rows. With no adapter yet, the result is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void videoListsByDateLoadsMoreAndPlaysAnUploadedVideo() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        Activity videos = openFromTab(6, R.id.security_home_image_view).get();
        assertEquals(RemoteVideoActivity.class, videos.getClass());
        ListView list = videos.findViewById(R.id.list_view);
        TextView hint = videos.findViewById(R.id.info_label_view);
        // Before any date is picked, the list shows only its hint.
        assertEquals(videos.getString(R.string.tip_list_remote_video), hint.getText().toString());
        pickDate(videos, 2026, 6, 3, 21, 45);
        // The first page for the picked date holds 6 videos, and its last row, at position 5, is
        // the oldest one on that page.
        waitUntil("the first page", () -> rows(list) == 6);
        assertEquals(View.GONE, hint.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("2026-06-01-18-42.mp4", ((RemoteVideoInfo) list.getItemAtPosition(5)).getName());

        // The footer is the adapter's last item. getView builds it again here so its load-more
        // button can be clicked.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        click(footer.findViewById(R.id.load_more));
        // Loading more adds 3 rows, so positions 6 to 8 are the second page.
        waitUntil("more", () -> rows(list) == 9);
        assertEquals("2026-06-01-12-30.mp4", ((RemoteVideoInfo) list.getItemAtPosition(6)).getName());

        // Empties the queue of started intents, so the peek below can only see the start caused by
        // the play action.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the date picker's starts, already followed
        }
        // Position 6 is the first row of the second page, so the sheet opens for that video.
        list.performItemClick(null, 6, 6);
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(withText(sheet.getWindow().getDecorView(), videos.getString(R.string.play)));
        // The player starts only after an asynchronous step, so the queue is peeked until an
        // intent appears. The intent is not taken off the queue.
        waitUntil("the player", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(videos.getString(R.string.tip_video_uploading), ShadowToast.getTextOfLatestToast());
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemoteVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        RemoteVideoInfo info = (RemoteVideoInfo) play.getSerializableExtra("data");
        assertEquals("2026-06-01-12-30.mp4", info.getName());
        // The video passed to the player carries status 2, and the toast shown with it says the
        // video is uploading.
        assertEquals(2, info.getStatus());
        Robolectric.buildActivity(RemoteVideoPlayerActivity.class, play).setup();
        // Builds the stored video's URL from its key and reads it, so the file has to exist under
        // that device, type A and name.
        String url = StorageHelper.urlWithKey(StorageHelper.videoKey(DEVICE, "A", "2026-06-01-12-30.mp4"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in).nextLine().startsWith("recorded video " + DEVICE + " A 2026-06-01-12-30.mp4"));
        }
        assertFalse(videos.isFinishing());
    }
}
