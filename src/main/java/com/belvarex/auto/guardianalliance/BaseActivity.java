/*
 * Whichever form of setContentView runs, the layout's title_bar view is looked up and wired: its
 * left side goes back, and it follows setTitle. One progress dialog is tracked in a field, and
 * toasts and dialogs use the app name as their title. Stored strings live in one private
 * preferences file, with lists kept as JSON arrays. requestPermissions keeps one callback until
 * onRequestPermissionsResult answers it.
 */
package com.belvarex.auto.guardianalliance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: the title bar, a progress dialog, toasts and simple dialogs, stored
 * values and runtime permissions.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Name of the preferences file that holds the values of getValue and getValues.
     */
    private static final String VALUES_NAME = "values";
    /**
     * Only the lower 16 bits may be used for a permission request code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 0x7e01;

    /**
     * The layout's view with id title_bar, found in setContentView; null when the layout has none.
     */
    protected CommonTitleBar titleBar;

    /**
     * Set by showProgress and cleared by hideProgress, so each showProgress builds a new dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Callback of the one pending permission request. A new requestPermissions call that has to
     * ask replaces it, and onRequestPermissionsResult clears it before answering.
     */
    private PermissionsResultCallback permissionsCallback;

    /**
     * Answer to requestPermissions: all is true only when every permission was granted.
     */
    public interface PermissionsResultCallback {
        void onPermissionsResult(boolean all);
    }

    /**
     * All three overrides look up the title bar only after the layout is in place, whichever way
     * the content was given.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupTitleBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupTitleBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupTitleBar();
    }

    /**
     * Runs right after the content is set, so subclasses can use titleBar in onCreate.
     */
    private void setupTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        if (titleBar == null) {
            return;
        }
        titleBar.setListener(this::onTitleBarClicked);
        // getTitle gives the activity's label unless setTitle has already run, so the bar starts
        // with the screen's current title.
        showTitle(getTitle());
    }

    /**
     * Called by Activity.setTitle, so a new title also shows on the title bar.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        showTitle(title);
    }

    private void showTitle(CharSequence title) {
        if (titleBar == null) {
            return;
        }
        // A title bar with a centre custom view may have no centre text view.
        TextView centerTextView = titleBar.getCenterTextView();
        if (centerTextView != null) {
            centerTextView.setText(title);
        }
    }

    /**
     * Title bar clicks. Actions: 1 left text, 2 left button, 3 right text, 4 right button. By
     * default the left side goes back and the right side does nothing.
     */
    public void onTitleBarClicked(View v, int action, String extra) {
        // Subclasses override this to handle the right side; calling super keeps the back
        // behaviour.
        if (action == CommonTitleBar.ACTION_LEFT_TEXT || action == CommonTitleBar.ACTION_LEFT_BUTTON) {
            onBackPressed();
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled; a second call while it shows does nothing.
     */
    public void showProgress() {
        // Without this check, a second dialog would replace the field, and hideProgress could no
        // longer dismiss the first one.
        if (isInProgress()) {
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            // Only a showing dialog is dismissed, and the field is then cleared so the next
            // showProgress starts fresh.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public boolean isInProgress() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void alert(int resId) {
        alert(getString(resId), null);
    }

    public void alert(String message) {
        alert(message, null);
    }

    public void alert(int resId, DialogInterface.OnDismissListener listener) {
        alert(getString(resId), listener);
    }

    /**
     * A message with an OK button. The listener runs however the dialog is closed.
     */
    public void alert(String message, DialogInterface.OnDismissListener listener) {
        // A null button listener lets OK simply close the dialog, which then runs the dismiss
        // listener.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(listener)
                .show();
    }

    public void confirm(int resId, DialogInterface.OnClickListener listener) {
        confirm(resId, true, listener);
    }

    /**
     * Asks with OK and Cancel; the listener gets BUTTON_POSITIVE or BUTTON_NEGATIVE. When
     * cancelable is false, Back and outside touches do not close the dialog, so one of the two
     * buttons always answers.
     */
    public void confirm(int resId, boolean cancelable, DialogInterface.OnClickListener listener) {
        // One listener serves both buttons, so it must check the which argument. A cancelable
        // dialog closed by Back or an outside touch calls it with neither value.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(resId)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setCancelable(cancelable)
                .show();
    }

    private SharedPreferences values() {
        // Every call fetches the file by name; Android returns the same SharedPreferences instance
        // for a given name.
        return getSharedPreferences(VALUES_NAME, MODE_PRIVATE);
    }

    /**
     * A stored string, shared by all screens; null when unset.
     */
    public String getValue(String key) {
        return values().getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public void setValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a getValue right
        // after this already sees the new value.
        values().edit().putString(key, value).apply();
    }

    /**
     * A stored list (a JSON array); a new mutable list, empty when unset or unreadable.
     */
    public List<String> getValues(String key) {
        List<String> list = null;
        String json = getValue(key);
        if (json != null) {
            try {
                // The TypeToken subclass keeps the element type, which List.class would lose to
                // erasure. Stored JSON null gives a null list, handled below. A string that is not
                // an array throws a JsonSyntaxException, which is a RuntimeException.
                list = new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // The copy makes the result mutable whatever list Gson built. For example, a stored
        // ["a","b"] gives a two-element list that the caller may add to.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void setValues(String key, List<String> values) {
        // A null list removes the key, so getValues then returns an empty list. An empty list is
        // stored as [] and also reads back empty.
        setValue(key, values == null ? null : new Gson().toJson(values));
    }

    /**
     * Answers at once with true when everything is already granted, otherwise asks the user and
     * answers from onRequestPermissionsResult.
     */
    public void requestPermissions(String[] permissions, PermissionsResultCallback callback) {
        // Only permissions not yet granted are asked for, so the result arrays cover just those.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Answers synchronously, before requestPermissions returns; an empty permissions array
            // also ends here with true.
            callback.onPermissionsResult(true);
            return;
        }
        // Stored before asking, because the answer arrives later through
        // onRequestPermissionsResult on this activity.
        permissionsCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes, or an answer while no callback is pending, go to the default
        // handling.
        if (requestCode != PERMISSIONS_REQUEST_CODE || permissionsCallback == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An interrupted request comes back with no results and counts as denied.
        boolean all = grantResults.length > 0;
        // One denial makes all false; for example, results GRANTED and DENIED give false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                all = false;
            }
        }
        // The field is cleared before the call, so if the callback starts a new request, its new
        // callback is not wiped afterwards.
        PermissionsResultCallback callback = permissionsCallback;
        permissionsCallback = null;
        callback.onPermissionsResult(all);
    }
}
