/*
 * Adapts the shared mail list adapter for search results. Every row holder it builds is a
 * SearchMailViewHolder, whose long click is not consumed and whose recycle hook does nothing.
 */
package com.obralix.email2018.ui.detail.contact.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.ui.main.adapter.MailAdapter;

import java.util.List;

public class SearchMailAdapter extends MailAdapter {


    public SearchMailAdapter(List<Email> mailList, MailAdapterListener listener) {
        super(mailList, listener);
    }

    public SearchMailViewHolder createSearchHolder(View view) {
        return new SearchMailViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newViewHolder(View itemView) {
        return createSearchHolder(itemView);
    }

    @Override
    public MailViewHolder newMailViewHolder(View itemView) {
        return createSearchHolder(itemView);
    }

    public class SearchMailViewHolder extends MailViewHolder {
        public SearchMailViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected boolean onItemLongClick(View v) {
            return false;
        }

        @Override
        protected void onRecycle() {
        }
    }
}
