/*
 * Backs a plain contact list. The constructor copies the given contacts into the adapter's own
 * list and sorts them with ContactComparator. updateContacts replaces that content, sorts it again
 * and notifies the list view. getView binds each sorted contact's display label and address into a
 * recycled row, whose child views are cached in a ViewHolder. Because the list is a private copy,
 * the caller's list is not reordered, and changes to it show only after updateContacts.
 */
package com.obralix.email2018.ui.compose.contact.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.ui.compose.contact.core.comparator.ContactComparator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

    /**
     * Private copy of the contacts, kept sorted; getCount, getItem and getView all index into it.
     */
    private List<Contact> contacts;
    private LayoutInflater inflater;

    public ContactAdapter(Context context, List<Contact> contactList) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contacts = new ArrayList<>();
        if (contactList != null)
            contacts.addAll(contactList);
        // run() is called directly, so sorting happens on the calling thread before the
        // constructor returns. A null list leaves the adapter empty.
        new ContactSortTask().run();
    }

    /**
     * Sorts contacts in place by the case-insensitive pinyin form of each display label.
     */
    class ContactSortTask implements Runnable {
        @Override
        public void run() {
            Collections.sort(contacts, new ContactComparator());
        }
    }

    public void updateContacts(List<Contact> newList) {
        contacts.clear();
        if (newList != null)
            contacts.addAll(newList);

        // The sort must come before notifyDataSetChanged, or the view would redraw the rows in
        // unsorted order.
        new ContactSortTask().run();
        notifyDataSetChanged();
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
        // Ids are positions, so they change whenever the list is re-sorted or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Contact contact = contacts.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.contact_list_item, null);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.contactitem_nick);
            viewHolder.email = (TextView) convertView.findViewById(R.id.contactitem_email);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every row gets the default avatar, and setting it on each bind keeps recycled rows the
        // same.
        viewHolder.avatar.setImageResource(R.drawable.ic_avatar_default);
        viewHolder.nickName.setText(contact.getDisplayLabel());
        viewHolder.email.setText(contact.address);
        return convertView;
    }

    static class ViewHolder {
        CircleImageView avatar;
        TextView nickName;
        TextView email;
    }

}
