/*
 * Fills the compose screen for forwarding an existing email and builds the HTML that is sent. The
 * email comes from the intent parcel or is loaded by id and folder; once it is there,
 * showForwardContent sets the prefixed subject and copies its attachments, and buildForwardHeader
 * makes the header text with sender, recipient, date and subject. buildMailContent joins the typed
 * text, signature, header and the original body in a quoted block. The show-detail button renders
 * the header and original in a WebView with inline images pointed at local files. EventBus events
 * for downloaded inline attachments, received only between onStart and onStop, re-render that view
 * while it is visible.
 */
package com.obralix.email2018.ui.compose;

import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;

import com.mail.emailforgmail.pro.R;
import com.utils.PreferenceUtils;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.DataHolder;
import com.obralix.email2018.data.local.EmailRepository;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.ui.detail.attachment.DownloadAttachmentActivity;
import com.obralix.email2018.util.AnimationUtils;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.FileUtils;
import com.obralix.email2018.util.StringUtils;
import com.obralix.email2018.util.ViewUtils;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForwardActivity extends ComposeMailActivity {
    /**
     * Null until the email is available; buildMailContent puts an empty string in its place.
     */
    private String forwardHeader;

    @Override
    public void readIntentExtras(Intent intent) {
        currentEmail = intent.getParcelableExtra("PASS_EMAIL_ID_IN_REALM");
        // Without a parcelled email it is loaded by id and folder, and both follow-up calls run in
        // the callback because they read currentEmail. showForwardContent goes first: it turns a
        // null subject into an empty string before buildForwardHeader copies the subject.
        if (currentEmail == null) {
            String emailId = intent.getStringExtra("pass_email_id");
            String folderName = intent.getStringExtra("pass_email_folder_name");
            EmailRepository.getInstance().loadEmail(emailId, folderName, new Consumer<Email>() {
                @Override
                public void accept(Email email) {
                    currentEmail = email;
                    showForwardContent();
                    buildForwardHeader();
                }
            });
        } else {
            showForwardContent();
            buildForwardHeader();
        }
    }

    @Override
    void onClick(View view) {
        view.startAnimation(AnimationUtils.fadeOut);
        switch (view.getId()) {
            case R.id.btn_show_detail_mail:
                ViewUtils.setVisibilityAll(View.VISIBLE, new View[]{lnlDetailMail});
                btnShowDetailMail.setVisibility(View.GONE);
                // The detail view shows the header above the original, with inline images resolved
                // to local files.
                loadReplyHtml(forwardHeader + buildDetailBody());
                configureWebView();
                wvDetailReplyMail.setWebViewClient(webViewClient);
                break;

            case R.id.img_clip:
                requestPermission();
                break;
        }
    }

    /**
     * JavaScript stays off; the page is fitted to width and zoomable by gesture with the zoom
     * buttons hidden.
     */
    private void configureWebView() {
        wvDetailReplyMail.getSettings().setLoadWithOverviewMode(true);
        wvDetailReplyMail.getSettings().setUseWideViewPort(true);
        wvDetailReplyMail.getSettings().setJavaScriptEnabled(false);
        wvDetailReplyMail.getSettings().setBuiltInZoomControls(true);
        wvDetailReplyMail.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void openAttachment(FileAttachment file) {
        PreferenceUtils.putValue(this, "KEY_APP_IS_UNLOCKED", Boolean.valueOf(true));
        Intent intent = new Intent(this, DownloadAttachmentActivity.class);
        intent.putExtra("SELECTED_EMAIL", currentEmail);
        intent.putExtra("CURR_ATTACH_FILE", file);
        startActivity(intent);
    }

    @Override
    protected String getFolderName() {
        // Both getters read currentEmail, so they need the email loaded first.
        return currentEmail.labelKey;
    }

    @Override
    protected String getEmailId() {
        return currentEmail.messageId;
    }

    @Override
    public void buildMailContent() {
        // The typed text is plain; links are turned into spans and the result is converted to
        // HTML.
        contentHtml = edtComposeMail.getEditableText().toString();
        SpannableString s = new SpannableString(contentHtml);
        Linkify.addLinks(s, Linkify.ALL);
        contentHtml = Html.toHtml(s);

        String fullSignature = edtMySignature.getText().toString();
        // The default signature text is swapped for the account's own signature from getSignature.
        if (fullSignature.contains(MailAccount.buildDefaultSignature(this))) {
            fullSignature = fullSignature.replace(MailAccount.buildDefaultSignature(this), getSignature());
        }
        // The signature is swapped for a placeholder before Html.toHtml and restored after, so it
        // goes into the HTML as is, without escaping or link spans, while the text around it is
        // converted.
        if (fullSignature.contains(getSignature())){
            fullSignature = fullSignature.replace(getSignature(), ":ObralixMyKeyYo:");
        }
        SpannableString signature = new SpannableString(fullSignature);
        Linkify.addLinks(signature, Linkify.ALL);
        fullSignature = Html.toHtml(signature);
        if (fullSignature.contains(":ObralixMyKeyYo:")){
            fullSignature = fullSignature.replace(":ObralixMyKeyYo:", getSignature());
        }

        // The sent body is the typed text, the signature, a break, the header, a break, then the
        // quoted original.
        mailBodyHtml = contentHtml + fullSignature + "<br/>" + (forwardHeader != null ? forwardHeader : "") + "<br/>" + buildQuotedBody();
    }

    public void showForwardContent() {
        //set show reply section
        showReplySection = true;
        ViewUtils.setVisibilityAll(View.VISIBLE, new View[]{btnShowDetailMail});
        // A null subject becomes empty so the prefix logic and the header never see null.
        if (currentEmail.subject == null) currentEmail.subject = "";
        setForwardSubject(currentEmail.subject);
        inputToMailsView.requestFocus();

        //set attachments
        if (currentEmail.inlineAttachments != null && currentEmail.inlineAttachments.size() > 0) {
            for (int i = 0; i < currentEmail.inlineAttachments.size(); i++) {
                addLocalAttachment(currentEmail.inlineAttachments.get(i));
            }
            refreshLocalAttachments();
        }
        if (currentEmail.attachments != null && currentEmail.attachments.size() > 0) {
            for (int i = 0; i < currentEmail.attachments.size(); i++) {
                addRemoteAttachment(currentEmail.attachments.get(i));
            }
        }
        updateAttachmentViews();
    }

    private void setForwardSubject(String subject) {
        applySubjectPrefix(subject, titleFwd0, titleFwd);
    }

    /**
     * With prefix P and numbered prefix P0, a subject starting P P Hello loses both P's, count is
     * 2, and P0[3]: is joined to Hello, since this forward adds one more. A subject already of the
     * form P0[n]: is handled below, and any other subject gets P once.
     */
    private void applySubjectPrefix(String subject, String prefix0, String prefix) {
        int count = 0;
        while (subject.startsWith(prefix)) {
            subject = subject.substring(prefix.length()).trim();
            count++;
        }
        if (count > 0) {
            String countedPrefix = prefix0 + "[" + (count + 1) + "]:";
            edtSubject.setText(StringUtils.joinStrings(new String[]{countedPrefix, subject}));
        } else {
            String fwdOrReplyPrefix = prefix0 + "[";
            // An already numbered subject such as P0[3]: Hello becomes P0[4]: Hello, P0[10]: Hello
            // becomes P0[11]: Hello. If what is between the brackets is not a number, parsing
            // throws and the subject is kept without any prefix.
            if (subject.startsWith(fwdOrReplyPrefix) && subject.contains("]:")) {
                try {
                    int end = subject.indexOf("]", fwdOrReplyPrefix.length());
                    int num = Integer.parseInt(subject.substring(fwdOrReplyPrefix.length(), end));
                    num++;
                    String result = "" + num;
                    // only the counter right after the prefix is incremented
                    result = fwdOrReplyPrefix + result + subject.substring(end);
                    edtSubject.setText(result);
                } catch (Exception ex) {
                    edtSubject.setText(subject);
                }

            } else {
                edtSubject.setText(StringUtils.joinStrings(new String[]{prefix, subject}));
            }
        }
    }

    private void buildForwardHeader() {
        // The first To address is used; with no recipients a placeholder in angle brackets is
        // shown instead.
        String toName = currentEmail.toList != null && !currentEmail.toList.isEmpty() ? currentEmail.toList.get(0).address : "<" + getString(R.string.title_no_to_account) + ">";
        // Starts with a newline, then label and value pairs for sender, first recipient, formatted
        // date and original subject.
        forwardHeader = "\n" + StringUtils.joinStrings(new String[]{titleForwardFirst, currentEmail.fromAddress, titleFwdTo, toName,
                titleDateFwd, CommonUtils.formatDate(BaseApplication.getAppContext(), currentEmail.timestamp), titleSubjectFwd, currentEmail.subject});
    }

    public void loadReplyHtml(String html) {
        wvDetailReplyMail.loadDataWithBaseURL(null, CommonUtils.wrapHtml(html), "text/html", "UTF-8", null);
    }

    private String buildQuotedBody() {
        // Unlike buildDetailBody, the original body is quoted unchanged, cid references included.
        return "<div style=\"border-left: 1px solid #4b89dc;padding-left: 8px;margin-left:6px;margin-right: 5px;\">\n" + currentEmail.body + "</div>";
    }

    private String buildDetailBody() {
        String detailBody = currentEmail.body;

        // First pass: inline attachments with no save path get one from the data manager when it
        // has one stored for the attachment id.
        if (currentEmail.inlineAttachments != null && currentEmail.inlineAttachments.size() > 0) {
            //fill in saved paths of attachments
            for (FileAttachment file : currentEmail.inlineAttachments) {
                if (TextUtils.isEmpty(file.getSavePath())) {
                    String savePath = DataHolder.getInstance().getDataManager().getAttachmentPath(file.attachmentId);
                    if (!TextUtils.isEmpty(savePath))
                        file.setSavePath(savePath);
                }
            }
        }

        if (currentEmail != null && currentEmail.inlineAttachments != null && currentEmail.inlineAttachments.size() > 0) {
            for (FileAttachment file : currentEmail.inlineAttachments) {
                String id = file.attachmentId.replace("<", "").replace(">", "");
                if (detailBody.contains(id)) {
                    if (TextUtils.isEmpty(file.getSavePath()))
                        detailBody = detailBody.replace("cid:" + id, "file://" + FileUtils.getDefaultImagePath());
                    else {
                        detailBody = detailBody.replace("cid:" + id, "file://" + file.getSavePath());
                        detailBody = detailBody.replace("width", "w");
                        detailBody = detailBody.replace("height", "h");
                    }
                }
            }
        }
        return "<div style=\"border-left: 1px solid #4b89dc;padding-left: 8px;margin-left:6px;margin-right: 5px;\">\n" + detailBody + "</div>";
    }

    //listen for downloaded inline attachments
    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so downloads that finish while the screen is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInlineEvent(FileAttachment file) {
        // Nothing to update while the email is still loading or has no inline attachments.
        if (currentEmail == null || currentEmail.inlineAttachments == null) {
            return;
        }
        // Finds the first inline attachment with the same id, copies its save path, and re-renders
        // the detail view only if it is showing.
        int index = 0;
        for (FileAttachment fileAttach : currentEmail.inlineAttachments) {
            if (fileAttach.attachmentId.equals(file.attachmentId)) {
                currentEmail.inlineAttachments.get(index).setSavePath(file.getSavePath());
                if (lnlDetailMail != null && lnlDetailMail.getVisibility() == View.VISIBLE) {
                    loadReplyHtml(forwardHeader + buildDetailBody());
                }
                return;
            }
            index++;
        }
    }

}
