// Stand-in for com.wuhenzhizao:titlebar's CommonTitleBar: a small working title bar set from layout attributes.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wuhenzhizao.titlebar.R;

/**
 * A title bar: a left image button and text, a centre title (or a custom view inflated from
 * centerCustomView), and a right text and image button. A side's text or button shows only while
 * it has text or an image, also when set later in code. Clicks on the side parts reach the
 * listener with their action constant.
 */
public class CommonTitleBar extends RelativeLayout {
    public static final int ACTION_LEFT_TEXT = 1;
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_TEXT = 3;
    public static final int ACTION_RIGHT_BUTTON = 4;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private final ImageButton leftImageButton;
    private final TextView leftTextView;
    private final TextView centerTextView;
    private View centerCustomView;
    private final TextView rightTextView;
    private final ImageButton rightImageButton;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));

        leftImageButton = addButton(ACTION_LEFT_BUTTON, ALIGN_PARENT_LEFT, TRUE);
        leftTextView = addText(ACTION_LEFT_TEXT, RIGHT_OF, leftImageButton.getId());
        rightImageButton = addButton(ACTION_RIGHT_BUTTON, ALIGN_PARENT_RIGHT, TRUE);
        rightTextView = addText(ACTION_RIGHT_TEXT, LEFT_OF, rightImageButton.getId());

        centerTextView = new TextView(context);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerTextView.setTypeface(Typeface.DEFAULT_BOLD);
        centerTextView.setSingleLine();
        centerTextView.setEllipsize(TextUtils.TruncateAt.END);
        centerTextView.setMaxWidth(dp(220));
        addView(centerTextView, centered(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)));

        // Only these few attributes are read; the library's CommonTitleBar also reads leftType,
        // rightType and centerType to choose which side and centre views to build, along with
        // colour and status-bar options, all ignored in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        try {
            leftTextView.setText(a.getString(R.styleable.CommonTitleBar_leftText));
            setImage(leftImageButton, a.getResourceId(R.styleable.CommonTitleBar_leftImageResource, 0));
            rightTextView.setText(a.getString(R.styleable.CommonTitleBar_rightText));
            setImage(rightImageButton, a.getResourceId(R.styleable.CommonTitleBar_rightImageResource, 0));
            centerTextView.setText(a.getString(R.styleable.CommonTitleBar_centerText));
            int customLayout = a.getResourceId(R.styleable.CommonTitleBar_centerCustomView, 0);
            if (customLayout != 0) {
                centerCustomView = LayoutInflater.from(context).inflate(customLayout, this, false);
                addView(centerCustomView, centered((LayoutParams) centerCustomView.getLayoutParams()));
                // The custom view takes the title's place.
                centerTextView.setVisibility(GONE);
            }
        } finally {
            a.recycle();
        }
    }

    private static void setImage(ImageButton button, int resId) {
        if (resId != 0) {
            button.setImageResource(resId);
        }
    }

    private static LayoutParams centered(LayoutParams params) {
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    private LayoutParams sideParams(int verb, int anchor) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(verb, anchor);
        params.addRule(CENTER_VERTICAL);
        // A text beside a hidden button takes the button's place at the edge.
        params.alignWithParent = true;
        return params;
    }

    private ImageButton addButton(final int action, int verb, int anchor) {
        ImageButton button = new ImageButton(getContext()) {
            @Override
            public void setImageDrawable(Drawable drawable) {
                super.setImageDrawable(drawable);
                setVisibility(drawable == null ? GONE : VISIBLE);
            }

            @Override
            public void setImageResource(int resId) {
                super.setImageResource(resId);
                setVisibility(getDrawable() == null ? GONE : VISIBLE);
            }
        };
        button.setId(View.generateViewId());
        button.setBackground(null);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setMinimumWidth(dp(48));
        button.setPadding(dp(12), dp(12), dp(12), dp(12));
        button.setVisibility(GONE);
        button.setOnClickListener(v -> notifyClicked(v, action));
        addView(button, sideParams(verb, anchor));
        return button;
    }

    private TextView addText(final int action, int verb, int anchor) {
        final TextView text = new TextView(getContext());
        text.setId(View.generateViewId());
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setPadding(dp(8), 0, dp(8), 0);
        text.setVisibility(GONE);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                text.setVisibility(s.length() == 0 ? GONE : VISIBLE);
            }
        });
        text.setOnClickListener(v -> notifyClicked(v, action));
        addView(text, sideParams(verb, anchor));
        return text;
    }

    private void notifyClicked(View v, int action) {
        if (listener != null) {
            // extra is always null in this stub; the library passes the search text for its search
            // actions, which this stub lacks.
            listener.onClicked(v, action, null);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    /**
     * The view inflated from centerCustomView, or null when the layout names none.
     */
    public View getCenterCustomView() {
        return centerCustomView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }
}
