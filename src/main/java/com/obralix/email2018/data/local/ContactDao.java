/*
 * Declares saving a batch of contacts and reading back every stored contact.
 */
package com.obralix.email2018.data.local;

import com.obralix.email2018.data.model.Contact;

import java.util.List;

/**
 * Contact Data Access Object
 *
 */
public interface ContactDao {
    
    List<Long> insertContacts(List<Contact> contacts);
    
    List<Contact> getAllContacts();

}
