// Stand-in for the q.rorbin BadgeView library's QBadgeView: draws a red circle with its text over the bound target.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * The badge is drawn by a drawable in the target's own overlay, kept on the target's bounds, so
 * the target stays where its layout put it.
 */
public class QBadgeView extends View implements Badge {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable badgeDrawable = new BadgeDrawable();
    private String badgeText;

    public QBadgeView(Context context) {
        super(context);
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBadgeTextSize(11, true);
    }

    @Override
    public Badge bindTarget(View target) {
        // The badge is drawn in the target's overlay and this view is never added to a layout,
        // unlike the library, which moves the target into a new container next to the badge view.
        target.getOverlay().add(badgeDrawable);
        badgeDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
        target.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                badgeDrawable.setBounds(0, 0, right - left, bottom - top));
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        badgeDrawable.invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text == null || text.isEmpty() ? null : text;
        badgeDrawable.invalidateSelf();
        return this;
    }

    @Override
    public String getBadgeText() {
        return badgeText;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored and the badge goes at once, while the library can animate
        // the hide.
        setBadgeText(null);
    }

    /**
     * Draws the badge in the top-right corner of the target's bounds.
     */
    private class BadgeDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            if (badgeText == null) {
                return;
            }
            float radius = Math.max(textPaint.getTextSize() * 0.7f, textPaint.measureText(badgeText) / 2 + 4);
            float cx = getBounds().right - radius;
            float cy = getBounds().top + radius;
            canvas.drawCircle(cx, cy, radius, circlePaint);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(badgeText, cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
