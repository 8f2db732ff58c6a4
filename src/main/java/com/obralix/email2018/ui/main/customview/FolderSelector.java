/*
 * Dialog fragment that lists folders as buttons. create stores the folder to leave out in the
 * arguments, and onCreateView inflates the layout and builds one button per remaining folder of
 * AccountManager's current account. A tap reports that folder's fullName to the listener and
 * dismisses the dialog. Folders of type 6 or 7, folders without a fullName and the folder matching
 * the argument are skipped, and the binding made in populateFolders is released in onDestroyView.
 */
package com.obralix.email2018.ui.main.customview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.MailFolder;
import com.obralix.email2018.ui.base.DelayedTaskFragment;

import java.util.List;

/**
 * "Move to folder" picker: one button per server folder of the current account except the mail's
 * own folder. It reports the chosen folder's fullName and closes.
 */
public class FolderSelector extends DelayedTaskFragment {

    @BindView(R.id.tv_folder_selector_title)
    protected TextView tvTitle;
    @BindView(R.id.ll_folder_selector_container)
    protected LinearLayout linearLayout;

    protected Unbinder unbinder;
    /**
     * Optional and set through either setter. Both setters write this one field, so the last call
     * wins.
     */
    protected FolderSelectListener folderSelectedListener;

    public interface FolderSelectListener {
        void onFolderSelected(String folderFullName);
    }

    public static FolderSelector create(String currentLabelKey) {
        FolderSelector selector = new FolderSelector();
        Bundle bundle = new Bundle();
        // The stored value is compared with each folder's fullName, so a folder is left out only
        // when its fullName matches this value exactly.
        bundle.putString("BUNDLE_KEY_FOLDER_NAME", currentLabelKey);
        selector.setArguments(bundle);
        return selector;
    }

    public void setListener(FolderSelectListener listener) {
        folderSelectedListener = listener;
    }

    public void setOnFolderSelectedListener(FolderSelectListener listener) {
        folderSelectedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_folder_selector, container, false);
        populateFolders(view);
        return view;
    }

    protected void populateFolders(View view) {
        // Must run before tvTitle and linearLayout are used. The unbinder is kept so that
        // onDestroyView can release the binding.
        unbinder = ButterKnife.bind(this, view);
        tvTitle.setText(R.string.move_to_folder);
        // Without arguments this is null, and since equals(null) is false, no folder is left out
        // for being the current one.
        String currentFolder = getArguments() != null ? getArguments().getString("BUNDLE_KEY_FOLDER_NAME") : null;
        List<MailFolder> folders = AccountManager.getCurrentAccount().folders;
        // If the account's folders are not loaded, the dialog shows only its title with no
        // buttons.
        if (folders == null) return;
        for (MailFolder folder : folders) {
            // Outbox (6) and Snoozed (7) live only on the phone.
            if (folder.type == 6 || folder.type == 7 || folder.fullName == null || folder.fullName.equals(currentFolder)) {
                continue;
            }
            Button button = new Button(getContext());
            button.setBackgroundResource(R.drawable.retangle_white_light_selector);
            button.setAllCaps(false);
            // The button shows name, while the listener receives fullName.
            button.setText(folder.name);
            // The lambda captures this iteration's folder, so each button reports its own folder.
            button.setOnClickListener(v -> {
                if (folderSelectedListener != null) {
                    folderSelectedListener.onFolderSelected(folder.fullName);
                }
                // The dialog closes even when no listener is set.
                dismiss();
            });
            linearLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder stays null if the view was never created, so the check avoids unbinding
        // nothing.
        if (unbinder != null) unbinder.unbind();
    }
}
