package com.belvarex.auto.guardianalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.modules.account.AccountHelper;
import com.belvarex.auto.guardianalliance.modules.event.MessageActivity;
import com.belvarex.auto.guardianalliance.utilitys.BroadcastReceiverActions;
import com.blankj.utilcode.util.EncryptUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import q.rorbin.badgeview.Badge;

/** Job 26: push messages and taps reach the app through PushMsgReceiver; the alias registration. */
public class PushJobsTest extends AppTestBase {
    /**
     * The push service's action names, sent by push() as the service would send them.
     */
    private static final String MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    private static final String NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    @Test
    public void aPushedEventMarksTheBadge() throws Exception {
        // A pushed ntc.status reloading the status tab is HomeTabsTest's status test.
        signedInWithDevice(DEVICE, DEVICE_CODE);
        ServiceUtil.apiService().loadEventList(null).execute(); // every event read: no badge
        MainActivity main = start(MainActivity.class);
        Badge badge = badge(main);
        // The unread count arrives asynchronously, so wait for it before checking that no badge
        // shows; otherwise the null text could just mean nothing had loaded yet.
        waitUntil("the unread count", () -> "0".equals(main.getValue("UnreadCount")));
        assertNull(badge.getBadgeText());

        push(MESSAGE_RECEIVED, "cn.jpush.android.MESSAGE", "{\"msgType\":\"event.scratch\",\"content\":\"x\"}");
        // A pushed event marks the badge with a single space, not with a count.
        assertEquals(" ", badge.getBadgeText());
    }

    @Test
    public void tappingAnEventNotificationOpensTheMessages() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        start(MainActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // Drop the activities queued so far, such as any launched while MainActivity started, so
        // the next one is the notification's.
        shadowOf(app).clearNextStartedActivities();
        push(NOTIFICATION_OPENED, "cn.jpush.android.EXTRA", "{\"type\":\"event.collide\",\"code\":\"c1\"}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aliasRegistrationRetriesUntilAnswered() throws Exception {
        signedInWithDevice(DEVICE, DEVICE_CODE);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the failing attempts.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Without a network the attempts at 0 s and 20 s fail; the one at 40 s succeeds and no
        // other follows in the next two retry periods.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start(MainActivity.class);
        // 25 s passes the attempts at 0 s and 20 s but stops before the one at 40 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // This runs the clock from 25 s to 85 s: the attempt at 40 s succeeds, and 60 s and 80 s
        // fall in the two later periods, in which no answer may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        List<String> answers = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("cn.jpush.android.intent.RECEIVE_MESSAGE".equals(sent.getAction())) {
                // -1 marks an answer without an error code.
                answers.add(sent.getStringExtra("cn.jpush.android.ALIAS") + " " + sent.getIntExtra("cn.jpush.android.ERROR_CODE", -1));
            }
        }
        // EncryptUtils gives upper-case hex, hence the lower-casing when building the expected
        // alias from the signed-in token.
        String alias = EncryptUtils.encryptMD5ToString(AccountHelper.getInstance().getToken()).toLowerCase();
        assertEquals(Arrays.asList(alias + " 6002", alias + " 6002", alias + " 0"), answers);
    }

    @Test
    public void onlyNtcAndEventTypesAreForwardedWithTheirContent() throws Exception {
        List<Intent> got = listen("ntc.bind", "event.alarm", "cmd.queryStatus", "other");
        push(MESSAGE_RECEIVED, "cn.jpush.android.MESSAGE", "{\"msgType\":\"ntc.bind\",\"content\":\"c\"}");
        push(MESSAGE_RECEIVED, "cn.jpush.android.MESSAGE", "{\"msgType\":\"event.alarm\"}");
        push(MESSAGE_RECEIVED, "cn.jpush.android.MESSAGE", "{\"msgType\":\"cmd.queryStatus\",\"content\":\"c\"}");
        push(MESSAGE_RECEIVED, "cn.jpush.android.MESSAGE", "{\"msgType\":\"other\",\"content\":\"c\"}");
        // cmd.queryStatus and other are dropped; the two that pass arrive in push order.
        assertEquals(2, got.size());
        assertEquals(BroadcastReceiverActions.DEVICE_BINDED, got.get(0).getAction());
        assertEquals("c", got.get(0).getStringExtra("content"));
        assertEquals(BroadcastReceiverActions.byName("event.alarm"), got.get(1).getAction());
        // A payload without content gives no extra at all, not an empty one.
        assertFalse(got.get(1).hasExtra("content"));
    }

    @Test
    public void badPushPayloadsAreIgnored() throws Exception {
        List<Intent> got = listen("ntc.status", "event.scratch");
        Application app = RuntimeEnvironment.getApplication();
        // No extra, then unreadable JSON, then JSON missing its type, first for a message and then
        // for a tapped notification.
        push(MESSAGE_RECEIVED, null, null);
        push(MESSAGE_RECEIVED, "cn.jpush.android.MESSAGE", "not json");
        push(MESSAGE_RECEIVED, "cn.jpush.android.MESSAGE", "{\"content\":\"no type\"}");
        push(NOTIFICATION_OPENED, null, null);
        push(NOTIFICATION_OPENED, "cn.jpush.android.EXTRA", "{oops");
        push(NOTIFICATION_OPENED, "cn.jpush.android.EXTRA", "{\"code\":\"no type\"}");
        // A tapped ntc notification forwards nothing and opens nothing either.
        push(NOTIFICATION_OPENED, "cn.jpush.android.EXTRA", "{\"type\":\"ntc.status\"}");
        assertEquals(0, got.size());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The receiver is still there for the next good message.
        push(MESSAGE_RECEIVED, "cn.jpush.android.MESSAGE", "{\"msgType\":\"event.scratch\"}");
        assertEquals(1, got.size());
    }

    // Helpers

    /** Sends the push service's broadcast to the receivers the manifest declares. */
    private static void push(String action, String extra, String json) {
        Application app = RuntimeEnvironment.getApplication();
        // The app's package name as category, so an intent filter that lists it as a category
        // matches.
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        if (extra != null) {
            intent.putExtra(extra, json);
        }
        app.sendBroadcast(intent);
        // LocalBroadcastManager delivers asynchronously through the main looper, so idling runs
        // both the manifest receivers and the broadcasts they forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Intent> listen(String... types) {
        // Filled by the receiver below; read it only after push(), which idles the looper.
        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String type : types) {
            filter.addAction(BroadcastReceiverActions.byName(type));
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        return got;
    }

    private static Badge badge(MainActivity main) throws Exception {
        // Reads the private field by name, so renaming the field makes this throw
        // NoSuchFieldException.
        Field f = MainActivity.class.getDeclaredField("messageQBadge");
        f.setAccessible(true);
        return (Badge) f.get(main);
    }
}
