package com.obralix.email2018.data.model;

/**
 * A row of the Signature table: username (accountEmail, or "CURRENT_SIGNATURE") and password
 * (the signature text).
 */
public class Credentials {
    public String username;
    public String password;

    public Credentials() {
    }
}
