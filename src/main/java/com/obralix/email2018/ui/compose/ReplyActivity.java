/*
 * Compose screen for replying to an email: it prefills recipients, attachments, subject and a
 * quoted copy of the original from currentEmail. readIntentExtras takes the email from the intent
 * or loads it from the local store by id, then runs populateFields and buildReplyHeader.
 * buildMailContent joins the typed text, the signature, the reply header and the quoted body into
 * mailBodyHtml. A detail section shows the original in a WebView with inline images pointed at
 * local files. An EventBus subscription, active from onStart to onStop, reloads that view as
 * inline files arrive.
 */
package com.obralix.email2018.ui.compose;

import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.DataHolder;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.model.MailFolder;
import com.obralix.email2018.util.AnimationUtils;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.FileUtils;
import com.obralix.email2018.util.StringUtils;
import com.obralix.email2018.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReplyActivity extends ComposeMailActivity {

    private String replyHeader;
    /**
     * Any value other than 1 or 2 leaves both To and Cc unfilled in populateFields.
     */
    private int replyType;//1: reply, 2: reply all

    @Override
    public void readIntentExtras(Intent intent) {
        // When no parcelable email is passed, populateFields and buildReplyHeader run only after
        // the store callback delivers the email. Until then currentEmail stays null.
        currentEmail = intent.getParcelableExtra("PASS_EMAIL_ID_IN_REALM");
        replyType = intent.getIntExtra("type_repty_mail", 1);

        if (currentEmail == null) {
            String mailId = intent.getStringExtra("pass_email_id");
            String folderName = intent.getStringExtra("pass_email_folder_name");

            EmailLocalStore.getInstance().getEmailById(mailId, folderName, new Consumer<Email>() {
                @Override
                public void accept(Email email) {
                    currentEmail = email;
                    populateFields();
                    buildReplyHeader();
                }
            });

        } else {
            populateFields();
            buildReplyHeader();
        }
    }

    @Override
    void onClick(View v) {
        // The fade animation runs on every clicked view, before the id is checked.
        v.startAnimation(AnimationUtils.fadeOut);

        switch (v.getId()) {
            case R.id.btn_show_detail_mail:
                ViewUtils.setVisibilityAll(View.VISIBLE, lnlDetailMail);

                buildReplyHeader();

                btnShowDetailMail.setVisibility(View.GONE);

                // The WebView settings are applied before the first load below.
                setupDetailWebView();
                loadDetailHtml(replyHeader + buildQuotedContentWithImages());
                wvDetailReplyMail.setWebViewClient(webViewClient);
                break;
            case R.id.img_clip:
                requestPermission();
                break;
            default:
                break;
        }
    }

    /**
     * Init WebView in reply mode
     */
    private void setupDetailWebView() {
        wvDetailReplyMail.getSettings().setLoadWithOverviewMode(true);
        wvDetailReplyMail.getSettings().setUseWideViewPort(true);
        //quoted mail content is shown without running scripts
        wvDetailReplyMail.getSettings().setJavaScriptEnabled(false);
        //built-in zoom without the on-screen zoom buttons
        wvDetailReplyMail.getSettings().setBuiltInZoomControls(true);
        wvDetailReplyMail.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void buildMailContent() {
        // The typed text is linkified before it is turned into HTML, so a URL typed as plain text
        // becomes a link in the sent body.
        contentHtml = edtComposeMail.getEditableText().toString();

        Spannable spannableMail = new SpannableString(contentHtml);
        Linkify.addLinks(spannableMail, Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);

        contentHtml = Html.toHtml(spannableMail);

        String tmpMyMailSignature = edtMySignature.getText().toString();

        // If the signature box still holds the default signature text, that text is replaced by
        // getSignature()'s value before conversion.
        if (tmpMyMailSignature.contains(MailAccount.buildDefaultSignature(this))) {
            tmpMyMailSignature = tmpMyMailSignature.replace(MailAccount.buildDefaultSignature(this), getSignature());
        }

        String myMailSignature;

        // Protect the marker from being altered by linkify and HTML conversion
        if (tmpMyMailSignature.contains(getSignature())) {
            tmpMyMailSignature = tmpMyMailSignature.replace(getSignature(), ":ObralixMyKeyYo:");
        }

        Spannable spannableMySignature = new SpannableString(tmpMyMailSignature);
        Linkify.addLinks(spannableMySignature, Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.MAP_ADDRESSES);

        myMailSignature = Html.toHtml(spannableMySignature);

        // Restoring the placeholder after conversion puts getSignature()'s value into the HTML
        // exactly as given, with no links added and no escaping.
        if (myMailSignature.contains(":ObralixMyKeyYo:")) {
            myMailSignature = myMailSignature.replace(":ObralixMyKeyYo:", getSignature());
        }

        // An empty string stands in when no header was built, so the word "null" never appears in
        // the body.
        String quotedContent = replyHeader != null ? replyHeader : "";

        // Order of the sent body: typed text, signature, a line break, the reply header, another
        // line break, then the original body in a quote block.
        mailBodyHtml = contentHtml + myMailSignature + "<br/>" + quotedContent + "<br/>" + buildQuotedContent();
    }

    /**
     * Fills recipients, attachments and subject from currentEmail and sets showReplySection first.
     * currentEmail must be non-null here.
     */
    public void populateFields() {
        showReplySection = true;
        ViewUtils.setVisibilityAll(View.VISIBLE, btnShowDetailMail);

        if (1 == replyType) {
            // A message counts as sent by this account when it sits in the account's type-2
            // folder. A reply to such a message goes to its original To list, not back to the
            // account's own address.
            if (isFromCurrentAccount()) {
                inputToMailsView.addContacts(currentEmail.toList);
            } else {
                inputToMailsView.addContact(currentEmail.fromAddress, currentEmail.fromName);
            }
        } else if (2 == replyType) {
            //Fill to field
            if (isFromCurrentAccount()) {
                // getOtherToRecipients builds a new list on each call. When the account itself was
                // the only To recipient, its own address is used so To is not left empty.
                if (!getOtherToRecipients().isEmpty()) {
                    inputToMailsView.addContacts(getOtherToRecipients());
                } else {
                    inputToMailsView.addContact(AccountManager.getCurrentAccount().getEmail(),
                            AccountManager.getCurrentAccount().getDisplayName());
                }
                //Fill CC field
                inputCcMailsView.addContacts(getOtherCcRecipients(), currentEmail.toList);
            } else {
                inputToMailsView.addContact(currentEmail.fromAddress, currentEmail.fromName);
                //Fill CC field
                Contact sender = new Contact(currentEmail.fromAddress);
                sender.displayName = currentEmail.fromName;
                // Both lists already exclude the current account, and the sender, already in To,
                // is left out of each.
                inputCcMailsView.addContacts(getOtherToRecipients(), sender);
                inputCcMailsView.addContacts(getOtherCcRecipients(), sender);
            }
            // Focus moves to the Cc field only in reply-all.
            inputCcMailsView.requestFocus();
        }

        // Put the original message attachments in the outgoing email.
        if (currentEmail.inlineAttachments != null && currentEmail.inlineAttachments.size() > 0) {
            for (int i = 0; i < currentEmail.inlineAttachments.size(); i++) {
                // Each inline attachment of the original is attached to the reply as a local
                // attachment.
                addLocalAttachment(currentEmail.inlineAttachments.get(i));
            }
        }

        // A null subject becomes empty so applyReplyPrefix can call startsWith on it.
        if (currentEmail.subject == null) {
            currentEmail.subject = "";
        }
        setReplySubject(currentEmail.subject);

        edtComposeMail.requestFocus();
        edtComposeMail.setSelection(0);

        // Attachment views are refreshed after the attachments above are added.
        updateAttachmentViews();
    }

    /**
     * The first folder of type 2 decides: the result is true only when the email's labelKey equals
     * that folder's fullName. No folders, or no folder of that type, gives false.
     */
    private boolean isFromCurrentAccount() {
        List<MailFolder> accountFolders = AccountManager.getCurrentAccount().folders;
        if (accountFolders == null) {
            return false;
        }

        for (MailFolder folder : accountFolders) {
            if (folder.type == 2) {
                return currentEmail.labelKey.equals(folder.fullName);
            }
        }
        return false;
    }

    private void setReplySubject(String subject) {
        applyReplyPrefix(subject, titleReply0, titleReply);
    }

    /**
     * Writes the reply subject with a counter. Take titleReply as R and titleReply0 as N. "R R
     * Hello" loses both leading R's (count 2) and becomes N[3]: joined with "Hello". "N[4]: Hello"
     * becomes "N[5]: Hello". "N[x]: Hi" fails to parse and is kept as is. Any other subject gets R
     * joined in front.
     */
    private void applyReplyPrefix(String externalTitle, String titleReply0, String titleReply) {
        int replyCount = 0;
        String tmpExternalTitle = externalTitle;
        while (tmpExternalTitle.startsWith(titleReply)) {
            // Text after each stripped prefix is trimmed, so spaces between repeated prefixes
            // don't stop the loop.
            tmpExternalTitle = tmpExternalTitle.substring(titleReply.length()).trim();
            replyCount++;
        }

        if (replyCount > 0) {
            // The counter is one more than the number of prefixes stripped, counting this reply.
            String replyPrefix = titleReply0 + "[" + (replyCount + 1) + "]:";
            edtSubject.setText(StringUtils.join(replyPrefix, tmpExternalTitle));
        } else {
            String replyPrefix = titleReply0 + "[";
            // Handles a subject that already carries a counter such as N[4]:.
            if (tmpExternalTitle.startsWith(replyPrefix) && tmpExternalTitle.contains("]:")) {
                try {
                    int indexPosition = replyPrefix.length();
                    int indexEnd = tmpExternalTitle.indexOf("]", indexPosition);
                    // The digits between "[" and "]" are read as the counter. Anything else
                    // there throws, and the subject is kept unchanged.
                    String replyIndex = tmpExternalTitle.substring(indexPosition, indexEnd);
                    int incr = Integer.parseInt(replyIndex) + 1;
                    // Replace only the counter, not the same digits elsewhere in the subject
                    tmpExternalTitle = tmpExternalTitle.substring(0, indexPosition) + incr
                            + tmpExternalTitle.substring(indexEnd);
                    edtSubject.setText(tmpExternalTitle);
                } catch (Exception e) {
                    edtSubject.setText(tmpExternalTitle);
                }
            } else {
                // A subject with no prefix and no counter gets a single titleReply in front.
                edtSubject.setText(StringUtils.join(titleReply, tmpExternalTitle));
            }
        }
    }

    /**
     * Copies each To contact whose address differs from the account email, compared with
     * case-sensitive String.equals. New Contact objects are made, so the original list and its
     * contacts are left unchanged.
     */
    public List<Contact> getOtherToRecipients() {
        List<Contact> result = new ArrayList<>();
        String accountEmail = AccountManager.getCurrentAccount().getEmail();

        List<Contact> tempAddresses = currentEmail.toList;
        for (int i = 0; i < tempAddresses.size(); i++) {
            if (!tempAddresses.get(i).address.equals(accountEmail)) {
                Contact tmpAddress = new Contact(tempAddresses.get(i).address);
                tmpAddress.displayName = tempAddresses.get(i).displayName;
                result.add(tmpAddress);
            }
        }

        return result;
    }

    /**
     * Same as getOtherToRecipients, but over the original Cc list.
     */
    public List<Contact> getOtherCcRecipients() {
        List<Contact> result = new ArrayList<>();
        String accountEmail = AccountManager.getCurrentAccount().getEmail();

        List<Contact> tempAddresses = currentEmail.ccList;
        for (int i = 0; i < tempAddresses.size(); i++) {
            if (!tempAddresses.get(i).address.equals(accountEmail)) {
                Contact tmpAddress = new Contact(tempAddresses.get(i).address);
                tmpAddress.displayName = tempAddresses.get(i).displayName;
                result.add(tmpAddress);
            }
        }

        return result;
    }

    private void buildReplyHeader() {
        // currentEmail must be set before this runs; the header is a newline, then the date,
        // titleFromReply and sender address joined, then a colon.
        String emailFormattedDate = CommonUtils.formatDate(BaseApplication.getAppContext(), currentEmail.timestamp);
        String lineBreak = "\n";
        // Prefix the reply.
        replyHeader = lineBreak + StringUtils.join(emailFormattedDate, titleFromReply, currentEmail.fromAddress) + ":";
    }

    public void loadDetailHtml(String htmlBody) {
        // The body is wrapped by CommonUtils.wrapHtml and loaded with no base URL, as UTF-8 HTML.
        wvDetailReplyMail.loadDataWithBaseURL(null, CommonUtils.wrapHtml(htmlBody), "text/html", "UTF-8", null);
    }

    private String buildQuotedContentWithImages() {
        String quotedContent = currentEmail.body;

        if (currentEmail.inlineAttachments != null && currentEmail.inlineAttachments.size() > 0) {
            for (FileAttachment inlineFile : currentEmail.inlineAttachments) {
                //If no local file for inline
                if (TextUtils.isEmpty(inlineFile.getFileName())) {
                    String filePath = DataHolder.getInstance().getDataManager().getAttachmentPath(inlineFile.attachmentId);

                    if (!TextUtils.isEmpty(filePath)) {
                        inlineFile.setFileName(filePath);
                    }
                }
            }
        }

        if (currentEmail != null && currentEmail.inlineAttachments != null && currentEmail.inlineAttachments.size() > 0) {
            for (FileAttachment inlineFile : currentEmail.inlineAttachments) {
                String cid = inlineFile.attachmentId.replace("<", "").replace(">", "");
                if (quotedContent.contains(cid)) {
                    if (TextUtils.isEmpty(inlineFile.getFileName())) {
                        quotedContent = quotedContent.replace("cid:" + cid, "file://" + FileUtils.getAloSvgPath());
                    } else {
                        quotedContent = quotedContent.replace("cid:" + cid, "file://" + inlineFile.getFileName());
                        // Once a file is substituted, every "width" and "height" anywhere in the
                        // quoted body, not only on that image, is replaced by "w" and "h".
                        quotedContent = quotedContent.replace("width", "w");
                        quotedContent = quotedContent.replace("height", "h");
                    }
                }
            }
        }

        // The quote is wrapped in a div with a blue left border and small margins.
        quotedContent = "<div style=\"border-left: 1px solid #4b89dc;padding-left: 8px;margin-left:6px;margin-right: 5px;\">\n"
                + quotedContent + "</div>";

        return quotedContent;
    }

    /**
     * Quotes the raw body with no cid rewriting, so the sent mail keeps the original inline
     * references.
     */
    private String buildQuotedContent() {
        // If the original message is null, don't quote it.
        if (currentEmail == null) {
            return "";
        }
        return "<div style=\"border-left: 1px solid #4b89dc;padding-left: 8px;margin-left:6px;margin-right: 5px;\">\n"
                + currentEmail.body + "</div>";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so inline events are handled only
        // while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the WebView can be reloaded directly. It updates the matching
     * inline attachment and reloads only while the detail section is visible. Nothing happens
     * while the email is still loading or has no inline attachments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInlineEvent(FileAttachment event) {
        if (currentEmail == null || currentEmail.inlineAttachments == null) {
            return;
        }
        for (FileAttachment inlineFile : currentEmail.inlineAttachments) {
            // Only the first attachment with a matching id is updated; the loop stops after it.
            if (inlineFile.attachmentId.equals(event.attachmentId)) {
                inlineFile.setFileName(event.getFileName());

                if (lnlDetailMail != null && lnlDetailMail.getVisibility() == View.VISIBLE) {
                    loadDetailHtml(replyHeader + buildQuotedContentWithImages());
                }

                break;
            }
        }
    }
}
