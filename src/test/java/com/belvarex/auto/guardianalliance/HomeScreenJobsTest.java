/*
 * Tests the main screen's drawer and action grid, the unread-event badge and message list, and the
 * settings switches that share one notification value. Each test signs in and starts activities
 * under Robolectric. It checks navigation by taking the started intents one by one from the
 * application's queue through assertStarted, so every click that opens a screen must be checked in
 * order. Helpers find drawer menu item views, draw frames so the drawer slides, fake a
 * pull-to-refresh gesture and tap preference rows. The notification value is read back from the
 * server to confirm what the settings saved.
 */
package com.belvarex.auto.guardianalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.account.UpdateNotification;
import com.belvarex.auto.guardianalliance.modules.account.AccountHelper;
import com.belvarex.auto.guardianalliance.modules.account.ProfileActivity;
import com.belvarex.auto.guardianalliance.modules.event.MessageActivity;
import com.belvarex.auto.guardianalliance.modules.setting.SettingActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.AddVehicleActivity;
import com.belvarex.auto.guardianalliance.modules.web.WebPageSet;
import com.belvarex.auto.guardianalliance.modules.web.WebViewActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

import q.rorbin.badgeview.Badge;

/** Jobs 23–25: the drawer and action grid, the badge and message list, the settings screen. */
public class HomeScreenJobsTest extends AppTestBase {

    @Test
    public void drawerOpensItsPagesAndTheActionGridExpandsAndCollapses() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        MainActivity main = start(MainActivity.class);
        TextView name = main.findViewById(R.id.account_name);
        // The header name is filled in asynchronously after the account loads, so it is polled
        // rather than read once.
        waitUntil("the account header", () -> "Tester".contentEquals(name.getText()));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        click(main.titleBar.getLeftImageButton());
        // frame always returns true, so each poll draws one frame and the drawer moves forward
        // until it reports open.
        waitUntil("the drawer", () -> frame(drawer) && drawer.isDrawerOpen(GravityCompat.START));
        click(name);
        assertStarted(ProfileActivity.class);

        NavigationView nav = main.findViewById(R.id.nav_view);
        // The menu item views appear only after the drawer lays out its menu, so this wait keeps
        // findMenuItem from returning null below.
        waitUntil("the drawer menu", () -> findMenuItem(nav, R.id.nav_setting) != null);
        click(findMenuItem(nav, R.id.nav_add));
        assertStarted(AddVehicleActivity.class);
        click(findMenuItem(nav, R.id.nav_wallet));
        assertEquals("https://app.developer.example", assertStarted(WebViewActivity.class).getStringExtra("url"));
        click(findMenuItem(nav, R.id.nav_setting));
        assertStarted(SettingActivity.class);
        click(findMenuItem(nav, R.id.nav_customer_service));
        assertEquals(WebPageSet.CUSTOMER_SERVICE, assertStarted(WebViewActivity.class).getStringExtra("url"));

        View arrow = main.findViewById(R.id.action_arrow_button);
        View privacy = main.findViewById(R.id.legal_terms_and_privacy_policy);
        ViewGroup grid = main.findViewById(R.id.action_recycler_view);
        // Collapsed, the grid holds 3 actions. Expanded, it holds 9, the privacy link appears and
        // the action frame fills its parent.
        assertEquals(3, gridCount(main));
        assertEquals(View.GONE, privacy.getVisibility());
        click(arrow);
        assertEquals(9, gridCount(main));
        assertEquals(View.VISIBLE, privacy.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, main.findViewById(R.id.action_frame).getLayoutParams().height);
        click(privacy);
        assertEquals(WebPageSet.PRIVACY_POLICY, assertStarted(WebViewActivity.class).getStringExtra("url"));
        click(arrow);
        assertEquals(3, gridCount(main));
        assertEquals(View.GONE, privacy.getVisibility());
        // The adapter count covers all items, so the child count also checks that the collapsed
        // grid keeps no leftover item views.
        assertTrue(grid.getChildCount() <= 3);
    }

    @Test
    public void badgeShowsUnreadEventsAndTheMessageListRefreshesAndOpensEventPages() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        server.raiseEvent(DEVICE, "event.collide", "Hit at the gate");
        MainActivity main = start(MainActivity.class);
        Badge badge = badge(main);
        // The badge shows a blank text, not a count, when there are unread events.
        waitUntil("the unread badge", () -> " ".equals(badge.getBadgeText()));

        click(main.titleBar.getRightImageButton());
        Intent open = assertStarted(MessageActivity.class);
        // Opening the message list clears the badge at once, before the list activity has even
        // been built.
        assertNull(badge.getBadgeText());

        // The list is built from the intent the click queued, so it gets the same extras the app
        // passed.
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, open).setup();
        MessageActivity messages = controller.get();
        ListView list = messages.findViewById(R.id.list_view);
        waitUntil("the event list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int before = list.getAdapter().getCount();
        assertEquals("Hit at the gate", rowText(list, 0, R.id.item_sub_text));
        // The row's title comes from the event type and its subtitle from the event's text.
        assertEquals(main.getString(R.string.collision_event), rowText(list, 0, R.id.item_text));

        String code = server.raiseEvent(DEVICE, "event.scratch", "Scratched while parked");
        SwipeRefreshLayout swipe = messages.findViewById(R.id.swipe_refresh_view);
        pullToRefresh(swipe);
        // The new event must appear at position 0, and the count grows by exactly one, so nothing
        // is duplicated on refresh.
        waitUntil("the refreshed list", () -> list.getAdapter().getCount() == before + 1);
        assertEquals("Scratched while parked", rowText(list, 0, R.id.item_sub_text));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The event page is keyed by the code the server returned for the newest event.
        assertEquals(WebPageSet.eventPage(code), assertStarted(WebViewActivity.class).getStringExtra("url"));
        controller.destroy();
    }

    @Test
    public void settingsSaveTheSwitchesAsBitsAndCheckForUpdates() throws Exception {
        signedInAccount();
        // The seeded account starts at 3, with both bits set.
        assertEquals(3, AccountHelper.getInstance().getAccountInfo().getNotification());
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        PreferenceFragment settings = settings(first.get());
        assertTrue(switchOf(settings, "scratch_tips").isChecked());
        assertTrue(switchOf(settings, "collide_tips").isChecked());

        // Turning scratch off leaves 2, so the scratch switch owns the bit worth 1.
        clickPreference(settings, "scratch_tips");
        waitUntil("the saved bits", () -> AccountHelper.getInstance().getAccountInfo().getNotification() == 2);
        // The server's value is checked as well as the local account, so the save must have
        // reached the server.
        assertEquals(2, serverNotification());
        first.pause().stop().destroy();

        // A new activity must rebuild the switches from the saved value, not from state left over
        // from the first one.
        PreferenceFragment again = settings(start(SettingActivity.class));
        assertFalse(switchOf(again, "scratch_tips").isChecked());
        assertTrue(switchOf(again, "collide_tips").isChecked());

        assertEquals("v3.2.0(471)", again.findPreference("app_version").getSummary().toString());
        clickPreference(again, "app_version");
        assertEquals("Already the newest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSwitchOwnsOneNotificationBit() throws Exception {
        signedInAccount();
        UpdateNotification one = new UpdateNotification();
        one.setValue(1);
        // Setting 1 on the server and reloading the account gives a state with only the scratch
        // bit set.
        ServiceUtil.apiService().updateNotification(one).execute();
        AccountHelper.getInstance().updateAccount(ServiceUtil.apiService().myInfo().execute().body());

        PreferenceFragment settings = settings(start(SettingActivity.class));
        assertTrue(switchOf(settings, "scratch_tips").isChecked());
        assertFalse(switchOf(settings, "collide_tips").isChecked());
        clickPreference(settings, "collide_tips");
        // Turning collide on gives 1 + 2 = 3. Turning scratch off then gives 3 − 1 = 2, so each
        // switch changes only its own bit.
        waitUntil("both bits", () -> serverNotification() == 3);
        clickPreference(settings, "scratch_tips");
        waitUntil("the collide bit alone", () -> serverNotification() == 2);
    }

    // Helpers

    private static Intent assertStarted(Class<? extends Activity> cls) {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // asserted only once. An empty queue gives null, which fails the name comparison instead
        // of throwing.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /**
     * Searches depth-first for the item view whose menu data carries id and returns the first
     * match, or null. Items whose data is not yet bound are skipped.
     */
    private static View findMenuItem(View view, int id) {
        if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData() != null
                && ((MenuView.ItemView) view).getItemData().getItemId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findMenuItem(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int gridCount(MainActivity main) {
        // Counts adapter items rather than child views, because a RecyclerView creates views only
        // for the rows it lays out.
        return ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.action_recycler_view))
                .getAdapter().getItemCount();
    }

    private static Badge badge(MainActivity main) throws Exception {
        // The badge is a private field of MainActivity, so it is read by reflection.
        Field f = MainActivity.class.getDeclaredField("messageQBadge");
        f.setAccessible(true);
        return (Badge) f.get(main);
    }

    private static String rowText(ListView list, int position, int id) {
        // Idling the main looper first runs any pending layout, so the row views match the
        // adapter's current data.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition()); // the row on screen
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Draws one frame of the view's window: Robolectric draws nothing by itself, and the drawer
     * slides only while it is drawn.
     */
    private static boolean frame(View view) {
        view = view.getRootView();
        // The bitmap takes the root view's current size, so the window must already be laid out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** A finger drags the list down from its top and lets go, as a user pulls to refresh. */
    private static void pullToRefresh(SwipeRefreshLayout layout) {
        // All events share a down time of t and their event times move forward, so the layout
        // reads them as one gesture.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The finger moves from y 10 down to 1200 in 30 px steps. That gives the layout many move
        // events, far beyond a short tap.
        for (int y = 30; y <= 1200; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        // Refreshing must already be true when the finger lifts; if it is not, the drag was too
        // short or the list was not at its top.
        assertTrue(layout.isRefreshing());
        // Robolectric runs the spinner's animation but never calls the view's onAnimationEnd,
        // where the layout tells its listener; call it as the framework would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(layout, "mCircleView"), "onAnimationEnd");
    }

    private static PreferenceFragment settings(Activity activity) {
        // The settings are a platform PreferenceFragment, so they are found through the platform
        // fragment manager, not the support one.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static SwitchPreference switchOf(PreferenceFragment fragment, String key) {
        return (SwitchPreference) fragment.findPreference(key);
    }

    /** Taps the preference's row in the settings list. */
    private static void clickPreference(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity against the Preference object, since the adapter's
            // items are the preferences themselves.
            if (adapter.getItem(i) == fragment.findPreference(key)) {
                // The row view is built fresh from the adapter, so the click works even when that
                // row is not on screen.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    private static int serverNotification() {
        try {
            // Reads the value from the server instead of the local account, so it shows what was
            // actually saved. Any failure becomes an unchecked exception that fails the test.
            return ServiceUtil.apiService().myInfo().execute().body().getNotification();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
