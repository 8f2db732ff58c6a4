/*
 * Turns JavaMail IMAP messages into the app's Email model. convertMessages maps a list by calling
 * convertMessage on each message. convertMessage reads flags, dates, attachment metadata from the
 * top two MIME levels and the From, To, Cc and Bcc addresses, and leaves the body empty. Text
 * comes from getTextBody, a separate recursive walk that prefers HTML inside
 * multipart/alternative. convertMessage swallows every exception, so callers can receive a partly
 * filled Email, or null when the message is null or no Email was built.
 */
package com.obralix.email2018.data.imap;

import android.text.TextUtils;
import android.util.Log;

import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.util.QPDecoderStream;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.data.model.MailAccount;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.NewsAddress;

/**
 * Converts IMAP messages into local Email objects.
 */
public class MailMessageMapper {

    /**
     * Map an IMAP message into a local object
     *
     * @param message The IMAP message
     * @return converted object
     */
    public static Email convertMessage(IMAPMessage message, String parentFolder, String account, int threadCount) {
        // A null message maps to null, and convertMessages then stores that null in its result
        // list.
        if (message == null) {
            return null;
        }
        // Peek mode makes the content reads below leave the server's SEEN flag untouched, so
        // mapping a message does not mark it read; it has to be set before getContent is called.
        message.setPeek(true);
        Email email = null;
        try {

            email = new Email( message.getMessageID());
            // A missing or empty Message-ID becomes "-1" and threadId copies the result, so every
            // message without an id shares the same id and thread.
            if (TextUtils.isEmpty(email.messageId)) {
                email.messageId = "-1";
            }
            email.threadId = email.messageId;
            email.isUnread = !message.getFlags().contains(Flags.Flag.SEEN);
            email.isStarred = message.getFlags().contains(Flags.Flag.FLAGGED);
            email.labelKey = parentFolder;
            email.accountEmail = account;
            email.type = threadCount;
            Date sentDate = message.getSentDate();
            // When the sent date is absent the received date is used. If both are null, getTime
            // throws, the catch below swallows it, and the email comes back with only the fields
            // set above.
            if (sentDate == null) {
                sentDate = message.getReceivedDate();
            }
            email.timestamp = sentDate.getTime();
            email.date = CommonUtils.formatDate(BaseApplication.getAppContext(), email.timestamp);
            email.flags = 2;
            String ct = message.getContentType();
            final List<FileAttachment> attachments = new ArrayList<>();
            final List<FileAttachment> inlineAttachments = new ArrayList<>();
            // Parts are scanned only when the raw content type contains the lowercase word
            // multipart; a single-part message gets no attachment lists and hasAttachments false.
            if (ct.contains("multipart")) {
                Multipart multipart = (Multipart) message.getContent();
                // Each top-level part is checked independently for attachment disposition, inline
                // disposition and nested multipart, so one part can land in a list and still be
                // descended into. Nested multiparts are opened one level down with the same two
                // checks; parts below that level are never examined.
                for (int i = 0, n = multipart.getCount(); i < n; i++) {
                    MimeBodyPart part = (MimeBodyPart) multipart.getBodyPart(i);
                    Log.d("OMGOK", "part.getDisposition(): " + part.getDisposition());
                    if ("attachment".equalsIgnoreCase(part.getDisposition())) {
                        Log.d("OMGOK", "Part.ATTACHMENT part.getFileName(): " + part.getFileName());
                        Log.d("OMGOK", "Part.ATTACHMENT getContentID: " + part.getContentID());
                        Log.d("OMGOK", "Part.ATTACHMENT getContentType: " + part.getContentType());
                        Log.d("OMGOK", "Part.ATTACHMENT getMessageID: " + message.getMessageID());
                        FileAttachment attachment = new FileAttachment();
                        attachment.mimeType = CommonUtils.decodeMimeWords(part.getFileName());
                        // approximate decoded size from the encoded part size
                        attachment.size = (long) (part.getSize() * 0.725f);

                        // Without a Content-ID the id becomes the Message-ID, an underscore and
                        // the file name, for example <id>_report.pdf. Two unnamed parts of one
                        // message both end in _null and so share an id.
                        attachment.attachmentId = part.getContentID()==null ? message.getMessageID()+"_"+part.getFileName() : part.getContentID();

                        attachments.add(attachment);
                    }
                    if ("inline".equalsIgnoreCase(part.getDisposition())) {
                        FileAttachment attachment = new FileAttachment();
                        attachment.mimeType = CommonUtils.decodeMimeWords(part.getFileName());
                        // Uses the same 0.725 factor as attachments: a part of 4000 encoded bytes
                        // records 2900, and a getSize of -1 (size unknown) truncates to 0.
                        attachment.size = (long) (part.getSize() * 0.725f);
                        // Without a Content-ID (a text part marked inline, say) the id falls back
                        // as for attachments, so every id the screens read is set.
                        attachment.attachmentId = part.getContentID()==null ? message.getMessageID()+"_"+part.getFileName() : part.getContentID();
                        inlineAttachments.add(attachment);
                    }
                    if (part.getContentType().contains("multipart")) {
                        Multipart subPart = (Multipart) part.getContent();
                        for (int j = 0, jn = subPart.getCount(); j < jn; j++) {
                            MimeBodyPart subSubPart = (MimeBodyPart) subPart.getBodyPart(j);
                            Log.d("OMGOK", "subPart.getDisposition(): " + subSubPart.getDisposition());
                            if ("attachment".equalsIgnoreCase(subSubPart.getDisposition())) {
                                Log.d("OMGOK", "Part.ATTACHMENT part.getFileName(): " + subSubPart.getFileName());
                                Log.d("OMGOK", "Part.ATTACHMENT getContentID: " + subSubPart.getContentID());
                                Log.d("OMGOK", "Part.ATTACHMENT getContentType: " + subSubPart.getContentType());
                                FileAttachment attachment = new FileAttachment();
                                attachment.mimeType = CommonUtils.decodeMimeWords(subSubPart.getFileName());
                                attachment.size = (long) (subSubPart.getSize() * 0.725f);

                                attachment.attachmentId = subSubPart.getContentID()==null ? message.getMessageID()+"_"+subSubPart.getFileName() : subSubPart.getContentID();

                                attachments.add(attachment);
                            }
                            if ("inline".equalsIgnoreCase(subSubPart.getDisposition())) {
                                Log.d("OMGOK", "Part.INLINE part.getFileName(): " + subSubPart.getFileName());
                                Log.d("OMGOK", "Part.INLINE getContentID: " + subSubPart.getContentID());
                                Log.d("OMGOK", "Part.INLINE getContentType: " + subSubPart.getContentType());
                                FileAttachment attachment = new FileAttachment();
                                attachment.mimeType = CommonUtils.decodeMimeWords(subSubPart.getFileName());
                                attachment.size = (long) (subSubPart.getSize() * 0.725f);
                                attachment.attachmentId = subSubPart.getContentID()==null ? message.getMessageID()+"_"+subSubPart.getFileName() : subSubPart.getContentID();

                                inlineAttachments.add(attachment);
                            }
                        }
                    }
                }
            }
            // Empty lists are not assigned, so inlineAttachments and attachments keep whatever the
            // Email constructor gave them when the message has no such parts.
            if (inlineAttachments.size() > 0) {
                email.inlineAttachments = inlineAttachments;
            }
            // hasAttachments follows only attachment-disposition parts, so a message whose files
            // are all inline reports false; JavaMailHelper.loadEmailsWithAttachments filters on
            // this flag.
            if (attachments.size() > 0) {
                email.attachments = attachments;
                email.hasAttachments = true;
            } else {
                email.hasAttachments = false;
            }
            email.fromAddress = "";
            email.subject = message.getSubject();
            // Body text is not extracted here; getTextBody does that as a separate call.
            email.body = "";

            Address[] address = message.getFrom();
            // A null or empty From array throws here, so the email comes back without folderName
            // and cc.
            Address from = address[0];
            // The variable names are swapped against the headers read: toRecipients holds the Cc
            // addresses and ccRecipients the To addresses. The assignments below swap them back,
            // so email.ccList receives Cc and email.toList receives To.
            Address[] toRecipients = message.getRecipients(Message.RecipientType.CC);

            Address[] ccRecipients = message.getRecipients(Message.RecipientType.TO);

            Address[] bccRecipients = message.getRecipients(Message.RecipientType.BCC);


            List<Contact> toList = new ArrayList<>();
            // A null or empty recipient array leaves an empty list, so the three contact lists are
            // never null once the code gets past the From lookup.
            if (toRecipients != null && toRecipients.length > 0) {
                for (Address to : toRecipients) {
                    Contact item;
                    // Internet addresses give getAddress(), news addresses give getNewsgroup(), and any other type
                    // gives its toString().
                    if (to instanceof InternetAddress) {
                        InternetAddress internetAddress = (InternetAddress) to;
                        item = new Contact(internetAddress.getAddress());
                    } else if (to instanceof NewsAddress) {
                        NewsAddress internetAddress = (NewsAddress) to;
                        item = new Contact(internetAddress.getNewsgroup());
                    } else {
                        item = new Contact(to.toString());
                    }
                    toList.add(item);
                }
            }
            email.ccList = toList;

            List<Contact> ccList = new ArrayList<>();
            if (ccRecipients != null && ccRecipients.length > 0) {
                for (Address cc : ccRecipients) {
                    Contact item;
                    if (cc instanceof InternetAddress) {
                        InternetAddress internetAddress = (InternetAddress) cc;
                        item = new Contact(internetAddress.getAddress());
                    } else if (cc instanceof NewsAddress) {
                        NewsAddress internetAddress = (NewsAddress) cc;
                        item = new Contact(internetAddress.getNewsgroup());
                    } else {
                        item = new Contact(cc.toString());
                    }
                    ccList.add(item);
                }
            }
            email.toList = ccList;

            List<Contact> bccList = new ArrayList<>();
            if (bccRecipients != null && bccRecipients.length > 0) {
                for (Address bcc : bccRecipients) {
                    Contact item;
                    if (bcc instanceof InternetAddress) {
                        InternetAddress internetAddress = (InternetAddress) bcc;
                        item = new Contact(internetAddress.getAddress());
                    } else if (bcc instanceof NewsAddress) {
                        NewsAddress internetAddress = (NewsAddress) bcc;
                        item = new Contact(internetAddress.getNewsgroup());
                    } else {
                        item = new Contact(bcc.toString());
                    }
                    bccList.add(item);
                }
            }
            // Bcc uses the same three-way address mapping as the other two lists.
            email.bccList = bccList;

            // A display name is kept only for internet addresses. When it is null or empty, and
            // for news or other address types, fromName repeats fromAddress, so a sender with no
            // display name shows the bare address.
            if (from instanceof InternetAddress) {
                InternetAddress internetAddress = (InternetAddress) from;
                email.fromAddress = internetAddress.getAddress();
                email.fromName = internetAddress.getPersonal();
                if (TextUtils.isEmpty(email.fromName)) {
                    email.fromName = email.fromAddress;
                }
            } else if (from instanceof NewsAddress) {
                NewsAddress internetAddress = (NewsAddress) from;
                email.fromAddress = internetAddress.getNewsgroup();
                email.fromName = email.fromAddress;
            } else {
                email.fromAddress = from.toString();
                email.fromName = email.fromAddress;
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return email;
    }

    public static String getTextBody(Part bodyPart) throws IOException, MessagingException {
        String result = "";
        Object mixedContent = bodyPart.getContent();
        if (bodyPart.isMimeType("text/*")) {
            if (mixedContent instanceof String) {
                result = (String) mixedContent;
            } else if (mixedContent instanceof QPDecoderStream) {
                // Only a QPDecoderStream is read as bytes; any other non-string content of a text
                // part leaves result as the empty string.
                BufferedInputStream bis = new BufferedInputStream((InputStream) mixedContent);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                int result2 = bis.read();
                while (result2 != -1) {
                    buf.write((byte) result2);
                    result2 = bis.read();
                }
                // The bytes are decoded with the charset the part declares, or with the platform
                // default when it declares none or one the platform lacks.
                String charset = MimeUtility.javaCharset(new ContentType(bodyPart.getContentType()).getParameter("charset"));
                try {
                    return charset == null ? new String(buf.toByteArray()) : new String(buf.toByteArray(), charset);
                } catch (UnsupportedEncodingException unsupported) {
                    return new String(buf.toByteArray());
                }
            }
            return result;
        } else if (bodyPart.isMimeType("multipart/alternative")) {
            Multipart multipart = (Multipart) mixedContent;
            String text = null;
            for (int i = 0; i < multipart.getCount(); i++) {
                Part part = multipart.getBodyPart(i);
                if (part.isMimeType("text/plain")) {
                    if (text == null) {
                        text = getTextBody(part);
                    }
                    continue;
                } else if (part.isMimeType("text/html")) {
                    String s = getTextBody(part);
                    // Text parts never give null from getTextBody, so an HTML part is returned
                    // even when its text is empty.
                    if (s != null) {
                        return s;
                    }
                } else {
                    return getTextBody(part);
                }
            }
            return text;
        } else if (bodyPart.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) mixedContent;
            for (int i = 0; i < multipart.getCount(); i++) {
                String s = getTextBody(multipart.getBodyPart(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Map a message list
     *
     * @param messages A list of IMAP messages
     * @return The list of Messages in our local format
     */
    public static List<Email> convertMessages(List<Message> messages, String parentFolder, MailAccount account, int threadCount) {
        // Each message is cast to IMAPMessage and mapped with the account's email string. The
        // output keeps the input order and size, null entries included, and an empty input gives
        // an empty list.
        List<Email> emails = new ArrayList<>();
        for (Message m : messages) {
            emails.add(MailMessageMapper.convertMessage((IMAPMessage) m, parentFolder, account.getEmail(), threadCount));
        }
        return emails;
    }
}
