/*
 * Holds one domain's IMAP and SMTP settings as plain strings, stored exactly as passed to the
 * constructor. Nothing here parses or checks them, so ports and the "1" flags stay text.
 */
package com.obralix.email2018.data.model;

/**
 * Server settings entered by hand for a domain (email holds the domain). Ports are text, and
 * the SSL flags are "1" for true.
 */
public class AccountConfig {
    public String email;
    public String imapHost;
    public String imapPort;
    public String imapSsl;
    public String smtpHost;
    public String smtpPort;
    public String useSsl;

    public AccountConfig(String email, String imapHost, String imapPort, String imapSsl, String smtpHost,
                         String smtpPort, String useSsl) {
        this.email = email;
        this.imapHost = imapHost;
        this.imapPort = imapPort;
        this.imapSsl = imapSsl;
        this.smtpHost = smtpHost;
        this.smtpPort = smtpPort;
        this.useSsl = useSsl;
    }
}
