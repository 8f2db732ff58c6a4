/*
 * Declares the one write on the Signature table, taking a Credentials row.
 */
package com.obralix.email2018.data.local;

import com.obralix.email2018.data.model.Credentials;

/**
 * Signature Data Access Object
 *
 */
public interface SignatureDao {

    long insert(Credentials signature);
}
