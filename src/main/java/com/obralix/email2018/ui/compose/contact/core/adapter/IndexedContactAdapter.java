/*
 * Backs the alphabet-indexed contact list. Rows are sorted with ContactComparator, and a row shows
 * a section header letter only when it starts a new letter group. SideBarView calls
 * getPositionForSection to jump to the first row of a tapped letter. Section letters come from
 * PinyinUtils.getFirstLetter through the shared fields sortKey and sectionLetter, which
 * SectionLetterTask reads and writes. Each caller sets sortKey, runs the task synchronously and
 * reads sectionLetter straight away, so these calls must stay on one thread.
 */
package com.obralix.email2018.ui.compose.contact.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.ui.compose.contact.core.comparator.ContactComparator;
import com.obralix.email2018.ui.compose.contact.core.pinyin.PinyinUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.List;

public class IndexedContactAdapter extends BaseAdapter implements SectionIndexer {

    private List<Contact> contacts;
    private LayoutInflater inflater;

    public IndexedContactAdapter(Context context, List<Contact> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No copy is made: the sort below reorders the caller's list, and a null list fails in
        // that sort.
        contacts = list;
        new IndexedSortTask().run();
    }

    class IndexedSortTask implements Runnable {
        @Override
        public void run() {
            Collections.sort(contacts, new ContactComparator());
        }
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Contact contact = contacts.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.contact_listview_item, null);
            viewHolder.catalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.contactitem_nick);
            viewHolder.email = (TextView) convertView.findViewById(R.id.contactitem_email);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Section letter of this row; it is copied into section before the next task run
        // overwrites sectionLetter.
        sortKey = contact.getDisplayLabel();
        new SectionLetterTask().run();
        String section = sectionLetter;
        // The first row always starts a section, so it always shows its header.
        if (position == 0) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(section);
        } else {
            // Compare with the previous item's section to show the header only once per letter
            sortKey = contacts.get(position - 1).getDisplayLabel();
            new SectionLetterTask().run();
            // Example: labels "Adam", "Alice" and "Bob" give letters A, A and B, so headers show
            // on rows 0 and 2 and row 1's header is hidden.
            if (section.equals(sectionLetter)) {
                viewHolder.catalog.setVisibility(View.GONE);
            } else {
                viewHolder.catalog.setVisibility(View.VISIBLE);
                viewHolder.catalog.setText(section);
            }
        }
        viewHolder.avatar.setImageResource(R.drawable.ic_avatar_default);
        viewHolder.nickName.setText(contact.getDisplayLabel());
        viewHolder.email.setText(contact.address);
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Input and output of SectionLetterTask, shared by getView and getPositionForSection; each
     * value is only meaningful right after the run that set it.
     */
    String sortKey;
    String sectionLetter;

    /**
     * Sets sectionLetter to the first letter of sortKey's pinyin form, or to an empty string when
     * none is found.
     */
    class SectionLetterTask implements Runnable {
        @Override
        public void run() {
            sectionLetter = PinyinUtils.getFirstLetter(sortKey);
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan in sorted order, so the first match is the top row of that letter. section
        // is compared as a character code: SideBarView passes 'B' (66), which matches the first
        // row whose upper-cased letter is B. Returns -1 when no row has that letter.
        for (int i = 0; i < contacts.size(); i++) {

            sortKey = contacts.get(i).getDisplayLabel();
            new SectionLetterTask().run();
            if (sectionLetter.toUpperCase().charAt(0) == section)
                return i;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    static class ViewHolder {
        TextView catalog;
        CircleImageView avatar;
        TextView nickName;
        TextView email;
    }

}
