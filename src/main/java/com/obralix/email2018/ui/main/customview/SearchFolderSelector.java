/*
 * A search-scoped folder picker that fills the inherited FolderSelector list with one button per
 * folder of the current account, each followed by a thin divider. Each button shows an icon picked
 * from the folder's type code and carries its MailFolder as a tag. A tap reports that folder's
 * full name to folderSelectedListener and then dismisses the dialog. newInstance records the
 * current folder name in the fragment arguments, but nothing shown here reads it back.
 */
package com.obralix.email2018.ui.main.customview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.MailFolder;

import java.util.List;

public class SearchFolderSelector extends FolderSelector {

    /**
     * The folder name is stored under a fixed string key, so any code reading it back must use the
     * same key.
     */
    public static SearchFolderSelector newInstance(String folder) {
        SearchFolderSelector ins = new SearchFolderSelector();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_FOLDER_NAME", folder);
        ins.setArguments(bundle);
        return ins;
    }

    @Override
    protected void populateFolders(View view) {
        // Binding happens here so that tvTitle and linearLayout are set before use, and the
        // returned Unbinder goes into the inherited field.
        unbinder = ButterKnife.bind(this, view);
        tvTitle.setText(getString(R.string.search_folder));
        List<MailFolder> folders = AccountManager.getCurrentAccount().folders;
        // A null folder list leaves the dialog with only its title and no buttons.
        if (folders != null) {
            for (MailFolder folder : folders) {
                Button button = new Button(getContext());
                button.setBackgroundResource(R.drawable.retangle_white_light_selector);
                button.setTextColor(ContextCompat.getColor(getContext(), R.color.black_tex_3));
                button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                button.setText(folder.name);
                // The size is given in pixels because getDimensionPixelSize has already converted
                // the dimension, so passing it as sp would scale it a second time.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(R.dimen.text_size_small));
                int folderPadding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_item_less);
                button.setPadding(folderPadding, folderPadding, folderPadding, folderPadding);
                button.setCompoundDrawablePadding(folderPadding);
                button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                Drawable imgFolder;
                // Type codes 1 to 5 each get their own icon, while 8 and any other value reach the
                // generic folder icon, because default falls through into case 8.
                switch (folder.type) {
                    case 1: {
                        imgFolder = ContextCompat.getDrawable(getContext(), R.drawable.ic_mail);
                        break;
                    }
                    case 2: {
                        imgFolder = ContextCompat.getDrawable(getContext(), R.drawable.ic_sent);
                        break;
                    }
                    case 3: {
                        imgFolder = ContextCompat.getDrawable(getContext(), R.drawable.ic_spam);
                        break;
                    }
                    case 4: {
                        imgFolder = ContextCompat.getDrawable(getContext(), R.drawable.ic_drafts);
                        break;
                    }
                    case 5: {
                        imgFolder = ContextCompat.getDrawable(getContext(), R.drawable.ic_trash);
                        break;
                    }
                    default:
                    case 8: {
                        imgFolder = ContextCompat.getDrawable(getContext(), R.drawable.ic_folder_active);
                        break;
                    }
                }
                // The relative variant places the icon on the leading side, so it moves to the
                // right in right-to-left layouts.
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(imgFolder, null, null, null);
                // The tag lets the click handler recover the MailFolder from the clicked view.
                button.setTag(folder);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MailFolder folder = (MailFolder) v.getTag();
                        if (folderSelectedListener != null) {
                            // The folder's fullName is passed rather than its display name, and
                            // that string becomes the search folder.
                            folderSelectedListener.onFolderSelected(folder.fullName);
                        }
                        // The dialog dismisses even when no listener is set.
                        dismiss();
                    }
                });
                linearLayout.addView(button);

                // A divider two pixels high follows every button, including the last one.
                View div = new View(getContext());
                div.setBackgroundResource(R.color.gray_light_div);
                div.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                linearLayout.addView(div);
            }
        }
    }
}
