/*
 * Backs an auto-complete dropdown of contacts: it keeps only those whose normalized, lower-cased
 * name or address contains the query, and shows each as a row with name, address and a letter
 * avatar. The constructor snapshots the given contacts into sourceList and builds one SuggestItem
 * per contact at the same index. performFiltering scans those items and picks the Contact at each
 * matching index from sourceList. publishResults then replaces the adapter's rows with the
 * matches, so getView always draws the current filtered rows.
 */
package com.obralix.email2018.ui.compose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.util.StringUtils;
import com.obralix.email2018.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestAccountAdapter extends ArrayAdapter<Contact> {
    private final String TAG = "SuggestAccountAdapter";

    private List<Contact> items;
    /**
     * Full snapshot taken at construction; every filter pass searches this copy and not the rows
     * on screen, so widening a query brings hidden contacts back.
     */
    private List<Contact> sourceList;
    private List<Contact> filteredList;
    /**
     * Parallel to sourceList: index i here describes the contact at index i there, and
     * performFiltering depends on that alignment.
     */
    private ArrayList<SuggestItem> suggestions;

    /**
     * Picks the compact row layout; the constructor sets it to false and only getView reads it.
     */
    private boolean useSmallLayout;

    /**
     * When true, every filter pass returns an empty result, which publishResults turns into an
     * empty dropdown.
     */
    private boolean ignoreFilter = false;

    public SuggestAccountAdapter(Context context, List<Contact> items) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.items = items;

        sourceList = new ArrayList<>(items);
        // Each filter pass builds a new list here and returns it as the result, so a pass never
        // changes the rows an earlier pass is still publishing on the main thread.
        filteredList = new ArrayList<>(items);
        // Must run after sourceList is filled, since it reads from it.
        buildSuggestions();
        useSmallLayout = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position refers to the current filtered rows, not to sourceList.
        Contact model = getItem(position);

        // The layout is chosen only when a row is first inflated; a recycled row keeps whichever
        // layout it was built with.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(useSmallLayout ? R.layout.item_suggess_account_small : R.layout.item_suggess_account, parent, false);
        }

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address_mail);
        // Turns off all-caps so the name and address keep their own letter case.
        ViewUtils.disableAllCaps(new TextView[]{tvName, tvAddress});

        ImageView imvAvatar = (ImageView) convertView.findViewById(R.id.imv_avatar_letter);

        String fn = model.getDisplayLabel();

        tvName.setText(fn);
        tvAddress.setText(model.address);
        ViewUtils.loadThumbnailLetter(imvAvatar, fn);

        return convertView;
    }

    /**
     * Replaces the previous list rather than appending, so calling it again cannot leave
     * duplicates or break index alignment with sourceList.
     */
    public void buildSuggestions() {
        suggestions = new ArrayList<>();
        for (Contact contact : sourceList) {
            suggestions.add(new SuggestItem(contact.getDisplayLabel(), contact.address));
        }
    }


    //Filter for auto suggest
    Filter filter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object data) {
            return ((Contact) data).address;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // A null query, or ignoreFilter set, yields a FilterResults with count 0, which clears
            // the dropdown.
            if (charSequence != null && !ignoreFilter) {
                filteredList = new ArrayList<>();
                // For example "LEE" becomes "lee" and matches a contact labelled "Anna Lee", whose
                // stored name is "anna lee".
                String query = StringUtils.normalize(charSequence.toString().toLowerCase());
                for (int i = 0; i < suggestions.size(); i++) {
                    SuggestItem item = suggestions.get(i);
                    if (item.getName().contains(query) || item.address.contains(query)) {
                        // Takes the Contact from sourceList at the same index as the matching
                        // SuggestItem.
                        filteredList.add(sourceList.get(i));
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            // Rows are cleared before adding, so a result with count 0 leaves the dropdown empty.
            clear();
            if (results != null && results.count > 0) {
                addAll((ArrayList<Contact>) results.values);
            }

            // One notification after both the clear and the add, so the list redraws once.
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        // Hands out the same Filter instance on every call.
        return filter;
    }

    /**
     * Holds the normalized, lower-cased name and address once per contact (the query is lower-cased
     * too), so filtering does not normalize them again on each keystroke.
     */
    class SuggestItem {
        /**
         * Computed once in the constructor; later changes to a Contact are not seen until
         * buildSuggestions runs again.
         */
        String name;
        String address;

        public SuggestItem(String name, String address) {
            this.name = StringUtils.normalize(name).toLowerCase();
            this.address = StringUtils.normalize(address).toLowerCase();
        }

        public String getName() {
            return name;
        }
    }

}
