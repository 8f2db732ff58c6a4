/*
 * Shows one mail on a detail page. newInstance stores the id and folder as arguments, onCreate
 * reads them back, and onCreateView binds the views and asks a MailDetailPresenter to show the
 * mail; through the MailDetailView contract, showMail then goes to loadMail. loadMail obtains a
 * fragment-scoped MailDetailViewModel whose LiveData drives bindMail. bindMail fills the header
 * and attachment strip, starts downloads of missing inline images, marks the page read when it is
 * on screen and hands the body to loadBody. loadBody rewrites cid: references to local files,
 * turns plain text into HTML and loads the WebView, and it moves attachments that the body
 * references into the inline list, calling itself again when that list grows. currentMail,
 * bodyLoaded, loadedInlineIds and readMarked are shared by these steps and by the asynchronous
 * download callbacks.
 */
package com.obralix.email2018.ui.detail.view.mailbody;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.DataHolder;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.service.notifynewemail.NewMailUtils;
import com.obralix.email2018.ui.base.BaseFragment;
import com.obralix.email2018.ui.base.TouchyWebView;
import com.obralix.email2018.ui.customview.MoreInfoToCcBccDetailMailView;
import com.obralix.email2018.ui.customview.MyLetterTextView;
import com.obralix.email2018.ui.detail.MailDetailActivity;
import com.obralix.email2018.ui.detail.model.PlaceholderDetail;
import com.obralix.email2018.ui.detail.attachment.DownloadAttachmentActivity;
import com.obralix.email2018.ui.detail.attachment.download.DownloadCallback;
import com.obralix.email2018.ui.detail.presenter.MailDetailPresenter;
import com.obralix.email2018.ui.detail.view.MailDetailView;
import com.obralix.email2018.ui.detail.view.adapter.AttachFilesReceiveAdapter;
import com.obralix.email2018.ui.main.EmailOperations;
import com.obralix.email2018.ui.main.viewmodel.MailDetailViewModel;
import com.obralix.email2018.util.AnimationUtils;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.FileUtils;
import com.obralix.email2018.util.HtmlUtils;
import com.obralix.email2018.util.LogUtils;
import com.obralix.email2018.util.NetworkUtils;
import com.obralix.email2018.util.StringUtils;
import com.obralix.email2018.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the host's LoadingListener, the presenter's MailDetailView and the attachment click
 * listener, and handles clicks on the details toggle and the retry button.
 */
public class MailDetailFragment extends BaseFragment implements View.OnClickListener, MailDetailActivity.LoadingListener, MailDetailView,
        AttachFilesReceiveAdapter.OnFileClickListener {

    /**
     * The argument keys must match the ones read in onCreate.
     */
    public static MailDetailFragment newInstance(String mailId, String folder) {
        MailDetailFragment fragment = new MailDetailFragment();
        Bundle args = new Bundle();
        args.putString("curr_mail", mailId);
        args.putString("curr_mail_folder", folder);
        fragment.setArguments(args);
        return fragment;
    }

    MyLetterTextView fromText;

    EditText subjectText;

    TextView timeText;

    ScrollView scrollView;

    TouchyWebView webView;

    TextView detailsToggle;

    MoreInfoToCcBccDetailMailView moreInfoView;

    View attachmentsLayout;

    RecyclerView attachmentsList;

    TextView totalSizeText;

    ProgressBar loadingProgress;

    View retryView;

    Button retryButton;
    private LinearLayoutManager layoutManager;

    /**
     * Backing list handed to attachAdapter in bindViews. bindMail clears and refills this same
     * list and then notifies the adapter, and onFileClick sends it as the attachments of the
     * copied mail.
     */
    private ArrayList<FileAttachment> attachments;
    private AttachFilesReceiveAdapter attachAdapter;

    /**
     * Read from the arguments in onCreate. When it is null, no load is requested and the details
     * toggle does nothing.
     */
    private String mailId;
    private String mailFolder;
    private CountDownTimer retryTimer;
    /**
     * Set in onAttach only when the activity implements HostCallback, and cleared in onDetach.
     */
    private HostCallback host;
    /**
     * The mail on screen, replaced by each non-null emission in bindMail. loadBody changes its
     * lists in place when it moves referenced attachments into inlineAttachments.
     */
    private Email currentMail;
    /**
     * Set once a body reaches the WebView; first-time loads are then ignored. Reset with the view
     * in onDestroyView, so a new view gets the body, and in onDestroy.
     */
    private boolean bodyLoaded = false;
    /**
     * Ids whose cid: reference loadBody already rewrote to a local path. A download that finishes
     * for one of these ids is ignored, so the body is not reloaded for it again.
     */
    private List<String> loadedInlineIds = new ArrayList<>();
    /**
     * Set once the mail was marked read on this page.
     */
    private boolean readMarked;

    public interface HostCallback {
    }

    private MailDetailViewModel mailViewModel;
    /**
     * detailModel and detailPresenter are rebuilt by initPresenter on every view creation; the
     * presenter is detached in onDestroyView.
     */
    private PlaceholderDetail detailModel;
    private MailDetailPresenter detailPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android 8.0 (API 26) and later, installs a VM policy built from a new builder, which
        // replaces any VM policy set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        LogUtils.logDebugObjects(tag, "onCreate 1");
        // Arguments are absent when the fragment was not made through newInstance; mailId and
        // mailFolder then stay null.
        if (getArguments() != null) {
            mailId = getArguments().getString("curr_mail");
            mailFolder = getArguments().getString("curr_mail_folder");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v;
        // If inflation throws, the host activity is finished and a fallback layout is returned.
        // bindViews and the presenter are then skipped, so the view fields and attachAdapter stay
        // null.
        try {
            v = inflater.inflate(R.layout.fragment_mail_detail, parent, false);
        } catch (Exception e) {
            getActivity().finish();
            return inflater.inflate(R.layout.letter_text_view, parent, false);
        }
        // bindViews must run first, because loadMail and bindMail, which the presenter's request
        // can lead to, use the views it assigns.
        bindViews(v);
        initPresenter();
        if (mailId != null) {
            detailPresenter.showDetailEmail(mailId, mailFolder);
        }
        return v;
    }

    public void initPresenter() {
        detailModel = new PlaceholderDetail();
        detailPresenter = new MailDetailPresenter(detailModel);
        detailPresenter.attachView(this);
    }

    @Override
    public void onFileClick(FileAttachment attachment) {
        // The download directory is created first, even when no mail is bound yet. The new Email
        // carries only the message id, label key, sender address and current attachment list, and
        // goes with the tapped file to DownloadAttachmentActivity under the extras SELECTED_EMAIL
        // and CURR_ATTACH_FILE.
        ensureDownloadDir();
        if (currentMail == null) return;
        Email email = new Email(currentMail.messageId);
        email.labelKey = currentMail.labelKey;
        email.fromAddress = currentMail.fromAddress;
        email.attachments = attachments;
        Intent i = new Intent(context, DownloadAttachmentActivity.class);
        i.putExtra("SELECTED_EMAIL", email);
        i.putExtra("CURR_ATTACH_FILE", attachment);

        startActivity(i);
    }

    private void setupWebView() {
        // Pages are laid out on a wide viewport and zoomed out to fit. Pinch zoom works, the
        // on-screen zoom buttons are hidden and scripts stay off.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(false);
        // Inline images are local files (off by default from Android 11 on).
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // The cast is unconditional, so any host that is not a MailDetailActivity throws
        // ClassCastException here.
        MailDetailActivity a = (MailDetailActivity) getActivity();
        if (a != null) {
            // register this fragment as the host's loading listener
            a.setLoadingListener(this);
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Only the end of loading matters, and only with a mail bound and the spinner still
        // visible; the spinner then gives way to the retry view. For example, loading(false) after
        // a body was shown changes nothing, because loadBody already hid the spinner.
        if (currentMail == null) return;

        if (!loading) {
            if (loadingProgress.getVisibility() == View.VISIBLE) {
                ViewUtils.setVisibilityAll(View.GONE, loadingProgress);
                ViewUtils.setVisibilityAll(View.VISIBLE, retryView);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Tears down view-bound work in order: first the timer, then the WebView, then the
        // presenter's link to this view, so the presenter no longer calls into a dead view.
        super.onDestroyView();
        cancelTimer();
        releaseWebView();
        bodyLoaded = false;
        if (detailPresenter != null) {
            detailPresenter.detachView();
        }
    }

    private void releaseWebView() {
        if (webView != null) {
            // Child views are removed before destroy. The field is then null, which loadBody
            // checks before loading, until bindViews assigns a new WebView.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof HostCallback) {
            host = (HostCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Only the details toggle and the retry button register this listener, in bindViews.
        switch (v.getId()) {
            case R.id.tv_details:
                toggleDetails();
                break;
            case R.id.btn_retry:
                onRetryClicked();
                break;
        }
    }

    private void onRetryClicked() {
        // currentMail.body is what loadBody receives. Retry applies
        // only while the body is empty; offline it does nothing, and online it swaps the retry
        // view for the spinner and fetches the body again, as bindMail does after an inline
        // download.
        if (currentMail != null && (currentMail.body == null || currentMail.body.equals(""))) {
            if (NetworkUtils.isNetworkConnected()) {
                ViewUtils.setVisibilityAll(View.VISIBLE, loadingProgress);
                ViewUtils.setVisibilityAll(View.GONE, retryView);
                List<Email> list = new ArrayList<>();
                list.add(currentMail);
                EmailOperations.fetchMissingBodies(list, currentMail.labelKey);
            }
        }
    }

    /**
     * Callers pass a non-null, trimmed body. first is true only from bindMail; with it set, a body
     * already in the WebView is kept, so repeated emissions don't reload the page. Calls with
     * first false reload whenever a WebView exists.
     */
    private void loadBody(String body, boolean first) {
        if (first && bodyLoaded) return;

        if (currentMail != null && currentMail.inlineAttachments != null && currentMail.inlineAttachments.size() > 0) {
            for (FileAttachment attachment : currentMail.inlineAttachments) {
                String currentId = attachment.attachmentId.replace("<", "").replace(">", "");
                String path = DataHolder.getInstance().getDataManager().getAttachmentPath(attachment.attachmentId);

                Log.d("downloadInline", "loadBodyToWebView -----");
                Log.d("downloadInline", "loadBodyToWebView id : " + attachment.attachmentId);
                Log.d("downloadInline", "loadBodyToWebView path : " + attachment.getDisplayName());

                if (body.contains(currentId)) {
                    if (TextUtils.isEmpty(path)) {
                        body = body.replace("cid:" + currentId, "file://" + FileUtils.getAloSvgPath()).replace("width", "w").replace("height", "h");
                    } else {
                        // Recording the id makes a later download success for it return early.
                        loadedInlineIds.add(attachment.attachmentId);
                        attachment.setFileName(path);
                        body = body.replace("cid:" + currentId, "file://" + path);
                    }
                }
            }
        }

        // The spinner and the retry view are both hidden once a body is about to be shown, even
        // when there is no WebView.
        ViewUtils.setVisibilityAll(View.GONE, loadingProgress, retryView);

        // plain text bodies get their links turned into HTML anchors
        if (!HtmlUtils.isHtml(body) && !TextUtils.isEmpty(body)) {
            // Html.toHtml writes the URLSpans that Linkify added as anchor tags. An empty body
            // skips this and is loaded as it is.
            SpannableString spanableText = new SpannableString(body);
            Linkify.addLinks(spanableText, Linkify.ALL);
            body = Html.toHtml(spanableText);
        }

        LogUtils.logDebug(tag, "loadBodyToWebView 1: " + body);
        // bodyLoaded is set only when a WebView exists, so a call made without a view does not
        // block the first load of a later one.
        if (webView != null) {
            bodyLoaded = true;
            // A file:// base lets the page show the downloaded inline images (file:// paths).
            webView.loadDataWithBaseURL("file://" + FileUtils.getAttachFilesDir() + "/", CommonUtils.wrapHtml(body), "text/html", "UTF-8", null);
        }

        // Pass two moves any regular attachment whose bracket-stripped id appears in the body,
        // except id "0", into inlineAttachments. It walks a copy of the list because it removes
        // from currentMail.attachments while looping.
        if (currentMail != null && currentMail.attachments != null) {
            if (currentMail.inlineAttachments == null) {
                currentMail.inlineAttachments = new ArrayList<>();
            }
            // Size before the move; a change means pass two found new inline images.
            int inlineSize = currentMail.inlineAttachments.size();

            List<FileAttachment> temp = new ArrayList<>();
            temp.addAll(currentMail.attachments);
            for (FileAttachment attachment : temp) {
                String currentId = attachment.attachmentId.replace("<", "").replace(">", "");
                if (body.contains(currentId) && !currentId.equals("0")) {
                    currentMail.inlineAttachments.add(attachment);
                    currentMail.attachments.remove(attachment);
                }
            }

            // When something moved, the attachment flag is cleared if no regular attachments
            // remain, and the mail is saved through updateEmailDetails. Missing inline files are
            // then downloaded or given their stored path, and the body is loaded again with first
            // false so pass one rewrites the new references. The nested call does not recurse
            // again once its pass two moves nothing.
            if (currentMail.inlineAttachments.size() != inlineSize) {
                if (currentMail.attachments.size() == 0) {
                    currentMail.hasAttachments = false;
                }

                EmailOperations.updateEmailDetails(currentMail);
                if (currentMail.inlineAttachments != null && currentMail.inlineAttachments.size() > 0) {
                    for (FileAttachment attachment : currentMail.inlineAttachments) {
                        if (TextUtils.isEmpty(attachment.getDisplayName())) {
                            String path = DataHolder.getInstance().getDataManager().getAttachmentPath(attachment.attachmentId);
                            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(attachment.getDisplayName())) {
                                // A download starts only when the attachment has neither a display
                                // name nor a stored path.
                                EmailOperations.downloadInlineAttachment(currentMail, attachment, new DownloadCallback<FileAttachment>() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onProgress(Integer progress) {

                                    }

                                    @Override
                                    public void onSuccess(FileAttachment downloaded) {
                                        Log.d("downloadInline", "inline onSuccess--- ");
                                        String path = downloaded.getDisplayName();

                                        // An id that was already rewritten to a local path needs
                                        // no reload, so the callback stops before saving or
                                        // posting anything.
                                        if (loadedInlineIds.contains(downloaded.attachmentId)) {
                                            return;
                                        }

                                        // On success the file name and the stored path are saved,
                                        // the download is posted on the default EventBus, and a
                                        // non-empty body is reloaded with first false so pass one
                                        // can point at the new file.
                                        attachment.setFileName(path);
                                        DataHolder.getInstance().getDataManager().setAttachmentPath(attachment.attachmentId, path);
                                        EventBus.getDefault().post(downloaded);
                                        if (currentMail.body != null && !currentMail.body.equals("")) {
                                            Log.d("downloadInline", "id " + attachment.attachmentId);
                                            Log.d("downloadInline", "path " + attachment.getDisplayName());
                                            Log.d("downloadInline", "------- ");
                                            loadBody(currentMail.body.trim(), false);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String f) {
                                        Log.d("downloadInline", "inline onFailure : " + f);
                                    }
                                });
                            } else {
                                // A stored path is reused as the file name without downloading.
                                attachment.setFileName(path);
                            }
                        }
                    }
                }

                // Reloads the body so the attachments moved by pass two are rewritten by pass one.
                loadBody(body, false);
            }
        }
    }

    private void cancelTimer() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    /**
     * Toggles showing and hiding the message details.
     */
    private void toggleDetails() {
        // Nothing toggles without a mail id. Showing hands the current mail to the info view
        // before it fades in, and the label switches between the action_details and action_hide
        // strings.
        if (mailId != null) {
            if (moreInfoView.getVisibility() == View.VISIBLE) {
                moreInfoView.setVisibility(View.GONE);
                detailsToggle.setText(BaseApplication.getAppContext().getResources().getString(R.string.action_details));
            } else {
                moreInfoView.setMailData(currentMail);
                moreInfoView.setVisibility(View.VISIBLE);
                AnimationUtils.animateFadeScale(moreInfoView, true);
                detailsToggle.setText(BaseApplication.getAppContext().getResources().getString(R.string.action_hide));
            }
        }
    }

    private void loadMail(String mailId, String folder) {
        // The spinner stays up until loadBody, the offline branch of bindMail or onLoadingChanged
        // hides it.
        ViewUtils.setVisibilityAll(View.VISIBLE, loadingProgress);

        // The ViewModel is scoped to this fragment. Later calls return the existing instance, so
        // the mail id and folder from the first call remain in use.
        mailViewModel = ViewModelProviders.of(this,
                new MailDetailViewModel.Factory(getActivity().getApplication(), mailId, folder))
                .get(MailDetailViewModel.class);
        // The observer follows the view's lifecycle; every emission rebinds the whole screen.
        mailViewModel.getDetailData().observe(getViewLifecycleOwner(), mail -> {
            bindMail(mail);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bodyLoaded = false;
    }

    private void bindMail(Email mail) {
        // A null emission rebinds the mail already shown, and it is ignored when nothing is shown
        // yet. Binding also stops once the view is gone, since the fields below belong to it.
        if (mail == null && currentMail == null) return;

        if (!isFragmentReady()) return;
        if (mail != null) {
            currentMail = mail;
            // inlineAttachments is made non-null here, so loadBody and the loops below can add to
            // it.
            if (currentMail.inlineAttachments == null) {
                currentMail.inlineAttachments = new ArrayList<>();
            }
        }

        LogUtils.logDebug(tag, "detail mail: " + currentMail.labelKey);
        // The strip shows only when the mail has attachments and the list is non-null. Example:
        // two files of 1,000 and 3,000 bytes give a total of 4,000, the plural "files" string and
        // formatAttachmentSummary(2, that string, the formatted 4,000).
        if (currentMail.hasAttachments && currentMail.attachments != null) {
            attachmentsLayout.setVisibility(View.VISIBLE);
            attachments.clear();
            List<FileAttachment> attach = currentMail.attachments;
            attachments.addAll(attach);
            attachAdapter.notifyDataSetChanged();

            long totalSize = 0;
            for (FileAttachment f : attach) {
                totalSize += f.getSize();
            }
            Resources resources = BaseApplication.getAppContext().getResources();
            String subText = attach.size() > 1 ? resources.getString(R.string.files) : resources.getString(R.string.file);
            totalSizeText.setText(StringUtils.formatAttachmentSummary(attach.size(),
                    subText, FileUtils.formatFileSize(totalSize)));
        } else {
            attachmentsLayout.setVisibility(View.GONE);
        }
        MailAccount from;
        // The sender shown is built from currentMail.fromName (display name) and currentMail.fromAddress
        // (address).
        from = new MailAccount();
        from.setDisplayName(currentMail.fromName);
        from.setEmail(currentMail.fromAddress);
        fromText.setText(from);
        // The subject is shown with a fallback text when it is empty.
        subjectText.setText(!StringUtils.isEmpty(currentMail.subject) ? currentMail.subject : BaseApplication.getAppContext().getResources().getString(R.string.msg_no_subject_mail));
        timeText.setText(CommonUtils.formatFullDate(currentMail.timestamp));

        // Runs the same download pass as loadBody on every bind. Here, a success on a mail with no
        // body hands the mail to fetchMissingBodies instead of reloading, and a failure can
        // trigger sign-in and a retry.
        if (currentMail.inlineAttachments != null && currentMail.inlineAttachments.size() > 0) {
            for (FileAttachment attachment : currentMail.inlineAttachments) {
                if (TextUtils.isEmpty(attachment.getDisplayName())) {
                    String path = DataHolder.getInstance().getDataManager().getAttachmentPath(attachment.attachmentId);
                    if (TextUtils.isEmpty(path) && TextUtils.isEmpty(attachment.getDisplayName())) {
                        EmailOperations.downloadInlineAttachment(currentMail, attachment, new DownloadCallback<FileAttachment>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(Integer progress) {

                            }

                            @Override
                            public void onSuccess(FileAttachment downloaded) {
                                Log.d("downloadInline", "inline onSuccess--- ");
                                String path = downloaded.getDisplayName();

                                if (loadedInlineIds.contains(downloaded.attachmentId)) {
                                    return;
                                }

                                attachment.setFileName(path);
                                DataHolder.getInstance().getDataManager().setAttachmentPath(attachment.attachmentId, path);
                                EventBus.getDefault().post(downloaded);
                                if (currentMail.body != null && !currentMail.body.equals("")) {
                                    Log.d("downloadInline", "id " + attachment.attachmentId);
                                    Log.d("downloadInline", "path " + attachment.getDisplayName());
                                    Log.d("downloadInline", "------- ");
                                    loadBody(currentMail.body.trim(), false);
                                } else {
                                    List<Email> list = new ArrayList<>();
                                    list.add(currentMail);
                                    EmailOperations.fetchMissingBodies(list, currentMail.labelKey);
                                }
                            }

                            @Override
                            public void onFailure(String f) {
                                Log.d("downloadInline", "inline onFailure : " + f);

                                // Exact message match, ignoring case. Sign-in is started, and the
                                // download is retried once it succeeds. The retry reuses this
                                // callback, so the same failure starts another round.
                                if (f.equalsIgnoreCase("Error when mask message :Store was not connected !")) {
                                    Log.d("downloadInline", "retry ");
                                    // this is the anonymous callback itself, kept so the retried
                                    // download reports to the same handlers.
                                    DownloadCallback<FileAttachment> retry = this;

                                    AccountManager.signInWithCurrentAccount(new ApiCallback<MailAccount>() {
                                        @Override
                                        public void onSuccess(MailAccount obj) {

                                            Log.d("downloadInline", "signInWithCurrentAccount onSuccess ");
                                            EmailOperations.downloadInlineAttachment(currentMail, attachment, retry);
                                        }

                                        @Override
                                        public void onFailure(String f) {
                                            super.onFailure(f);
                                            Log.d("downloadInline", "signInWithCurrentAccount onFailure " + f);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        attachment.setFileName(path);
                    }
                }
            }
        }

        // Marking read runs before the body loads and again from setUserVisibleHint; readMarked
        // limits it to one time.
        markReadIfShown();
        // A non-empty body is loaded with first true, so later emissions don't reload it. With an
        // empty body the retry view shows only offline; online the spinner keeps running until
        // onLoadingChanged or a later emission.
        if (currentMail.body != null && !currentMail.body.equals("")) {
            loadBody(currentMail.body.trim(), true);
        } else {
            if (!NetworkUtils.isNetworkConnected()) {
                ViewUtils.setVisibilityAll(View.VISIBLE, retryView);
                ViewUtils.setVisibilityAll(View.GONE, loadingProgress);
            }
        }
    }

    @Override
    public void showMail(String mailId, String folder) {
        loadMail(mailId
                , folder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // attachAdapter is null until bindViews has run, for example when inflation failed.
        if (attachAdapter != null) {
            attachAdapter.notifyDataSetChanged();
        }
    }

    private void bindViews(View v) {
        // Every id here must exist in fragment_mail_detail; a missing one gives null, and the
        // setOnClickListener calls below then throw.
        fromText = (MyLetterTextView) v.findViewById(R.id.tv_from_mail);
        subjectText = (EditText) v.findViewById(R.id.tv_subject);
        timeText = (TextView) v.findViewById(R.id.tv_time);
        scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
        webView = (TouchyWebView) v.findViewById(R.id.wv_content_mail);
        detailsToggle = (TextView) v.findViewById(R.id.tv_details);
        detailsToggle.setOnClickListener(this);

        moreInfoView = (MoreInfoToCcBccDetailMailView) v.findViewById(R.id.more_info_cc_bcc_view);
        attachmentsLayout = v.findViewById(R.id.lnl_attachs_files);
        attachmentsList = (RecyclerView) v.findViewById(R.id.rv_attachments);
        totalSizeText = (TextView) v.findViewById(R.id.tv_all_size);
        loadingProgress = (ProgressBar) v.findViewById(R.id.tv_loading);

        retryView = v.findViewById(R.id.retry_view);
        retryButton = (Button) v.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        attachmentsList.setLayoutManager(layoutManager);
        attachments = new ArrayList<>();
        attachAdapter = new AttachFilesReceiveAdapter(context, attachments);
        attachAdapter.setOnFileClickListener(this);
        attachmentsList.setAdapter(attachAdapter);

        // Runs last because it needs webView assigned above.
        setupWebView();
    }

    /**
     * Null until the first non-null emission reaches bindMail.
     */
    public Email getCurrentMail() {
        return currentMail;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The pager changes this hint as pages come and go, so a page that becomes visible after
        // its mail is bound is marked read here.
        super.setUserVisibleHint(isVisibleToUser);
        markReadIfShown();
    }

    /**
     * The pager also builds the pages beside the one on screen; only the page the user sees is
     * marked read (once), and its new-mail notification is cancelled.
     */
    private void markReadIfShown() {
        // readMarked is never cleared, so a page marks read at most once in this instance's life,
        // even when its view is recreated. The presenter exists only after onCreateView.
        if (readMarked || currentMail == null || detailPresenter == null || !getUserVisibleHint()) return;
        readMarked = true;
        // The notification is cancelled even when the mail is already read; only unread mail goes
        // to the presenter.
        NewMailUtils.cancelNotification(context, currentMail.messageId);
        if (currentMail.isUnread) {
            detailPresenter.markEmailAsRead(currentMail);
        }
    }

    /**
     * True while the fragment is attached and its view exists.
     */
    public boolean isFragmentReady() {
        return isAdded() && getActivity() != null && getView() != null;
    }

    @Override
    public Context getContext2() {
        return getContext();
    }


    public void ensureDownloadDir() {
        // mkdirs also creates missing parent directories; its result is ignored, so an existing
        // directory falls through as well.
        File f = new File(FileUtils.getAttachFilesDir());
        f.mkdirs();
    }

    @Override
    public void showError() {

    }
}
