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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.a.b.f;
import javax.a.b.i;
import javax.a.b.o;
import javax.a.h;
import javax.a.j;
import javax.a.n;
import javax.a.q;
import javax.a.r;
import javax.a.t;
import javax.a.w;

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
        if (message == null) {
            return null;
        }
        // Peek mode stops the content reads below from marking the message as seen on the server.
        message.setPeek(true);
        Email email = null;
        try {

            email = new Email( message.getMessageID());
            // An empty Message-ID becomes "-1". Since threadId copies it, all such messages share
            // the thread id "-1".
            if (TextUtils.isEmpty(email.messageId)) {
                email.messageId = "-1";
            }
            email.threadId = email.messageId;
            email.isRead = !message.getFlags().contains(h.a_2.f);
            email.isStarred = message.getFlags().contains(h.a_2.d);
            email.labelKey = parentFolder;
            email.sender = account;
            email.threadCount = threadCount;
            Date sentDate = message.getSentDate();
            // This falls back to the received date. If both dates are null, getTime throws and the
            // catch below returns the email filled up to this point.
            if (sentDate == null) {
                sentDate = message.getReceivedDate();
            }
            email.timestamp = sentDate.getTime();
            email.uid = CommonUtils.formatDate(BaseApplication.getAppContext(), email.timestamp);
            email.flags = 2;
            String ct = message.getContentType();
            final List<FileAttachment> attachments = new ArrayList<>();
            final List<FileAttachment> inlineAttachments = new ArrayList<>();
            // Only two levels are scanned: the top-level parts and the direct children of a
            // multipart part. Deeper nesting is never visited.
            if (ct.contains("multipart")) {
                t multipart = (t) message.getContent();
                for (int i = 0, n = multipart.b(); i < n; i++) {
                    i part = (i) multipart.a(i);
                    Log.d("OMGOK", "part.getDisposition(): " + part.getDisposition());
                    // A part with no disposition matches neither check and is never collected.
                    if ("attachment".equalsIgnoreCase(part.getDisposition())) {
                        Log.d("OMGOK", "Part.ATTACHMENT part.getFileName(): " + part.getFileName());
                        Log.d("OMGOK", "Part.ATTACHMENT getContentID: " + part.getContentID());
                        Log.d("OMGOK", "Part.ATTACHMENT getContentType: " + part.getContentType());
                        Log.d("OMGOK", "Part.ATTACHMENT getMessageID: " + message.getMessageID());
                        FileAttachment attachment = new FileAttachment();
                        // The decoded file name is what goes into mimeType.
                        attachment.mimeType = CommonUtils.decodeMimeWords(part.getFileName());
                        // approximate decoded size from the encoded part size
                        attachment.size = (long) (part.getSize() * 0.725f);

                        // Without a Content-ID, the id is the raw Message-ID, an underscore and
                        // the file name, e.g. "<a1@host>_report.pdf". A null Message-ID gives
                        // "null_report.pdf", not the "-1" set above.
                        attachment.attachmentId = part.getContentID()==null ? message.getMessageID()+"_"+part.getFileName() : part.getContentID();

                        attachments.add(attachment);
                    }
                    if ("inline".equalsIgnoreCase(part.getDisposition())) {
                        FileAttachment attachment = new FileAttachment();
                        attachment.mimeType = CommonUtils.decodeMimeWords(part.getFileName());
                        // This uses the same estimate as for attachments: a reported size of 4000
                        // is stored as 2900.
                        attachment.size = (long) (part.getSize() * 0.725f);
                        // Inline parts keep the Content-ID as it is, with no fallback, so this id
                        // can be null.
                        attachment.attachmentId = part.getContentID();
                        inlineAttachments.add(attachment);
                    }
                    // This is checked apart from the disposition, so a multipart part is both
                    // tested as an attachment and walked.
                    if (part.getContentType().contains("multipart")) {
                        t subPart = (t) part.getContent();
                        for (int j = 0, jn = subPart.b(); j < jn; j++) {
                            i subSubPart = (i) subPart.a(j);
                            Log.d("OMGOK", "subPart.getDisposition(): " + subSubPart.getDisposition());
                            if ("attachment".equalsIgnoreCase(subSubPart.getDisposition())) {
                                Log.d("OMGOK", "Part.ATTACHMENT part.getFileName(): " + subSubPart.getFileName());
                                Log.d("OMGOK", "Part.ATTACHMENT getContentID: " + subSubPart.getContentID());
                                Log.d("OMGOK", "Part.ATTACHMENT getContentType: " + subSubPart.getContentType());
                                FileAttachment attachment = new FileAttachment();
                                attachment.mimeType = CommonUtils.decodeMimeWords(subSubPart.getFileName());
                                attachment.size = (long) (subSubPart.getSize() * 0.725f);

                                // This uses the same fallback as for top-level attachments, so
                                // nested and top-level ids share one format.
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
                                attachment.attachmentId = subSubPart.getContentID();

                                inlineAttachments.add(attachment);
                            }
                        }
                    }
                }
            }
            // Empty lists are not assigned, so those fields keep whatever Email sets.
            // hasAttachments is set in both cases.
            if (inlineAttachments.size() > 0) {
                email.inlineAttachments = inlineAttachments;
            }
            if (attachments.size() > 0) {
                email.attachments = attachments;
                email.hasAttachments = true;
            } else {
                email.hasAttachments = false;
            }
            email.folderName = "";
            // The subject is stored as the preview.
            email.preview = message.getSubject();
            email.to = "";

            javax.a.a_2[] address = message.getFrom();
            // A null or empty From array throws here, so the email comes back without fromAddress
            // and cc.
            javax.a.a_2 from = address[0];
            javax.a.a_2[] toRecipients = message.getRecipients(n.a_2.b);

            javax.a.a_2[] ccRecipients = message.getRecipients(n.a_2.a);

            javax.a.a_2[] bccRecipients = message.getRecipients(n.a_2.c);


            List<Contact> toList = new ArrayList<>();
            // A null or empty recipient array gives an empty list, never null.
            if (toRecipients != null && toRecipients.length > 0) {
                for (javax.a.a_2 to : toRecipients) {
                    Contact item;
                    // f addresses give getAddress(), o addresses give a(), and any other type
                    // gives its toString().
                    if (to instanceof f) {
                        f internetAddress = (f) to;
                        item = new Contact(internetAddress.getAddress());
                    } else if (to instanceof o) {
                        o internetAddress = (o) to;
                        item = new Contact(internetAddress.a());
                    } else {
                        item = new Contact(to.toString());
                    }
                    toList.add(item);
                }
            }
            email.ccList = toList;

            List<Contact> ccList = new ArrayList<>();
            if (ccRecipients != null && ccRecipients.length > 0) {
                for (javax.a.a_2 cc : ccRecipients) {
                    Contact item;
                    if (cc instanceof f) {
                        f internetAddress = (f) cc;
                        item = new Contact(internetAddress.getAddress());
                    } else if (cc instanceof o) {
                        o internetAddress = (o) cc;
                        item = new Contact(internetAddress.a());
                    } else {
                        item = new Contact(cc.toString());
                    }
                    ccList.add(item);
                }
            }
            email.toList = ccList;

            List<Contact> bccList = new ArrayList<>();
            if (bccRecipients != null && bccRecipients.length > 0) {
                for (javax.a.a_2 bcc : bccRecipients) {
                    Contact item;
                    if (bcc instanceof f) {
                        f internetAddress = (f) bcc;
                        item = new Contact(internetAddress.getAddress());
                    } else if (bcc instanceof o) {
                        o internetAddress = (o) bcc;
                        item = new Contact(internetAddress.a());
                    } else {
                        item = new Contact(bcc.toString());
                    }
                    bccList.add(item);
                }
            }
            email.bccList = bccList;

            // cc holds the sender's personal name. It falls back to the address when the name is
            // empty or the type carries none.
            if (from instanceof f) {
                f internetAddress = (f) from;
                email.fromAddress = internetAddress.getAddress();
                email.cc = internetAddress.getPersonal();
                if (TextUtils.isEmpty(email.cc)) {
                    email.cc = email.fromAddress;
                }
            } else if (from instanceof o) {
                o internetAddress = (o) from;
                email.fromAddress = internetAddress.a();
                email.cc = email.fromAddress;
            } else {
                email.fromAddress = from.toString();
                email.cc = email.fromAddress;
            }
        } catch (r e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return email;
    }

    public static String getTextBody(w bodyPart) throws IOException, j, q {
        String result = "";
        Object mixedContent = bodyPart.getContent();
        if (bodyPart.isMimeType("text/*")) {
            if (mixedContent instanceof String) {
                result = (String) mixedContent;
            } else if (mixedContent instanceof QPDecoderStream) {
                BufferedInputStream bis = new BufferedInputStream((InputStream) mixedContent);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                int result2 = bis.read();
                while (result2 != -1) {
                    buf.write((byte) result2);
                    result2 = bis.read();
                }
                // The bytes are decoded with the platform default charset, not the one the part
                // declares.
                return new String(buf.toByteArray());
            }
            return result;
        } else if (bodyPart.isMimeType("multipart/alternative")) {
            t multipart = (t) mixedContent;
            String text = null;
            for (int i = 0; i < multipart.b(); i++) {
                w part = multipart.a(i);
                if (part.isMimeType("text/plain")) {
                    // Only the first text/plain part is kept. It is returned only if no later part
                    // ends the loop first.
                    if (text == null) {
                        text = getTextBody(part);
                    }
                    continue;
                } else if (part.isMimeType("text/html")) {
                    String s = getTextBody(part);
                    if (s != null) {
                        return s;
                    }
                } else {
                    // A part that is neither text/plain nor text/html is returned at once, even if
                    // a text/html part follows it.
                    return getTextBody(part);
                }
            }
            return text;
        } else if (bodyPart.isMimeType("multipart/*")) {
            t multipart = (t) mixedContent;
            for (int i = 0; i < multipart.b(); i++) {
                String s = getTextBody(multipart.a(i));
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
    public static List<Email> convertMessages(List<n> messages, String parentFolder, MailAccount account, int threadCount) {
        // Nulls from convertMessage are added as they are, so the list can hold nulls. Each
        // element must be an IMAPMessage or the cast throws.
        List<Email> emails = new ArrayList<>();
        for (n m : messages) {
            emails.add(MailMessageMapper.convertMessage((IMAPMessage) m, parentFolder, account.getEmail(), threadCount));
        }
        return emails;
    }
}
