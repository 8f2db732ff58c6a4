/*
 * A chip showing a letter thumbnail beside a name or address; a tap on either part opens that
 * contact in MailDetailActivity. setText(MailAccount) stores the account that onClick reads later.
 * MultiLetterMailsView calls measureWidth after layout, so getSize can still report that width
 * once the chip has been detached and re-added elsewhere.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.util.HyphenTransformation;
import com.obralix.email2018.util.StringUtils;
import com.obralix.email2018.util.ViewUtils;
import com.obralix.email2018.ui.detail.MailDetailActivity;

public class MyLetterTextView extends RelativeLayout implements View.OnClickListener {
    private ImageView letterImage;
    private TextView contentText;
    private View marginBottom;
    private View marginRight;
    private View rootView;

    private LayoutInflater inflater;

    /**
     * Set only by measureWidth and 0 until then. getSize returns this stored value, not the live
     * width.
     */
    private int width;
    private MailAccount account;

    public MyLetterTextView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public MyLetterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public MyLetterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public void initViews() {
        rootView = inflater.inflate(R.layout.letter_text_view, this, true);
        letterImage = (ImageView) rootView.findViewById(R.id.imv_letter);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);

        contentText.setTransformationMethod(HyphenTransformation.getInstance());
        marginBottom = rootView.findViewById(R.id.margin_bottom);
        marginRight = rootView.findViewById(R.id.margin_right);
        // Margin views start hidden; containers that need spacing between chips turn them on.
        setMarginsVisible(false);
        letterImage.setOnClickListener(this);
        contentText.setOnClickListener(this);
    }

    public void setText(MailAccount account) {
        this.account = account;
        setText(account.getDisplayNameOrEmail());
    }

    private void setText(String text) {
        contentText.setText(text);
        // An empty name hides the letter image instead of loading a thumbnail for it.
        if (!StringUtils.isEmpty(text)) {
            ViewUtils.loadThumbnailLetter(letterImage, text);
        } else {
            letterImage.setVisibility(GONE);
        }
    }

    public String getText() {
        return contentText.getText().toString();
    }

    public void setMarginsVisible(boolean visible) {
        // Both margin views are toggled together with one visibility value.
        ViewUtils.setVisibilityAll(visible ? VISIBLE : GONE, marginBottom, marginRight);
    }

    @Override
    public void onClick(View v) {
        // account is null until setText(MailAccount) runs, so taps before that do nothing.
        if (getContext() instanceof MailDetailActivity && account != null) {
            ((MailDetailActivity) getContext()).openContact(account.getDisplayNameOrEmail(), account.getEmail());
        }
    }

    public int getSize() {
        return width;
    }

    /**
     * Must be called after this view has been laid out; before that getWidth returns 0.
     */
    public void measureWidth() {
        width = getWidth();
    }
}
