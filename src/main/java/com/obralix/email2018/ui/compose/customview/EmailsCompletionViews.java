/*
 * Recipient entry field where each address becomes a token. Typed text is turned into a Contact by
 * parseContact, suggestions come from the contacts given to setData, and each token is drawn by
 * createTokenView. Tapping a token opens RemoveInputMailDialog, whose callback removes that
 * contact from the field. getInputText returns only the text left after stripping the tokens' own
 * placeholder text.
 */
package com.obralix.email2018.ui.compose.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tokenautocomplete.FilteredArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.EmailValidator;
import com.obralix.email2018.util.StringUtils;
import com.obralix.email2018.util.ViewUtils;

import java.util.List;

public class EmailsCompletionViews extends TokenCompleteTextView<Contact> {

    private ArrayAdapter<Contact> suggestionAdapter;

    @Override
    protected View getViewForObject(Contact object) {
        return createTokenView(object);
    }

    @Override
    protected Contact defaultObject(String completionText) {
        // Text not chosen from the suggestions goes through parseContact; an invalid address gives
        // a toast and null.
        return parseContact(completionText);
    }

    public EmailsCompletionViews(Context context) {
        super(context);
    }

    public EmailsCompletionViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailsCompletionViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected View createTokenView(Contact contact) {
        final ItemInputMailView view = (ItemInputMailView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.token_input_mails_view, (ViewGroup) getParent(), false);
        // The parent is used only for layout params; the view is not attached here.
        view.setText(contact);
        view.setItfInputMailViewListener(new ItemInputMailView.ItfInputMailViewListener() {
            @Override
            public void onMailClicked(Contact contact) {
                showRemoveDialog(contact);
            }
        });
        return view;
    }

    public void setData(List<Contact> data) {
        // Suggestions appear after one typed character, the same contact cannot be added twice,
        // and best guess is off, so typed text is not swapped for the first suggestion.
        setThreshold(1);
        allowDuplicates(false);
        performBestGuess(false);
        setTokenClickStyle(TokenClickStyle.Select);
        // A token keeps no text of its own (",, "), which is what getInputText strips.
        setDeletionStyle(TokenDeleteStyle.Clear);

        suggestionAdapter = new FilteredArrayAdapter<Contact>(getContext(), R.layout.item_suggess_account_small, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.item_suggess_account_small, parent, false);
                }
                Contact contact = getItem(position);
                TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
                TextView tvMail = (TextView) convertView.findViewById(R.id.tv_address_mail);
                ViewUtils.disableAllCaps(new TextView[]{tvMail, tvName});

                tvName.setText(contact.displayName);
                tvMail.setText(contact.address);

                ImageView imvLetter = (ImageView) convertView.findViewById(R.id.imv_avatar_letter);
                // The letter avatar falls back to the address when there is no display name.
                String letter = (TextUtils.isEmpty(contact.displayName)) ? contact.address : contact.displayName;
                ViewUtils.loadThumbnailLetter(imvLetter, letter);

                return convertView;
            }

            @Override
            protected boolean keepObject(Contact contact, String filter) {
                // A contact stays in the suggestions when the trimmed, lower-cased query occurs in
                // its display label or its address; all three strings pass through the same
                // wrapHtml call before the test.
                final String query = StringUtils.wrapHtml(filter.toLowerCase().trim());
                final String name = StringUtils.wrapHtml(contact.getDisplayLabel().toLowerCase().trim());
                final String address = StringUtils.wrapHtml(contact.address.toLowerCase().trim());
                return name.contains(query) || address.contains(query);
            }
        };
        setAdapter(suggestionAdapter);
    }

    public String getInputText() {
        String input = getText().toString().trim();
        // Each pass removes one leading ",,": ",, ,, bob" returns "bob", and a bare ",," becomes
        // empty.
        while (input.startsWith(",,")) {
            // Text that begins with ",, +" counts as no input.
            if (input.startsWith(",, +"))
                return "";
            if (input.length() >= 3)
                input = input.substring(2).trim();
            else
                input = "";
        }

        return input;
    }

    private void showRemoveDialog(Contact contact) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The field's vertical position on screen is handed to the dialog along with the contact.
        RemoveInputMailDialog dialog = RemoveInputMailDialog.newInstance(contact, location[1]);
        dialog.setOnRemoveListener(new RemoveInputMailDialog.OnRemoveListener() {
            @Override
            public void onRemove(Contact c) {
                removeObject(c);
            }
        });
        ViewUtils.showDialogFragmentIfActivity(getContext(), dialog, "RemoveInputMailDialog");
    }

    protected Contact parseContact(String text) {
        // The text is trimmed only after validation, so the validator sees the raw text.
        if (EmailValidator.isValidEmail(text))
            return new Contact(text.trim());
        // Invalid text produces a toast, and the method returns null.
        CommonUtils.showToast(getContext(), buildInvalidMessage(text));
        return null;
    }

    private String buildInvalidMessage(String address) {
        // The message is the first string, then the address in angle brackets, then the second
        // string.
        return StringUtils.concat(getContext()
                .getString(R.string.msg_address_mail_invalid_1),
                " <" + address + "> " + getContext().getString(R.string.msg_address_mail_invalid_2));
    }

}
