/*
 * Keeps values shared across the app, here the fallback provider list.
 */
package com.obralix.email2018.data.model;

public class Constants {
    /** Built-in copy of assets/providers.json, used when the asset cannot be read. */
    public static final String DEFAULT_PROVIDERS_JSON = "{\"providers\":[{\"name\":\"Gmail\",\"domainMatches\":[\"gmail.com\",\"googlemail.com\"],\"imapHost\":\"imap.gmail.com\",\"imapPort\":993,\"smtpHost\":\"smtp.gmail.com\",\"smtpPort\":465},{\"name\":\"Outlook\",\"domainMatches\":[\"outlook.com\",\"hotmail.com\",\"live.com\",\"msn.com\"],\"imapHost\":\"outlook.office365.com\",\"imapPort\":993,\"smtpHost\":\"smtp.office365.com\",\"smtpPort\":587},{\"name\":\"Yandex\",\"domainMatches\":[\"yandex.com\",\"yandex.ru\",\"ya.ru\"],\"imapHost\":\"imap.yandex.com\",\"imapPort\":993,\"smtpHost\":\"smtp.yandex.com\",\"smtpPort\":465}]}";
}
