/*
 * A reusable row that shows an icon, a title and an optional time line, set up from XML
 * attributes. The base-class constructor inflates item_snoozed_time_picker and binds the three
 * views. It then calls readAttributes and setupViews, so during construction the attribute values
 * are read before they are pushed into the views.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mail.emailforgmail.pro.R;

public class ItemSnoozedTimePicker extends BaseLayout {

    @BindView(R.id.img_item_snoozed_icon)
    ImageView imgItemSnoozedIcon;
    @BindView(R.id.tv_item_snoozed_title)
    TextView tvItemSnoozedTitle;
    @BindView(R.id.tv_item_snoozed_time)
    TextView tvItemSnoozedTime;

    private String title = "";
    private String timeText = "";
    public long timestamp = 0;
    private int iconResId = -1;
    private int maxLines = 1;

    public ItemSnoozedTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_snoozed_time_picker;
    }

    @Override
    protected void readAttributes(AttributeSet attrs) {
        // Only the attribute-taking constructor exists, so this runs with the attributes from
        // inflation. Recycling in finally hands the TypedArray back even if a read throws.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ItemSnoozedTimePicker, 0, 0);
        try {
            // A missing icon stays -1, and a missing title line count gives 1.
            iconResId = a.getResourceId(R.styleable.ItemSnoozedTimePicker_snoozeIcon, -1);
            // getString gives null for an absent attribute. setText then shows nothing, and
            // TextUtils.isEmpty treats a null time as empty.
            title = a.getString(R.styleable.ItemSnoozedTimePicker_snoozeTitle);
            timeText = a.getString(R.styleable.ItemSnoozedTimePicker_snoozeTime);
            maxLines = a.getInteger(R.styleable.ItemSnoozedTimePicker_snoozeLines, 1);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void setupViews() {
        // -1 marks no icon, which leaves the layout's own drawable in place.
        if (iconResId != -1)
            imgItemSnoozedIcon.setImageDrawable(getResources().getDrawable(iconResId));
        tvItemSnoozedTitle.setText(title);
        // An empty or null time hides its view with GONE, so it takes no space at all.
        if (!TextUtils.isEmpty(timeText)) {
            tvItemSnoozedTime.setText(timeText);
            tvItemSnoozedTime.setVisibility(View.VISIBLE);
        } else
            tvItemSnoozedTime.setVisibility(View.GONE);
        tvItemSnoozedTitle.setLines(maxLines);
    }

    /**
     * Only stores the text; nothing here touches tvItemSnoozedTime.
     */
    public void setTimeString(String timeText) {
        this.timeText = timeText;
    }
}
