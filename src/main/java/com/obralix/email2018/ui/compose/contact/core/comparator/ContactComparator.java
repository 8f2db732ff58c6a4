/*
 * Orders contacts by the pinyin spelling of their display labels, ignoring case, so Chinese and
 * Latin names sort together alphabetically.
 */
package com.obralix.email2018.ui.compose.contact.core.comparator;

import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.ui.compose.contact.core.pinyin.PinyinUtils;

import java.util.Comparator;

public class ContactComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareNames((Contact) lhs, (Contact) rhs);
    }

    public int compareNames(Contact contact1, Contact contact2) {
        // Both labels go through toPinyin, which trims them and keeps non-Chinese characters as
        // they are; "alice" sorts before "Bob" because both sides are compared in upper case.
        String name1 = PinyinUtils.toPinyin(contact1.getDisplayLabel());
        String name2 = PinyinUtils.toPinyin(contact2.getDisplayLabel());
        return name1.toUpperCase().compareTo(name2.toUpperCase());
    }

}
