/*
 * Fills a grid with one item_theme view per Pagination entry, showing its thumbnail and a cover
 * image only when the entry is selected. A tap on an item's container passes that holder's current
 * theme to the listener given through setListener. The adapter keeps the caller's list, so
 * selection changes made on those objects appear after the caller notifies the adapter.
 */
package com.obralix.email2018.ui.theme;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Pagination;

import java.util.ArrayList;

/**
 * Grid of theme thumbnails. A theme counts as selected when its isSelected flag is true.
 */
public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag = "ThemeAdapter";
    private Context context;
    private ArrayList<Pagination> themes;
    private ThemeSelectListener listener;

    public ThemeAdapter(Context context, ArrayList<Pagination> themes) {
        this.context = context;
        this.themes = themes;
    }


    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false);
        return new MyViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //Use the provided View Holder on the onCreateViewHolder method to populate the current row on the RecyclerView
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.bind(themes.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty grid instead of failing.
        return themes != null ? themes.size() : 0;
    }

    public void setListener(ThemeSelectListener listener) {
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Replaced on every bind, so after recycling a click reports the theme now shown, not an
         * earlier one.
         */
        private Pagination theme;

        @BindView(R.id.img_theme) ImageView imvTheme;
        @BindView(R.id.imv_cover_select) ImageView imvCoverSelect;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.cv_container})
        void onClick(View view) {
            // Clicks before setListener is called are dropped.
            if (view.getId() == R.id.cv_container && listener != null) listener.onThemeSelected(theme);
        }

        private void bind(Pagination theme) {
            this.theme = theme;
            // getThumbnail is used as a drawable resource id, and the adapter's own context
            // resolves it.
            imvTheme.setImageDrawable(ContextCompat.getDrawable(context, this.theme.getThumbnail()));
            // GONE, not INVISIBLE, so an unselected item reserves no space for the cover.
            imvCoverSelect.setVisibility(theme.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    public interface ThemeSelectListener {
        void onThemeSelected(Pagination theme);
    }
}
