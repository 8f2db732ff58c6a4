/*
 * A horizontal, wrap-content row that MultiLetterMailsView fills with address chips and stacks to
 * wrap them onto lines.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.widget.LinearLayout;

public class LetterRowView extends LinearLayout {


    public LetterRowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
