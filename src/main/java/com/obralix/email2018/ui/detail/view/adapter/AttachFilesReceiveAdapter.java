/*
 * Shows received mail attachments in a RecyclerView. For each position it checks whether the
 * attachment is an image with a local copy on disk and picks the row layout from that; the holder
 * then fills in the mime text, size and thumbnail. getFilePath searches the attachments folder,
 * then the downloads folder, then a stored name-to-path mapping, and returns the first path that
 * exists or an empty string. Clicking a row passes its FileAttachment to the listener set with
 * setOnFileClickListener.
 */
package com.obralix.email2018.ui.detail.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.DataHolder;
import com.obralix.email2018.data.SettingsRepository;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.util.FileUtils;
import com.obralix.email2018.util.StringUtils;
import com.obralix.email2018.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;

public class AttachFilesReceiveAdapter extends RecyclerView.Adapter<AttachFilesReceiveAdapter.MyViewHolder> {


    private final String tag = "AttachFilesAdapter";

    private ArrayList<FileAttachment> files;

    /**
     * Row types returned by getItemViewType: viewTypeFile means an image attachment already saved
     * locally, and viewTypeName covers everything else.
     */
    private int viewTypeName = 1;
    private int viewTypeFile = 2;

    private Context context;

    /**
     * Source of the stored name-to-path mapping that getFilePath consults last; it is fetched once
     * from the DataHolder singleton in the constructor.
     */
    private SettingsRepository dataManager;

    private OnFileClickListener listener;

    public AttachFilesReceiveAdapter(Context context, ArrayList<FileAttachment> fileList) {
        this.context = context;
        this.files = fileList;
        this.dataManager = DataHolder.getInstance().getDataManager();
    }


    public interface OnFileClickListener {

        void onFileClick(FileAttachment file);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any other value, in practice viewTypeFile, gets item_attach_file_receive. Both layouts
        // must contain the ids bound in MyViewHolder.
        if (viewType == viewTypeName) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_attach_file_receive_name, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_attach_file_receive, parent, false);
        }
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AttachFilesReceiveAdapter.MyViewHolder holder, int position) {
        holder.bindFile(files.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        return files != null ? files.size() : 0;
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each call checks the disk through getFilePath, so the type reflects whether the image is
        // saved when the row is laid out. An image attachment with no local file still gets the
        // name layout.
        if (FileUtils.isImageFile(files.get(position).getMimeType())
                && !TextUtils.isEmpty(getFilePath(files.get(position)))) {
            return viewTypeFile;
        } else {
            return viewTypeName;
        }
    }

    /**
     * Holds one row's views and the attachment last bound to it, which onClick hands to the
     * adapter's listener. As an inner class it reads the adapter's listener and context.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imv_thumbnail) ImageView imvThumbnail;
        @BindView(R.id.tv_name) TextView tvFileName;
        @BindView(R.id.tv_size_file) TextView tvFileSize;
        private FileAttachment file;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Only the container card is wired here; any other id falls through the switch and does
         * nothing. The listener receives whatever bindFile stored last.
         */
        @OnClick({ R.id.cv_container }) void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_container:
                    if (listener != null) {
                        listener.onFileClick(file);
                    }
                    break;
            }
        }

        private void bindFile(FileAttachment file) {
            this.file = file;
            // The name view actually shows the mime type. With no mime type it is hidden; with
            // one, it is hidden only when a saved image will stand in for it, and shown otherwise.
            if (TextUtils.isEmpty(file.getMimeType())) {
                tvFileName.setVisibility(View.GONE);
            } else {
                if (FileUtils.isImageFile(file.getMimeType())
                        && !TextUtils.isEmpty(getFilePath(file))) {
                    tvFileName.setVisibility(View.GONE);
                } else {
                    tvFileName.setVisibility(View.VISIBLE);
                }
                tvFileName.setText(file.getMimeType());
            }
            tvFileSize.setText(FileUtils.formatFileSize(file.getSize()));
            // Writes the resolved local path, or an empty string when none is found, into the
            // attachment's file name before the thumbnail is chosen. This changes the same
            // FileAttachment object held in the adapter's list.
            file.setFileName(getFilePath(file));
            loadThumbnail(file);
        }

        /**
         * Chooses the thumbnail in two stages: a real preview when the display name is an image or
         * video file, otherwise an icon chosen by mime type.
         */
        private void loadThumbnail(FileAttachment file) {
            if (!TextUtils.isEmpty(file.getDisplayName())) {
                if (FileUtils.isImageFile(file.getDisplayName())) {
                    ViewUtils.loadFileImage(context, file.getDisplayName(), imvThumbnail);
                    return;
                } else {
                    if (FileUtils.isVideoFile(file.getDisplayName())) {
                        // createVideoThumbnail returns null when no frame can be read, and
                        // setImageBitmap(null) then leaves the view empty.
                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file.getDisplayName(),
                                MediaStore.Video.Thumbnails.MICRO_KIND);
                        imvThumbnail.setImageBitmap(thumb);
                        return;
                    }
                }
            }
            // The icon checks run in order: image, apk suffix, html suffix, video, xls/xlsx,
            // doc/docx, and the first match wins. For example, 'text/html' gets the html icon,
            // while an empty or unmatched type gets the generic attach-file icon.
            if (StringUtils.isEmpty(file.getMimeType())) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_file);
            } else {
                if (FileUtils.isImageFile(file.getMimeType())) {
                    imvThumbnail.setImageResource(R.drawable.ic_attach_image);
                } else {
                    if (file.getMimeType().endsWith("apk")) {
                        imvThumbnail.setImageResource(R.drawable.ic_attach_apk);
                    } else {
                        if (file.getMimeType().endsWith("html")) {
                            imvThumbnail.setImageResource(R.drawable.ic_attach_html);
                        } else {
                            if (FileUtils.isVideoFile(file.getMimeType())) {
                                imvThumbnail.setImageResource(R.drawable.ic_attach_video);
                            } else {
                                if (file.getMimeType().endsWith("xls") || file.getMimeType()
                                        .endsWith("xlsx")) {
                                    imvThumbnail.setImageResource(R.drawable.ic_excel);
                                } else {
                                    if (file.getMimeType().endsWith("doc") || file.getMimeType()
                                            .endsWith("docx")) {
                                        imvThumbnail.setImageResource(R.drawable.ic_wword);
                                    } else {
                                        imvThumbnail.setImageResource(R.drawable.ic_attach_file);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first existing candidate: the attachments dir plus the sanitized name, then the
     * downloads dir plus the same name, then the path mapped under the attachment file name. For
     * example, if the file exists only in downloads, the first exists() check fails and the
     * downloads path is returned.
     */
    public String getFilePath(FileAttachment file) {
        String filePath;
        // attach file
        filePath = FileUtils.joinPath(FileUtils.getAttachFilesDir(),
                FileUtils.getSanitizedFileName(file));
        if (new File(filePath).exists()) {
            return filePath;
        } else {
            //find in download folder
            filePath = FileUtils.joinPath(FileUtils.getDownloadsDirectory(),
                    FileUtils.getSanitizedFileName(file));
            if (new File(filePath).exists()) {
                return filePath;
            } else {
                //mapping path
                if (!StringUtils.isEmpty(
                        filePath = dataManager.getMapEntry(
                                FileUtils.getAttachmentFileName(file))) && new File(
                        filePath).exists()) {
                    // Reached only when the mapping holds a non-empty path that exists on disk.
                    // The assignment inside the condition has already replaced filePath with that
                    // mapped value.
                    return filePath;
                }
            }
        }
        // An empty string means no local copy was found; callers test for it with
        // TextUtils.isEmpty.
        return "";
    }
}
