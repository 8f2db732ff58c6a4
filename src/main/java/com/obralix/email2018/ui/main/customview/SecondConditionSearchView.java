/*
 * The secondary search panel with unread and flagged checkboxes and a folder label. It mirrors
 * their states in fields that SearchView reads when building a search, and reports each change to
 * its ConditionListener. Tapping the label opens a SearchFolderSelector, and the chosen folder's
 * full name becomes the stored folder.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.customview.BaseLayout;
import com.obralix.email2018.util.ViewUtils;

public class SecondConditionSearchView extends BaseLayout {
    @BindView(R.id.ckb_unread)
    AppCompatCheckBox cbUnread;
    @BindView(R.id.ckb_flagged)
    AppCompatCheckBox cbFlagged;
    @BindView(R.id.tv_folder)
    TextView tvFolder;

    /**
     * These flags change only through the checkbox listeners, so they start false whatever the
     * checkboxes first show.
     */
    private boolean unreadOnly = false;
    private boolean flaggedOnly = false;
    /**
     * Stays empty until setFolder or a folder selection assigns it.
     */
    private String folder = "";

    private ConditionListener listener;

    public SecondConditionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupViews() {
    }

    public interface ConditionListener {
        void onUnreadChanged(boolean unreadOnly);

        void onFlaggedChanged(boolean flaggedOnly);

       void onFolderChanged(String folder);
    }

    /**
     * The listeners are wired after the views are bound. Since they call listener without a null
     * check, setSecondConditionSearchListener must come before the first checkbox change.
     */
    @Override
    protected void onPostInit() {
        cbUnread.setOnCheckedChangeListener((buttonView, isChecked) -> {
            unreadOnly = isChecked;
            listener.onUnreadChanged(unreadOnly);
        });
        cbFlagged.setOnCheckedChangeListener((buttonView, isChecked) -> {
            flaggedOnly = isChecked;
            listener.onFlaggedChanged(flaggedOnly);
        });
    }

    public boolean isUnreadOnly() {
        return unreadOnly;
    }

    public boolean isFlaggedOnly() {
        return flaggedOnly;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
        tvFolder.setText(folder);
    }

    @OnClick(R.id.tv_folder)
    public void onViewClicked() {
        // Setting the selection listener after the dialog is shown still works, because a folder
        // can be picked only by a later tap.
        SearchFolderSelector folderSelector = SearchFolderSelector.newInstance(folder);
        ViewUtils.showDialogFragmentIfActivity(getContext(), folderSelector, "SearchFolderSelector");
        folderSelector.setOnFolderSelectedListener(selectedFolder -> {
            // setFolder updates the field and the label before notifying, so a listener that reads
            // getFolder sees the new value.
            setFolder(selectedFolder);
            listener.onFolderChanged(folder);
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.second_condition_search_view;
    }

    public void setSecondConditionSearchListener(ConditionListener listener) {
        this.listener = listener;
    }
}
