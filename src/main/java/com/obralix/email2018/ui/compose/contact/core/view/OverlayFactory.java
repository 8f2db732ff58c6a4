/*
 * Creates the floating letter bubble shown while the sidebar is dragged. It inflates a TextView,
 * hides it and adds it to the window manager as its own window sized to its text. The flags make
 * that window take neither focus nor touches, so input still reaches the activity below. The view
 * stays attached until it is removed from the window manager.
 */
package com.obralix.email2018.ui.compose.contact.core.view;

import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;

public class OverlayFactory {

    public static View createOverlay(LayoutInflater inflater, WindowManager wm) {
        TextView overlayText = (TextView) inflater.inflate(R.layout.selection_overlay_textview, null);
        overlayText.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        wm.addView(overlayText, params);
        return overlayText;
    }
}
