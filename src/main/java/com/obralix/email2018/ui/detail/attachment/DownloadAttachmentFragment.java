/*
 * Shows one mail attachment as a pager page and lets the user open, share or save it once a local
 * copy exists. The presenter is created along with the view in onCreateView, reads the mail from
 * the arguments, and reports back through the AttachmentView methods, which set filePath and
 * downloading. Those two fields are the page's state: the action button, the save methods and
 * share all branch on them. Loading starts at most once per view, and only while the page is the
 * visible one.
 */
package com.obralix.email2018.ui.detail.attachment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.ui.base.BaseFragment;
import com.obralix.email2018.ui.detail.attachment.download.DownloadAttachmentHelper;
import com.obralix.email2018.ui.detail.attachment.presenter.DownloadAttachmentPresenter;
import com.obralix.email2018.ui.detail.attachment.view.AttachmentView;
import com.obralix.email2018.util.FileUtils;
import com.ortiz.touchview.TouchImageView;

import java.io.File;

/**
 * One attachment page: shows a saved copy (images full screen and zoomable) or downloads it with
 * progress. btn_action opens the file, cancels a running download or retries.
 */
public class DownloadAttachmentFragment extends BaseFragment implements AttachmentView {

    ImageView imvThumbnail;
    TextView tvFileName;
    TextView tvPercent;
    ProgressBar prgDownload;
    Button btnAction;
    TouchImageView imgFull;
    View viewNotImg;
    View containerImgFull;
    View imgProgress;

    String moveFileError1;
    String moveFileSuccess1;
    String moveFileSuccess2;

    private Unbinder unbinder;
    private DownloadAttachmentPresenter presenter;
    private Email email;
    private FileAttachment attachment;
    /**
     * Local copy of the attachment, null until it is available.
     */
    private String filePath;
    /**
     * True from showDownloading or showProgress until showFile or showError; it decides whether
     * the button cancels.
     */
    private boolean downloading;
    /**
     * Set once load has run for the current view, so a later visibility change does not start a
     * second check.
     */
    private boolean loaded;

    public static DownloadAttachmentFragment newInstance(Email email, FileAttachment attachment) {
        DownloadAttachmentFragment fragment = new DownloadAttachmentFragment();
        Bundle args = new Bundle();
        args.putParcelable("SELECTED_EMAIL", email);
        args.putParcelable("CURR_ATTACH_FILE", attachment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_download_attachment, container, false);
        unbinder = ButterKnife.bind(this, v);
        presenter = new DownloadAttachmentPresenter(new DownloadAttachmentHelper());
        presenter.attachView(this);
        email = presenter.restoreFromBundle(getArguments());
        // The pager may rebuild the view, so the flag is reset and the new views load again.
        loaded = false;
        // If the page is already visible, a setUserVisibleHint call made before the view existed
        // could not load, so the load happens here.
        if (getUserVisibleHint()) load();
        return v;
    }

    /**
     * Downloads run one after another and only the latest can be cancelled, so a page loads only
     * once it is on screen, not while the pager builds it beside the shown one.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before onCreateView; that case is handled there.
        if (isVisibleToUser && getView() != null && !loaded) load();
    }

    private void load() {
        loaded = true;
        presenter.checkAndDownload(email, attachment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A download keeps running when the page only leaves the pager or is rebuilt, and is
        // cancelled only when the whole screen is closing. Detaching afterwards stops presenter
        // callbacks from reaching views that unbind clears.
        if (downloading && getActivity() != null && getActivity().isFinishing()) presenter.cancelDownload();
        presenter.detachView();
        unbinder.unbind();
    }

    void onClick(View v) {
        // The button has three meanings: open the saved copy, cancel the running download, or
        // start again after an error or a cancel. A cancel goes through showError, which clears
        // downloading and relabels the button Retry.
        if (filePath != null) {
            openFile();
        } else if (downloading) {
            presenter.cancelDownload();
            showError(getString(R.string.msg_download_cancelled));
        } else {
            presenter.checkAndDownload(email, attachment);
        }
    }

    public FileAttachment getAttachment() {
        return attachment;
    }

    public String getFilePath() {
        return filePath;
    }

    public void saveToDownloads() {
        if (filePath == null) {
            showToast(getString(R.string.msg_attachment_not_ready));
            return;
        }
        presenter.moveAttachment(filePath, attachment);
    }

    /**
     * Folders on secondary storage are written through DocumentFile.
     */
    public void saveToFolder(String folder, boolean secondaryStorage) {
        if (filePath == null) {
            showToast(getString(R.string.msg_attachment_not_ready));
            return;
        }
        if (secondaryStorage) {
            presenter.moveAttachmentToDocument(filePath, folder, attachment);
        } else {
            presenter.moveAttachmentToFolder(filePath, folder, attachment);
        }
    }

    public void share() {
        if (filePath == null) {
            showToast(getString(R.string.msg_attachment_not_ready));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The chooser lists only apps that accept this type, and the URI carries a temporary read
        // grant so the target app can open the private file.
        intent.setType(getMimeType(filePath));
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(filePath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.action_share)));
    }

    private void openFile() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(filePath), getMimeType(filePath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // If no app can view the type, the user gets a toast instead of a crash.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.msg_no_app_to_open_file));
        }
    }

    private Uri getFileUri(String path) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(new File(path));
        }
    }

    private static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type != null ? type : "*/*";
    }

    private void setIcon(String name) {
        if (FileUtils.isImageFile(name)) {
            imvThumbnail.setImageResource(R.drawable.ic_attach_image);
        } else if (FileUtils.isVideoFile(name)) {
            imvThumbnail.setImageResource(R.drawable.ic_attach_video);
        } else {
            imvThumbnail.setImageResource(R.drawable.ic_attach_file);
        }
    }

    /**
     * Decodes the image scaled down to at most about 2048 px per side.
     */
    private boolean showImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. outWidth stays at or below zero when the file cannot
        // be decoded, and returning false lets showFile fall back to the plain file view.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) return false;
        options.inSampleSize = 1;
        // inSampleSize doubles until the longer side fits: a 5000 x 3000 image tries 1 (5000), 2
        // (2500), then 4 (1250), so it is decoded at about 1250 x 750 with a sixteenth of the
        // pixels.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        imgFull.setImageBitmap(BitmapFactory.decodeFile(path, options));
        return true;
    }

    @Override
    public Context getContext2() {
        return getContext();
    }

    @Override
    public void showAttachment(FileAttachment file) {
        attachment = file;
        tvFileName.setText(file.getMimeType());
        setIcon(file.getMimeType());
        tvPercent.setText(FileUtils.formatFileSize(file.getSize()));
        // The progress bar stays hidden until the presenter reports a download.
        prgDownload.setVisibility(View.GONE);
    }

    @Override
    public void showFile(String path) {
        downloading = false;
        filePath = path;
        imgProgress.setVisibility(View.GONE);
        prgDownload.setVisibility(View.GONE);
        // An image that decodes replaces the info block with the zoomable view. Any other file, or
        // an image that fails to decode, shows its real size on disk and an Open button.
        if (FileUtils.isImageFile(attachment.getMimeType()) && showImage(path)) {
            containerImgFull.setVisibility(View.VISIBLE);
            viewNotImg.setVisibility(View.GONE);
        } else {
            tvPercent.setText(FileUtils.formatFileSize(new File(path).length()));
            btnAction.setText(R.string.action_open);
        }
    }

    @Override
    public void showDownloading() {
        // Clearing filePath makes the button cancel instead of open while the new download runs.
        filePath = null;
        downloading = true;
        containerImgFull.setVisibility(View.GONE);
        viewNotImg.setVisibility(View.VISIBLE);
        prgDownload.setProgress(0);
        prgDownload.setVisibility(View.VISIBLE);
        btnAction.setText(R.string.action_cancel);
    }

    @Override
    public void showProgress() {
        downloading = true;
        // imgProgress is an indeterminate spinner that shows until the first percentage arrives in
        // showDownloadProgress, which hides it.
        imgProgress.setVisibility(View.VISIBLE);
        prgDownload.setVisibility(View.VISIBLE);
        tvPercent.setText("0%");
        btnAction.setText(R.string.action_cancel);
    }

    @Override
    public void showDownloadProgress(Integer percent) {
        imgProgress.setVisibility(View.GONE);
        prgDownload.setProgress(percent);
        tvPercent.setText(percent + "%");
    }

    @Override
    public void showError(String msg) {
        // Any error ends the download state, so the next button tap starts a new check.
        downloading = false;
        imgProgress.setVisibility(View.GONE);
        prgDownload.setVisibility(View.GONE);
        tvPercent.setText(msg);
        btnAction.setText(R.string.action_retry);
    }

    @Override
    public void showDownloadFailed(String msg) {
        showError(msg);
        showToast(msg);
    }

    @Override
    public void showResult(boolean ok, String toPath) {
        if (ok) {
            // After a successful save the page tracks the file at its new path, so open and share
            // use that copy.
            filePath = toPath;
            showToast(moveFileSuccess1 + " " + toPath + " " + moveFileSuccess2);
        } else {
            showToast(moveFileError1 + " " + toPath);
        }
    }
}
