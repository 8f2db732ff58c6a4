package com.obralix.email2018.ui.compose.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.EmailValidator;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * A recipient row: an optional label (android:text), the token field and an "add contact"
 * button. Suggestions are the stored contacts.
 */
public class InputMoreMailsView extends LinearLayout {

    public interface InputMoreMailsViewListener {
        void onInputStateChanged(InputMoreMailsView view, boolean clearInput);

        void onAddContactsClicked(InputMoreMailsView view);
    }

    private EmailsCompletionViews emailsView;
    private InputMoreMailsViewListener listener;

    public InputMoreMailsView(Context context) {
        this(context, null);
    }

    public InputMoreMailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.input_more_mails_view, this, true);
        TextView tvLabel = (TextView) findViewById(R.id.tv_label_input_mails);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence label = a.getText(0);
        a.recycle();
        tvLabel.setText(label);
        tvLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);

        emailsView = (EmailsCompletionViews) findViewById(R.id.edt_input_mails);
        emailsView.setData(new ArrayList<Contact>());
        emailsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onInputStateChanged(InputMoreMailsView.this, TextUtils.isEmpty(getInputText()));
                }
            }
        });
        findViewById(R.id.btn_add_contact).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddContactsClicked(InputMoreMailsView.this);
                }
            }
        });
        EmailLocalStore.getInstance().loadContacts(new Consumer<List<Contact>>() {
            @Override
            public void accept(List<Contact> contacts) {
                emailsView.setData(contacts);
            }
        });
    }

    public void setItfInputMoreMailsViewListener(InputMoreMailsViewListener listener) {
        this.listener = listener;
    }

    /** Replaces the tokens with the given contacts. */
    public void setContacts(List<Contact> contacts) {
        emailsView.clear();
        addContacts(contacts);
    }

    public void addContact(Contact contact) {
        emailsView.addObject(contact);
    }

    public void addContact(String address, String displayName) {
        addContact(new Contact(address, displayName));
    }

    public void addContacts(List<Contact> contacts) {
        for (Contact contact : contacts) {
            addContact(contact);
        }
    }

    /** Adds the contacts whose address is not among the excluded ones. */
    public void addContacts(List<Contact> contacts, List<Contact> exclude) {
        for (Contact contact : contacts) {
            if (!containsAddress(exclude, contact.address)) {
                addContact(contact);
            }
        }
    }

    public void addContacts(List<Contact> contacts, Contact exclude) {
        List<Contact> excluded = new ArrayList<>();
        excluded.add(exclude);
        addContacts(contacts, excluded);
    }

    private static boolean containsAddress(List<Contact> contacts, String address) {
        if (contacts != null) {
            for (Contact contact : contacts) {
                if (contact.address != null && contact.address.equalsIgnoreCase(address)) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<Contact> getListContact() {
        return new ArrayList<>(emailsView.getObjects());
    }

    /** True when no recipient has been entered. */
    public boolean hasNoRecipients() {
        return getListContact().isEmpty();
    }

    /** The typed text that is not a token yet. */
    public String getInputText() {
        return emailsView.getInputText();
    }

    /**
     * Turns the typed text into a token. Text that is no valid address shows errorMsg and gives
     * false; no typed text gives true.
     */
    public boolean validateInput(String errorMsg) {
        String input = getInputText();
        if (TextUtils.isEmpty(input)) {
            return true;
        }
        if (!EmailValidator.isValidEmail(input)) {
            CommonUtils.showToast(getContext(), errorMsg);
            return false;
        }
        emailsView.performCompletion();
        return true;
    }
}
