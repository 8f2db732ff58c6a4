package com.obralix.email2018.ui.compose.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.obralix.email2018.data.model.Contact;

/**
 * One recipient token of EmailsCompletionViews. The token field draws this view as a span and
 * marks it selected when it is tapped, so the tap is reported from setSelected.
 */
public class ItemInputMailView extends AppCompatTextView {

    public interface ItfInputMailViewListener {
        void onMailClicked(Contact contact);
    }

    private Contact contact;
    private ItfInputMailViewListener listener;

    public ItemInputMailView(Context context) {
        super(context);
    }

    public ItemInputMailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemInputMailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the display name, or the address when there is none. */
    public void setText(Contact contact) {
        this.contact = contact;
        setText(contact.getDisplayLabel());
    }

    public void setItfInputMailViewListener(ItfInputMailViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected && listener != null) {
            listener.onMailClicked(contact);
        }
    }
}
