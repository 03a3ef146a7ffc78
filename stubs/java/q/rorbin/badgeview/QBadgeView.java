// Stand-in for the q.rorbin BadgeView library's QBadgeView: draws a red circle with its text over the bound target.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * The badge is a view in the overlay of the target's parent, kept on the target's bounds, so the
 * target stays where its layout put it.
 */
public class QBadgeView extends View implements Badge {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String badgeText;

    public QBadgeView(Context context) {
        super(context);
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBadgeTextSize(11, true);
    }

    /**
     * The target must already be in a view group.
     */
    @Override
    public Badge bindTarget(final View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        parent.getOverlay().add(this);
        layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        target.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                layout(left, top, right, bottom));
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text == null || text.isEmpty() ? null : text;
        invalidate();
        return this;
    }

    @Override
    public String getBadgeText() {
        return badgeText;
    }

    @Override
    public void hide(boolean animate) {
        setBadgeText(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeText == null) {
            return;
        }
        float radius = Math.max(textPaint.getTextSize() * 0.7f, textPaint.measureText(badgeText) / 2 + 4);
        float cx = getWidth() - radius;
        canvas.drawCircle(cx, radius, radius, circlePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(badgeText, cx, radius - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
