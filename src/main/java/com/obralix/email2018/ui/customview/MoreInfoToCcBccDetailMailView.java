/*
 * Shows the recipients of one email on a detail screen: a To line and a Cc or Cc/Bcc line. Each
 * line puts its first address in a MyLetterTextView, with a MultiLetterMailsView filled from
 * CommonUtils.getFirstIds(1, list). setMailData builds MailAccount lists from the email's contacts
 * and keeps them in toAccounts and ccBccAccounts. The click handler later reads the first entry of
 * each list to open a contact in MailDetailActivity. Bcc entries join only when the email's label
 * is the current account's sent folder. Every constructor inflates and finds the views first, so
 * the setters rely on those fields being set.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.ui.detail.MailDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreInfoToCcBccDetailMailView extends RelativeLayout implements View.OnClickListener {
    private MyLetterTextView toMailView;
    private MyLetterTextView ccBccMailView;

    private View ccBccContainer;
    private TextView ccBccTitle;
    private MultiLetterMailsView moreToView;
    private MultiLetterMailsView moreCcBccView;
    private View rootView;
    private TextView noReceiptText;

    private LayoutInflater inflater;

    private Email mailData;
    private List<MailAccount> toAccounts;
    private List<MailAccount> ccBccAccounts;

    public MoreInfoToCcBccDetailMailView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public MoreInfoToCcBccDetailMailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public MoreInfoToCcBccDetailMailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * Null or empty input hides the view without calling setData, whose isEmpty check needs a
     * non-null list.
     */
    public void setMoreReceiveMails(ArrayList<String> mails) {
        if (mails != null && !mails.isEmpty()) {
            moreToView.setData(mails);
            moreToView.setVisibility(VISIBLE);
        } else
            moreToView.setVisibility(GONE);
    }

    /**
     * Same rule as setMoreReceiveMails, applied to the Cc/Bcc list.
     */
    public void setMoreCcBccMails(ArrayList<String> mails) {
        if (mails != null && !mails.isEmpty()) {
            moreCcBccView.setData(mails);
            moreCcBccView.setVisibility(VISIBLE);
        } else
            moreCcBccView.setVisibility(GONE);
    }

    public void initViews() {
        // With attachToRoot true, inflate returns this view itself. So rootView is this, and the
        // findViewById calls on this and on rootView search the same tree.
        rootView = inflater.inflate(R.layout.more_info_to_cc_bcc_mail_view, this, true);
        toMailView = (MyLetterTextView) rootView.findViewById(R.id.tv_to_mail);
        ccBccTitle = (TextView) rootView.findViewById(R.id.tv_title_cc_bcc);
        ccBccMailView = (MyLetterTextView) rootView.findViewById(R.id.tv_cc_bcc_mail);
        moreToView = (MultiLetterMailsView) findViewById(R.id.more_to_view);
        moreCcBccView = (MultiLetterMailsView) findViewById(R.id.more_cc_bcc_view);
        ccBccContainer = rootView.findViewById(R.id.rlt_cc_bcc);
        noReceiptText = (TextView) rootView.findViewById(R.id.tv_no_receipt);

        // Only the two first-recipient views get this listener. The extra addresses are chips that
        // handle their own taps.
        toMailView.setOnClickListener(this);
        ccBccMailView.setOnClickListener(this);
    }

    public void showNoToAccount(boolean show) {
        noReceiptText.setVisibility(show ? VISIBLE : GONE);
        // The text is set even when hiding, so the label is ready whenever it is shown.
        noReceiptText.setText("<" + getContext().getString(R.string.title_no_to_account) + ">");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_mail:
                // Hosts other than MailDetailActivity ignore the tap. setMailData makes toMailView
                // visible only when toAccounts has an entry at index 0.
                if (getContext() instanceof MailDetailActivity) {
                    ((MailDetailActivity) getContext()).openContact(toAccounts.get(0).getDisplayNameOrEmail(), toAccounts.get(0).getEmail());
                }
                break;
            case R.id.tv_cc_bcc_mail:
                // As above: setMailData shows ccBccContainer only when ccBccAccounts has an entry.
                if (getContext() instanceof MailDetailActivity)
                    ((MailDetailActivity) getContext()).openContact(ccBccAccounts.get(0).getDisplayNameOrEmail(), ccBccAccounts.get(0).getEmail());
                break;
            default:
                break;
        }
    }

    private MailAccount getCurrentAccount() {
        return AccountManager.getCurrentAccount();
    }

    private boolean isCurrentAccountMail(Email email) {
        // Compares the email's label with the current account's sent folder. labelKey must be
        // non-null, since equals is called on it.
        if (email.labelKey.equals(getCurrentAccount().getSentFolder())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True means the title reads plain "Cc".
     */
    private boolean isBccEmpty(Email email) {
        // Builds the whole Bcc list only to test whether it is empty; a null bccList counts as
        // empty.
        return buildBccAccounts(email).isEmpty();
    }

    private List<MailAccount> buildToAccounts(Email email) {
        List<MailAccount> toAccounts = new ArrayList<>();
        // toList and ccList are iterated without the null check that bccList gets, so both must be
        // non-null.
        for (Contact item : email.toList) {
            MailAccount m = new MailAccount();
            m.setDisplayName(item.getDisplayLabel());
            m.setEmail(item.address);
            toAccounts.add(m);
        }
        return toAccounts;
    }

    private List<MailAccount> buildCcAccounts(Email email) {
        List<MailAccount> ccAccounts = new ArrayList<>();
        for (Contact item : email.ccList) {
            MailAccount m = new MailAccount();
            m.setDisplayName(item.getDisplayLabel());
            m.setEmail(item.address);
            ccAccounts.add(m);
        }
        return ccAccounts;
    }

    /**
     * Bcc entries put the address into both the display name and the email. A null bccList gives
     * an empty list.
     */
    private List<MailAccount> buildBccAccounts(Email email) {
        List<MailAccount> bcc = new ArrayList<>();
        if (email.bccList == null) return bcc;
        for (Contact item : email.bccList) {
            MailAccount m = new MailAccount();
            m.setDisplayName(item.address);
            m.setEmail(item.address);
            bcc.add(m);
        }
        return bcc;
    }

    public void setMailData(Email mailData) {
        // The field is stored before the null check, so a null email clears mailData but leaves
        // the views and the account lists as they were.
        this.mailData = mailData;
        if (mailData == null) return;

        toAccounts = buildToAccounts(mailData);
        if (!toAccounts.isEmpty()) {
            toMailView.setVisibility(VISIBLE);
            showNoToAccount(false);
            toMailView.setText(toAccounts.get(0));
            // When getFirstIds(1, toAccounts) returns nothing, the extra To view is hidden rather
            // than given an empty list.
            if (!CommonUtils.getFirstIds(1, toAccounts).isEmpty()) {
                moreToView.setData(CommonUtils.getFirstIds(1, toAccounts));
                moreToView.setVisibility(VISIBLE);
            } else {
                moreToView.setVisibility(GONE);
            }
        } else {
            toMailView.setVisibility(GONE);
            // With no To recipients, the chip is hidden and the angle-bracketed no-recipient text
            // is shown instead.
            showNoToAccount(true);
        }

        ccBccAccounts = buildCcAccounts(mailData);
        // Bcc addresses are appended after the Cc ones only for sent-folder mail. For example, a
        // sent email with 1 Cc and 2 Bcc gives 3 entries with the Cc first, while received mail
        // keeps only its Cc entries.
        if (isCurrentAccountMail(mailData)) ccBccAccounts.addAll(buildBccAccounts(mailData));

        if (!ccBccAccounts.isEmpty()) {
            ccBccContainer.setVisibility(VISIBLE);
            // The title names Bcc only when Bcc entries were added above.
            ccBccTitle.setText(getContext().getString(isBccEmpty(mailData) || !isCurrentAccountMail(mailData) ? R.string.title_cc : R.string.title_cc_bcc));
            // The single chip shows the first Cc if there is one, otherwise the first added Bcc.
            ccBccMailView.setText(ccBccAccounts.get(0));
            if (!CommonUtils.getFirstIds(1, ccBccAccounts).isEmpty()) {
                moreCcBccView.setVisibility(VISIBLE);
                moreCcBccView.setData(CommonUtils.getFirstIds(1, ccBccAccounts));
            } else {
                moreCcBccView.setVisibility(GONE);
            }
        } else {
            ccBccContainer.setVisibility(GONE);
        }
    }
}
