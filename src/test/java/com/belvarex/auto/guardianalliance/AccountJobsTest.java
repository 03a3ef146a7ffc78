/*
 * Drives the account screens through Robolectric against the StubServer the way a user would:
 * typing into fields, tapping buttons, answering dialogs and passing activity results by hand. It
 * then checks both the screen and the server's state through the app's own API client. Each test
 * creates its own account through the AppTestBase helpers, so tests never share a user. Server
 * answers arrive on the main looper, so every step that depends on one waits with waitUntil
 * instead of asserting at once. Verification codes are read back from the server with lastCode.
 */
package com.belvarex.auto.guardianalliance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarex.auto.guardianalliance.api.ServiceUtil;
import com.belvarex.auto.guardianalliance.api.models.account.AccountInfo;
import com.belvarex.auto.guardianalliance.api.models.account.LoginParameter;
import com.belvarex.auto.guardianalliance.modules.SelectPhotoActivity;
import com.belvarex.auto.guardianalliance.modules.account.AccountHelper;
import com.belvarex.auto.guardianalliance.modules.account.ForgotPasswordActivity;
import com.belvarex.auto.guardianalliance.modules.account.LoginActivity;
import com.belvarex.auto.guardianalliance.modules.account.ProfileActivity;
import com.belvarex.auto.guardianalliance.modules.account.RegisterActivity;
import com.belvarex.auto.guardianalliance.modules.account.UpdateProfileActivity;
import com.belvarex.auto.guardianalliance.modules.setting.SettingActivity;
import com.belvarex.auto.guardianalliance.modules.setting.UnregisterActivity;
import com.belvarex.auto.guardianalliance.modules.vehicle.VehicleDetailActivity;
import com.belvarex.auto.guardianalliance.api.models.device.DeviceInfo;
import com.belvarex.auto.guardianalliance.storage.StorageHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** Account jobs (JOBS.md 1–8) run as a user runs them, and the rules they rest on. */
public class AccountJobsTest extends JobTestBase {

    /**
     * Asks the server directly, outside any screen, whether this phone and password are accepted,
     * reading only isSuccess of the login body. AccountHelper is not touched, so this check never
     * changes who the app thinks is signed in.
     */
    private static boolean canSignIn(String phone, String password) throws Exception {
        LoginParameter p = new LoginParameter();
        p.setAccount(phone);
        p.setPassword(password);
        return ServiceUtil.apiService().login(p).execute().body().isSuccess();
    }

    /** Taps "send code" and returns the new code the server sent. */
    private static String sendCode(Activity a, String phone) throws InterruptedException {
        // The code seen before the tap is kept so that the wait below ends only on a new one.
        // Without it, a code left from an earlier send to the same phone would satisfy the wait at
        // once.
        String old = server.lastCode(phone);
        click(a, R.id.send_code_button);
        // A null lastCode means the server has sent nothing to this phone yet.
        waitUntil("a code for " + phone, () -> server.lastCode(phone) != null && !server.lastCode(phone).equals(old));
        return server.lastCode(phone);
    }

    /** Job 1: register from the login screen; the result goes back to login, which signs in. */
    @Test
    public void registerHandsAccountBackToLoginWhichSignsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.registerView);
        Intent request = started(RegisterActivity.class);
        // The register screen is built from the very intent that login started, so returnResult
        // can hand its result back to login as a real request would.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, request).setup().get();
        // A fresh number, so the registration never collides with an account from another test.
        String phone = newPhone();
        type(register, R.id.account, phone);
        String code = sendCode(register, phone);
        type(register, R.id.name, "Ann");
        type(register, R.id.password, PASSWORD);
        type(register, R.id.confirm_password, PASSWORD);
        type(register, R.id.verification_code, code);
        click(register, R.id.sign_up_button);
        // The result panel appears only after the server answers, and its text must name the phone
        // just registered.
        waitUntil("the result panel", () -> register.findViewById(R.id.regist_result).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) register.findViewById(R.id.finish_info)).getText().toString().contains(phone));

        click(register, R.id.finish_button);
        // Login receives the register screen's result and signs in with it. The next lines show
        // this: main starts, and the signed-in name is the one typed.
        returnResult(login, request, register);
        started(MainActivity.class);
        assertTrue(AccountHelper.getInstance().isSigned());
        assertEquals("Ann", AccountHelper.getInstance().getAccountInfo().getName());
    }

    /** Rules of job 1: each bad field is flagged on that field; a bad code is the server's answer. */
    @Test
    public void registerFlagsBadFieldsAndShowsServerAnswer() throws Exception {
        RegisterActivity r = start(RegisterActivity.class);
        // Seven digits are too short for a phone number. The error is checked right after the tap,
        // without waiting, so it comes from the local check and not from the server.
        type(r, R.id.account, "1380013");
        click(r, R.id.send_code_button);
        assertEquals(str(R.string.error_invalid_account), error(r, R.id.account));

        // Each row fills the five fields in the order of fields. Row s is valid up to field s-1
        // and bad at field s, so each tap must flag exactly messages[s] on fields[s]. For example,
        // row 2 has a phone and a name but the five-character password 12345, and the expected
        // error is error_invalid_password on R.id.password.
        String[][] steps = {
                {"", "", "", "", ""},
                {newPhone(), "", "", "", ""},
                {newPhone(), "Ann", "12345", "12345", ""},
                {newPhone(), "Ann", PASSWORD, "secret124", ""},
                {newPhone(), "Ann", PASSWORD, PASSWORD, "123"}};
        int[] messages = {R.string.error_invalid_account, R.string.error_invalid_name, R.string.error_invalid_password,
                R.string.error_invalid_confirm_password, R.string.error_invalid_code};
        int[] fields = {R.id.account, R.id.name, R.id.password, R.id.confirm_password, R.id.verification_code};
        // Every field is retyped each round, empty ones included, so no value carries over from
        // the previous row.
        for (int s = 0; s < steps.length; s++) {
            for (int f = 0; f < fields.length; f++) {
                type(r, fields[f], steps[s][f]);
            }
            click(r, R.id.sign_up_button);
            assertEquals(str(messages[s]), error(r, fields[s]));
        }
        // Seven digits pass the local check but are not the code the server sent. The rejection
        // must therefore come back as the server's toast, while the form stays visible.
        type(r, R.id.verification_code, "1234567");
        click(r, R.id.sign_up_button);
        waitUntil("the server's answer", () -> "Invalid verification code".equals(toast()));
        assertEquals(View.VISIBLE, r.findViewById(R.id.form).getVisibility());
    }

    /** Job 2: sign in; the account is remembered in the drop-down of the next login screen. */
    @Test
    public void signInOpensMainAndRemembersAccount() throws Exception {
        String phone = registerAccount();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.account, phone);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.sign_in_button);
        started(MainActivity.class);
        // Login closes itself once main opens.
        assertTrue(login.isFinishing());
        assertEquals(phone, AccountHelper.getInstance().getAccount());

        // Starting a new login screen leaves the app signed out, as the next assertion checks,
        // while the account used before is still remembered.
        LoginActivity next = start(LoginActivity.class);
        assertFalse(AccountHelper.getInstance().isSigned());
        // The field is emptied first, so the check below proves that choosing the drop-down item
        // fills it, and not leftover text.
        type(next, R.id.account, "");
        click(next, R.id.account_drop_down);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Exactly one remembered account: the one just used.
        assertArrayEquals(new CharSequence[]{phone}, shadowOf(list).getItems());
        shadowOf(list).clickOnItem(0);
        assertEquals(phone, ((TextView) next.findViewById(R.id.account)).getText().toString());
    }

    /** Rules of job 2: local checks, no remembered account yet, a wrong password answered by the server. */
    @Test
    public void signInFlagsBadInputAndWrongPassword() throws Exception {
        String phone = registerAccount();
        LoginActivity login = start(LoginActivity.class);
        // No account has been remembered on this screen yet, so the drop-down shows the no-data
        // dialog, which is confirmed before typing.
        click(login, R.id.account_drop_down);
        ok(dialog(str(R.string.no_data)));
        // A three-digit account and a five-character password are both caught locally. The account
        // gets error_field_required rather than an invalid-account error.
        type(login, R.id.account, "139");
        type(login, R.id.password, "12345");
        click(login, R.id.sign_in_button);
        assertEquals(str(R.string.error_field_required), error(login, R.id.account));
        assertEquals(str(R.string.error_invalid_password), error(login, R.id.password));

        type(login, R.id.account, phone);
        // A well-formed but wrong password reaches the server, and the server's message lands on
        // the password field rather than in a toast.
        type(login, R.id.password, "wrong-password");
        click(login, R.id.sign_in_button);
        waitUntil("the server's answer", () -> "Incorrect account or password".equals(error(login, R.id.password)));
        assertFalse(AccountHelper.getInstance().isSigned());
    }

    /** Job 3: forgot password from the login screen: code, new password, confirmation. */
    @Test
    public void forgotPasswordSetsNewPassword() throws Exception {
        String phone = registerAccount();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forgotPasswordView);
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        type(forgot, R.id.account, phone);
        String code = sendCode(forgot, phone);
        type(forgot, R.id.password, "newpass1");
        type(forgot, R.id.confirm_password, "newpass1");
        type(forgot, R.id.verification_code, code);
        click(forgot, R.id.save_button);
        // Only after the success dialog is confirmed does the screen finish with RESULT_OK.
        ok(dialog(str(R.string.tip_change_password_success)));
        assertTrue(forgot.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
        // Both passwords are checked at the server: the new one works and the old one no longer
        // does.
        assertTrue(canSignIn(phone, "newpass1"));
        assertFalse(canSignIn(phone, PASSWORD));
    }

    /** Rules of job 3, from settings (change password): the account is the signed-in one; mismatch; bad code. */
    @Test
    public void changePasswordFlagsMismatchAndBadCode() throws Exception {
        String phone = signedInAccount();
        SettingActivity settings = start(SettingActivity.class);
        clickPreference(settings, "change_password");
        ForgotPasswordActivity change = open(ForgotPasswordActivity.class);
        // Opened from settings, the screen fills in the signed-in phone and disables the field, so
        // the account cannot be changed.
        assertEquals(phone, ((TextView) change.findViewById(R.id.account)).getText().toString());
        assertFalse(change.findViewById(R.id.account).isEnabled());
        type(change, R.id.password, "newpass1");
        type(change, R.id.confirm_password, "newpass2");
        // A four-digit code passes the local checks here, so the only local error is the mismatch
        // between newpass1 and newpass2.
        type(change, R.id.verification_code, "1234");
        click(change, R.id.save_button);
        assertEquals(str(R.string.error_invalid_confirm_password), error(change, R.id.confirm_password));

        type(change, R.id.confirm_password, "newpass1");
        click(change, R.id.save_button);
        waitUntil("the server's answer", () -> "Invalid verification code".equals(toast()));
        // The rejected change leaves the original password working.
        assertTrue(canSignIn(phone, PASSWORD));
    }

    /** Job 4: the profile (from the main screen's drawer) shows the account and its devices; a device opens its detail. */
    @Test
    public void profileListsDevicesAndOpensDetail() throws Exception {
        DeviceInfo device = signedInWithDevice(DEVICE, DEVICE_CODE);
        // The profile is reached through the main screen's drawer, as a user reaches it.
        ProfileActivity profile = profileFromMain(start(MainActivity.class));
        // Tester is the name registerAccount gives every account.
        assertEquals("Tester", ((TextView) profile.findViewById(R.id.account_name)).getText().toString());
        ListView list = profile.findViewById(R.id.device_list);
        // The list fills only after a request, so the wait checks both that an adapter exists and
        // that it holds the one bound device.
        waitUntil("the device list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(device.getDisplayName(), list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent detail = started(VehicleDetailActivity.class);
        // The detail screen receives the whole DeviceInfo as the serializable extra "data", equal
        // to what bind returned.
        assertEquals(device, detail.getSerializableExtra("data"));
    }

    /** Rule of job 4: back on the profile, the device list follows the server's, down to none. */
    @Test
    public void profileDeviceListFollowsTheServer() throws Exception {
        DeviceInfo device = signedInWithDevice(DEVICE2, DEVICE2_CODE);
        // Built through a controller rather than start, so the same screen can later be paused and
        // resumed.
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(App.getInstance(), ProfileActivity.class)).setup();
        ListView list = c.get().findViewById(R.id.device_list);
        waitUntil("the device", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The device is unbound straight through the API, without the screen knowing.
        ServiceUtil.apiService().unbind(device.getId()).execute();
        // Pause then resume makes the profile reload its list. The count reaching 0 shows that it
        // reloads on resume and not only at creation, and the empty-state text then shows.
        c.pause().resume();
        waitUntil("no device", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.no_device_text_view).getVisibility());
    }

    /** Rule of job 5: the form's own save button saves the profile. */
    @Test
    public void editProfileSavesFromItsButton() throws Exception {
        signedInAccount();
        UpdateProfileActivity edit = start(UpdateProfileActivity.class);
        type(edit, R.id.account_name, "Saved");
        // The form's own update button, as opposed to the title bar's right action used in the
        // next test.
        click(edit, R.id.action_update);
        // The screen finishes only after the save succeeds, so the name is then read back from the
        // server.
        waitUntil("the save", edit::isFinishing);
        assertEquals("Saved", ServiceUtil.apiService().myInfo().execute().body().getName());
    }

    /** Job 5: edit profile from the profile screen: sex, name, signature and a new avatar from a picked photo. */
    @Test
    public void editProfileUploadsAvatarAndSaves() throws Exception {
        signedInAccount();
        ProfileActivity profile = start(ProfileActivity.class);
        clickTitleRight(profile);
        UpdateProfileActivity edit = open(UpdateProfileActivity.class);

        click(edit, R.id.account_sex);
        // Item 1 of the sex list is picked, and the server later reports sex 2 for it: list
        // position and stored value differ by one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        type(edit, R.id.account_name, "Renamed");
        type(edit, R.id.account_signature, "Hello");

        click(edit, R.id.account_avatar);
        // The avatar choice is found as the latest dialog, and its select-photo button is found by
        // its text.
        click(button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.select_photo)));
        Intent pick = started(SelectPhotoActivity.class);
        // The editor must ask the photo picker with mode 2.
        assertEquals(2, pick.getIntExtra("mode", 0));
        // A small single-colour bitmap keeps the upload small and its bytes easy to compare at the
        // end.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File photo = png(bitmap, "avatar.png");
        // The picker's result is delivered straight to the editor, as if the user had chosen this
        // file.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, picked(photo));
        waitUntil("the upload", () -> !edit.isInProgress());
        // No toast means the upload produced no error message.
        assertNull(toast());

        clickTitleRight(edit);
        waitUntil("the save", edit::isFinishing);
        AccountInfo saved = ServiceUtil.apiService().myInfo().execute().body();
        assertEquals("Renamed", saved.getName());
        assertEquals("Hello", saved.getSignature());
        assertEquals(2, saved.getSex());
        // The stored avatar must be a key of the form image/….png. The key itself is the failure
        // message if it is not.
        assertTrue(saved.getAvatar(), saved.getAvatar().startsWith("image/") && saved.getAvatar().endsWith(".png"));
        // The signed-in account held in AccountHelper must carry the same avatar key as the
        // server.
        assertEquals(saved.getAvatar(), AccountHelper.getInstance().getAccountInfo().getAvatar());
        // The profile screen under the editor shows the new name, so it refreshes after the edit.
        assertEquals("Renamed", ((TextView) profile.findViewById(R.id.account_name)).getText().toString());
        // The avatar is fetched back through the URL StorageHelper builds for the key and must
        // match the uploaded file byte for byte.
        HttpURLConnection c = (HttpURLConnection) new URL(StorageHelper.urlWithKey(saved.getAvatar())).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), readAll(in));
        }
    }

    /**
     * Copies the stream into a byte array in 4096-byte chunks. read returns -1 at the end and
     * never 0 for a non-empty buffer, so the loop stops only at the end of the stream.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Job 6: sign out from settings: confirmed, the server session ends and login opens. */
    @Test
    public void signOutFromSettings() throws Exception {
        signedInAccount();
        // The token is kept before signing out, so the server can afterwards be asked whether it
        // still accepts it.
        String token = AccountHelper.getInstance().getToken();
        SettingActivity settings = start(SettingActivity.class);
        clickPreference(settings, "sign_out");
        ok(dialog(str(R.string.tip_sign_out)));
        started(LoginActivity.class);
        assertFalse(AccountHelper.getInstance().isSigned());
        // A raw request to /auth with the old bearer token must get 401. This shows the session
        // ended on the server, not only in the app.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/auth").openConnection();
        c.setRequestProperty("Authorization", "bearer " + token);
        assertEquals(401, c.getResponseCode());
    }

    /** Job 7: delete the account from settings with a code, confirmed; back to login. */
    @Test
    public void unregisterFromSettings() throws Exception {
        String phone = signedInAccount();
        SettingActivity settings = start(SettingActivity.class);
        clickPreference(settings, "unregister");
        UnregisterActivity unregister = open(UnregisterActivity.class);
        // The code is requested from this screen and typed straight in.
        type(unregister, R.id.verification_code, sendCode(unregister, phone));
        click(unregister, R.id.delete_button);
        // Two dialogs in turn: the confirmation before the request, then the server's success
        // message.
        ok(dialog(str(R.string.tip_un_register_confirm)));
        ok(dialog("Account deleted"));
        started(LoginActivity.class);
        assertFalse(AccountHelper.getInstance().isSigned());
        // The deleted account can no longer sign in.
        assertFalse(canSignIn(phone, PASSWORD));
    }

    /** Rules of job 7: a short code is flagged; a wrong one is the server's answer and the account stays. */
    @Test
    public void unregisterFlagsShortAndWrongCode() throws Exception {
        String phone = signedInAccount();
        UnregisterActivity unregister = start(UnregisterActivity.class);
        // Three digits are too short. They are flagged on the field without any confirmation
        // dialog.
        type(unregister, R.id.verification_code, "123");
        click(unregister, R.id.delete_button);
        assertEquals(str(R.string.error_invalid_code), error(unregister, R.id.verification_code));
        type(unregister, R.id.verification_code, "1234567");
        click(unregister, R.id.delete_button);
        // A well-formed code is confirmed first and only then sent. The wrong code leaves both the
        // session and the password intact.
        ok(dialog(str(R.string.tip_un_register_confirm)));
        waitUntil("the server's answer", () -> "Invalid verification code".equals(toast()));
        assertTrue(AccountHelper.getInstance().isSigned());
        assertTrue(canSignIn(phone, PASSWORD));
    }

    /** Job 8: an expired token: the server's 401 shows the unauthorized dialog, which leads to login. */
    @Test
    public void expiredTokenLeadsToLogin() throws Exception {
        signedInAccount();
        // Every token the server issued becomes invalid, so the profile's first request gets 401.
        server.expireTokens();
        start(ProfileActivity.class);
        AlertDialog tip = dialog(str(R.string.error_unauthorized));
        // The unauthorized dialog's negative button is the one that leads to login.
        press(tip, DialogInterface.BUTTON_NEGATIVE);
        LoginActivity login = open(LoginActivity.class);
        assertFalse(AccountHelper.getInstance().isSigned());
        // Login opens with the app signed out and stays open.
        assertFalse(login.isFinishing());
    }
}
