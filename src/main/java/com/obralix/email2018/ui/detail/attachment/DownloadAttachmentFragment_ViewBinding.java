/*
 * Binds the attachment fragment's views and strings from its inflated layout with Butter Knife,
 * and clears them again on unbind. The constructor looks up each required view by id and stores it
 * on the target. It routes the action button's clicks through a debouncing listener to the
 * fragment's onClick, and copies three save-to-folder messages from resources. unbind must follow
 * one construction: it nulls the view fields and detaches the click listener, and a second call
 * throws.
 */
package com.obralix.email2018.ui.detail.attachment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mail.emailforgmail.pro.R;
import com.ortiz.touchview.TouchImageView;

public class DownloadAttachmentFragment_ViewBinding implements Unbinder {
    private DownloadAttachmentFragment target;

    private View btnActionView;

    public DownloadAttachmentFragment_ViewBinding(final DownloadAttachmentFragment target, View source) {
        this.target = target;

        target.imvThumbnail = Utils.findRequiredViewAsType(source, R.id.imv_thumbnail, "field 'imvThumbnail'", ImageView.class);
        target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvFileName'", TextView.class);
        target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
        target.prgDownload = Utils.findRequiredViewAsType(source, R.id.progress_download, "field 'prgDownload'", ProgressBar.class);
        View view;
        // The raw view is kept apart from the cast Button so unbind can still detach the listener
        // after target.btnAction is cleared.
        target.btnAction = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onClick'"), R.id.btn_action, "field 'btnAction'", Button.class);
        btnActionView = view;
        // A debouncing listener drops a click that follows another too closely, so a double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.imgFull = Utils.findRequiredViewAsType(source, R.id.img_full, "field 'imgFull'", TouchImageView.class);
        target.viewNotImg = Utils.findRequiredView(source, R.id.view_not_img, "field 'viewNotImg'");
        target.containerImgFull = Utils.findRequiredView(source, R.id.container_img_full, "field 'containerImgFull'");
        target.imgProgress = Utils.findRequiredView(source, R.id.img_progress, "field 'imgProgress'");

        // Strings are read once, at bind time, from the layout's context, and unbind leaves them
        // set.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.moveFileError1 = res.getString(R.string.msg_error_save_file_to_new_folder_1);
        target.moveFileSuccess1 = res.getString(R.string.msg_save_file_to_new_folder_success_1);
        target.moveFileSuccess2 = res.getString(R.string.msg_save_file_to_new_folder_success_2);
    }

    @Override
    public void unbind() {
        DownloadAttachmentFragment target = this.target;
        // Clearing target first makes a repeated unbind fail here instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imvThumbnail = null;
        target.tvFileName = null;
        target.tvPercent = null;
        target.prgDownload = null;
        target.btnAction = null;
        target.imgFull = null;
        target.viewNotImg = null;
        target.containerImgFull = null;
        target.imgProgress = null;

        btnActionView.setOnClickListener(null);
        btnActionView = null;
    }
}
