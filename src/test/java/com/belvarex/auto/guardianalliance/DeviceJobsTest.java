/*
 * Drives the device screens through Robolectric against the StubServer. It covers choosing the
 * current device from the main title, adding a device by scanning a QR picture picked from the
 * album, binding a trial device, and editing a device's name, plate and contacts before unbinding
 * it. Devices are bound through the API or through the screens, and each outcome is checked both
 * in VehicleHelper's current device and in the server's lists. The helpers at the top bind without
 * touching VehicleHelper, build device QR codes as a URL carrying the Base64 identifier, and run
 * the scan flow up to its result.
 */
package com.belvarex.auto.guardianalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.device.BindParameter;
import com.belvarex.auto.guardianalliance.api.models.device.ContractInfo;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.modules.QRCodeScanActivity;
import com.belvarex.auto.guardianalliance.modules.SelectPhotoActivity;
import com.belvarex.auto.guardianalliance.modules.account.ProfileActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.AddVehicleActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.ConfirmVehicleActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.EditContractActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.TryOutActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.VehicleDetailActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.VehicleHelper;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Device jobs (JOBS.md 9–12) run as a user runs them, and the rules they rest on. */
public class DeviceJobsTest extends JobTestBase {
    /**
     * Binds through the API only. Unlike signedInWithDevice, it does not make the device current,
     * so the app keeps showing the first one.
     */
    private static DeviceInfo bind(String identifier, String code, String name) throws Exception {
        BindParameter p = new BindParameter();
        p.setIdentifier(identifier);
        p.setCode(code);
        p.setName(name);
        return ServiceUtil.apiService().bind(p).execute().body().getData();
    }

    private static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.home_title)).getText().toString();
    }

    /** A QR code picture of the text, as a PNG file (a photo in the album). */
    private static File qrImage(String text) throws Exception {
        // A 240 by 240 matrix, copied pixel by pixel as black or white, gives a clean image for
        // the scanner to decode.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return png(b, "qr.png");
    }

    private static String deviceQr(String identifier) {
        // The text is the server's base URL, then /qr/, then the UTF-8 identifier in Base64.
        // NO_WRAP keeps the Base64 on one line, so the URL holds no newline.
        return server.baseUrl() + "/qr/" + Base64.encodeToString(identifier.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** From the add screen: the scanner, a picked photo decoded; returns the add screen once the scan came back. */
    private static AddVehicleActivity scanPicked(File photo) throws Exception {
        // Camera and storage permissions are granted up front, so the scanner and the picker open
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        AddVehicleActivity add = start(AddVehicleActivity.class);
        click(add, R.id.next_button);
        Intent scanRequest = started(QRCodeScanActivity.class);
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, scanRequest).setup().get();
        click(scan, R.id.qrcode_discern_button);
        Intent pick = started(SelectPhotoActivity.class);
        // The dialog count before the result lets the wait tell a new error dialog from earlier
        // ones.
        int shown = ShadowDialog.getShownDialogs().size();
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, picked(photo));
        // A successful decode finishes the scanner, while a rejected code shows a dialog and keeps
        // it open, so the wait ends on either.
        waitUntil("the decoded code", () -> scan.isFinishing() || ShadowDialog.getShownDialogs().size() > shown);
        // Only a finished scanner has a result to return to the add screen. On failure the caller
        // checks the dialog instead.
        if (scan.isFinishing()) {
            returnResult(add, scanRequest, scan);
        }
        return add;
    }

    /** Job 9: the current device in the title; the title's picker switches it and the screen rebuilds. */
    @Test
    public void titleShowsCurrentDeviceAndSwitchesIt() throws Exception {
        DeviceInfo first = signedInWithDevice(DEVICE, DEVICE_CODE);
        // A second device, bound but not current, so the picker offers two items.
        DeviceInfo second = bind(DEVICE2, DEVICE2_CODE, "Van");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getInstance(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        waitUntil("the device title", () -> first.getDisplayName().equals(title(main)));

        // Tapping the title's centre view opens the device picker.
        click(((CommonTitleBar) main.findViewById(R.id.title_bar)).getCenterCustomView());
        waitUntil("the picker", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, shadowOf(picker).getItems().length);
        // Item 1 picks the second device. Main then restarts itself rather than refreshing in
        // place.
        shadowOf(picker).clickOnItem(1);
        MainActivity rebuilt = open(MainActivity.class);
        assertTrue(main.isFinishing());
        // The old screen is destroyed after the new one is created; the new one stays reachable.
        controller.pause().stop().destroy();
        // MainActivity.getInstance must still point at the new screen after the old one's destroy
        // has run.
        assertSame(rebuilt, MainActivity.getInstance());
        // The switch is stored as VehicleHelper's current device.
        assertEquals(second, VehicleHelper.getInstance().current());
        waitUntil("the new title", () -> second.getDisplayName().equals(title(rebuilt)));
    }

    /** Rule of job 9: a cached device the server no longer has gives way to the server's device. */
    @Test
    public void aCachedDeviceGoneFromTheServerGivesWayToItsDevice() throws Exception {
        DeviceInfo mine = signedInWithDevice(DEVICE, DEVICE_CODE);
        // A device with an id and identifier the server does not hold is cached as current.
        VehicleHelper.getInstance().updateDevice(new Gson().fromJson("{\"id\":99999,\"identifier\":\"865000000000000\"}", DeviceInfo.class));
        MainActivity main;
        // The server holds every request while its lock is taken, so the cached pages come first.
        synchronized (server) {
            main = start(MainActivity.class);
            // Waiting while the lock is held sees the pages built from the cached device before
            // any server answer arrives.
            waitUntil("the cached pages", () -> main.pageAdapter != null);
        }
        // Once the lock is released, the server's list lacks the cached device, so main restarts
        // and the bound device becomes current again.
        open(MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(mine, VehicleHelper.getInstance().current());
    }

    /** Job 10: add a device from a QR image picked in the scanner, confirm and bind it; main opens with it. */
    @Test
    public void addDeviceFromPickedQrImage() throws Exception {
        signedInAccount();
        AddVehicleActivity add = scanPicked(qrImage(deviceQr(DEVICE2)));
        ConfirmVehicleActivity confirm = open(ConfirmVehicleActivity.class);
        // The confirm screen shows the plate stored for DEVICE2, and the first spinner selects its
        // leading character.
        assertEquals("沪B3Q8C5", ((TextView) confirm.findViewById(R.id.device_identifier)).getText().toString());
        assertEquals("沪", ((Spinner) confirm.findViewById(R.id.license1_spinner)).getSelectedItem());
        type(confirm, R.id.device_name, "Van");
        type(confirm, R.id.device_code, DEVICE2_CODE);
        click(confirm, R.id.save_button);
        // After the success dialog, main opens with the new device as current.
        ok(dialog(str(R.string.tip_bind_success)));
        started(MainActivity.class);
        DeviceInfo current = VehicleHelper.getInstance().current();
        assertEquals(DEVICE2, current.getIdentifier());
        assertEquals("Van", current.getName());
        // Exactly one device on the server, since this account had bound none before.
        assertEquals(1, ServiceUtil.apiService().myDevices().execute().body().size());
        assertTrue(add.isFinishing());
    }

    /** Rules of job 10: no QR code in the picture; a code of another kind; a device already mine; bad confirm input and code. */
    @Test
    public void addDeviceRejectsBadCodesAndInput() throws Exception {
        // DEVICE is bound first, so the third scan below can test a device that is already this
        // account's.
        signedInWithDevice(DEVICE, DEVICE_CODE);
        Bitmap blank = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A blank white picture holds no QR code.
        scanPicked(png(blank, "blank.png"));
        dialog(str(R.string.tip_not_a_qr_image));

        // A QR code that is not a device URL.
        scanPicked(qrImage("https://example.com/shop?id=1"));
        dialog(str(R.string.tip_unsupport_device));
        scanPicked(qrImage(deviceQr(DEVICE)));
        dialog(str(R.string.tip_already_binded));

        scanPicked(qrImage(deviceQr(DEVICE2)));
        ConfirmVehicleActivity confirm = open(ConfirmVehicleActivity.class);
        // The plate is emptied to trigger the first local check. The fields are then fixed one by
        // one, each tap showing the next error: plate, then name, then device code.
        type(confirm, R.id.device_license, "");
        click(confirm, R.id.save_button);
        assertEquals(str(R.string.error_invalid_license), error(confirm, R.id.device_license));
        type(confirm, R.id.device_license, "3Q8C5");
        click(confirm, R.id.save_button);
        assertEquals(str(R.string.error_invalid_name), error(confirm, R.id.device_name));
        type(confirm, R.id.device_name, "Van");
        click(confirm, R.id.save_button);
        assertEquals(str(R.string.error_invalid_device_code), error(confirm, R.id.device_code));
        // Six zeros pass the local format but are the wrong bind code, so the server refuses and
        // DEVICE stays current.
        type(confirm, R.id.device_code, "000000");
        click(confirm, R.id.save_button);
        waitUntil("the server's answer", () -> "Incorrect device code".equals(toast()));
        assertEquals(DEVICE, VehicleHelper.getInstance().current().getIdentifier());
    }

    /** Job 11: try out a trial device from the add screen; main opens with it. */
    @Test
    public void tryOutBindsTrialDevice() throws Exception {
        signedInAccount();
        AddVehicleActivity add = start(AddVehicleActivity.class);
        click(add, R.id.try_out_button);
        TryOutActivity tryOut = open(TryOutActivity.class);
        ListView list = tryOut.findViewById(R.id.list_view);
        // The server offers two trial devices, and the first is bound.
        waitUntil("the trial devices", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        ok(dialog(str(R.string.tip_tryout_bind_success)));
        started(MainActivity.class);
        assertTrue(add.isFinishing());
        assertEquals("865012047390017", VehicleHelper.getInstance().current().getIdentifier());
        // The trial device takes the default trial name from resources.
        assertEquals(str(R.string.tryout_default_name), VehicleHelper.getInstance().current().getName());
    }

    /** Job 12: device detail from the profile: contacts added, edited, deleted and sent on save with the name; unbind. */
    @Test
    public void deviceDetailSavesContactsAndUnbinds() throws Exception {
        DeviceInfo device = signedInWithDevice(DEVICE, DEVICE_CODE);
        // The server's contacts before any change, used to build the expected list.
        List<ContractInfo> before = ServiceUtil.apiService().contractList(device.getId()).execute().body();
        MainActivity main = start(MainActivity.class);
        ProfileActivity profile = profileFromMain(main);
        ListView devices = profile.findViewById(R.id.device_list);
        waitUntil("the device list", () -> devices.getAdapter() != null);
        devices.performItemClick(null, 0, 0);
        VehicleDetailActivity detail = open(VehicleDetailActivity.class);
        ListView contacts = detail.findViewById(R.id.contract_list_view);
        waitUntil("the contacts", () -> contacts.getAdapter() != null);
        // n is the number of contacts loaded from the server.
        int n = contacts.getAdapter().getCount();

        // Two contacts are added in turn, each through its own editor whose result is returned to
        // the detail screen.
        for (String[] c : new String[][]{{"Mum", "13900000001"}, {"Dad", "13900000002"}}) {
            click(detail, R.id.add_contract_button);
            Intent request = started(EditContractActivity.class);
            EditContractActivity edit = Robolectric.buildActivity(EditContractActivity.class, request).setup().get();
            type(edit, R.id.contract_name, c[0]);
            type(edit, R.id.contract_phone, c[1]);
            click(edit, R.id.ok_button);
            returnResult(detail, request, edit);
        }
        // Position n is the first added contact, Mum, because new contacts go after the n loaded
        // ones.
        contacts.performItemClick(null, n, n);
        Intent request = started(EditContractActivity.class);
        EditContractActivity edit = Robolectric.buildActivity(EditContractActivity.class, request).setup().get();
        assertEquals("Mum", ((TextView) edit.findViewById(R.id.contract_name)).getText().toString());
        type(edit, R.id.contract_phone, "13900000009");
        click(edit, R.id.ok_button);
        returnResult(detail, request, edit);
        // A long press on position n + 1, Dad, asks to delete it. After confirming, the list holds
        // n + 1: the n loaded contacts plus Mum.
        contacts.getOnItemLongClickListener().onItemLongClick(contacts, null, n + 1, n + 1);
        ok(dialog(str(R.string.tip_delete_contract)));
        assertEquals(n + 1, contacts.getAdapter().getCount());

        type(detail, R.id.device_name, "Family car");
        clickTitleRight(detail);
        ok(dialog(str(R.string.update_success)));
        List<ContractInfo> saved = ServiceUtil.apiService().contractList(device.getId()).execute().body();
        // The expected server order is the original contacts, then the edited Mum. Dad never
        // reaches the server because he was deleted before saving.
        List<String> expected = new ArrayList<>();
        for (ContractInfo c : before) {
            expected.add(c.getName() + " " + c.getPhoneNumber());
        }
        expected.add("Mum 13900000009");
        List<String> actual = new ArrayList<>();
        for (ContractInfo c : saved) {
            actual.add(c.getName() + " " + c.getPhoneNumber());
        }
        assertEquals(expected, actual);
        // The new name is saved both on the server and in the current device.
        assertEquals("Family car", ServiceUtil.apiService().myDevices().execute().body().get(0).getName());
        assertEquals("Family car", VehicleHelper.getInstance().current().getName());

        click(detail, R.id.delete_button);
        ok(dialog(str(R.string.tip_delete_device)));
        ok(dialog(str(R.string.operation_success)));
        // Unbinding closes the detail, profile and main screens together. Main then opens with no
        // current device, and the server lists none.
        assertTrue(detail.isFinishing() && profile.isFinishing() && main.isFinishing());
        open(MainActivity.class);
        assertNull(VehicleHelper.getInstance().current());
        assertEquals(0, ServiceUtil.apiService().myDevices().execute().body().size());
    }

    /** Rules of job 12: contacts added after a failed load, and edited across a recreation of the screen, are kept. */
    @Test
    public void contactChangesOutliveAFailedLoadAndARecreation() throws Exception {
        DeviceInfo device = signedInWithDevice(DEVICE, DEVICE_CODE);
        // Port 1 on localhost refuses connections, so the contact load fails and shows its error
        // toast.
        pointApiAt("http://127.0.0.1:1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleDetailActivity.class).putExtra("data", device);
        ActivityController<VehicleDetailActivity> c = Robolectric.buildActivity(VehicleDetailActivity.class, intent).setup();
        waitUntil("the failed load", () -> str(R.string.error_field_get_contract).equals(toast()));
        // Pointed back at the server before adding, so later requests work.
        pointApiAt(server.baseUrl());
        click(c.get(), R.id.add_contract_button);
        Intent request = started(EditContractActivity.class);
        EditContractActivity edit = Robolectric.buildActivity(EditContractActivity.class, request).setup().get();
        type(edit, R.id.contract_name, "Mum");
        type(edit, R.id.contract_phone, "13900000001");
        click(edit, R.id.ok_button);
        returnResult(c.get(), request, edit);

        ((ListView) c.get().findViewById(R.id.contract_list_view)).performItemClick(null, 0, 0);
        // The editor request is taken before the detail screen is recreated, so the edit's result
        // goes to the new detail screen.
        request = started(EditContractActivity.class);
        VehicleDetailActivity detail = c.recreate().get();
        edit = Robolectric.buildActivity(EditContractActivity.class, request).setup().get();
        type(edit, R.id.contract_phone, "13900000009");
        click(edit, R.id.ok_button);
        returnResult(detail, request, edit);
        ListView contacts = detail.findViewById(R.id.contract_list_view);
        // One contact, with the new phone: the contact added after the failed load survived
        // recreation and was edited in place, not added a second time.
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals("13900000009", ((ContractInfo) contacts.getAdapter().getItem(0)).getPhoneNumber());
    }

    /** Rule of job 12: a plate the spinners cannot hold (too short, or a prefix they lack) is saved as it was. */
    @Test
    public void aPlateTheSpinnersCannotHoldIsSavedUnchanged() throws Exception {
        DeviceInfo device = signedInWithDevice(DEVICE, DEVICE_CODE);
        // A three-character plate is too short for the spinners, and XY12345 starts with a prefix
        // they do not offer. Saving without edits must keep each one exactly.
        for (String plate : new String[]{"A12", "XY12345"}) {
            // Only the local DeviceInfo changes here. The detail screen receives it through the
            // "data" extra.
            device.setLicense(plate);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleDetailActivity.class).putExtra("data", device);
            VehicleDetailActivity detail = Robolectric.buildActivity(VehicleDetailActivity.class, intent).setup().get();
            clickTitleRight(detail);
            ok(dialog(str(R.string.update_success)));
            assertEquals(plate, VehicleHelper.getInstance().current().getLicense());
        }
    }

    /** Rules of job 12: a contact needs a name and a phone number; the device needs a name. */
    @Test
    public void contactAndDeviceNameAreRequired() throws Exception {
        DeviceInfo device = signedInWithDevice(DEVICE, DEVICE_CODE);
        EditContractActivity edit = start(EditContractActivity.class);
        click(edit, R.id.ok_button);
        assertEquals(str(R.string.error_invalid_contract_name), error(edit, R.id.contract_name));
        type(edit, R.id.contract_name, "Mum");
        click(edit, R.id.ok_button);
        assertEquals(str(R.string.error_invalid_contract_phone), error(edit, R.id.contract_phone));
        // The editor stays open while a required field is missing.
        assertTrue(!edit.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleDetailActivity.class).putExtra("data", device);
        VehicleDetailActivity detail = Robolectric.buildActivity(VehicleDetailActivity.class, intent).setup().get();
        // An emptied device name is flagged on its field when the title's save is tapped.
        type(detail, R.id.device_name, "");
        clickTitleRight(detail);
        assertEquals(str(R.string.error_invalid_name), error(detail, R.id.device_name));
    }
}
