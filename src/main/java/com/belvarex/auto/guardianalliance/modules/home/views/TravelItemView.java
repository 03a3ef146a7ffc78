/*
 * A compound view that shows one travel entry as a background image, a label, an on/off switch and
 * an HH:MM time drawn as four digit images. The constructor inflates travel_item_view into itself,
 * binds the child views and reads the background and the empty-state label from XML attributes.
 * setTravelInfo stores the entry and redraws through updateUI, which splits hour and minute into
 * two digits each and maps every digit to a drawable through TIM_IMAGE. Switch clicks go to a
 * listener supplied by the caller, with the item's index kept as the switch's tag.
 */
package com.belvarex.auto.guardianalliance.modules.home.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvarex.auto.guardianalliance.R;
import com.belvarex.auto.guardianalliance.api.models.travel.TravelInfo;

import java.util.HashMap;
import java.util.Map;

public class TravelItemView extends FrameLayout {
    /**
     * Holds only the keys "0" to "9", each pointing to that digit's drawable. updateUI looks up
     * one character per time position here.
     */
    private static final Map<String, Integer> TIM_IMAGE = new HashMap<String, Integer>() {
        {
            put("0", R.drawable.travel_no_0);
            put("1", R.drawable.travel_no_1);
            put("2", R.drawable.travel_no_2);
            put("3", R.drawable.travel_no_3);
            put("4", R.drawable.travel_no_4);
            put("5", R.drawable.travel_no_5);
            put("6", R.drawable.travel_no_6);
            put("7", R.drawable.travel_no_7);
            put("8", R.drawable.travel_no_8);
            put("9", R.drawable.travel_no_9);
        }
    };
    @BindView(R.id.bg_image_view)
    ImageView bgImageView;
    @BindView(R.id.lebel_text_view)
    TextView labelTextView;
    @BindView(R.id.switch_view)
    Switch switchView;
    @BindView(R.id.time_image_view1)
    ImageView timeView1;
    @BindView(R.id.time_image_view2)
    ImageView timeView2;
    @BindView(R.id.time_image_view3)
    ImageView timeView3;
    @BindView(R.id.time_image_view4)
    ImageView timeView4;

    /**
     * Starts as null, and stays null until setTravelInfo is called; updateUI treats null as the
     * empty state.
     */
    private TravelInfo travelInfo;
    /**
     * Kept so that setting a null entry can restore the label that was declared in XML.
     */
    private CharSequence emptyLabel;

    public TravelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.travel_item_view, this);
        // Binding must follow the inflate call so the @BindView ids can be found among the freshly
        // added children; until it runs those fields are null.
        ButterKnife.bind(this);


        // The styleable's itemImage and itemText are read as the background drawable and the
        // initial label.
        // setTravelInfo later replaces the label with the entry's name, and null brings it back.
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.TravelItemView
        );

        bgImageView.setImageDrawable(attributes.getDrawable(R.styleable.TravelItemView_itemImage));
        emptyLabel = attributes.getText(R.styleable.TravelItemView_itemText);
        labelTextView.setText(emptyLabel);
        // The TypedArray is returned to the system only after both attributes have been read from
        // it.
        attributes.recycle();
    }

    public TravelInfo getTravelInfo() {
        return travelInfo;
    }

    public void setTravelInfo(TravelInfo travelInfo) {
        this.travelInfo = travelInfo;
        updateUI();
    }

    /**
     * Storing the index as the switch's tag lets one shared listener tell which item was clicked
     * by reading the clicked view's tag.
     */
    public void setSwitchOnClickListener(View.OnClickListener listener, int index) {
        switchView.setTag(index);
        switchView.setOnClickListener(listener);
    }

    private void updateUI() {
        // With no entry the view is empty again: its initial label, the switch off and 00:00.
        TravelInfo info = travelInfo != null ? travelInfo : new TravelInfo();

        // The null check is made on the field rather than on info, so an empty view shows the
        // initial label instead of the default entry's name.
        labelTextView.setText(travelInfo != null ? info.getName() : emptyLabel);
        // The switch is checked only when isOn is exactly 1; any other value leaves it off.
        switchView.setChecked(info.getIsOn() == 1);

        // For example, hour 8 and minute 5 give {"0","8"} and {"0","5"}, which show as the images
        // 0, 8, 0 and 5.
        String[] hs = int2StringArray(info.getHour());
        String[] ms = int2StringArray(info.getMinute());

        timeView1.setImageResource(TIM_IMAGE.get(hs[0]));
        timeView2.setImageResource(TIM_IMAGE.get(hs[1]));
        timeView3.setImageResource(TIM_IMAGE.get(ms[0]));
        timeView4.setImageResource(TIM_IMAGE.get(ms[1]));
    }

    /**
     * 将整数转为数组，例如 8 转换为 {0, 8}, 13 转换为 {1, 3}
     */
    private String[] int2StringArray (int number) {
        String[] digits = new String[2];
        // The "00" prefix guarantees at least two characters, so both substrings stay in range.
        // Only the last two digits survive: 13 gives "0013", which yields "1" and "3", while 123
        // yields "2" and "3".
        String padded = String.format("00%d", number);
        digits[0] = padded.substring(padded.length() - 2, padded.length() - 1);
        digits[1] = padded.substring(padded.length() - 1);
        return digits;
    }
}
