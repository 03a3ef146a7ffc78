// Stand-in for the ezy UpdateManager update service: there is never a newer version.
package ezy.boost.update;

import android.content.Context;
import android.widget.Toast;

/**
 * Checks for app updates. No update service exists here, so every check finds the installed
 * version to be the newest.
 */
public final class UpdateManager {
    private UpdateManager() {
    }

    /**
     * Silent check at start-up: with no newer version it tells the user nothing.
     */
    public static void check(Context context) {
    }

    /**
     * Check asked for by the user: says that the installed version is the newest.
     */
    public static void checkManual(Context context) {
        // No check is made and this message always shows, unlike the library, which first asks its
        // update service.
        Toast.makeText(context, "Already the newest version", Toast.LENGTH_SHORT).show();
    }
}
