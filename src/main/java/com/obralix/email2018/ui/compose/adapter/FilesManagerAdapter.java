package com.obralix.email2018.ui.compose.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.compose.FileItem;
import com.obralix.email2018.util.FileUtils;
import com.obralix.email2018.util.ViewUtils;

import java.util.ArrayList;

/**
 * Rows of the file picker over the caller's list: a folder shows its entry count, a file its size,
 * date and whether it is selected.
 */
public class FilesManagerAdapter extends RecyclerView.Adapter<FilesManagerAdapter.FileViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(FileItem item);
    }

    private Context context;
    private ArrayList<FileItem> items;
    private OnItemClickListener listener;

    public FilesManagerAdapter(Context context, ArrayList<FileItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        final FileItem item = items.get(position);
        holder.tvName.setText(item.getName());
        if (item.isDirectory()) {
            holder.imvIcon.setImageResource(R.drawable.ic_folder);
            holder.tvInfo.setText(String.valueOf(item.childCount));
            holder.cbSelected.setVisibility(View.GONE);
        } else {
            if (FileUtils.isImageFile(item.getName())) {
                holder.imvIcon.setImageResource(R.drawable.ic_attach_image);
                ViewUtils.loadFileImage(context, item.getPath(), holder.imvIcon);
            } else {
                holder.imvIcon.setImageResource(FileUtils.isVideoFile(item.getName()) ? R.drawable.ic_attach_video : R.drawable.ic_attach_file);
            }
            holder.tvInfo.setText(FileUtils.formatFileSize(item.getSize()) + ", "
                    + DateFormat.getDateFormat(context).format(item.getLastModified()));
            holder.cbSelected.setVisibility(View.VISIBLE);
            holder.cbSelected.setChecked(item.isSelected());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView imvIcon;
        TextView tvName;
        TextView tvInfo;
        CheckBox cbSelected;

        FileViewHolder(View view) {
            super(view);
            imvIcon = (ImageView) view.findViewById(R.id.imv_icon);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvInfo = (TextView) view.findViewById(R.id.tv_info);
            cbSelected = (CheckBox) view.findViewById(R.id.cb_selected);
        }
    }
}
