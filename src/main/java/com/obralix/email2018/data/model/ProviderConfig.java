package com.obralix.email2018.data.model;

import java.util.List;

/** The provider list of providers.json: per provider its domains and public IMAP/SMTP settings. */
public class ProviderConfig {
    private List<Provider> providers;

    public List<Provider> getProviders() {
        return providers;
    }

    public static class Provider {
        public String name;
        public List<String> domainMatches;
        private String imapHost;
        private int imapPort;
        private String smtpHost;
        private int smtpPort;

        public String getImapHost() {
            return imapHost;
        }

        public int getImapPort() {
            return imapPort;
        }

        public String getSmtpHost() {
            return smtpHost;
        }

        public int getSmtpPort() {
            return smtpPort;
        }
    }
}
