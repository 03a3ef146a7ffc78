// Stand-in for the q.rorbin BadgeView library's Badge: a badge shown over a target view.
package q.rorbin.badgeview;

import android.view.View;

/**
 * A small mark with a text over the top-right corner of a target view.
 */
public interface Badge {
    Badge bindTarget(View target);

    /**
     * Sets the text size, in sp when isSpValue, otherwise in pixels.
     */
    Badge setBadgeTextSize(float size, boolean isSpValue);

    /**
     * Shows the badge with this text; null or "" hides it.
     */
    Badge setBadgeText(String text);

    /**
     * The text shown, or null while the badge is hidden.
     */
    String getBadgeText();

    /**
     * Hides the badge and clears its text.
     */
    void hide(boolean animate);
}
