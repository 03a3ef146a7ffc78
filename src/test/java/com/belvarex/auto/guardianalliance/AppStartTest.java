/*
 * Launches the app the way the system does. It reads the launcher intent from the package manager,
 * loads the activity class named there and builds it. With no saved token the first request is
 * refused, so the test waits for the dialog, gathers every visible text on the screen and the
 * dialog, and draws both into one PNG. It then presses the dialog's negative button and waits for
 * login to be started. NATIVE graphics mode makes drawing produce real pixels.
 */
package com.belvarex.auto.guardianalliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarex.auto.guardianalliance.modules.account.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does (the Application, then the launcher activity from the manifest)
 * against the stand-in server, prints the first screen's text and writes it to target/screen.png.
 * README's start command runs this test.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherAsksAnUnsignedUserToSignIn() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast is unchecked because the class name comes from the manifest at run time.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
        // The manifest's launcher must be MainActivity, not LoginActivity.
        assertEquals(MainActivity.class, first.getClass());

        // No token: the server answers 401 and ApiCallback shows the unauthorized dialog.
        waitUntil("the unauthorized dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        StringBuilder text = new StringBuilder();
        collectText(first.getWindow().getDecorView(), text);
        collectText(dialog.getWindow().getDecorView(), text);
        System.out.println("First screen:" + text);
        writePng(first.getWindow().getDecorView(), dialog.getWindow().getDecorView(), "target/screen.png");

        // The negative button is the one that leads to login.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("login", () -> {
            // The next started activity is only peeked, not taken off the queue, and it is matched
            // by class name because the intent carries a component.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertNotNull(app.getString(R.string.error_unauthorized));
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all its
     * children, and each non-empty TextView text is appended on its own indented line.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void writePng(View screen, View dialog, String path) throws Exception {
        // The bitmap takes the screen's laid-out size. A view not yet laid out would have width or
        // height 0, and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The screen is dimmed and the dialog's frame drawn on a white card in its middle.
        canvas.drawColor(0x99000000);
        // The dialog's decor view is treated as a ViewGroup, and its first child is the frame that
        // is drawn.
        View frame = ((ViewGroup) dialog).getChildAt(0);
        // The translation centres the frame. For a 1080-wide screen and an 800-wide frame, the
        // horizontal offset is (1080 - 800) / 2 = 140.
        canvas.translate((screen.getWidth() - frame.getWidth()) / 2f, (screen.getHeight() - frame.getHeight()) / 2f);
        // Clipping to the frame keeps the white fill below on the card alone, over the dimmed
        // screen.
        canvas.clipRect(0, 0, frame.getWidth(), frame.getHeight());
        canvas.drawColor(0xFFFFFFFF);
        frame.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
