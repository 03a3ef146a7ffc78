/*
 * Static helpers that job tests chain together to act as a user. started and open follow the
 * activities the app launches through Robolectric's queue of started intents, and the view and
 * dialog helpers act on what is on screen. error, toast and dialog read back what the app showed.
 * Checks that wait on asynchronous work go through waitUntil, inherited from AppTestBase, as
 * lambdas that report true once met. Helpers that set work going idle the main looper before
 * returning, and png, picked and returnResult together replay a photo pick into the caller's
 * onActivityResult.
 */
package com.belvarex.auto.guardianalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What a user does on screen, for the job tests: follow started activities, type, click, answer
 * dialogs, read toasts and field errors. Pictures are real (native graphics) for uploads and QR codes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTestBase extends AppTestBase {

    /** Waits until the app starts an activity of the class and returns its intent (earlier ones are passed over). */
    protected static Intent started(Class<? extends Activity> cls) throws InterruptedException {
        // A one-element array, because the lambda may only capture an effectively final local but
        // has to hand the match back.
        Intent[] found = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> {
            // Each poll drains the queue, and an intent for another class is consumed here and
            // gone for later calls: if the app starts A and then B, started(B) also discards A.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Builds the activity the app has just started, from the app's own intent. */
    protected static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        // setup() runs create, start, post-create, resume and visible; passing the app's own
        // intent keeps the extras the app put on it.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The main screen as the app starts it; the drawer header's name opens the profile. */
    protected static com.belvarex.auto.guardianalliance.modules.account.ProfileActivity profileFromMain(MainActivity main)
            throws InterruptedException {
        // Clicking before the header has a listener would do nothing, so wait until the main
        // screen has attached one.
        waitUntil("the drawer header", () -> main.findViewById(R.id.account_name).hasOnClickListeners());
        click(main, R.id.account_name);
        return open(com.belvarex.auto.guardianalliance.modules.account.ProfileActivity.class);
    }

    /**
     * Sets the text in one step, as a paste would; no key events are sent.
     */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** The save / edit text on the right of a screen's title bar. */
    protected static void clickTitleRight(Activity a) {
        click(((CommonTitleBar) a.findViewById(R.id.title_bar)).getRightTextView());
    }

    protected static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        // null when the field shows no error.
        return e == null ? null : e.toString();
    }

    protected static String toast() {
        // The latest toast Robolectric recorded, or null if none was shown; a toast from an
        // earlier step still counts if no newer one appeared.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String str(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Waits for a showing alert with the message and returns it. */
    protected static AlertDialog dialog(String message) throws InterruptedException {
        AlertDialog[] found = new AlertDialog[1];
        waitUntil("dialog \"" + message + "\"", () -> {
            // ShadowDialog lists every dialog shown so far, closed ones included; isShowing
            // filters those out, and the last match wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // String.valueOf turns a missing message into "null" instead of throwing, so such
                // a dialog just doesn't match.
                if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Closes an alert with its OK button. */
    protected static void ok(AlertDialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    protected static void press(AlertDialog dialog, int which) {
        click(dialog.getButton(which));
    }

    /** The button with the text among the view's descendants. */
    protected static Button button(View view, String text) {
        // Depth-first in child order; the text must match exactly, and the first match found is
        // returned, or null if there is none.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button b = button(((ViewGroup) view).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** Taps a row of the settings screen's preference list. */
    protected static void clickPreference(Activity settings, String key) {
        // Idle first so the list adapter has been filled with the preference rows before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // performItemClick with the row's own view takes the same path as a tap on the
                // row; idling afterwards lets whatever the click posted run.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no preference " + key);
    }

    /** Writes the picture as a PNG into the app's cache dir, as a picked photo would be. */
    protected static File png(Bitmap bitmap, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored; an existing file of the
            // same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The answer of SelectPhotoActivity to its caller: the picked file as a TImage. */
    protected static Intent picked(File file) {
        return new Intent().putExtra("actionResultData", new com.jph.takephoto.model.TImage(file.getAbsolutePath()));
    }

    /** Hands a finished activity's result back to the activity that started it. */
    protected static void returnResult(Activity caller, Intent request, Activity finished) {
        // A result exists only once the finished activity has called finish.
        assertEquals(true, finished.isFinishing());
        // request should be the intent returned by started, so Robolectric can match it to the
        // caller's startActivityForResult request code.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Idle so that work onActivityResult posted has run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
