// Stand-in for baoyz ActionSheet: a small bottom sheet of buttons (a Dialog), the other buttons above the cancel button.
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

/**
 * A sheet of buttons at the bottom of the screen. A click on an "other" button reports its index
 * and closes the sheet; the cancel button, a touch outside (when allowed) or Back close it as a
 * cancel.
 */
public class ActionSheet extends Dialog {

    public interface ActionSheetListener {
        /**
         * Called once the sheet has closed; isCancel is false only after an other button's click.
         */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        /**
         * index counts the other buttons from 0, top to bottom.
         */
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private boolean isCancel = true;

    /**
     * In this stub the sheet is a plain Dialog with stock buttons; baoyz's ActionSheet is a
     * Fragment drawn over the activity's content in its own themed style.
     */
    private ActionSheet(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout panel = new LinearLayout(builder.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(8);
        panel.setPadding(padding, padding, padding, padding);
        panel.setBackgroundColor(Color.WHITE);

        final ActionSheetListener listener = builder.listener;
        for (int i = 0; i < builder.otherButtonTitles.length; i++) {
            final int index = i;
            Button button = addButton(panel, builder.otherButtonTitles[i]);
            button.setOnClickListener(v -> {
                isCancel = false;
                if (listener != null) {
                    listener.onOtherButtonClick(this, index);
                }
                dismiss();
            });
        }
        Button cancelButton = addButton(panel, builder.cancelButtonTitle);
        cancelButton.setOnClickListener(v -> cancel());

        setContentView(panel);
        setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismiss(this, isCancel);
            }
        });

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private Button addButton(LinearLayout panel, String title) {
        Button button = new Button(getContext());
        button.setText(title);
        panel.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    /**
     * The fragment manager is not needed: the sheet is a dialog of the given context.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String cancelButtonTitle;
        private String[] otherButtonTitles = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        private Builder(Context context) {
            this.context = context;
            this.cancelButtonTitle = context.getString(android.R.string.cancel);
        }

        public Builder setCancelButtonTitle(int resId) {
            cancelButtonTitle = context.getString(resId);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shows at once as a dialog; baoyz's show() adds the sheet through a fragment transaction
         * instead.
         */
        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet(this);
            sheet.show();
            return sheet;
        }
    }
}
