/*
 * Tests how the home tabs turn device data into what the user sees: battery level to image, purify
 * progress to image, the chosen time against the day's video list, and server failures to alerts
 * or error views. Most tests seed the local cache and open a tab through tab() or cachedTab().
 * cachedTab holds the shared test server's lock while it checks the cached rendering, then waits
 * for the fresh server copy. Other tests redirect the API with pointApiAt to an unreachable
 * address or to a server that always fails, and wait for the resulting alert.
 */
package com.belvarex.auto.guardianalliance;

import static com.belvarex.auto.guardianalliance.HomeTabsTest.imageRes;
import static com.belvarex.auto.guardianalliance.HomeTabsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.device.PurifyInfo;
import com.belvarex.auto.guardianalliance.api.models.device.StatusInfo;
import com.belvarex.auto.guardianalliance.api.models.video.RemoteVideoInfo;
import com.belvarex.auto.guardianalliance.utilitys.DateUtil;
import com.blankj.utilcode.util.CacheUtils;
import com.google.gson.Gson;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.function.Consumer;

/**
 * The rules the home tabs rest on: battery images, purify progress, video-name dates and failed
 * commands shown to the user.
 */
public class HomeRulesTest extends AppTestBase {

    /**
     * Opens the page at index in MainActivity's pager and returns its fragment once the view
     * exists, so callers can assert on the view straight away.
     */
    static Fragment tab(MainActivity main, int index) throws InterruptedException {
        // The pager adapter is not set when the activity starts, so selecting a page any earlier
        // would have nothing to act on.
        waitUntil("the pages", () -> main.pageAdapter != null);
        // Passing false jumps straight to the page with no scroll animation, so its fragment is
        // created without waiting for an animation to finish.
        main.viewPager.setCurrentItem(index, false);
        FragmentPagerItemAdapter adapter = main.pageAdapter;
        waitUntil("tab " + index, () -> adapter.getPage(index) != null && adapter.getPage(index).getView() != null);
        return adapter.getPage(index);
    }

    /**
     * Checks the tab as drawn from its cached copy (the server holds every request while its lock
     * is taken), then waits until the fresh copy has replaced it in the cache.
     */
    static Fragment cachedTab(int index, String cacheKey, Serializable cached, Consumer<Fragment> check) throws Exception {
        // Seeding has to happen before the activity starts, because the tab reads this cache entry
        // when it first draws.
        CacheUtils.getInstance().put(cacheKey, cached);
        Fragment f;
        // Holding the lock makes the server hold back the tab's refresh, so check can only see the
        // seeded copy.
        synchronized (server) {
            f = tab(start(MainActivity.class), index);
            check.accept(f);
        }
        String json = new Gson().toJson(cached);
        // The copies are compared as JSON because the object read back from the cache is a new
        // instance. The wait therefore ends only if the server's data differs from the seeded
        // copy; an identical answer would never end it.
        waitUntil("the fresh copy", () -> !json.equals(new Gson().toJson(CacheUtils.getInstance().getSerializable(cacheKey))));
        return f;
    }

    @Test
    public void batteryLevelRoundsToTheNearestTenForItsImage() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        // Each row is the level, the image it expects and the text it expects. 44 and 45 sit
        // either side of a half, so they must land on different images. 15 still shows an image
        // but asks for a charge, and 4 shows the off image.
        Object[][] cases = {
                {44, R.drawable.status_e_2, R.string.status_e_normal},
                {45, R.drawable.status_e_3, R.string.status_e_normal},
                {15, R.drawable.status_e_1, R.string.status_e_please_charging},
                {4, R.drawable.status_e_off, R.string.off},
        };
        for (Object[] c : cases) {
            StatusInfo s = new StatusInfo();
            s.setElectricity((Integer) c[0]);
            // The same cache key is reused for each case, so every pass starts a new activity on a
            // freshly seeded status.
            Fragment f = cachedTab(0, DEVICE + "-status", s, g -> {
                assertEquals("level " + c[0], (int) (Integer) c[1], imageRes(g.getView(), R.id.status_e_view));
                assertEquals(g.getString((Integer) c[2]), text(g, R.id.status_e_text_view));
            });
            // The seeded device is charging: the fresh status shows the charging image and text.
            waitUntil("fresh status", () -> imageRes(f.getView(), R.id.status_e_view) == R.drawable.status_e_charging);
            assertEquals(f.getString(R.string.status_e_charging), text(f, R.id.status_e_text_view));
        }
    }

    /**
     * Builds a running purify record through Gson, so the fields are set by their JSON names. The
     * start time is encoded by the same Gson that parses it, which keeps the date format
     * consistent. The duration is 600 s and the record is not marked completed.
     */
    static PurifyInfo running(long secondsAgo) {
        Gson gson = new Gson();
        return gson.fromJson("{\"isCompleted\":0,\"purifyTime\":600,\"startDate\":"
                + gson.toJson(new Date(System.currentTimeMillis() - secondsAgo * 1000)) + "}", PurifyInfo.class);
    }

    @Test
    public void purifyProgressRoundsUpToFivesAndARunPastItsTimeIsOver() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        // 222 s of 600 s is 37 %, shown as 40; 210 s is 35 %, shown as is.
        cachedTab(3, DEVICE + "-purify", running(222),
                f -> assertEquals(R.drawable.purify_status_40, imageRes(f.getView(), R.id.status_view)));
        cachedTab(3, DEVICE + "-purify", running(210),
                f -> assertEquals(R.drawable.purify_status_35, imageRes(f.getView(), R.id.status_view)));

        // 700 s ago with a 600 s run puts the end 100 s in the past, so the tab must treat the run
        // as over even though it is not marked completed.
        PurifyInfo expired = running(700);
        // The end shown to the user is the start plus the run's duration, not the current time.
        Date end = new Date(expired.getStartDate().getTime() + 600 * 1000);
        cachedTab(3, DEVICE + "-purify", expired, g -> {
            assertEquals(R.drawable.purify_status_off, imageRes(g.getView(), R.id.status_view));
            assertEquals(R.drawable.purify_car_off, imageRes(g.getView(), R.id.car_view));
            // Once the run is over, the switch must show it as off.
            assertFalse(((Switch) g.getView().findViewById(R.id.switch_button)).isChecked());
            assertEquals(g.getString(R.string.last_purify_date, DateUtil.formatDate(end)), text(g, R.id.info_label_view));
        });
    }

    @Test
    public void aChosenTimeWithNoVideoOfThatMinuteIsFlaggedAndAnEmptyDayToasted() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        // Tab 6's security image opens the remote video list.
        Activity videos = HomeScreensTest.openFromTab(6, R.id.security_home_image_view).get();
        ListView list = videos.findViewById(R.id.list_view);
        // This time has no video in that minute. The alert fires, but the day's videos stay
        // listed.
        HomeScreensTest.pickDate(videos, 2026, 6, 2, 12, 0);
        HomeScreensTest.waitForAlert(videos.getString(R.string.tip_no_match_data));
        assertEquals("2026-06-02-09-10.mp4", ((RemoteVideoInfo) list.getItemAtPosition(0)).getName());

        // This day has no videos at all, so only a toast is shown and the list is left empty.
        HomeScreensTest.pickDate(videos, 2026, 5, 1, 8, 0);
        waitUntil("the empty day", () -> videos.getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, HomeScreensTest.rows(list));
    }

    @Test
    public void failedCommandsAreShownToTheUser() throws Exception {
        DeviceInfo device = signedInWithDevice(DEVICE, DEVICE_CODE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(App.getInstance(), MainActivity.class)).setup().get();
        Fragment f = tab(main, 1);
        // The server's refusal carries its message.
        ServiceUtil.apiService().unbind(device.getId()).execute();
        click(f.getView().findViewById(R.id.left_right_image_view));
        HomeScreensTest.waitForAlert("Device not bound to this account");
        // A call that never reaches the server gives the generic message.
        pointApiAt("http://127.0.0.1:1");
        click(f.getView().findViewById(R.id.left_right_image_view));
        HomeScreensTest.waitForAlert(main.getString(R.string.error_field_exec_cmd));
    }

    /** A server that answers every request with HTTP 500. */
    static HttpServer failingServer() throws Exception {
        // Port 0 lets the system choose a free port; callers read it back from getAddress() and
        // must stop the server.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", x -> {
            // A length of -1 sends the status with no body.
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        failing.start();
        return failing;
    }

    @Test
    public void aControlCommandBeforeAnyStatusLoadedIsStillAnswered() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        // Starting against an unreachable API makes the first status load fail, so the tab has no
        // status when the command is sent.
        pointApiAt("http://127.0.0.1:1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(App.getInstance(), MainActivity.class)).setup().get();
        Fragment f = tab(main, 0);
        waitUntil("the status error", () -> f.getView().findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
        // With the real server back, the close command must succeed even though no status was ever
        // loaded.
        pointApiAt(server.baseUrl());
        click(f.getView().findViewById(R.id.ctl_close_button));
        HomeScreensTest.waitForAlert(main.getString(R.string.operation_success));
    }

    @Test
    public void anErrorStatusForTheCustomerServiceListShowsTheErrorView() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        HttpServer failing = failingServer();
        pointApiAt("http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(App.getInstance(), MainActivity.class)).setup().get();
            // Tab 8 is the customer service list.
            Fragment f = tab(main, 8);
            waitUntil("the error view", () -> f.getView().findViewById(R.id.error_view).getVisibility() == View.VISIBLE);
            assertEquals(main.getString(R.string.error_field_required), text(f, R.id.error_text_view));
        } finally {
            failing.stop(0);
        }
    }

    /** Job 8 on the game tab: a 401 shows the unauthorized dialog. */
    @Test
    public void anExpiredTokenOnTheGameTabShowsTheUnauthorizedDialog() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(App.getInstance(), MainActivity.class)).setup().get();
        // The view is captured before the tokens expire, so opening the tab still loads while the
        // session is valid.
        View lucky = tab(main, 7).getView().findViewById(R.id.game_lucky_item);
        server.expireTokens();
        click(lucky);
        // The game item is enabled again once its request has been answered; only then is the
        // alert checked.
        waitUntil("the game's answer", lucky::isEnabled);
        HomeScreensTest.waitForAlert(main.getString(R.string.error_unauthorized));
    }
}
