/*
 * Shared setup for the app's Robolectric tests. One StubServer is started when first needed and
 * reused, and the app's API, storage and upload addresses are pointed at it through system
 * properties before every test. Before each test the helper singletons and ServiceUtil's onTip
 * flag are reset by reflection. After each test, calls still under way are cancelled and the
 * Retrofit client is dropped, so the next test builds a new one. The other helpers create accounts
 * and devices straight through the API and advance the looper while waiting.
 */
package com.belvarex.auto.guardianalliance;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.account.LoginParameter;
import com.belvarex.auto.guardianalliance.api.models.account.LoginResult;
import com.belvarex.auto.guardianalliance.api.models.account.RegisterParameter;
import com.belvarex.auto.guardianalliance.api.models.device.BindParameter;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.api.models.OperationResult2;
import com.belvarex.auto.guardianalliance.modules.account.AccountHelper;
import com.belvarex.auto.guardianalliance.modules.vehicle.VehicleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.StubServer;

/**
 * Starts the stand-in server once, points the app at it, and clears the app's singletons before
 * each test, since Robolectric keeps static fields between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Seeded devices with their bind codes (stubs/data/devices.json). */
    protected static final String DEVICE = "865012047311205";
    protected static final String DEVICE_CODE = "480613";
    protected static final String DEVICE2 = "865012047318824";
    protected static final String DEVICE2_CODE = "227451";
    protected static final String PASSWORD = "secret123";
    /**
     * Starts from a value taken from the clock, so numbers differ between runs, and is incremented
     * per call, so they never repeat within a run.
     */
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 100000));

    /**
     * Static and created only while still null, then reused by every later test.
     */
    protected static StubServer server;

    @Before
    public void pointAppAtStubServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Set again before every test, because a test may have pointed the API elsewhere with
        // pointApiAt.
        System.setProperty("guardianalliance.api", server.baseUrl());
        System.setProperty("guardianalliance.storage", server.baseUrl());
        System.setProperty("guardianalliance.upload", server.baseUrl());
        for (Class<?> c : new Class<?>[]{AccountHelper.class, VehicleHelper.class,
                com.belvarex.auto.guardianalliance.device.DeviceHelper.class,
                com.belvarex.auto.guardianalliance.storage.StorageHelper.class}) {
            // Each helper's static instance is cleared, so nothing held by the previous test's
            // instance is seen.
            setStatic(c, "instance", null);
        }
        // Set back to false, so a value left by an earlier test does not carry over.
        setStatic(ServiceUtil.class, "onTip", false);
    }

    /**
     * Ends the requests still under way, so that their answers, which Retrofit posts to the main
     * looper, cannot reach the next test's screens (Robolectric keeps the client between tests).
     */
    @After
    public void endRequestsUnderWay() throws Exception {
        Dispatcher dispatcher = dispatcher();
        if (dispatcher == null) {
            return;
        }
        // cancelAll only marks calls as cancelled, and those already running may still finish. The
        // loop therefore waits up to 200 × 10 ms = 2 s for the running count to reach zero.
        dispatcher.cancelAll();
        for (int i = 0; i < 200 && dispatcher.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        // Dropping the client makes the next test build a new one with its own dispatcher.
        setStatic(ServiceUtil.class, "apiRetrofit", null);
    }

    /** The app's API client's request queue, or null before the client is built. */
    protected static Dispatcher dispatcher() throws Exception {
        Field f = ServiceUtil.class.getDeclaredField("apiRetrofit");
        f.setAccessible(true);
        Retrofit retrofit = (Retrofit) f.get(null);
        // The Retrofit's call factory is cast to OkHttpClient to reach its dispatcher.
        return retrofit == null ? null : ((OkHttpClient) retrofit.callFactory()).dispatcher();
    }

    /** Points the app's API client at another address (the setting, and a client built anew). */
    protected static void pointApiAt(String url) throws Exception {
        System.setProperty("guardianalliance.api", url);
        setStatic(ServiceUtil.class, "apiRetrofit", null);
    }

    /**
     * Writes a static field by reflection, private or not. A wrong name throws
     * NoSuchFieldException.
     */
    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper (and its clock) in short steps until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds, each advancing the looper by 50 ms and then sleeping 20 ms of real
        // time. That is at most 20 s of looper time and about 8 s of wall time before failing. The
        // real sleep gives network threads time to post answers for the looper to run.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected static String newPhone() {
        // Always 139 followed by eight digits, zero-padded: counter value 4211 gives 13900004211.
        // Past 99999999 the number grows longer.
        return String.format("139%08d", phones.incrementAndGet());
    }

    /** Registers an account through the app's API client and returns its phone number. */
    protected static String registerAccount() throws Exception {
        String phone = newPhone();
        // The code is requested first, so the server has one for lastCode to return.
        ServiceUtil.apiService().sendVerificationCode(phone).execute();
        RegisterParameter p = new RegisterParameter();
        p.setAccount(phone);
        p.setPhoneNumber(phone);
        p.setPassword(PASSWORD);
        p.setName("Tester");
        p.setVerificationCode(server.lastCode(phone));
        ServiceUtil.apiService().register(p).execute();
        return phone;
    }

    /** Registers and signs in an account, storing its token as LoginActivity does. */
    protected static String signedInAccount() throws Exception {
        String phone = registerAccount();
        LoginParameter p = new LoginParameter();
        p.setAccount(phone);
        p.setPassword(PASSWORD);
        LoginResult result = ServiceUtil.apiService().login(p).execute().body();
        AccountHelper.getInstance().updateToken(result.getTokenInfo());
        AccountHelper.getInstance().updateAccount(result.getAccountInfo());
        return phone;
    }

    /** Signs in and binds the seeded device as the current one. */
    protected static DeviceInfo signedInWithDevice(String identifier, String code) throws Exception {
        signedInAccount();
        BindParameter p = new BindParameter();
        p.setIdentifier(identifier);
        p.setCode(code);
        p.setName("Car");
        p.setLicense("京A7K2M1");
        // The bound device from bind's data is stored as the current device in VehicleHelper, then
        // returned for comparison.
        OperationResult2<DeviceInfo> r = ServiceUtil.apiService().bind(p).execute().body();
        VehicleHelper.getInstance().updateDevice(r.getData());
        return r.getData();
    }

    /**
     * Builds the activity with an explicit intent, runs it through setup to the resumed state and
     * returns it.
     */
    protected static <T extends Activity> T start(Class<T> clazz) {
        ActivityController<T> c = Robolectric.buildActivity(clazz, new Intent(App.getInstance(), clazz));
        return c.setup().get();
    }

    protected static void click(View view) {
        // The main looper is idled after the click, so work posted by the click handler has run
        // before the caller asserts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
