/*
 * Wraps JavaMail IMAP and SMTP for the signed-in account, running server work on RxJava io
 * threads, AsyncTasks or a plain thread and reporting mostly to callbacks on the main thread.
 * Sign-in runs closeAllFolders, then a connectImap* route sets the shared sessions and store and
 * rebuilds the folder list via loadFolders. Later operations share that store and reuse open
 * folders from folderMap by full name, opening a fresh one when the entry is missing or closed.
 * Failed flag changes, moves and deletes go to local pending tables for applyPendingActions and
 * applyPendingDeletes, unsent mail goes to the local outbox for sendOutbox, and FetchBodyThread
 * fills in bodies using messageCache and fetchedBodyIds.
 */
package com.obralix.email2018.data.imap;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.mail.emailforgmail.pro.R;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.DataHolder;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.local.EmailLocalStore;
import com.obralix.email2018.data.model.ActionType;
import com.obralix.email2018.data.model.Contact;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.FileAttachment;
import com.obralix.email2018.data.model.FolderInfo;
import com.obralix.email2018.data.model.Label;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.model.MailFolder;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.base.LockState;
import com.obralix.email2018.ui.base.ListMode;
import com.obralix.email2018.ui.detail.attachment.download.DownloadCallback;
import com.obralix.email2018.ui.main.EmailOperations;
import com.obralix.email2018.util.AnimationUtils;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.FileUtils;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.util.NetworkUtils;
import com.obralix.email2018.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.mail.Authenticator;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.search.AndTerm;
import javax.mail.search.BodyTerm;
import javax.mail.search.FlagTerm;
import javax.mail.search.FromStringTerm;
import javax.mail.search.MessageIDTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SubjectTerm;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;

/**
 * The CheckResult lint warning is silenced because subscribe() results are dropped throughout.
 * Observers that should be cancellable put their Disposable into disposables from onSubscribe. The
 * send, draft, single-delete, outbox and folder-list observers leave theirs out, so a later
 * disposables.clear() does not stop them.
 */
@SuppressLint({"CheckResult"}) public class ImapMailApi {

  // The one body-fetch worker in use. fetchBodies may hand it more IDs while it runs. fetchBodies,
  // fetchBodiesAsync and cancelBodyFetch flag the old worker to stop before they drop or replace
  // this reference.
  private FetchBodyThread fetchThread;
  // Message-IDs whose body and preview FetchBodyThread has already stored, so a later request for
  // the same ID is skipped. cancelBodyFetch empties it, which makes every ID eligible again.
  private HashSet<String> fetchedBodyIds = new HashSet<>();
  // Subscriptions of the cancellable operations. Most public operations clear it before starting,
  // which disposes any list load, search or action still in flight. A disposed emitter then makes
  // notifyOnError drop its error instead of delivering it.
  private CompositeDisposable disposables = new CompositeDisposable();
  // Built at sign-in with an Authenticator that supplies the account email and its token or
  // password. Every MimeMessage here is created on it, so Transport.send takes its host, port and
  // TLS settings from this session.
  private Session smtpSession;
  // Used only to obtain the store; it is replaced at every sign-in.
  private Session imapSession;
  // The shared IMAP connection. It is null before the first sign-in and right after
  // closeAllFolders is asked to disconnect. Operations check that it is non-null and connected
  // before touching folders.
  private Store store;
  // Folder that FetchBodyThread opened to search by Message-ID. The thread reuses it while it is
  // open and its full name matches the requested folder.
  private IMAPFolder currentThreadFolder;
  // Folder the last body fetch ran against: either a cached message's own folder or
  // currentThreadFolder. fetchBodies compares its full name with the requested folder to decide
  // whether the running worker can take more IDs.
  private Folder folderCache;
  // Sent folder kept open between sends, so sent copies can be appended without reopening it.
  // closeAllFolders closes and nulls it.
  private Folder sentFolder;


  // Shared by downloadAttachment and downloadInlineAttachment. Each call replaces the reference,
  // so cancelDownload reaches only the download started last.
  private static AsyncTask<Void, Integer, String> downloadTask;
  // Open folders keyed by the name they were opened with. An entry is reused only while isOpen()
  // is true; otherwise a new folder is opened and replaces it. It is a ConcurrentHashMap because
  // io threads, the download tasks and closeAllFolders read and write it at the same time.
  private Map<String, IMAPFolder> folderMap = new ConcurrentHashMap<>();

  // Protected, so instances come from a subclass or from this package.
  protected ImapMailApi() {
  }

  // Fixed-port IMAPS sign-in for known providers: IMAP over SSL on port 993 at the provider's
  // host, and SMTP at the provider's host and port. On success the store is live, account.folders
  // is rebuilt, lastSyncTime is stamped and folderMap is emptied. A failed connect throws to
  // signIn, which reports it.
  private MailAccount connectImapSsl(MailAccount account) throws MessagingException {
    Properties propsStore = new Properties();
    propsStore.put("mail.store.protocol", "imaps");
    propsStore.put("mail.imap.host", account.getProvider().getImapHost());
    propsStore.put("mail.imap.port", "993");
    propsStore.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
    propsStore.setProperty("mail.imap.socketFactory.fallback", "false");
    propsStore.setProperty("mail.imap.socketFactory.port", "993");

    // Set under both the "imap" and "imaps" prefixes because JavaMail reads mail.<protocol>.* for
    // the protocol actually in use, and the store here is "imaps".
    propsStore.put("mail.imap.partialfetch", "false");
    propsStore.put("mail.imap.fetchsize", "2000000");
    propsStore.put("mail.imaps.partialfetch", "false");
    propsStore.put("mail.imaps.fetchsize", "2000000");

    // getInstance gives each sign-in its own session with these properties.
    imapSession = Session.getInstance(propsStore);
    Properties propsMail = new Properties();
    propsMail.setProperty("mail.transport.protocol", "smtp");
    propsMail.setProperty("mail.smtp.host", account.getProvider().getSmtpHost());
    propsMail.put("mail.smtp.auth", "true");
    // Concatenation makes the port a String. Properties.getProperty, which JavaMail reads its
    // options with, returns null for non-String values.
    propsMail.put("mail.smtp.port", "" + account.getProvider().getSmtpPort());
    // Provider type 2 upgrades a plain SMTP connection with STARTTLS and refuses to send without
    // it. Every other type opens an SSL socket straight away on the same port.
    if (account.getProviderType() == 2) {
      propsMail.put("mail.smtp.starttls.enable", "true");
      propsMail.put("mail.smtp.starttls.required", "true");
    } else {
      propsMail.put("mail.smtp.socketFactory.port", "" + account.getProvider().getSmtpPort());
      propsMail.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
    }
    // JavaMail asks this Authenticator for credentials because mail.smtp.auth is true. The access
    // token is handed over as the password, so the same credential serves both IMAP and SMTP.
    smtpSession = Session.getInstance(propsMail, new Authenticator() {
      protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(account.getEmail(), account.getAccessToken());
      }
    });
    // A wrong password, host or port throws MessagingException here, before the account's folder
    // list is touched.
    Store connecting = imapSession.getStore("imaps");
    connecting.connect(account.getProvider().getImapHost(), 993, account.getEmail(), account.getAccessToken());
    // Set once connected: list loads running meanwhile keep using the store they found.
    store = connecting;
    // The "*" pattern lists folders at every depth, not just the top level, so loadFolders also
    // sees nested folders.
    Folder[] allFolder = store.getDefaultFolder().list("*");
    loadFolders(allFolder, account);

    // Stamped only after the folder list is in place, so a failed connect leaves the old time.
    account.lastSyncTime = System.currentTimeMillis();

    // Folders in the map were opened on the previous store. Emptying the map makes later calls
    // open fresh folders on the new connection.
    clearFolderCache();
    return account;
  }

  // Sign-in with servers the user entered. sslUsed picks either "imaps" with an SSL socket or
  // "imap" with STARTTLS, plus the matching SMTP setup. imapPort is parsed with Integer.valueOf,
  // so a non-numeric port throws NumberFormatException, which signInManually catches and turns
  // into a failure.
  private MailAccount connectImapCustom(MailAccount account, String imapHost, String imapPort, String smtpHost, String smtpPort, boolean sslUsed) throws MessagingException {
    Properties propsStore = new Properties();
    propsStore.put("mail.store.protocol", sslUsed ? "imaps" : "imap");
    // Without SSL, the plain "imap" store (and SMTP below) switch to TLS by STARTTLS when the
    // server offers it.
    propsStore.put("mail.imap.starttls.enable", "true");
    propsStore.put("mail.imap.host", imapHost);
    propsStore.put("mail.imap.port", imapPort);
    propsStore.setProperty("mail.imap.socketFactory.port", imapPort);
    // Only with SSL are the SSL socket factory and fallback=false set. fallback=false stops
    // JavaMail from retrying with a plain socket if the SSL one cannot be made.
    if (sslUsed) {
      propsStore.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
      propsStore.setProperty("mail.imap.socketFactory.fallback", "false");
    }
    propsStore.put("mail.imap.partialfetch", "false");
    propsStore.put("mail.imap.fetchsize", "2000000");
    propsStore.put("mail.imaps.partialfetch", "false");
    propsStore.put("mail.imaps.fetchsize", "2000000");

    imapSession = Session.getInstance(propsStore);
    Properties propsMail = new Properties();
    propsMail.setProperty("mail.transport.protocol", "smtp");
    propsMail.setProperty("mail.smtp.host", smtpHost);
    propsMail.put("mail.smtp.auth", "true");
    propsMail.put("mail.smtp.port", smtpPort);
    // SMTP mirrors the IMAP choice: an SSL socket on the given port when sslUsed is true,
    // otherwise STARTTLS on a plain connection.
    if (sslUsed) {
      propsMail.put("mail.smtp.socketFactory.port", smtpPort);
      propsMail.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
    } else {
      propsMail.put("mail.smtp.starttls.enable", "true");
    }
    smtpSession = Session.getInstance(propsMail, new Authenticator() {
      protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(account.getEmail(), account.getAccessToken());
      }
    });

    // The store type matches the mail.store.protocol chosen above.
    Store connecting = imapSession.getStore(sslUsed ? "imaps" : "imap");
    connecting.connect(imapHost, Integer.valueOf(imapPort), account.getEmail(), account.getAccessToken());
    store = connecting;

    Folder[] allFolder = store.getDefaultFolder().list("*");
    loadFolders(allFolder, account);
    account.lastSyncTime = System.currentTimeMillis();
    clearFolderCache();
    return account;
  }

  // Gmail sign-in with an OAuth token: IMAP to imap.gmail.com over SSL, and SMTP to
  // smtp.gmail.com:587 with required STARTTLS, both authenticating with XOAUTH2. The token
  // argument, not the account's stored access token, is sent as the password to both.
  private MailAccount connectImapOAuth(MailAccount account, String token) throws MessagingException {
    Properties propsStore = new Properties();
    // ssl.enable on the plain "imap" store makes JavaMail connect over SSL on its default port
    // 993, which is why connect below passes no port.
    propsStore.put("mail.imap.ssl.enable", "true");
    // Limits IMAP login to XOAUTH2, so the token is presented as a bearer token rather than
    // checked as a password.
    propsStore.put("mail.imap.auth.mechanisms", "XOAUTH2");
    propsStore.put("mail.imap.partialfetch", "false");
    propsStore.put("mail.imap.fetchsize", "2000000");
    propsStore.put("mail.imaps.partialfetch", "false");
    propsStore.put("mail.imaps.fetchsize", "2000000");

    imapSession = Session.getInstance(propsStore);
    Properties propsMail = new Properties();
    propsMail.setProperty("mail.transport.protocol", "smtp");
    propsMail.setProperty("mail.smtp.host", "smtp.gmail.com");
    propsMail.put("mail.smtp.auth", "true");
    propsMail.put("mail.smtp.port", "587");
    propsMail.put("mail.smtp.starttls.enable", "true");
    propsMail.put("mail.smtp.starttls.required", "true");
    propsMail.put("mail.imap.ssl.enable", "true");
    // The same XOAUTH2 restriction, applied to SMTP login.
    propsMail.put("mail.smtp.auth.mechanisms", "XOAUTH2");

    smtpSession = Session.getInstance(propsMail, new Authenticator() {
      protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(account.getEmail(), token);
      }
    });
    Store connecting = imapSession.getStore("imap");
    connecting.connect("imap.gmail.com", account.getEmail(), token);
    store = connecting;

    Folder[] allFolder = store.getDefaultFolder().list("*");
    loadFolders(allFolder, account);
    account.lastSyncTime = System.currentTimeMillis();
    clearFolderCache();
    return account;
  }

  // Only forgets the entries; closing the folders themselves is left to closeAllFolders.
  private void clearFolderCache() {
    if (folderMap != null) {
      folderMap.clear();
    }
  }

  // Rebuilds account.folders from a server listing. Each folder starts as type 8, nested folders
  // get a path-style display name, and special-use attributes assign role types 1 to 5 and record
  // that folder on the account. Missing sent, spam, drafts or trash roles are then filled, local
  // outbox (6) and snoozed (7) entries are appended, and the list is sorted. Each type number
  // pairs with the account setter beside it.
  private void loadFolders(Folder[] allFolder, MailAccount account) throws MessagingException {
    // An empty listing leaves account.folders and the recorded role folders as they were.
    if (allFolder.length > 0) {
      account.folders = new ArrayList();

      for (int i = 0; i < allFolder.length; i++) {
        // The cast holds because the stores opened in this class are IMAP stores.
        IMAPFolder imapFolder = (IMAPFolder) allFolder[i];
        MailFolder folder = new MailFolder();
        folder.name = imapFolder.getName();
        // Display names show at most the top ancestor and the leaf. Example: Q1 inside 2019 inside
        // Work walks up twice, so parentCount is 2 and the name is "Work / Q1". Jan inside Q1
        // inside 2019 inside Work gives parentCount 3 and "Work / ... / Jan". Reaching an ancestor
        // with an empty name, the root, ends the walk.
        if (imapFolder.getParent() != null
            && !TextUtils.isEmpty(imapFolder.getParent().getName())) {
          IMAPFolder grandParent = (IMAPFolder) imapFolder.getParent();
          int parentCount = 1;
          while (grandParent.getParent() != null
              && !TextUtils.isEmpty(grandParent.getParent().getName())) {
            parentCount++;
            grandParent = (IMAPFolder) grandParent.getParent();
          }
          if (parentCount > 2) {
            folder.name = grandParent.getName() + " / ... / " + folder.name;
          } else {
            folder.name = grandParent.getName() + " / " + folder.name;
          }
        }
        folder.parentName = imapFolder.getParent().getName();
        folder.attributes = imapFolder.getAttributes();
        folder.urlName = imapFolder.getURLName();
        // 8 marks an ordinary folder; the attribute loop and the INBOX check below may replace it.
        folder.type = 8;
        folder.fullName = imapFolder.getFullName();
        boolean isInbox = false;
        // Attributes are matched by substring, and the loop does not stop at the first match, so a
        // later role attribute overrides an earlier one on the same folder.
        if (imapFolder != null && imapFolder.getAttributes().length > 0) {
          for (int j = 0; j < imapFolder.getAttributes().length; j++) {
            String attr = imapFolder.getAttributes()[j];
            if (attr.contains("\\Spam") || attr.contains("\\Junk")) {
              folder.type = 3;
              account.setSpamFolder(imapFolder.getFullName());

              // The server's name is replaced by a localized label, so role folders read the same
              // on every server.
              folder.name = BaseApplication.getAppContext().getString(R.string.spam);
            } else if (attr.contains("\\Sent")) {
              folder.type = 2;
              account.setSentFolder(imapFolder.getFullName());
              folder.name = BaseApplication.getAppContext().getString(R.string.sent);
            } else if (attr.contains("\\Drafts")) {
              folder.type = 4;
              account.setDraftsFolder(imapFolder.getFullName());
              folder.name = BaseApplication.getAppContext().getString(R.string.drafts);
            } else if (attr.contains("\\Trash")) {
              folder.type = 5;
              account.setTrashFolder(imapFolder.getFullName());
              folder.name = BaseApplication.getAppContext().getString(R.string.trash);
            } else if (attr.contains("\\Inbox")) {
              folder.type = 1;
              account.setInboxFolder(imapFolder.getFullName());
              folder.name = BaseApplication.getAppContext().getString(R.string.inbox);
              isInbox = true;
            }
          }
        }

        // Covers servers that don't mark the inbox: a top-level folder named INBOX, in any case,
        // becomes type 1. A nested folder called Inbox stays ordinary because it has a named
        // parent.
        if (folder.name.equalsIgnoreCase("INBOX") && !isInbox
            && (imapFolder.getParent() == null || TextUtils.isEmpty(
            imapFolder.getParent().getName()))) {
          folder.type = 1;
          account.setInboxFolder(imapFolder.getFullName());

          folder.name = BaseApplication.getAppContext().getString(R.string.inbox);
        }
        // A server folder whose full name is exactly "Outbox" is left out; the local outbox entry
        // added below takes that role.
        boolean flag = true;
        if (folder.fullName != null && folder.fullName.equals("Outbox")) {
          flag = false;
        }
        if (flag) {
          account.folders.add(folder);
        }
      }

      // A server without a special-use folder for sent, spam, drafts or trash (types 2 to 5) gets
      // one: a top-level folder with the usual name is taken as it is, else it is created. If the
      // server refuses, that role stays without a folder.
      String[] specialNames = {"Sent", "Spam", "Drafts", "Trash"};
      int[] specialLabels = {R.string.sent, R.string.spam, R.string.drafts, R.string.trash};
      // Example: a server with no \Drafts attribute but a top-level folder named "drafts" reaches
      // type 4, where specialNames[2] "Drafts" matches it ignoring case. It becomes type 4 with
      // the localized drafts label and is recorded by setDraftsFolder. When several folders match,
      // the last one in the list wins.
      for (int type = 2; type <= 5; type++) {
        // A non-null result means this role is already covered, and the role is left as it is.
        if (account.findFolder(type) != null) {
          continue;
        }
        String fullName = specialNames[type - 2];
        MailFolder special = null;
        for (MailFolder mailFolder : account.folders) {
          if (mailFolder.type == 8 && fullName.equalsIgnoreCase(mailFolder.fullName)) {
            special = mailFolder;
          }
        }
        if (special == null) {
          try {
            // exists() and create() are server round trips. The folder is created only when
            // missing, and a folder made here holds messages but not subfolders.
            Folder serverFolder = store.getFolder(fullName);
            if (!serverFolder.exists()) {
              serverFolder.create(Folder.HOLDS_MESSAGES);
            }
          } catch (MessagingException ex) {
            continue;
          }
          // An entry made here carries only fullName, type and name; attributes, urlName and
          // parentName stay unset.
          special = new MailFolder();
          special.fullName = fullName;
          account.folders.add(special);
        }
        special.type = type;
        special.name = BaseApplication.getAppContext().getString(specialLabels[type - 2]);
        if (type == 2) {
          account.setSentFolder(special.fullName);
        } else if (type == 3) {
          account.setSpamFolder(special.fullName);
        } else if (type == 4) {
          account.setDraftsFolder(special.fullName);
        } else {
          account.setTrashFolder(special.fullName);
        }
      }

      // The outbox and snoozed entries exist only in the app, and their lowercase full names never
      // reach the server. sendEmail files unsent mail under labelKey "outbox", and sendOutbox
      // finds it through findFolder(6), which returns this entry.
      MailFolder outbox = new MailFolder();
      outbox.name = BaseApplication.getAppContext().getString(R.string.outbox);
      outbox.type = 6;
      outbox.fullName = "outbox";
      account.folders.add(outbox);

      MailFolder snooze = new MailFolder();
      snooze.name = BaseApplication.getAppContext().getString(R.string.snoozed);
      snooze.type = 7;
      snooze.fullName = "snoozed";
      account.folders.add(snooze);

      // Orders by type, so the inbox comes first and ordinary folders (type 8) come last. Ties are
      // ordered by display name with String.compareTo, which puts capitals before lowercase.
      Comparator<MailFolder> comparator = (f1, f2) -> {
        if (f1.type < f2.type) {
          return -1;
        } else if (f1.type > f2.type) {
          return 1;
        }
        return f1.name.compareTo(f2.name);
      };
      Collections.sort(account.folders, comparator);
    }
  }

  // Sign-in through connectImapCustom. A null email returns without calling back. The password is
  // stored as the account's access token, which both the IMAP login and the SMTP Authenticator
  // then use.
  public void signInManually(String email, String password, int provider, String imapHost, String imapPort, String smtpHost, String smtpPort, boolean sslUsed, ApiCallback<MailAccount> callback) {
    LogUtils2.logError("JavaMailApi signIn manually");
    if (email == null) {
      return;
    }

    // Runs once the Single from closeAllFolders succeeds. It succeeds even when closing failed, so
    // sign-in always goes on to connect.
    Consumer<Boolean> onFoldersClosed = result -> {
      MailAccount account = new MailAccount(email, provider);
      account.setAccessToken(password);
      account.setProviderType(provider);
      // The connection work goes to an io thread and the result to the main thread, where the
      // callback runs.
      Observable.create((ObservableOnSubscribe<MailAccount>) e -> {
        try {
          e.onNext(connectImapCustom(account, imapHost, imapPort, smtpHost, smtpPort, sslUsed));
          e.onComplete();
        } catch (Exception ex) {
          // The exception text becomes the Throwable message, which onError passes to
          // callback.onFailure.
          notifyOnError(e, "Exception :" + ex.toString());
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MailAccount>() {
        @Override public void onSubscribe(Disposable d) {
          // Tracked, so if a later operation such as a list load clears disposables before connect
          // finishes, this result is dropped and the callback is not called.
          disposables.add(d);
        }

        @Override public void onNext(MailAccount t) {
          deliverAccount(t);
        }

        public void deliverAccount(MailAccount account) {
          callback.onSuccess(account);
        }

        @Override public void onError(Throwable e) {
          callback.onFailure(e.getMessage());
        }

        @Override public void onComplete() {

        }
      });
    };

    // The store is dropped and closed only when signing in with a different email than the current
    // account. For the current account the old store stays until connect replaces the field.
    closeAllFolders(onFoldersClosed, !email.equals(AccountManager.getCurrentAccountEmail()));
  }

  // Same flow as signInManually, but through connectImapSsl and the provider's fixed servers.
  public void signIn(String email, String password, int provider, ApiCallback<MailAccount> callback) {
    if (email == null) {
      return;
    }
    LogUtils2.logError("JavaMailApi signIn");
    Consumer<Boolean> onFoldersClosed = result -> {
      MailAccount account = new MailAccount(email, provider);
      account.setAccessToken(password);
      account.setProviderType(provider);

      Observable.create((ObservableOnSubscribe<MailAccount>) e -> {
        try {
          e.onNext(connectImapSsl(account));
          e.onComplete();
        } catch (Exception ex) {
          notifyOnError(e, "Exception :" + ex.toString());
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MailAccount>() {
        @Override public void onSubscribe(Disposable d) {
          disposables.add(d);
        }

        @Override public void onNext(MailAccount t) {
          deliverAccount(t);
        }

        public void deliverAccount(MailAccount account) {
          callback.onSuccess(account);
        }

        @Override public void onError(Throwable e) {
          callback.onFailure(e.getMessage());
        }

        @Override public void onComplete() {

        }
      });
    };

    closeAllFolders(onFoldersClosed, !email.equals(AccountManager.getCurrentAccountEmail()));
  }

  // OAuth sign-in. Unlike the other two sign-ins, it fills the caller's MailAccount instead of
  // making a new one, and the token goes to connectImapOAuth rather than into the account.
  public void signInByToken(String email, String oauthToken, int provider, MailAccount account, ApiCallback<MailAccount> callback) {
    if (email == null) {
      return;
    }
    LogUtils2.logError("JavaMailApi signInByToken");
    closeAllFolders(result -> {
      account.setProviderType(provider);
      Observable.create((ObservableOnSubscribe<MailAccount>) e -> {
        try {
          e.onNext(connectImapOAuth(account, oauthToken));
          e.onComplete();
        } catch (Exception ex) {
          notifyOnError(e, "Exception :" + ex.toString());
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MailAccount>() {
        @Override public void onSubscribe(Disposable d) {
          disposables.add(d);
        }

        @Override public void onNext(MailAccount value) {
          deliverAccount(value);
        }

        public void deliverAccount(MailAccount account) {
          callback.onSuccess(account);
        }

        @Override public void onError(Throwable e) {
          callback.onFailure(e.getMessage());
        }

        @Override public void onComplete() {

        }
      });
    }, !email.equals(AccountManager.getCurrentAccountEmail()));
  }

  // Maps Message-ID to message and is filled by list loads and searches. FetchBodyThread uses an
  // entry to fetch straight from that message's folder without searching. Entries are cleared only
  // all at once, by closeAllFolders.
  private Map<String, IMAPMessage> messageCache = new HashMap<>();

  // Loads one page of a folder's headers, newest first. When shouldCancelPrevious is false,
  // earlier subscriptions and the body fetch are cancelled first; when it is true they keep
  // running. Loaded headers are cached in messageCache for the body fetch.
  public void loadEmailPage(String folderName, int start, int size, MailAccount currentAccount, boolean shouldCancelPrevious, ApiCallback<List<Email>> callback) {
    LogUtils2.logError("JavaMailApi getEmailsFromServer", folderName);

    if (!shouldCancelPrevious) {
      disposables.clear();
      cancelBodyFetch();
    }
    LogUtils2.logDebug("MailDebug", "-----START getEmailsFromServer -----");
    LogUtils2.logDebug("MailDebug", "getEmailsFromServer account : " + currentAccount.getEmail());
    LogUtils2.logDebug("MailDebug", "getEmailsFromServer foldername : " + folderName);

    // Runs on an io thread. Every failure path emits onError through notifyOnError and skips
    // onComplete.
    ObservableOnSubscribe<List<Email>> observableOnSubscribe = e -> {
      try {
        // Being offline, never signed in, or holding a dropped connection all give the same error
        // before any folder is opened.
        if (!NetworkUtils.isInternetConnected() || store == null || !store.isConnected()) {
          LogUtils2.logDebug("MailDebug", "(!NetworkUtil.isConnectInternet()) || store == null || !store.isConnected()");
          notifyOnError(e, "getEmailsFromServer Store was not connected !");
          return;
        }
        IMAPFolder folder;
        // Reuse rule shared by every operation: take the folder from folderMap only if it is still
        // open, otherwise open a new one READ_WRITE and put it in the map. READ_WRITE is needed
        // because later actions set flags and expunge on the same folder object.
        if (folderMap.get(folderName) != null && folderMap.get(folderName).isOpen()) {
          folder = folderMap.get(folderName);
        } else {
          folder = (IMAPFolder) store.getFolder(folderName);
          folder.open(Folder.READ_WRITE);
          folderMap.put(folderName, folder);
        }

        // Message numbers run from 1 (oldest) to totalMail (newest).
        int totalMail = folder.getMessageCount();
        if (totalMail <= 0) {
          e.onNext(new ArrayList<>());
        } else {
          // Envelope, content info, flags and the X-mailer header are fetched for the whole range
          // in one batch, so convertMessages reads them without a server trip per message.
          FetchProfile fetchProfile = new FetchProfile();
          fetchProfile.add(FetchProfile.Item.ENVELOPE);
          fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
          fetchProfile.add(FetchProfile.Item.FLAGS);
          fetchProfile.add("X-mailer");

          List<Email> emailDTOS = new ArrayList<>();

          // A start at or past the folder size yields an empty list.
          if (start < totalMail) {
            // Example: with 120 messages, start 0 and size 50 give from 70 and to 120, so messages
            // 70 to 120 are loaded. With start 50 and size 100, from is 20 and to is 70. from is
            // clamped to 1 when size exceeds the folder.
            int from = Math.max(totalMail - size, 1);
            int to = totalMail - start;
            Message[] messages = folder.getMessages(from, to);
            LogUtils2.logDebug("MailDebug", "before fetch");
            folder.fetch(messages, fetchProfile);
            LogUtils2.logDebug("MailDebug", "get list fetch");
            // Keyed by Message-ID, so a later message with the same ID replaces the earlier cache
            // entry.
            for (Message msg : messages) {
              IMAPMessage imapMessage = (IMAPMessage) msg;
              messageCache.put(imapMessage.getMessageID(), imapMessage);
            }
            LogUtils2.logDebug("MailDebug", "done get list fetch");

            // Sorts newest first by timestamp. Equal timestamps keep their order because
            // Collections.sort is stable.
            Comparator<Email> comparator = (o1, o2) -> {
              if (o1.timestamp > o2.timestamp) {
                return -1;
              } else if (o1.timestamp < o2.timestamp) {
                return 1;
              }
              return 0;
            };

            List<Message> messageList = Arrays.asList(messages);

            List<Email> newEmailsList = MailMessageMapper.convertMessages(messageList, folderName, currentAccount, 1);
            emailDTOS = newEmailsList;
            Collections.sort(emailDTOS, comparator);
            LogUtils2.logDebug("MailDebug", "MailMessageMapper.convertMessages " + messageList.size());
          }
          e.onNext(emailDTOS);
        }
        LogUtils2.logDebug("MailDebug", "-----END getEmailsFromServer emitter.onComplete()-----");
        e.onComplete();
      } catch (MessagingException mex) {
        notifyOnError(e, "getEmailsFromServer MessagingException :" + mex.toString());
      } catch (Exception exception) {
        notifyOnError(e, "getEmailsFromServer Exception :" + exception.toString());
      }
    };

    Observer<List<Email>> observer = new Observer<List<Email>>() {
      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override public void onNext(List<Email> value) {
        LogUtils2.logDebug("MailDebug", "subscribeOn onNext getEmailsFromServer folderName : " + folderName);
        LogUtils2.logDebug("MailDebug", "subscribeOn onNext getEmailsFromServer List<Email> emails : " + value.size());

        // Pages of the folder named like the account's display name, and of the Sent folder, go
        // straight to the caller. Any other folder is first passed through
        // EmailOperations.filterEmails, and the caller receives its output.
        if (folderName.equals(currentAccount.getDisplayName())) {
          if (callback != null) {
            callback.onSuccess(value);
          }
        } else if (folderName.equals(currentAccount.getSentFolder())) {
          if (callback != null) {
            callback.onSuccess(value);
          }
        } else {
          // Only onSuccess is passed on here, so the caller hears back only when filterEmails
          // reports success.
          ApiCallback<List<Email>> filterApiCallback = new ApiCallback<List<Email>>() {
            @Override public void onSuccess(List<Email> result) {
              if (callback != null) {
                callback.onSuccess(result);
              }
            }
          };
          EmailOperations.filterEmails(value, filterApiCallback);
        }
      }

      @Override public void onError(Throwable e) {
        LogUtils2.logDebug("MailDebug", "subscribeOn onError getEmailsFromServer folderName : " + e.getMessage());
        if (callback != null) {
          callback.onFailure("Error when get email: " + e.getMessage());
        }
      }

      @Override public void onComplete() {

      }
    };

    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Same paging as loadEmailPage (from = max(totalMail - size, 1), to = totalMail - start),
  // without the messageCache fill or the filtering. It always cancels earlier subscriptions and
  // the body fetch. An offline device is reported at once on the calling thread with a localized
  // message.
  public void loadEmailRange(String folderName, int start, int size, MailAccount currentAccount, ApiCallback<List<Email>> callback) {
    boolean isConnected = NetworkUtils.isInternetConnected();
    if (!isConnected) {
      callback.onFailure(
          BaseApplication.getAppContext().getString(R.string.msg_please_check_internet_connect));
      return;
    }
    disposables.clear();
    // Cancelling the body fetch also clears fetchedBodyIds.
    cancelBodyFetch();
    ObservableOnSubscribe<List<Email>> observableOnSubscribe = e -> {
      try {
        if (store == null || !store.isConnected()) {
          notifyOnError(e, "Store was not connected !");
          return;
        }
        IMAPFolder folder;
        if (folderMap.get(folderName) != null && folderMap.get(folderName).isOpen()) {
          folder = folderMap.get(folderName);
        } else {
          folder = (IMAPFolder) store.getFolder(folderName);
          folder.open(Folder.READ_WRITE);
          folderMap.put(folderName, folder);
        }

        int totalMail = folder.getMessageCount();
        // As in loadEmailPage, a start not below totalMail gives an empty list.
        if (totalMail <= 0 || start >= totalMail) {
          e.onNext(new ArrayList<>());
        } else {
          FetchProfile fetchProfile = new FetchProfile();
          fetchProfile.add(FetchProfile.Item.ENVELOPE);
          fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
          fetchProfile.add(FetchProfile.Item.FLAGS);
          fetchProfile.add("X-mailer");
          int from = Math.max(totalMail - size, 1);
          int to = totalMail - start;
          Message[] messages = folder.getMessages(from, to);
          folder.fetch(messages, fetchProfile);

          Comparator<Email> comparator = (o1, o2) -> {
            if (o1.timestamp > o2.timestamp) {
              return -1;
            } else if (o1.timestamp < o2.timestamp) {
              return 1;
            }
            return 0;
          };

          List<Message> messagesList = Arrays.asList(messages);
          // Messages loaded here are not added to messageCache, so FetchBodyThread finds their
          // bodies by searching.
          List<Email> emailsDTO = MailMessageMapper.convertMessages(messagesList, folderName, currentAccount, 3);
          Collections.sort(emailsDTO, comparator);

          e.onNext(emailsDTO);
        }
        e.onComplete();
      } catch (MessagingException mex) {
        notifyOnError(e, "MessagingException :" + mex.toString());
      } catch (Exception exception) {
        notifyOnError(e, "Exception :" + exception.toString());
      }
    };

    Observer<List<Email>> observer = new Observer<List<Email>>() {
      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override public void onNext(List<Email> value) {
        onDataReceived(value);
      }

      public void onDataReceived(List<Email> email) {
        callback.onSuccess(email);
      }

      @Override public void onError(Throwable e) {
        callback.onFailure("Error when get email: " + e.getMessage());
      }

      @Override public void onComplete() {

      }
    };

    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Searches the whole folder, not one page. The query is matched in the places switched on, and
  // the result is optionally narrowed to unread or starred mail. Results are cached for the body
  // fetch and sorted newest first.
  public void searchEmails(String folderName, String queryStr, boolean findInSubject, boolean findInFrom, boolean findInBody, boolean unreadOnly, boolean starredOnly,
                           boolean unusedParam, MailAccount currentAccount, ApiCallback<List<Email>> callback) {
    disposables.clear();
    cancelBodyFetch();
    ObservableOnSubscribe<List<Email>> observableOnSubscribe = e -> {
      try {
        if (store == null || !store.isConnected()) {
          notifyOnError(e, "Store was not connected !");
          return;
        }
        IMAPFolder folder;
        if (folderMap.get(folderName) != null && folderMap.get(folderName).isOpen()) {
          folder = folderMap.get(folderName);
        } else {
          folder = (IMAPFolder) store.getFolder(folderName);
          folder.open(Folder.READ_WRITE);
          folderMap.put(folderName, folder);
        }

        int totalMessageCount = folder.getMessageCount();
        if (totalMessageCount <= 0) {
          e.onNext(new ArrayList<>());
        } else {
          FetchProfile fetchProfile = new FetchProfile();
          fetchProfile.add(FetchProfile.Item.ENVELOPE);
          fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
          fetchProfile.add(FetchProfile.Item.FLAGS);
          fetchProfile.add("X-mailer");

          List<SearchTerm> searchTerms = new ArrayList<>();
          if (findInSubject) {
            // SubjectTerm, FromStringTerm and BodyTerm match the query as a substring, ignoring
            // case.
            searchTerms.add(new SubjectTerm(queryStr));
          }
          if (findInFrom) {
            // findInFrom matches the query against the From header.
            searchTerms.add(new FromStringTerm(queryStr));
          }
          if (findInBody) {
            searchTerms.add(new BodyTerm(queryStr));
          }
          SearchTerm[] searchClauses = new SearchTerm[searchTerms.size()];
          // The selected places are joined with OR, so a message is returned when the query matches
          // any of them; the unread and starred options then narrow that result.
          SearchTerm searchTerm = new OrTerm(searchTerms.toArray(searchClauses));
          // Example: the query "invoice" searched in subject and sender with unreadOnly set finds
          // messages whose subject or sender contains "invoice" and whose SEEN flag is not set.
          if (unreadOnly) {
            searchTerm = new AndTerm(searchTerm, new FlagTerm(new Flags(Flags.Flag.SEEN), false));
          }
          if (starredOnly) {
            searchTerm = new AndTerm(searchTerm, new FlagTerm(new Flags(Flags.Flag.FLAGGED), true));
          }
          // The result can hold any number of messages, and all of them are fetched and converted
          // in one go.
          Message[] searchMessages = folder.search(searchTerm);

          folder.fetch(searchMessages, fetchProfile);

          for (Message msg : searchMessages) {
            IMAPMessage imapMessage = (IMAPMessage) msg;
            messageCache.put(imapMessage.getMessageID(), imapMessage);
          }

          Comparator<Email> comparator = (o1, o2) -> {
            if (o1.timestamp > o2.timestamp) {
              return -1;
            } else if (o1.timestamp < o2.timestamp) {
              return 1;
            }
            return 0;
          };

          List<Message> resultMessages = Arrays.asList(searchMessages);
          List<Email> resultEmails = MailMessageMapper.convertMessages(resultMessages, folderName, currentAccount, 2);
          Collections.sort(resultEmails, comparator);

          e.onNext(resultEmails);
        }
        e.onComplete();
      } catch (MessagingException mex) {
        notifyOnError(e, "MessagingException :" + mex.toString());
      } catch (Exception exception) {
        notifyOnError(e, "Exception :" + exception.toString());
      }
    };

    Observer<List<Email>> observer = new Observer<List<Email>>() {
      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override public void onNext(List<Email> value) {
        onDataReceived(value);
      }

      public void onDataReceived(List<Email> email) {
        callback.onSuccess(email);
      }

      @Override public void onError(Throwable e) {
        callback.onFailure("Error when search email : " + e.getMessage());
      }

      @Override public void onComplete() {

      }
    };

    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Lists every unread message in the folder (SEEN not set), without paging, newest first, and
  // caches them for the body fetch.
  public void filterUnreadEmails(String folderName, MailAccount currentAccount, ApiCallback<List<Email>> callback) {
    disposables.clear();
    cancelBodyFetch();
    ObservableOnSubscribe<List<Email>> observableOnSubscribe = e -> {
      try {
        if (store == null || !store.isConnected()) {
          notifyOnError(e, "Store was not connected !");
          return;
        }
        IMAPFolder folder;
        if (folderMap.get(folderName) != null && folderMap.get(folderName).isOpen()) {
          folder = folderMap.get(folderName);
        } else {
          folder = (IMAPFolder) store.getFolder(folderName);
          folder.open(Folder.READ_WRITE);
          folderMap.put(folderName, folder);
        }

        int totalMail = folder.getMessageCount();
        if (totalMail <= 0) {
          e.onNext(new ArrayList<>());
        } else {
          FetchProfile fetchProfile = new FetchProfile();
          fetchProfile.add(FetchProfile.Item.ENVELOPE);
          fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
          fetchProfile.add(FetchProfile.Item.FLAGS);
          fetchProfile.add("X-mailer");

          FlagTerm unreadFilter = new FlagTerm(new Flags(Flags.Flag.SEEN), false);
          Message[] unreadMessages = folder.search(unreadFilter);
          folder.fetch(unreadMessages, fetchProfile);

          for (Message msg : unreadMessages) {
            IMAPMessage imapMessage = (IMAPMessage) msg;
            messageCache.put(imapMessage.getMessageID(), imapMessage);
          }

          Comparator<Email> comparator = (o1, o2) -> {
            if (o1.timestamp > o2.timestamp) {
              return -1;
            } else if (o1.timestamp < o2.timestamp) {
              return 1;
            }
            return 0;
          };

          List<Message> unreadMsgList = Arrays.asList(unreadMessages);
          List<Email> unreadEmails = MailMessageMapper.convertMessages(unreadMsgList, folderName, currentAccount, 3);
          Collections.sort(unreadEmails, comparator);

          e.onNext(unreadEmails);
        }
        e.onComplete();
      } catch (MessagingException mex) {
        notifyOnError(e, "MessagingException :" + mex.toString());
      } catch (Exception exception) {
        notifyOnError(e, "Exception :" + exception.toString());
      }
    };

    Observer<List<Email>> observer = new Observer<List<Email>>() {
      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override public void onNext(List<Email> value) {
        onDataReceived(value);
      }

      public void onDataReceived(List<Email> email) {
        callback.onSuccess(email);
      }

      @Override public void onError(Throwable e) {
        callback.onFailure("Error when filter unread email: " + e.getMessage());
      }

      @Override public void onComplete() {

      }
    };

    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Lists every flagged (starred) message in the folder, without paging, newest first, and caches
  // them for the body fetch.
  public void filterFlaggedEmails(String folderName, MailAccount currentAccount, ApiCallback<List<Email>> callback) {
    disposables.clear();
    cancelBodyFetch();
    ObservableOnSubscribe<List<Email>> observableOnSubscribe = e -> {
      try {
        if (store == null || !store.isConnected()) {
          notifyOnError(e, "Store was not connected !");
          return;
        }
        IMAPFolder folder;
        if (folderMap.get(folderName) != null && folderMap.get(folderName).isOpen()) {
          folder = folderMap.get(folderName);
        } else {
          folder = (IMAPFolder) store.getFolder(folderName);
          folder.open(Folder.READ_WRITE);
          folderMap.put(folderName, folder);
        }

        int totalMail = folder.getMessageCount();
        if (totalMail <= 0) {
          e.onNext(new ArrayList<>());
        } else {
          FetchProfile fetchProfile = new FetchProfile();
          fetchProfile.add(FetchProfile.Item.ENVELOPE);
          fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
          fetchProfile.add(FetchProfile.Item.FLAGS);
          fetchProfile.add("X-mailer");
          FlagTerm flaggedFilter = new FlagTerm(new Flags(Flags.Flag.FLAGGED), true);
          Message[] flaggedMessages = folder.search(flaggedFilter);
          folder.fetch(flaggedMessages, fetchProfile);

          for (Message msg : flaggedMessages) {
            IMAPMessage imapMessage = (IMAPMessage) msg;
            messageCache.put(imapMessage.getMessageID(), imapMessage);
          }

          Comparator<Email> comparator = (o1, o2) -> {
            if (o1.timestamp > o2.timestamp) {
              return -1;
            } else if (o1.timestamp < o2.timestamp) {
              return 1;
            }
            return 0;
          };

          List<Message> flaggedMsgList = Arrays.asList(flaggedMessages);
          List<Email> flaggedEmails = MailMessageMapper.convertMessages(flaggedMsgList, folderName, currentAccount, 3);
          Collections.sort(flaggedEmails, comparator);

          e.onNext(flaggedEmails);
        }
        e.onComplete();
      } catch (MessagingException mex) {
        notifyOnError(e, "MessagingException :" + mex.toString());
      } catch (Exception exception) {
        notifyOnError(e, "Exception :" + exception.toString());
      }
    };

    Observer<List<Email>> observer = new Observer<List<Email>>() {
      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override public void onNext(List<Email> value) {
        onDataReceived(value);
      }

      public void onDataReceived(List<Email> email) {
        callback.onSuccess(email);
      }

      @Override public void onError(Throwable e) {
        callback.onFailure("Error when filter Flagged email: " + e.getMessage());
      }

      @Override public void onComplete() {

      }
    };

    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Closes the store on a new plain thread so a slow logout does not block the caller. The store
  // field and folderMap are kept, so later calls see isConnected() as false and report the store
  // as not connected.
  public void closeStoreInBackground() {
    Runnable command = new Runnable() {
      public void run() {
        if (store != null) {
          try {
            store.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    };
    new Thread(command).start();
  }

  // Writes the email's read and starred state to the server. When offline or on any exception, the
  // change is saved as a pending MASK action for applyPendingActions. An empty folder or no match
  // gives an error without saving one. Errors reach the caller as onSuccessWithMessage with the
  // email, not as onFailure.
  public void toggleReadState(Email emailToMask, ApiCallback<Email> callback) {
    disposables.clear();

    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      try {
        if (store == null || !store.isConnected()) {
          // Stores read = !isUnread, star = isStarred and the folder labelKey, the same values the
          // online path writes.
          savePendingAction(ActionType.MASK,
              emailToMask.messageId,
              AccountManager.getCurrentAccount().getEmail(),
              !emailToMask.isUnread,
              emailToMask.isStarred,
              emailToMask.labelKey,
              null);
          notifyOnError(e, "Store was not connected !");
          return;
        }
        String folderKey = emailToMask.labelKey;
        IMAPFolder folder;
        if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
          folder = folderMap.get(folderKey);
        } else {
          folder = (IMAPFolder) store.getFolder(folderKey);
          folder.open(Folder.READ_WRITE);
          folderMap.put(folderKey, folder);
        }
        int totalMail = folder.getMessageCount();
        if (totalMail <= 0) {
          notifyOnError(e, "No message in this folder !");
        } else {
          // A match needs both the Message-ID and a sender containing emailToMask.fromAddress.
          // Only the first hit is changed.
          Message[] messages = folder.search(
              new AndTerm(
                  new SearchTerm[] {
                      new MessageIDTerm(emailToMask.messageId),
                      new FromStringTerm(emailToMask.fromAddress),
                  }
              )
          );
          if (messages != null && messages.length > 0) {
            Message message = messages[0];
            // isUnread holds the state before the toggle, so SEEN is set to its inverse. The pending
            // action above stores that same inverted value.
            message.setFlag(Flags.Flag.SEEN, !emailToMask.isUnread);
            // FLAGGED takes isStarred as it is, so this call inverts only the read state.
            message.setFlag(Flags.Flag.FLAGGED, emailToMask.isStarred);
            e.onNext(true);
          } else {
            notifyOnError(e, "No message was found!");
          }
        }
        e.onComplete();
      } catch (MessagingException mex) {
        savePendingAction(ActionType.MASK,
            emailToMask.messageId,
            AccountManager.getCurrentAccount().getEmail(),
            !emailToMask.isUnread,
            emailToMask.isStarred,
            emailToMask.labelKey,
            null);
        notifyOnError(e, "MessagingException :" + mex.toString());
      } catch (Exception exception) {
        savePendingAction(ActionType.MASK,
            emailToMask.messageId,
            AccountManager.getCurrentAccount().getEmail(),
            !emailToMask.isUnread,
            emailToMask.isStarred,
            emailToMask.labelKey,
            null);
        notifyOnError(e, "Exception :" + exception.toString());
      }
    };
    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override public void onNext(Boolean value) {
        onMasked(value);
      }

      public void onMasked(Boolean value) {
        callback.onSuccess(emailToMask);
      }

      @Override public void onError(Throwable e) {
        // A failure still goes through a success-style callback, carrying the original email and
        // the error text.
        callback.onSuccessWithMessage(emailToMask, "Error when mask message :" + e.getMessage());
      }

      @Override public void onComplete() {

      }
    };

    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Saves one regular attachment. The message is found in email.labelKey by Message-ID and sender.
  // Among its top-level parts with attachment disposition, the one whose decoded file name equals
  // attachment.getMimeType() is copied into the attachments folder under the sanitized name. The
  // background step returns "" or an error text, which onDownloadResult turns into onSuccess or
  // onFailure.
  public void downloadAttachment(Email email, FileAttachment attachment, DownloadCallback<FileAttachment> callback) {
    downloadTask = new AsyncTask<Void, Integer, String>() {

      // Failures come back as strings instead of exceptions, so each one reaches onPostExecute as
      // a non-empty result.
      protected String downloadInBackground(Void... params) {
        try {
          Log.d("MailDebug", "Start download file");
          if (store != null && store.isConnected()) {
            String folderKey = email.labelKey;
            IMAPFolder folder;
            if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
              folder = folderMap.get(folderKey);
            } else {
              folder = (IMAPFolder) store.getFolder(folderKey);
              folder.open(Folder.READ_WRITE);
              folderMap.put(folderKey, folder);
            }

            FetchProfile fetchProfile = new FetchProfile();
            fetchProfile.add(FetchProfile.Item.ENVELOPE);
            fetchProfile.add(FetchProfile.Item.CONTENT_INFO);

            int totalMail = folder.getMessageCount();
            if (totalMail <= 0) {
              return "No message in this folder !";
            }

            Log.d("MailDebug", "Start search file");
            Message[] messages = folder.search(
                new AndTerm(
                    new SearchTerm[] {
                        new MessageIDTerm(email.messageId),
                        new FromStringTerm(email.fromAddress),
                    }
                )
            );

            Log.d("MailDebug", "Start search done ----");
            if (messages != null && messages.length > 0) {
              // Only envelope and content info are prefetched; the part data is read from the
              // server when getContent and getInputStream are called.
              folder.fetch(messages, fetchProfile);
              IMAPMessage message = (IMAPMessage) messages[0];
              // A message whose top-level type is not multipart has no separate parts to save and
              // gives "No attachment!".
              if (message.getContentType().contains("multipart")) {
                Multipart multiPart = (Multipart) message.getContent();
                int numberOfParts = multiPart.getCount();
                for (int partCount = 0; partCount < numberOfParts; partCount++) {
                  MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(partCount);
                  if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                    if (CommonUtils.decodeMimeWords(part.getFileName())
                        .equalsIgnoreCase(attachment.getMimeType())) {
                      Log.d("MailDebug", "Start getInputStream file");
                      InputStream is = part.getInputStream();
                      Log.d("MailDebug", "InputStream file size : " + is.available());
                      File saveFile = new File(FileUtils.joinPath(FileUtils.getAttachFilesDir(),
                          FileUtils.getSanitizedFileName(attachment)));
                      if (!saveFile.exists()) {
                        saveFile.createNewFile();
                      }
                      FileOutputStream fos = new FileOutputStream(saveFile);
                      int byteRead;
                      // available() covers only what can be read without blocking; when it reports
                      // 0, an 8 KB (8192-byte) buffer is used instead.
                      byte[] buff = new byte[is.available() > 0 ? is.available() : 8 * 1024];
                      long fileDownloadedSize = 0;
                      while ((byteRead = is.read(buff)) != -1) {
                        // Checked on each chunk: after cancel(true) the partial file is deleted.
                        // AsyncTask then calls onCancelled instead of onPostExecute, so the
                        // callback gets no result for a cancelled download.
                        if (isCancelled()) {
                          saveFile.delete();
                          fos.close();
                          return "Cancel";
                        }
                        fileDownloadedSize += byteRead;
                        Log.d("MailDebug", "Downloaded file total : " + fileDownloadedSize);
                        // Progress is the running byte count, not a percentage, and is published
                        // only when the attachment has a positive size.
                        if (attachment.size > 0) {
                          publishProgress((int) fileDownloadedSize);
                        }
                        fos.write(buff, 0, byteRead);
                      }
                      fos.flush();
                      fos.close();
                      // The caller finds the saved path on the attachment object passed to
                      // onSuccess.
                      attachment.setFileName(FileUtils.joinPath(FileUtils.getAttachFilesDir(),
                          FileUtils.getSanitizedFileName(attachment)));
                      Log.d("MailDebug", "Download file success");
                      return "";
                    }
                  }
                }
              } else {
                return "No attachment!";
              }
            } else {
              return "No message was found!";
            }
          } else {
            return "Store was not connected !";
          }
        } catch (MessagingException mex) {
          return "MessagingException : " + mex.toString();
        } catch (Exception ex) {
          return "Exception : " + ex.toString();
        }

        return "";
      }

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        callback.onStart();
      }

      @Override
      protected String doInBackground(Void... voids) {
        return downloadInBackground();
      }

      @Override
      protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // publishProgress values arrive here on the main thread.
        onDownloadProgress(values);
      }

      protected void onDownloadProgress(Integer[] value) {
        callback.onProgress(value[0]);
      }

      @Override
      protected void onPostExecute(String error) {
        onDownloadResult(error);
      }

      protected void onDownloadResult(String error) {
        if (TextUtils.isEmpty(error)) {
          callback.onSuccess(attachment);
        } else {
          Log.d("MailDebug", "onError: " + error);
          callback.onFailure("Error when mask message :" + error);
        }
      }
    };
    downloadTask.execute();
  }

  // Saves one inline or attached part whose Content-ID equals attachment.attachmentId, looking at
  // top-level parts and one level of nested multipart. If the data manager already has a path for
  // this ID, the work stops with "cancel", which reaches the callback as a failure.
  public void downloadInlineAttachment(Email email, FileAttachment attachment, DownloadCallback<FileAttachment> callback) {
    downloadTask = new AsyncTask<Void, Integer, String>() {

      protected String downloadInBackground(Void... params) {
        try {
          Log.d("MailDebug", "Start download file");
          if (store != null && store.isConnected()) {
            String folderKey = email.labelKey;
            IMAPFolder folder;
            if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
              folder = folderMap.get(folderKey);
            } else {
              folder = (IMAPFolder) store.getFolder(folderKey);
              folder.open(Folder.READ_WRITE);
              folderMap.put(folderKey, folder);
            }

            FetchProfile fetchProfile = new FetchProfile();
            fetchProfile.add(FetchProfile.Item.ENVELOPE);
            fetchProfile.add(FetchProfile.Item.CONTENT_INFO);

            String filePath = DataHolder.getInstance()
                .getDataManager()
                .getAttachmentPath(attachment.attachmentId);
            // A recorded path means an earlier download already finished, so nothing is fetched
            // from the server.
            if (!TextUtils.isEmpty(filePath)) {
              //file has been downloaded
              return "cancel";
            }
            int totalMail = folder.getMessageCount();
            if (totalMail <= 0) {
              return "No message in this folder !";
            }

            Log.d("MailDebug", "Start search file");
            Message[] messages = folder.search(
                new AndTerm(
                    new SearchTerm[] {
                        new MessageIDTerm(email.messageId),
                        new FromStringTerm(email.fromAddress),
                    }
                )
            );

            Log.d("MailDebug", "Start search done ----");
            if (messages != null && messages.length > 0) {
              folder.fetch(messages, fetchProfile);
              IMAPMessage message = (IMAPMessage) messages[0];
              if (message.getContentType().contains("multipart")) {
                Multipart multiPart = (Multipart) message.getContent();
                int numberOfParts = multiPart.getCount();
                for (int partCount = 0; partCount < numberOfParts; partCount++) {
                  MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(partCount);

                  // Both inline and attachment dispositions qualify here, unlike
                  // downloadAttachment, which takes attachment parts only.
                  if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())
                      || Part.INLINE.equalsIgnoreCase(part.getDisposition())) {

                    // The Content-ID is compared exactly as the part carries it, with no angle
                    // brackets stripped, so attachmentId must hold the same form.
                    if (part.getContentID() != null && part.getContentID()
                        .equals(attachment.attachmentId)) {
                      Log.d("MailDebug", "Start getInputStream file");
                      InputStream is = part.getInputStream();
                      Log.d("MailDebug", "InputStream file size : " + is.available());
                      File saveFile = new File(FileUtils.joinPath(FileUtils.getAttachFilesDir(),
                          FileUtils.getSanitizedFileName(attachment)));
                      // Written to a file of its own and moved into place when whole, so a second
                      // download of the same part neither empties nor deletes the recorded file.
                      File partFile = File.createTempFile("inline", null, saveFile.getParentFile());
                      FileOutputStream fos = new FileOutputStream(partFile);
                      int byteRead;
                      byte[] buff = new byte[is.available() > 0 ? is.available() : 8 * 1024];
                      long fileDownloadedSize = 0;
                      // Checked on every chunk, so if a concurrent download of the same part
                      // finishes first, this one stops and discards only its temporary file.
                      while ((byteRead = is.read(buff)) != -1) {
                        String path = DataHolder.getInstance()
                            .getDataManager()
                            .getAttachmentPath(attachment.attachmentId);
                        if (!TextUtils.isEmpty(path)) {
                          //file has been downloaded
                          partFile.delete();
                          fos.close();
                          return "cancel";
                        }
                        if (isCancelled()) {
                          partFile.delete();
                          fos.close();
                          return "Cancel";
                        }
                        fileDownloadedSize += byteRead;
                        Log.d("MailDebug", "Downloaded file total : " + fileDownloadedSize);
                        if (attachment.size > 0) {
                          publishProgress((int) fileDownloadedSize);
                        }
                        fos.write(buff, 0, byteRead);
                      }
                      fos.flush();
                      fos.close();
                      String path;
                      path = DataHolder.getInstance()
                          .getDataManager()
                          .getAttachmentPath(attachment.attachmentId);

                      // Last check before the rename: if another download recorded its file
                      // meanwhile, this one's temporary file is thrown away.
                      if (!TextUtils.isEmpty(path)) {
                        //file has been downloaded
                        partFile.delete();
                        return "cancel";
                      }
                      // The temporary file takes the final name only once it is complete.
                      partFile.renameTo(saveFile);
                      attachment.setFileName(FileUtils.joinPath(FileUtils.getAttachFilesDir(),
                          FileUtils.getSanitizedFileName(attachment)));
                      Log.d("MailDebug", "Download file success");
                      return "";
                    }
                  }

                  // A part that is itself multipart, such as a multipart/related holding an image
                  // inside multipart/mixed, is searched one level down. Deeper nesting is not
                  // visited.
                  if (part.getContentType().contains("multipart")) {
                    Multipart multiPart2 = (Multipart) part.getContent();
                    int numberOfParts2 = multiPart2.getCount();
                    for (int partCount2 = 0; partCount2 < numberOfParts2; partCount2++) {
                      MimeBodyPart part2 = (MimeBodyPart) multiPart2.getBodyPart(partCount2);
                      if ((Part.ATTACHMENT.equalsIgnoreCase(part2.getDisposition())
                          || Part.INLINE.equalsIgnoreCase(part2.getDisposition()))
                          && part2.getContentID() != null && part2.getContentID().equals(attachment.attachmentId)) {
                        Log.d("MailDebug", "Start getInputStream file");
                        InputStream is = part2.getInputStream();
                        Log.d("MailDebug", "InputStream file size : " + is.available());
                        File saveFile = new File(
                            FileUtils.joinPath(FileUtils.getAttachFilesDir(),
                                FileUtils.getSanitizedFileName(attachment)));
                        if (!saveFile.exists()) {
                          saveFile.createNewFile();
                        }
                        FileOutputStream fos = new FileOutputStream(saveFile);
                        int byteRead;
                        byte[] buff = new byte[is.available() > 0 ? is.available() : 8 * 1024];
                        long fileDownloadedSize = 0;
                        // The same per-chunk checks as above end the copy when a recorded path
                        // appears or the task is cancelled.
                        while ((byteRead = is.read(buff)) != -1) {
                          String path = DataHolder.getInstance()
                              .getDataManager()
                              .getAttachmentPath(attachment.attachmentId);
                          if (!TextUtils.isEmpty(path)) {
                            //file has been downloaded
                            saveFile.delete();
                            fos.close();
                            return "cancel";
                          }
                          if (isCancelled()) {
                            saveFile.delete();
                            fos.close();
                            return "Cancel";
                          }
                          fileDownloadedSize += byteRead;
                          Log.d("MailDebug", "Downloaded file total : " + fileDownloadedSize);
                          if (attachment.size > 0) {
                            publishProgress((int) fileDownloadedSize);
                          }
                          fos.write(buff, 0, byteRead);
                        }
                        fos.flush();
                        fos.close();
                        String path;
                        path = DataHolder.getInstance()
                            .getDataManager()
                            .getAttachmentPath(attachment.attachmentId);
                        if (!TextUtils.isEmpty(path)) {
                          //file has been downloaded
                          return "cancel";
                        }
                        attachment.setFileName(
                            FileUtils.joinPath(FileUtils.getAttachFilesDir(),
                                FileUtils.getSanitizedFileName(attachment)));
                        Log.d("MailDebug", "Download file success");
                        return "";
                      }
                    }
                  }
                }
              } else {
                return "No attachment!";
              }
            } else {
              return "No message was found!";
            }
          } else {
            return "Store was not connected !";
          }
        } catch (MessagingException mex) {
          return "MessagingException : " + mex.toString();
        } catch (Exception ex) {
          return "Exception : " + ex.toString();
        }

        return "";
      }

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        callback.onStart();
      }

      @Override
      protected String doInBackground(Void... voids) {
        return downloadInBackground();
      }

      @Override
      protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        onDownloadProgress(values);
      }

      protected void onDownloadProgress(Integer[] value) {
        callback.onProgress(value[0]);
      }

      @Override
      protected void onPostExecute(String error) {
        onDownloadResult(error);
      }

      protected void onDownloadResult(String error) {
        if (TextUtils.isEmpty(error)) {
          callback.onSuccess(attachment);
        } else {
          Log.d("MailDebug", "onError: " + error);
          callback.onFailure("Error when mask message :" + error);
        }
      }
    };
    downloadTask.execute();
  }

  // cancel(true) may interrupt the background thread, and the copy loops also check isCancelled()
  // on every chunk.
  public void cancelDownload() {
    if (downloadTask != null) {
      downloadTask.cancel(true);
    }
  }

  // Moves one message, found in fromFolder by Message-ID and sender, to toFolder. When offline or
  // on any exception, the move is saved as a pending MOVE for applyPendingActions. An empty source
  // folder or no match reports an error without saving. Errors reach the caller as
  // onSuccessWithMessage.
  public void moveEmail(Email email, String toFolder, String fromFolder, ApiCallback<Email> callback) {
    disposables.clear();
    LogUtils2.logDebug("MailDebug", "moveFolder : fromFoder " + fromFolder + " tofoder : " + toFolder);
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      try {
        if (store == null || !store.isConnected()) {
          LogUtils2.logDebug("MailDebug", "moveFolder : store == null || !store.isConnected()");
          // MOVE records keep only the source and destination folders, so the two false flags have
          // no effect here.
          savePendingAction(ActionType.MOVE,
              email.messageId,
              AccountManager.getCurrentAccount().getEmail(),
              false,
              false,
              fromFolder,
              toFolder);
          notifyOnError(e, "Store was not connected !");
          return;
        }
        IMAPFolder sourceFolder;
        if (folderMap.get(fromFolder) != null && folderMap.get(fromFolder).isOpen()) {
          sourceFolder = folderMap.get(fromFolder);
        } else {
          sourceFolder = (IMAPFolder) store.getFolder(fromFolder);
          sourceFolder.open(Folder.READ_WRITE);
          folderMap.put(fromFolder, sourceFolder);
        }

        IMAPFolder destination;
        if (folderMap.get(toFolder) != null && folderMap.get(toFolder).isOpen()) {
          destination = folderMap.get(toFolder);
        } else {
          destination = (IMAPFolder) store.getFolder(toFolder);
          destination.open(Folder.READ_WRITE);
          folderMap.put(toFolder, destination);
        }
        int totalMail = sourceFolder.getMessageCount();
        if (totalMail <= 0) {
          notifyOnError(e, "No message in folder !");
        } else {
          Message[] messages = sourceFolder.search(
              new AndTerm(
                  new SearchTerm[] {
                      new MessageIDTerm(email.messageId),
                      new FromStringTerm(email.fromAddress),
                  }
              )
          );

          if (messages != null && messages.length > 0) {
            // Every match is moved, not just the first.
            sourceFolder.moveMessages(messages, destination);
            // expunge() with no argument removes every message marked deleted in the source
            // folder, not only those moved here.
            sourceFolder.expunge();
            e.onNext(true);
          } else {
            notifyOnError(e, "No message was found!");
          }
        }
        LogUtils2.logDebug("MailDebug", "moveFolder emitter.onComplete()");
        e.onComplete();
      } catch (MessagingException mex) {
        LogUtils2.logDebug("MailDebug", "moveFolder MessagingException e " + mex.getMessage());
        savePendingAction(ActionType.MOVE,
            email.messageId,
            AccountManager.getCurrentAccount().getEmail(),
            false,
            false,
            fromFolder,
            toFolder);
        notifyOnError(e, "MessagingException :" + mex.toString());
      } catch (Exception exception) {
        LogUtils2.logDebug("MailDebug", "moveFolder Exception e " + exception.getMessage());
        savePendingAction(ActionType.MOVE,
            email.messageId,
            AccountManager.getCurrentAccount().getEmail(),
            false,
            false,
            fromFolder,
            toFolder);
        notifyOnError(e, "Exception :" + exception.toString());
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override public void onNext(Boolean value) {
        onMoved(value);
      }

      public void onMoved(Boolean value) {
        LogUtils2.logDebug("MailDebug", "subscribeOn onNext ");
        callback.onSuccess(email);
      }

      @Override public void onError(Throwable e) {
        LogUtils2.logDebug("MailDebug", "subscribeOn onError e " + e.getMessage());
        callback.onSuccessWithMessage(email, "Error when move mail : " + e.getMessage());
      }

      @Override public void onComplete() {
      }
    };

    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // The last multi-attachment task; cancelAllDownloads cancels and forgets it.
  private static AsyncTask<Void, Integer, List<FileAttachment>> downloadAllTask;

  // Saves several regular attachments of one message, found in folderName by Message-ID alone. For
  // each requested attachment, every top-level attachment part whose decoded file name equals its
  // getMimeType() value is written to disk. The list always goes back through onSuccess whatever
  // failed, and setFileName is called only on attachments actually written.
  public void downloadAttachments(String emailId, String folderName, List<FileAttachment> attachments, DownloadCallback<List<FileAttachment>> callback) {
    downloadAllTask = new AsyncTask<Void, Integer, List<FileAttachment>>() {

      protected List<FileAttachment> downloadInBackground(Void... args) {
        try {
          Log.d("MailDebug", "Start download file");
          if (store != null && store.isConnected()) {
            String folderKey = folderName;
            IMAPFolder folder;
            if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
              folder = folderMap.get(folderKey);
            } else {
              folder = (IMAPFolder) store.getFolder(folderKey);
              folder.open(Folder.READ_WRITE);
              folderMap.put(folderKey, folder);
            }

            FetchProfile fetchProfile = new FetchProfile();
            fetchProfile.add(FetchProfile.Item.ENVELOPE);
            fetchProfile.add(FetchProfile.Item.CONTENT_INFO);

            int totalMail = folder.getMessageCount();
            if (totalMail > 0) {
              Log.d("MailDebug", "Start search file");
              Message[] messages = folder.search(new MessageIDTerm(emailId));

              Log.d("MailDebug", "Start search done ----");
              if (messages != null && messages.length > 0) {
                folder.fetch(messages, fetchProfile);
                IMAPMessage message = (IMAPMessage) messages[0];
                if (message.getContentType().contains("multipart")) {
                  Multipart multiPart = (Multipart) message.getContent();
                  int numberOfParts = multiPart.getCount();

                  // Attachments form the outer loop, so the message's parts are scanned again for
                  // each one.
                  for (FileAttachment attachment : attachments) {
                    for (int partCount = 0; partCount < numberOfParts; partCount++) {
                      MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(partCount);
                      if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
                        if (CommonUtils.decodeMimeWords(part.getFileName())
                            .equalsIgnoreCase(attachment.getMimeType())) {
                          Log.d("MailDebug", "Start getInputStream file");
                          InputStream is = part.getInputStream();
                          Log.d("MailDebug", "InputStream file size : " + is.available());
                          File saveFile = new File(
                              FileUtils.joinPath(FileUtils.getAttachFilesDir(),
                                  FileUtils.getSanitizedFileName(attachment)));
                          if (!saveFile.exists()) {
                            saveFile.createNewFile();
                          }
                          FileOutputStream fos = new FileOutputStream(saveFile);
                          int byteRead;
                          byte[] buff = new byte[is.available() > 0 ? is.available() : 8 * 1024];
                          long fileDownloadedSize = 0;
                          // Progress restarts at zero for each file, since the byte count belongs
                          // to one part.
                          while ((byteRead = is.read(buff)) != -1) {
                            if (isCancelled()) {
                              saveFile.delete();
                              fos.close();
                              // Cancelling returns at once, so later attachments are skipped, and
                              // AsyncTask then calls onCancelled instead of onPostExecute.
                              return attachments;
                            }
                            fileDownloadedSize += byteRead;
                            Log.d("MailDebug", "Downloaded file total : " + fileDownloadedSize);
                            if (attachment.size > 0) {
                              publishProgress((int) fileDownloadedSize);
                            }
                            fos.write(buff, 0, byteRead);
                          }
                          fos.flush();
                          fos.close();
                          attachment.setFileName(FileUtils.joinPath(FileUtils.getAttachFilesDir(),
                              FileUtils.getSanitizedFileName(attachment)));
                          Log.d("MailDebug", "Download file success");
                        }
                      }
                    }
                  }
                } else {
                  return attachments;
                }
              } else {
                return attachments;
              }
            } else {
              return attachments;
            }
          } else {
            return attachments;
          }
        } catch (Exception ex) {
          // Any exception also just returns the list, so failures show only as attachments without
          // a new file name.
          return attachments;
        }

        return attachments;
      }

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        callback.onStart();
      }

      @Override
      protected List<FileAttachment> doInBackground(Void... voids) {
        return downloadInBackground();
      }

      @Override
      protected void onPostExecute(List<FileAttachment> result) {
        onDownloadAllResult(result);
      }

      protected void onDownloadAllResult(List<FileAttachment> result) {
        callback.onSuccess(result);
      }
    };
    downloadAllTask.execute();
  }

  // Also forgets the task, so a second call finds nothing to cancel.
  public void cancelAllDownloads() {
    if (downloadAllTask != null) {
      downloadAllTask.cancel(true);
      downloadAllTask = null;
    }
  }

  // Starts or extends a background body fetch for emailIds in folderName. When offline it calls
  // onFailure("no internet") at once; a null or empty list returns without calling back. A running
  // worker on the same folder gets the IDs appended; otherwise a new worker starts, and a worker
  // on another folder is told to stop first.
  protected void fetchBodies(List<String> emailIds, String folderName, ApiCallback<String> callback) {
    boolean isInternetConnected = NetworkUtils.isInternetConnected();
    if (!isInternetConnected) {
      LogUtils2.logError("JavaMailApi getBodyForMails", "no internet");
      if (callback != null) {
        callback.onFailure("no internet");
      }
      return;
    }
    if (emailIds == null || emailIds.size() == 0) return;
    // When neither folder is known yet (the first fetch after sign-in or closeAllFolders), a new
    // worker always starts.
    if (currentThreadFolder != null || folderCache != null) {
      boolean isDifferentFolder = false;
      String currentThreadFolderName = currentThreadFolder == null ? "" : currentThreadFolder.getFullName();
      String cacheFolderName = folderCache == null ? "" : folderCache.getFullName();
      // The folder counts as different only when neither the search folder nor the last fetch
      // folder has this full name. Example: with INBOX remembered, a call for Sent stops the
      // worker and starts a new one, while another call for INBOX during the run just appends.
      if (!currentThreadFolderName.equals(folderName) && !cacheFolderName.equals(folderName)) {
        isDifferentFolder = true;
      }

      if (isDifferentFolder) {
        if (fetchThread != null) {
          fetchThread.setCancelled(true);
          fetchThread = null;
        }
        fetchThread = new FetchBodyThread(emailIds, folderName, callback);
        fetchThread.start();
      } else if (fetchThread == null) {
        fetchThread = new FetchBodyThread(emailIds, folderName, callback);
        fetchThread.start();
      } else if (fetchThread.running) {
        LogUtils2.logVerbose("FetchBodyThread thread not end : + getBody");
        fetchThread.addEmailIds(emailIds);
      } else {
        // A worker that is no longer running is replaced rather than reused.
        fetchThread = new FetchBodyThread(emailIds, folderName, callback);
        fetchThread.start();
      }
    } else {
      fetchThread = new FetchBodyThread(emailIds, folderName, callback);
      fetchThread.start();
    }
  }

  // Variant without a callback: it always stops any current worker and starts a new one for these
  // IDs.
  protected void fetchBodiesAsync(List<String> emailIds, String folderName) {
    boolean isInternetConnected = NetworkUtils.isInternetConnected();
    if (!isInternetConnected) {
      LogUtils2.logError("JavaMailApi getBodyForMails", "no internet");
      return;
    }
    if (emailIds == null || emailIds.size() == 0) return;
    if (fetchThread != null) {
      fetchThread.setCancelled(true);
      fetchThread = null;
    }
    fetchThread = new FetchBodyThread(emailIds, folderName);
    fetchThread.start();
  }

  // The worker stops before its next ID, or before storing its current body. Clearing
  // fetchedBodyIds means IDs already done will be fetched again by the next request.
  public void cancelBodyFetch() {
    if (fetchThread != null) {
      fetchThread.setCancelled(true);
      fetchThread = null;
    }
    clearProcessedBodies();
  }

  // Builds a multipart message (HTML body, file attachments, attachments still on the server,
  // inline images) and sends it over SMTP. It appends a read copy to Sent for every provider type
  // other than 1, then removes the draft locally and on the server. On any failure the mail is
  // stored in the local outbox for sendOutbox, and the draft is removed anyway. listMode only
  // decides which screen the posted LockState names.
  public void sendEmail(Email emailToSend, Email draftEmail, int listMode, ApiCallback<Boolean> callback, ApiCallback<Boolean> unusedCallback) {
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      try {
        // A draft with a positive timestamp passes its timestamp and date on, so the sent mail
        // keeps the draft's identity. Otherwise both come from the current time.
        if (draftEmail != null && draftEmail.timestamp > 0) {
          emailToSend.timestamp = draftEmail.timestamp;
          emailToSend.date = draftEmail.date;
        } else {
          emailToSend.timestamp = System.currentTimeMillis();
          emailToSend.date = CommonUtils.formatDate(BaseApplication.getAppContext(),
              emailToSend.timestamp);
        }

        MimeMessage sendMessage = new MimeMessage(smtpSession);
        // setFrom with a String parses it as an address.
        sendMessage.setFrom(emailToSend.accountEmail);
        if (emailToSend.toList != null && !emailToSend.toList.isEmpty()) {
          List<InternetAddress> toContacts = new ArrayList<>();
          // Each contact becomes one address with its display name; Cc and Bcc below repeat this.
          // An empty or null list leaves that header out.
          for (Contact contact : emailToSend.toList) {
            InternetAddress recipient = new InternetAddress();
            recipient.setAddress(contact.address);
            recipient.setPersonal(contact.displayName);
            toContacts.add(recipient);
          }
          InternetAddress[] toRecipients = new InternetAddress[toContacts.size()];
          sendMessage.setRecipients(Message.RecipientType.TO, toContacts.toArray(toRecipients));
        }
        if (emailToSend.ccList != null && !emailToSend.ccList.isEmpty()) {
          List<InternetAddress> ccRecipients = new ArrayList<>();
          for (Contact contact : emailToSend.ccList) {
            InternetAddress recipient = new InternetAddress();
            recipient.setAddress(contact.address);
            recipient.setPersonal(contact.displayName);
            ccRecipients.add(recipient);
          }
          InternetAddress[] ccArray = new InternetAddress[ccRecipients.size()];
          sendMessage.setRecipients(Message.RecipientType.CC, ccRecipients.toArray(ccArray));
        }
        if (emailToSend.bccList != null && !emailToSend.bccList.isEmpty()) {
          List<InternetAddress> bccRecipients = new ArrayList<>();
          for (Contact contact : emailToSend.bccList) {
            InternetAddress recipient = new InternetAddress();
            recipient.setAddress(contact.address);
            recipient.setPersonal(contact.displayName);
            bccRecipients.add(recipient);
          }
          InternetAddress[] bccArray = new InternetAddress[bccRecipients.size()];
          sendMessage.setRecipients(Message.RecipientType.BCC, bccRecipients.toArray(bccArray));
        }

        sendMessage.setSubject(emailToSend.subject);

        // Create the message part
        MimeBodyPart messageBody = new MimeBodyPart();
        messageBody.setContent(emailToSend.body, "text/html; charset=utf-8");

        // Create a multipart message
        Multipart multipart = new MimeMultipart();

        // Set text message part
        multipart.addBodyPart(messageBody);
        if (emailToSend.attachments != null && !emailToSend.attachments.isEmpty()) {
          ArrayList<FileAttachment> unloadedAttachments = new ArrayList<>();
          // An attachment with a display name is treated as a local file path, which attachFile
          // reads from disk. A non-empty getMimeType() value then becomes the file name the
          // recipient sees. Attachments without a display name are not on disk yet.
          for (FileAttachment attachment : emailToSend.attachments) {
            if (!TextUtils.isEmpty(attachment.getDisplayName())) {
              messageBody = new MimeBodyPart();
              if (TextUtils.isEmpty(attachment.getMimeType())) {
                messageBody.attachFile(attachment.getDisplayName());
              } else {
                messageBody.attachFile(attachment.getDisplayName());
                messageBody.setFileName(attachment.getMimeType());
              }
              messageBody.setContentID(System.currentTimeMillis() + "");
              multipart.addBodyPart(messageBody);
            } else {
              unloadedAttachments.add(attachment);
            }
          }
          // Attachments not on disk are taken from the message with emailToSend.messageId in the
          // folder named by labelKey. saveAttachmentToFile writes them to disk, then they are
          // attached like the others. If the folder is empty or no message matches, they are left
          // out of the mail.
          if (unloadedAttachments.size() > 0) {
            String folderKey = emailToSend.labelKey;
            IMAPFolder folder;
            if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
              folder = folderMap.get(folderKey);
            } else {
              folder = (IMAPFolder) store.getFolder(folderKey);
              folder.open(Folder.READ_WRITE);
              folderMap.put(folderKey, folder);
            }
            int totalMail = folder.getMessageCount();
            if (totalMail > 0) {
              Message[] getMessages = folder.search(
                  new AndTerm(
                      new SearchTerm[] {
                          new MessageIDTerm(emailToSend.messageId)
                      })
              );
              Message message = null;
              if (getMessages != null && getMessages.length > 0) {
                message = getMessages[0];
              }
              if (message != null) {
                for (FileAttachment attachment : unloadedAttachments) {
                  saveAttachmentToFile(message, attachment);
                }
                for (FileAttachment attachment : unloadedAttachments) {
                  // Only attachments that now have a display name are attached; any still without
                  // one are left out.
                  if (!TextUtils.isEmpty(attachment.getDisplayName())) {
                    messageBody = new MimeBodyPart();
                    if (TextUtils.isEmpty(attachment.getMimeType())) {
                      messageBody.attachFile(attachment.getDisplayName());
                    } else {
                      messageBody.attachFile(attachment.getDisplayName());
                      messageBody.setFileName(attachment.getMimeType());
                    }
                    messageBody.setContentID(System.currentTimeMillis() + "");
                    multipart.addBodyPart(messageBody);
                  }
                }
              }
            }
          }
        }
        if (emailToSend.inlineAttachments != null && emailToSend.inlineAttachments.size() > 0) {

          //insert inline attachment
          for (FileAttachment attachment : emailToSend.inlineAttachments) {
            messageBody = new MimeBodyPart();
            // The Content-ID header takes attachmentId, so a cid: reference in the HTML body can
            // point at this part. The file comes from the path the data manager recorded. Without
            // a path the part is skipped; an unreadable file is only logged, and the part is still
            // added.
            messageBody.setHeader("Content-ID", attachment.attachmentId);
            messageBody.setDisposition(Part.INLINE);
            String path = DataHolder.getInstance()
                .getDataManager()
                .getAttachmentPath(attachment.attachmentId);
            if (!TextUtils.isEmpty(path)) {
              try {
                messageBody.attachFile(path);
              } catch (IOException ioException) {
                ioException.printStackTrace();
              }
              multipart.addBodyPart(messageBody);
            }
          }
        }

        // Send the complete message parts
        sendMessage.setContent(multipart);
        // The sent date is the time of sending, not the draft timestamp set above.
        sendMessage.setSentDate(new Date());
        // Transport.send connects with smtpSession's settings and Authenticator, sends to all
        // recipients and closes the connection. A rejected recipient raises SendFailedException.
        Transport.send(sendMessage);
        Log.d("MailDebug", "Sent !!!");
        // As in sendOutbox, a sent copy is appended for every provider type except 1. The Sent
        // folder (type 2) is looked up, created if missing, opened once and kept in sentFolder.
        if (AccountManager.getCurrentAccount().getProviderType() != 1) {
          // Provider type 1 gets no appended copy.
          if (sentFolder == null || !sentFolder.isOpen()) {
            for (MailFolder mailFolder : AccountManager.getCurrentAccount().folders) {
              if (mailFolder.type == 2) {
                sentFolder = store.getFolder(mailFolder.fullName);
                if (!sentFolder.exists()) {
                  sentFolder.create(Folder.HOLDS_MESSAGES);
                }
                sentFolder.open(Folder.READ_WRITE);
                break;
              }
            }
          }
          if (sentFolder != null && sentFolder.isOpen()) {
            try {
              // Flags set on the local MimeMessage travel with appendMessages, so the Sent copy
              // arrives already read.
              sendMessage.setFlag(Flags.Flag.SEEN, true);
              Message[] imapMessages = new Message[] { sendMessage };
              sentFolder.appendMessages(imapMessages);
            } catch (Exception e2) {
              System.out.println(
                  "error processing message " + e2.getMessage());
            }
          }
        }
        // Draft cleanup first deletes the local row by messageId. It then removes the server copy
        // through deleteEmail using threadId, which saveDraft set to the draft's server
        // Message-ID. deleteEmail runs on its own subscription, so its outcome does not change
        // this send's result.
        if (draftEmail != null) {
          try {
            EmailLocalStore.getInstance().database.emailDao().deleteById(draftEmail.messageId);
            deleteEmail(draftEmail.labelKey, draftEmail.threadId, null);
          } catch (Exception ex) {
            notifyOnError(e, "SendFailedException :" + ex.toString());
          }
        }

        e.onNext(true);

        e.onComplete();
      } catch (SendFailedException mex) {
        emailToSend.fromAddress = AccountManager.getCurrentAccountEmail();
        // Html.fromHtml strips the tags, so the snippet holds readable text.
        emailToSend.snippet = Html.fromHtml(emailToSend.body).toString();
        emailToSend.labelKey = "outbox";
        emailToSend.type = 1;
        if (TextUtils.isEmpty(emailToSend.messageId)) {
          emailToSend.messageId = String.valueOf(System.currentTimeMillis());
        }
        EmailLocalStore.getInstance().database.emailDao().insert(emailToSend);
        if (draftEmail != null) {
          try {
            EmailLocalStore.getInstance().database.emailDao().deleteById(draftEmail.messageId);
            deleteEmail(draftEmail.labelKey, draftEmail.threadId, null);
          } catch (Exception ex) {
            notifyOnError(e, "SendFailedException :" + mex.toString());
          }
        }
        notifyOnError(e, "SendFailedException :" + mex.toString());
      } catch (MessagingException mex) {
        emailToSend.fromAddress = AccountManager.getCurrentAccountEmail();
        emailToSend.snippet = Html.fromHtml(emailToSend.body).toString();
        emailToSend.labelKey = "outbox";
        emailToSend.type = 1;
        if (TextUtils.isEmpty(emailToSend.messageId)) {
          emailToSend.messageId = String.valueOf(System.currentTimeMillis());
        }
        EmailLocalStore.getInstance().database.emailDao().insert(emailToSend);
        if (draftEmail != null) {
          try {
            EmailLocalStore.getInstance().database.emailDao().deleteById(draftEmail.messageId);
            deleteEmail(draftEmail.labelKey, draftEmail.threadId, null);
          } catch (Exception ex) {
            notifyOnError(e, "SendFailedException :" + mex.toString());
          }
        }
        notifyOnError(e, "SendFailedException :" + mex.toString());
      } catch (Exception exception) {
        emailToSend.fromAddress = AccountManager.getCurrentAccountEmail();
        emailToSend.snippet = Html.fromHtml(emailToSend.body).toString();
        emailToSend.labelKey = "outbox";
        emailToSend.type = 1;
        if (TextUtils.isEmpty(emailToSend.messageId)) {
          emailToSend.messageId = String.valueOf(System.currentTimeMillis());
        }
        EmailLocalStore.getInstance().database.emailDao().insert(emailToSend);
        if (draftEmail != null) {
          try {
            EmailLocalStore.getInstance().database.emailDao().deleteById(draftEmail.messageId);
            deleteEmail(draftEmail.labelKey, draftEmail.threadId, null);
          } catch (Exception ex) {
            notifyOnError(e, "SendFailedException :" + exception.toString());
          }
        }
        notifyOnError(e, "SendFailedException :" + exception.toString());
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {

      // Not added to disposables, so clearing them elsewhere cannot drop the send result.
      @Override public void onSubscribe(Disposable d) {

      }

      @Override public void onNext(Boolean value) {
        handleSent(value);
      }

      public void handleSent(Boolean value) {
        // Posts a LockState whose source field carries which screen started the send. sent is
        // true after success and false after failure.
        LockState loadingEvent = new LockState();
        if (listMode == ListMode.MAIL_DETAIL.getValue()) {
          loadingEvent.source = AnimationUtils.FROM_MAIL_DETAIL;
        } else {
          loadingEvent.source = AnimationUtils.FROM_OTHER_SCREEN;
        }
        loadingEvent.sent = true;
        EventBus.getDefault().post(loadingEvent);
        callback.onSuccess(true);
      }

      @Override public void onError(Throwable e) {
        LockState loadingEvent = new LockState();
        if (listMode == ListMode.MAIL_DETAIL.getValue()) {
          loadingEvent.source = AnimationUtils.FROM_MAIL_DETAIL;
        } else {
          loadingEvent.source = AnimationUtils.FROM_OTHER_SCREEN;
        }
        loadingEvent.sent = false;
        EventBus.getDefault().post(loadingEvent);
        callback.onFailure("Send mail error : " + e.getMessage());
      }

      @Override public void onComplete() {

      }
    };
    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Synchronous helper for the send and draft paths. It writes every top-level attachment part of
  // msg whose decoded file name equals attachment.getMimeType() into the attachments folder, and
  // records the path with setFileName. A non-multipart message writes nothing, I/O and mail errors
  // go to the caller's catch, and there is no progress or cancellation.
  private void saveAttachmentToFile(Message msg, FileAttachment attachment) throws IOException, MessagingException {
    IMAPMessage message = (IMAPMessage) msg;
    if (message.getContentType().contains("multipart")) {
      Multipart multiPart = (Multipart) message.getContent();
      int numberOfParts = multiPart.getCount();
      for (int partCount = 0; partCount < numberOfParts; partCount++) {
        MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(partCount);
        if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
          if (CommonUtils.decodeMimeWords(part.getFileName())
              .equalsIgnoreCase(attachment.getMimeType())) {
            Log.d("MailDebug", " All Start getInputStream file");
            InputStream is = part.getInputStream();
            Log.d("MailDebug", "All InputStream file size : " + is.available());
            File saveFile =
                new File(FileUtils.joinPath(FileUtils.getAttachFilesDir(),
                    FileUtils.getSanitizedFileName(attachment)));
            if (!saveFile.exists()) {
              saveFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(saveFile);
            int byteRead;
            byte[] buff = new byte[is.available() > 0 ? is.available() : 8 * 1024];
            long fileDownloadedSize = 0;
            while ((byteRead = is.read(buff)) != -1) {
              fileDownloadedSize += byteRead;
              Log.d("MailDebug", "All Downloaded file total : " + fileDownloadedSize);

              fos.write(buff, 0, byteRead);
            }
            fos.flush();
            fos.close();
            attachment.setFileName(FileUtils.joinPath(FileUtils.getAttachFilesDir(),
                FileUtils.getSanitizedFileName(attachment)));
            Log.d("MailDebug", "All Download file success");
          }
        }
      }
    }
  }

  // Appends the email as a new message flagged DRAFT and SEEN to the folder named by
  // email.labelKey, then stores the local row. flags becomes 2 when the appended message has a
  // Message-ID, which is kept in threadId. On any failure flags is 1 and the row is still
  // inserted. The store is not checked first, so a missing store ends in the generic exception
  // branch.
  public void saveDraft(Email email, ApiCallback<Boolean> callback, ApiCallback<Boolean> unusedCallback) {
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      try {
        IMAPFolder folder;
        if (folderMap.get(email.labelKey) != null && folderMap.get(email.labelKey).isOpen()) {
          folder = folderMap.get(email.labelKey);
        } else {
          folder = (IMAPFolder) store.getFolder(email.labelKey);
          folder.open(Folder.READ_WRITE);
          folderMap.put(email.labelKey, folder);
        }

        MimeMessage sendMessage = new MimeMessage(smtpSession);

        sendMessage.setFrom(email.accountEmail);
        if (email.toList != null && !email.toList.isEmpty()) {
          List<InternetAddress> toContacts = new ArrayList<>();
          for (Contact contact : email.toList) {
            InternetAddress recipient = new InternetAddress();
            recipient.setAddress(contact.address);
            recipient.setPersonal(contact.displayName);
            toContacts.add(recipient);
          }
          InternetAddress[] toRecipients = new InternetAddress[toContacts.size()];
          sendMessage.setRecipients(Message.RecipientType.TO, toContacts.toArray(toRecipients));
        }
        if (email.ccList != null && !email.ccList.isEmpty()) {
          List<InternetAddress> ccRecipients = new ArrayList<>();
          for (Contact contact : email.ccList) {
            InternetAddress recipient = new InternetAddress();
            recipient.setAddress(contact.address);
            recipient.setPersonal(contact.displayName);
            ccRecipients.add(recipient);
          }
          InternetAddress[] ccArray = new InternetAddress[ccRecipients.size()];
          sendMessage.setRecipients(Message.RecipientType.CC, ccRecipients.toArray(ccArray));
        }

        if (email.bccList != null && !email.bccList.isEmpty()) {
          List<InternetAddress> bccRecipients = new ArrayList<>();
          for (Contact contact : email.bccList) {
            InternetAddress recipient = new InternetAddress();
            recipient.setAddress(contact.address);
            recipient.setPersonal(contact.displayName);
            bccRecipients.add(recipient);
          }
          InternetAddress[] bccArray = new InternetAddress[bccRecipients.size()];
          sendMessage.setRecipients(Message.RecipientType.BCC, bccRecipients.toArray(bccArray));
        }
        sendMessage.setSubject(email.subject);

        // Create the message part
        MimeBodyPart messageBody = new MimeBodyPart();
        messageBody.setContent(email.body, "text/html; charset=utf-8");

        // Create a multipart message
        Multipart multipart = new MimeMultipart();

        // Set text message part
        multipart.addBodyPart(messageBody);
        if (email.attachments != null && !email.attachments.isEmpty()) {

          //insert normal attachment
          for (FileAttachment attachment : email.attachments) {
            // Every attachment here is read from its display-name path; unlike sendEmail, nothing
            // is downloaded from the server.
            messageBody = new MimeBodyPart();
            if (TextUtils.isEmpty(attachment.getMimeType())) {
              messageBody.attachFile(attachment.getDisplayName());
            } else {
              messageBody.attachFile(attachment.getDisplayName());
              messageBody.setFileName(attachment.getMimeType());
            }

            messageBody.setContentID(System.currentTimeMillis() + "");
            multipart.addBodyPart(messageBody);
          }
        }
        if (email.inlineAttachments != null && email.inlineAttachments.size() > 0) {

          //insert inline attachment
          for (FileAttachment attachment : email.inlineAttachments) {
            messageBody = new MimeBodyPart();
            messageBody.setHeader("Content-ID", attachment.attachmentId);
            messageBody.setDisposition(Part.INLINE);
            String path = DataHolder.getInstance()
                .getDataManager()
                .getAttachmentPath(attachment.attachmentId);
            if (!TextUtils.isEmpty(path)) {
              try {
                messageBody.attachFile(path);
              } catch (IOException ioException) {
                ioException.printStackTrace();
              }
              multipart.addBodyPart(messageBody);
            }
          }
        }
        // Send the complete message parts
        sendMessage.setContent(multipart);
        sendMessage.setSentDate(new Date());
        sendMessage.setFlag(Flags.Flag.DRAFT, true);
        sendMessage.setFlag(Flags.Flag.SEEN, true);
        // The message reaches the server only through this append; nothing is sent over SMTP.
        folder.appendMessages(new MimeMessage[] { sendMessage });
        if (!StringUtils.isEmpty(sendMessage.getMessageID())) {
          // threadId holds the server copy's Message-ID. updateDraft, replaceServerDrafts and
          // sendEmail's draft cleanup find the draft on the server by it.
          email.threadId = sendMessage.getMessageID();
          email.flags = 2;
          EmailLocalStore.getInstance().database.emailDao().insert(email);
        }

        e.onNext(true);

        e.onComplete();
      } catch (SendFailedException mex) {
        email.flags = 1;
        EmailLocalStore.getInstance().database.emailDao().insert(email);
        notifyOnError(e, "Save draft error :" + mex.toString());
      } catch (MessagingException mex) {
        email.flags = 1;
        EmailLocalStore.getInstance().database.emailDao().insert(email);
        notifyOnError(e, "Save draft error :" + mex.toString());
      } catch (Exception exception) {
        email.flags = 1;
        EmailLocalStore.getInstance().database.emailDao().insert(email);
        notifyOnError(e, "Save draft error :" + exception.toString());
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {

      }

      // The observer ignores both outcomes; the local row's flags value records whether a server
      // copy was made.
      @Override public void onNext(Boolean value) {
        handleResult(value);
      }

      public void handleResult(Boolean value) {
      }

      @Override public void onError(Throwable e) {
      }

      @Override public void onComplete() {

      }
    };
    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Replaces a draft on the server. It builds a new message, expunges the old copy found in
  // email.labelKey by threadId, appends the new one, and updates the local row with the new
  // Message-ID. On failure flags becomes 1 and the row is updated.
  public void updateDraft(Email email, ApiCallback<Boolean> callback, ApiCallback<Boolean> unusedCallback) {
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      try {
        IMAPFolder folder;
        if (folderMap.get(email.labelKey) != null && folderMap.get(email.labelKey).isOpen()) {
          folder = folderMap.get(email.labelKey);
        } else {
          folder = (IMAPFolder) store.getFolder(email.labelKey);
          folder.open(Folder.READ_WRITE);
          folderMap.put(email.labelKey, folder);
        }

        MimeMessage sendMessage = new MimeMessage(smtpSession);
        sendMessage.setFrom(email.accountEmail);
        if (email.toList != null && !email.toList.isEmpty()) {
          List<InternetAddress> toContacts = new ArrayList<>();
          for (Contact contact : email.toList) {
            InternetAddress recipient = new InternetAddress();
            recipient.setAddress(contact.address);
            recipient.setPersonal(contact.displayName);
            toContacts.add(recipient);
          }
          InternetAddress[] toRecipients = new InternetAddress[toContacts.size()];
          sendMessage.setRecipients(Message.RecipientType.TO, toContacts.toArray(toRecipients));
        }
        if (email.ccList != null && !email.ccList.isEmpty()) {
          List<InternetAddress> ccRecipients = new ArrayList<>();
          for (Contact contact : email.ccList) {
            InternetAddress recipient = new InternetAddress();
            recipient.setAddress(contact.address);
            recipient.setPersonal(contact.displayName);
            ccRecipients.add(recipient);
          }
          InternetAddress[] ccArray = new InternetAddress[ccRecipients.size()];
          sendMessage.setRecipients(Message.RecipientType.CC, ccRecipients.toArray(ccArray));
        }

        if (email.bccList != null && !email.bccList.isEmpty()) {
          List<InternetAddress> bccRecipients = new ArrayList<>();
          for (Contact contact : email.bccList) {
            InternetAddress recipient = new InternetAddress();
            recipient.setAddress(contact.address);
            recipient.setPersonal(contact.displayName);
            bccRecipients.add(recipient);
          }
          InternetAddress[] bccArray = new InternetAddress[bccRecipients.size()];
          sendMessage.setRecipients(Message.RecipientType.BCC, bccRecipients.toArray(bccArray));
        }
        sendMessage.setSubject(email.subject);

        // Create the message part
        MimeBodyPart messageBody = new MimeBodyPart();
        messageBody.setContent(email.body, "text/html; charset=utf-8");

        // Create a multipart message
        Multipart multipart = new MimeMultipart();

        // Set text message part
        multipart.addBodyPart(messageBody);
        if (email.attachments != null && !email.attachments.isEmpty()) {

          ArrayList<FileAttachment> unloadedAttachments = new ArrayList<>();
          for (FileAttachment attachment : email.attachments) {

            if (!TextUtils.isEmpty(attachment.getDisplayName())) {
              messageBody = new MimeBodyPart();
              if (TextUtils.isEmpty(attachment.getMimeType())) {
                messageBody.attachFile(attachment.getDisplayName());
              } else {
                messageBody.attachFile(attachment.getDisplayName());
                messageBody.setFileName(attachment.getMimeType());
              }

              messageBody.setContentID(System.currentTimeMillis() + "");
              multipart.addBodyPart(messageBody);
            } else {
              unloadedAttachments.add(attachment);
            }
          }
          // Attachments not on disk are taken from the previous server copy of this draft, found
          // by threadId, before that copy is removed below.
          if (unloadedAttachments.size() > 0) {
            String folderKey = email.labelKey;
            IMAPFolder mFolder;
            if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
              mFolder = folderMap.get(folderKey);
            } else {
              mFolder = (IMAPFolder) store.getFolder(folderKey);
              mFolder.open(Folder.READ_WRITE);
              folderMap.put(folderKey, mFolder);
            }
            int totalMail = mFolder.getMessageCount();
            if (totalMail > 0) {
              Message[] getMessages = mFolder.search(
                  new AndTerm(
                      new SearchTerm[] {
                          new MessageIDTerm(email.threadId)
                      })
              );
              Message message = null;
              if (getMessages != null && getMessages.length > 0) {
                message = getMessages[0];
              }
              if (message != null) {
                for (FileAttachment attachment : unloadedAttachments) {
                  saveAttachmentToFile(message, attachment);
                }
                for (FileAttachment attachment : unloadedAttachments) {
                  if (!TextUtils.isEmpty(attachment.getDisplayName())) {
                    messageBody = new MimeBodyPart();
                    if (TextUtils.isEmpty(attachment.getMimeType())) {
                      messageBody.attachFile(attachment.getDisplayName());
                    } else {
                      messageBody.attachFile(attachment.getDisplayName());
                      messageBody.setFileName(attachment.getMimeType());
                    }

                    messageBody.setContentID(System.currentTimeMillis() + "");
                    multipart.addBodyPart(messageBody);
                  }
                }
              }
            }
          }
        }
        if (email.inlineAttachments != null && email.inlineAttachments.size() > 0) {

          //insert inline attachment
          for (FileAttachment attachment : email.inlineAttachments) {
            messageBody = new MimeBodyPart();
            messageBody.setHeader("Content-ID", attachment.attachmentId);
            messageBody.setDisposition(Part.INLINE);
            // Inline parts here read the file at the attachment's display name, not the data
            // manager's recorded path, and are added even when the file could not be attached.
            String path = attachment.getDisplayName();
            try {
              messageBody.attachFile(path);
            } catch (IOException ioException) {
              ioException.printStackTrace();
            }
            multipart.addBodyPart(messageBody);
          }
        }
        // Send the complete message parts
        sendMessage.setContent(multipart);
        sendMessage.setSentDate(new Date());
        sendMessage.setFlag(Flags.Flag.DRAFT, true);
        sendMessage.setFlag(Flags.Flag.SEEN, true);
        MimeMessage[] messages = new MimeMessage[] { sendMessage };
        // The old copy is marked deleted and expunged before the new one is appended. expunge with
        // an array removes only those messages, unlike expunge(), which clears every deleted
        // message in the folder.
        Message[] draftMessages = folder.search(new MessageIDTerm(email.threadId));
        if (draftMessages != null && draftMessages.length > 0) {
          Message draftMail = draftMessages[0];
          draftMail.setFlag(Flags.Flag.DELETED, true);
          folder.expunge(new Message[] { draftMail });
        }
        folder.appendMessages(messages);
        if (!StringUtils.isEmpty(sendMessage.getMessageID())) {
          email.threadId = sendMessage.getMessageID();
          email.flags = 2;
          EmailLocalStore.getInstance().database.emailDao().update(email);
        }

        e.onNext(true);

        e.onComplete();
      } catch (SendFailedException mex) {
        email.flags = 1;
        EmailLocalStore.getInstance().database.emailDao().update(email);
        notifyOnError(e, "Save draft error :" + mex.toString());
      } catch (MessagingException mex) {
        email.flags = 1;
        EmailLocalStore.getInstance().database.emailDao().update(email);
        notifyOnError(e, "Save draft error :" + mex.toString());
      } catch (Exception exception) {
        email.flags = 1;
        EmailLocalStore.getInstance().database.emailDao().update(email);
        notifyOnError(e, "Save draft error :" + exception.toString());
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {

      }

      @Override public void onNext(Boolean value) {
        handleResult(value);
      }

      public void handleResult(Boolean value) {
      }

      @Override public void onError(Throwable e) {
      }

      @Override public void onComplete() {

      }
    };
    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // IMAPStore.isConnected() may contact the server to check the connection, which is why
  // checkConnection calls this on an io thread.
  public boolean isStoreConnected() {
    return store != null && store.isConnected();
  }

  // Called by FetchBodyThread after it stores a body.
  public void addProcessedBody(String messageId) {
    fetchedBodyIds.add(messageId);
  }

  // Lets a message's body be fetched again on the next request.
  public void removeProcessedBody(String messageId) {
    if (fetchedBodyIds != null && fetchedBodyIds.size() > 0) {
      fetchedBodyIds.remove(messageId);
    }
  }

  // FetchBodyThread checks this before each ID, so stored bodies are not fetched twice.
  public boolean isBodyFetched(String messageId) {
    LogUtils2.logVerbose("JavaMailApi isBodyAlreadyGet", messageId);
    return fetchedBodyIds.contains(messageId);
  }

  public void clearProcessedBodies() {
    fetchedBodyIds.clear();
  }

  // Tears down everything opened on the current connection on an io thread, then runs observer on
  // the main thread. With disconnectStore the store is closed and nulled; without it the store
  // stays connected and only folders close. It stops the body fetch, closes every folder in
  // folderMap plus the Sent, search and fetch folders without expunging, and empties messageCache.
  public void closeAllFolders(Consumer<Boolean> observer, boolean disconnectStore) {
    LogUtils2.logError("JavaMailApi cancelAllProcessed start");
    LogUtils2.logDebug("MailDebug", "cancelAllProcessed ");
    // The store being left and the Rx subscriptions made so far are dropped at once, so a load
    // asked for after this call neither reads the account being left nor is cancelled by it.
    Store leaving = disconnectStore ? store : null;
    if (disconnectStore) {
      store = null;
    }
    disposables.clear();
    Single.create((SingleOnSubscribe<Boolean>) emitter -> {
      try {
        if (leaving != null && leaving.isConnected()) {
          try {
            leaving.close();
          } catch (MessagingException mex) {
            mex.printStackTrace();
          }
        }
        // The body fetch is stopped before the folders close, so it does not keep using folders
        // being closed.
        cancelBodyFetch();

        try {
          // Each folder is closed in its own try, so one failure does not stop the rest; the map
          // is cleared afterwards.
          Iterator<String> folders = folderMap.keySet().iterator();
          while (folders.hasNext()) {
            String key = folders.next();
            IMAPFolder imapFolder = folderMap.get(key);
            try {
              if (imapFolder != null) {
                if (imapFolder.isOpen()) {
                  LogUtils2.logDebug("MailDebug",
                      "cancelAllProcessed imapFolder.close : " + imapFolder.getFullName());
                  // close(false) leaves messages marked deleted in place instead of expunging
                  // them.
                  imapFolder.close(false);
                }
              }
            } catch (Exception e) {
              LogUtils2.logDebug("MailDebug", "cancelAllProcessed imapFolder.close Exception imapFolder name : " + imapFolder.getFullName());
              LogUtils2.logDebug("MailDebug", "cancelAllProcessed imapFolder.close Exception : " + e.getMessage());
              LogUtils2.logWarn("JavaMailApi cancelAllProcessed error", e.getMessage());
              e.printStackTrace();
            }
          }
          folderMap.clear();
        } catch (Exception ignored) {
        }

        // Cached messages belong to folders just closed, so the body fetch has to search again.
        messageCache.clear();

        try {
          if (sentFolder != null && sentFolder.isOpen()) {
            sentFolder.close(false);
          }
        } catch (Exception e) {
          LogUtils2.logDebug("MailDebug", "cancelAllProcessed sentFolder.close Exception : " + e.getMessage());
        }
        sentFolder = null;
        try {
          if (currentThreadFolder != null) {
            currentThreadFolder.close(false);
          }
        } catch (Exception e) {
          LogUtils2.logDebug("MailDebug", "cancelAllProcessed currentThreadFolder.close Exception foldername : " + currentThreadFolder.getFullName());
          LogUtils2.logDebug("MailDebug", "cancelAllProcessed currentThreadFolder.close Exception : " + e.getMessage());
        }
        currentThreadFolder = null;
        try {
          if (folderCache != null && folderCache.isOpen()) {
            folderCache.close(false);
          }
        } catch (Exception e) {
          LogUtils2.logDebug("MailDebug", "cancelAllProcessed folderCache.close Exception foldername : " + folderCache.getFullName());
          LogUtils2.logDebug("MailDebug", "cancelAllProcessed folderCache.close Exception : " + e.getMessage());
        }
        folderCache = null;
      } catch (Exception ex) {
        LogUtils2.logDebug("MailDebug", "cancelAllProcessed Exception : " + ex.getMessage());
        ex.printStackTrace();
      } finally {
        LogUtils2.logDebug("MailDebug", "cancelAllProcessed finally");
        LogUtils2.logError("JavaMailApi cancelAllProcessed end");
        // Placed in finally so observer runs even if closing threw; sign-in relies on this to
        // continue.
        emitter.onSuccess(true);
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Permanently deletes the first message in folderKey with this Message-ID, expunging just that
  // message. A MessagingException or any other exception saves a pending delete for
  // applyPendingDeletes. An offline store, an empty folder or no match only reports an error, and
  // the observer ignores the outcome.
  public void deleteEmail(String folderKey, String messageId, ApiCallback<Email> callback) {
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      try {
        if (store == null || !store.isConnected()) {
          notifyOnError(e, "Store was not connected !");
          return;
        }

        IMAPFolder folder;
        if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
          folder = folderMap.get(folderKey);
        } else {
          folder = (IMAPFolder) store.getFolder(folderKey);
          folder.open(Folder.READ_WRITE);
          folderMap.put(folderKey, folder);
        }

        int totalMail = folder.getMessageCount();
        if (totalMail <= 0) {
          notifyOnError(e, "No message in this folder !");
        } else {
          Message[] messages = folder.search(new MessageIDTerm(messageId));
          if (messages != null && messages.length > 0) {
            Message message = messages[0];
            // Setting the DELETED flag and expunging this one message removes it without going
            // through Trash.
            message.setFlag(Flags.Flag.DELETED, true);
            folder.expunge(new Message[] { message });
            e.onNext(true);
          } else {
            notifyOnError(e, "No message was found!");
          }
        }

        e.onComplete();
      } catch (MessagingException mex) {
        savePendingDelete(folderKey, messageId);
        notifyOnError(e, "MessagingException :" + mex.toString());
      } catch (Exception exception) {
        savePendingDelete(folderKey, messageId);
        notifyOnError(e, "Exception :" + exception.toString());
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {

      }

      @Override public void onNext(Boolean value) {
        handleResult(value);
      }

      public void handleResult(Boolean value) {
      }

      @Override public void onError(Throwable e) {
      }

      @Override public void onComplete() {

      }
    };

    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Sends every local outbox row of the current account, building and sending each mail on its
  // own. A sent mail is marked SEEN, collected, and its row deleted. The loop continues after a
  // failure, but only the first error reaches the observer: notifyOnError disposes the emitter, so
  // the final onNext is dropped. Sent copies are appended to Sent in one call at the end.
  public void sendOutbox(ApiCallback<Boolean> callback) {
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      MailAccount currentAccount = AccountManager.getCurrentAccount();

      // findFolder(6) is the local outbox entry from loadFolders; its full name "outbox" matches
      // the labelKey sendEmail gives unsent mail.
      List<Email> outboxEmails = EmailLocalStore.getInstance().database.emailDao().getEmails(
              currentAccount.getEmail(),
              currentAccount.findFolder(6).fullName);
      // An empty outbox counts as success and does not need the store.
      if (outboxEmails == null || outboxEmails.isEmpty()) {
        e.onNext(true);
        e.onComplete();
      } else {

        if (store == null || !store.isConnected()) {
          notifyOnError(e, "Store was not connected !");
          return;
        }
        List<MimeMessage> imapMessages = new ArrayList<>();

        for (Email email : outboxEmails) {
          try {
            MimeMessage sendMessage = new MimeMessage(smtpSession);
            sendMessage.setFrom(email.accountEmail);
            if (email.toList != null && !email.toList.isEmpty()) {
              List<InternetAddress> toContacts = new ArrayList<>();
              for (Contact contact : email.toList) {
                InternetAddress recipient = new InternetAddress();
                recipient.setAddress(contact.address);
                recipient.setPersonal(contact.displayName);
                toContacts.add(recipient);
              }
              InternetAddress[] toRecipients = new InternetAddress[toContacts.size()];
              sendMessage.setRecipients(Message.RecipientType.TO, toContacts.toArray(toRecipients));
            }
            if (email.ccList != null && !email.ccList.isEmpty()) {
              List<InternetAddress> ccRecipients = new ArrayList<>();
              for (Contact contact : email.ccList) {
                InternetAddress recipient = new InternetAddress();
                recipient.setAddress(contact.address);
                recipient.setPersonal(contact.displayName);
                ccRecipients.add(recipient);
              }
              InternetAddress[] ccArray = new InternetAddress[ccRecipients.size()];
              sendMessage.setRecipients(Message.RecipientType.CC, ccRecipients.toArray(ccArray));
            }

            if (email.bccList != null && !email.bccList.isEmpty()) {
              List<InternetAddress> bccRecipients = new ArrayList<>();
              for (Contact contact : email.bccList) {
                InternetAddress recipient = new InternetAddress();
                recipient.setAddress(contact.address);
                recipient.setPersonal(contact.displayName);
                bccRecipients.add(recipient);
              }
              InternetAddress[] bccArray = new InternetAddress[bccRecipients.size()];
              sendMessage.setRecipients(Message.RecipientType.BCC, bccRecipients.toArray(bccArray));
            }
            sendMessage.setSubject(email.subject);

            // Create the message part
            MimeBodyPart messageBody = new MimeBodyPart();
            messageBody.setContent(email.body, "text/html; charset=utf-8");

            // Create a multipart message
            Multipart multipart = new MimeMultipart();

            // Set text message part
            multipart.addBodyPart(messageBody);
            if (email.attachments != null && !email.attachments.isEmpty()) {
              ArrayList<FileAttachment> unloadedAttachments = new ArrayList<>();
              for (FileAttachment attachment : email.attachments) {
                if (!TextUtils.isEmpty(attachment.getDisplayName())) {
                  messageBody = new MimeBodyPart();
                  if (TextUtils.isEmpty(attachment.getMimeType())) {
                    messageBody.attachFile(attachment.getDisplayName());
                  } else {
                    messageBody.attachFile(attachment.getDisplayName());
                    messageBody.setFileName(attachment.getMimeType());
                  }
                  messageBody.setContentID(System.currentTimeMillis() + "");
                  multipart.addBodyPart(messageBody);
                } else {
                  unloadedAttachments.add(attachment);
                }
              }
              if (unloadedAttachments.size() > 0) {
                String folderKey = email.labelKey;
                IMAPFolder folder;
                if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
                  folder = folderMap.get(folderKey);
                } else {
                  folder = (IMAPFolder) store.getFolder(folderKey);
                  folder.open(Folder.READ_WRITE);
                  folderMap.put(folderKey, folder);
                }
                int totalMail = folder.getMessageCount();
                if (totalMail > 0) {
                  Message[] getMessages = folder.search(
                      new AndTerm(
                          new SearchTerm[] {
                              new MessageIDTerm(email.messageId)
                          })
                  );
                  Message message = null;
                  if (getMessages != null && getMessages.length > 0) {
                    message = getMessages[0];
                  }
                  if (message != null) {
                    for (FileAttachment attachment : unloadedAttachments) {
                      saveAttachmentToFile(message, attachment);
                    }
                    for (FileAttachment attachment : unloadedAttachments) {
                      if (!TextUtils.isEmpty(attachment.getDisplayName())) {
                        messageBody = new MimeBodyPart();
                        if (TextUtils.isEmpty(attachment.getMimeType())) {
                          messageBody.attachFile(attachment.getDisplayName());
                        } else {
                          messageBody.attachFile(attachment.getDisplayName());
                          messageBody.setFileName(attachment.getMimeType());
                        }
                        messageBody.setContentID(System.currentTimeMillis() + "");
                        multipart.addBodyPart(messageBody);
                      }
                    }
                  }
                }
              }
            }
            // Send the complete message parts
            sendMessage.setContent(multipart);
            sendMessage.setSentDate(new Date());
            Transport.send(sendMessage);
            sendMessage.setFlag(Flags.Flag.SEEN, true);
            imapMessages.add(sendMessage);
            // The row is deleted only after Transport.send returned, so a failing mail stays
            // queued for the next run.
            EmailLocalStore.getInstance().database.emailDao().deleteById(email.messageId);
          } catch (SendFailedException mex) {
            notifyOnError(e, "SendFailedException :" + mex.toString());
          } catch (MessagingException mex) {
            notifyOnError(e, "MessagingException :" + mex.toString());
          } catch (Exception exception) {
            notifyOnError(e, "Exception :" + exception.toString());
          }
        }

        // Only mails that went out are in imapMessages, so failed ones get no Sent copy. An error
        // while appending is printed and ignored.
        try {
          // Sent copies are appended for every provider type except 1, as in sendEmail.
          if (AccountManager.getCurrentAccount().getProviderType() != 1) {
            if (sentFolder == null || !sentFolder.isOpen()) {
              for (MailFolder mailFolder : AccountManager.getCurrentAccount().folders) {
                if (mailFolder.type == 2) {
                  sentFolder = store.getFolder(mailFolder.fullName);
                  if (!sentFolder.exists()) {
                    sentFolder.create(Folder.HOLDS_MESSAGES);
                  }
                  sentFolder.open(Folder.READ_WRITE);
                  break;
                }
              }
            }
            if (sentFolder != null && sentFolder.isOpen()) {
              try {
                Message[] msgs = new MimeMessage[imapMessages.size()];
                msgs = imapMessages.toArray(msgs);
                sentFolder.appendMessages(msgs);
              } catch (Exception e2) {
                System.out.println("error processing message " + e2.getMessage());
              }
            }
          }
        } catch (Exception ex) {
          System.out.println("error processing message " + ex.getMessage());
        }

        e.onNext(true);

        e.onComplete();
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {

      }

      @Override public void onNext(Boolean value) {
        handleResult(value);
      }

      @Override public void onError(Throwable e) {
        LogUtils2.logError(LogUtils2.TAG, e.getMessage());
      }

      @Override public void onComplete() {

      }

      public void handleResult(Boolean value) {
      }
    };
    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Uploads the local drafts of the Drafts folder (findFolder(4)) in one append. Each row becomes
  // a message flagged DRAFT and SEEN, with attachments read from filePath and no inline parts.
  // Each row whose message got a Message-ID is then marked flags 2 with that ID in threadId, and
  // all rows are written back. Exceptions reach onError because Observable.create routes them
  // there, and the observer only logs them.
  public void uploadDrafts(ApiCallback<Boolean> callback) {
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      MailAccount currentAccount = AccountManager.getCurrentAccount();

      String folderKey = currentAccount.findFolder(4).fullName;
      List<Email> draftEmails = EmailLocalStore.getInstance().database.emailDao().getEmailsByFolderSync(
              currentAccount.getEmail(),
              folderKey);
      if (draftEmails == null || draftEmails.isEmpty()) {
        // Nothing to upload counts as success and does not need the store.
        e.onNext(true);
        e.onComplete();
      } else {

        if (store == null || !store.isConnected()) {
          notifyOnError(e, "Store was not connected !");
          return;
        }

        IMAPFolder folder;
        if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
          folder = folderMap.get(folderKey);
        } else {
          folder = (IMAPFolder) store.getFolder(folderKey);
          folder.open(Folder.READ_WRITE);
          folderMap.put(folderKey, folder);
        }
        List<MimeMessage> imapMessages = new ArrayList<>();
        for (Email email : draftEmails) {
          MimeMessage sendMessage = new MimeMessage(smtpSession);
          sendMessage.setFrom(email.accountEmail);
          if (email.toList != null && !email.toList.isEmpty()) {
            List<InternetAddress> toContacts = new ArrayList<>();
            for (Contact contact : email.toList) {
              InternetAddress recipient = new InternetAddress();
              recipient.setAddress(contact.address);
              recipient.setPersonal(contact.displayName);
              toContacts.add(recipient);
            }
            InternetAddress[] toRecipients = new InternetAddress[toContacts.size()];
            sendMessage.setRecipients(Message.RecipientType.TO, toContacts.toArray(toRecipients));
          }
          if (email.ccList != null && !email.ccList.isEmpty()) {
            List<InternetAddress> ccRecipients = new ArrayList<>();
            for (Contact contact : email.ccList) {
              InternetAddress recipient = new InternetAddress();
              recipient.setAddress(contact.address);
              recipient.setPersonal(contact.displayName);
              ccRecipients.add(recipient);
            }
            InternetAddress[] ccArray = new InternetAddress[ccRecipients.size()];
            sendMessage.setRecipients(Message.RecipientType.CC, ccRecipients.toArray(ccArray));
          }

          if (email.bccList != null && !email.bccList.isEmpty()) {
            List<InternetAddress> bccRecipients = new ArrayList<>();
            for (Contact contact : email.bccList) {
              InternetAddress recipient = new InternetAddress();
              recipient.setAddress(contact.address);
              recipient.setPersonal(contact.displayName);
              bccRecipients.add(recipient);
            }
            InternetAddress[] bccArray = new InternetAddress[bccRecipients.size()];
            sendMessage.setRecipients(Message.RecipientType.BCC, bccRecipients.toArray(bccArray));
          }
          sendMessage.setSubject(email.subject);

          // Create the message part
          MimeBodyPart messageBody = new MimeBodyPart();
          messageBody.setContent(email.body, "text/html; charset=utf-8");

          // Create a multipart message
          Multipart multipart = new MimeMultipart();

          // Set text message part
          multipart.addBodyPart(messageBody);
          if (email.attachments != null && !email.attachments.isEmpty()) {

            //insert normal attachment
            for (FileAttachment attachment : email.attachments) {
              messageBody = new MimeBodyPart();
              messageBody.attachFile(attachment.filePath);
              multipart.addBodyPart(messageBody);
            }
          }

          // Send the complete message parts
          sendMessage.setContent(multipart);
          sendMessage.setSentDate(new Date());
          sendMessage.setFlag(Flags.Flag.DRAFT, true);
          sendMessage.setFlag(Flags.Flag.SEEN, true);
          imapMessages.add(sendMessage);
        }
        MimeMessage[] messages = new MimeMessage[imapMessages.size()];
        messages = imapMessages.toArray(messages);
        folder.appendMessages(messages);
        // Message i belongs to draftEmails.get(i) because both lists were built in the same order.
        for (int i = 0; i < messages.length; i++) {
          if (!StringUtils.isEmpty(messages[i].getMessageID())) {
            draftEmails.get(i).flags = 2;
            draftEmails.get(i).threadId = messages[i].getMessageID();
          }
        }
        EmailLocalStore.getInstance().database.emailDao().updateAll(draftEmails);

        e.onNext(true);

        e.onComplete();
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {

      }

      @Override public void onNext(Boolean value) {
        handleResult(value);
      }

      @Override public void onError(Throwable e) {
        LogUtils2.logError(LogUtils2.TAG, e.getMessage());
      }

      @Override public void onComplete() {

      }

      public void handleResult(Boolean value) {
      }
    };
    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Like uploadDrafts, but for the rows getFlaggedEmails returns, and their old server copies are
  // removed first. One OR search by each row's threadId finds the old copies, which are marked
  // deleted and expunged before the new ones are appended. Rows then get the new Message-IDs by
  // position.
  public void replaceServerDrafts(ApiCallback<Boolean> callback) {
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      MailAccount currentAccount = AccountManager.getCurrentAccount();

      String folderKey = currentAccount.findFolder(4).fullName;
      List<Email> draftEmails = EmailLocalStore.getInstance().database.emailDao().getFlaggedEmails(
              currentAccount.getEmail(),
              folderKey);
      if (draftEmails == null || draftEmails.isEmpty()) {
        e.onNext(true);
        e.onComplete();
      } else {

        if (store == null || !store.isConnected()) {
          notifyOnError(e, "Store was not connected !");
          return;
        }

        IMAPFolder mFolder;
        if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
          mFolder = folderMap.get(folderKey);
        } else {
          mFolder = (IMAPFolder) store.getFolder(folderKey);
          mFolder.open(Folder.READ_WRITE);
          folderMap.put(folderKey, mFolder);
        }
        List<MimeMessage> imapMessages = new ArrayList<>();
        List<SearchTerm> searchTerms = new ArrayList<>();
        for (Email email : draftEmails) {
          MimeMessage sendMessage = new MimeMessage(smtpSession);
          sendMessage.setFrom(email.accountEmail);
          if (email.toList != null && !email.toList.isEmpty()) {
            List<InternetAddress> toContacts = new ArrayList<>();
            for (Contact contact : email.toList) {
              InternetAddress recipient = new InternetAddress();
              recipient.setAddress(contact.address);
              recipient.setPersonal(contact.displayName);
              toContacts.add(recipient);
            }
            InternetAddress[] toRecipients = new InternetAddress[toContacts.size()];
            sendMessage.setRecipients(Message.RecipientType.TO, toContacts.toArray(toRecipients));
          }
          if (email.ccList != null && !email.ccList.isEmpty()) {
            List<InternetAddress> ccRecipients = new ArrayList<>();
            for (Contact contact : email.ccList) {
              InternetAddress recipient = new InternetAddress();
              recipient.setAddress(contact.address);
              recipient.setPersonal(contact.displayName);
              ccRecipients.add(recipient);
            }
            InternetAddress[] ccArray = new InternetAddress[ccRecipients.size()];
            sendMessage.setRecipients(Message.RecipientType.CC, ccRecipients.toArray(ccArray));
          }

          if (email.bccList != null && !email.bccList.isEmpty()) {
            List<InternetAddress> bccRecipients = new ArrayList<>();
            for (Contact contact : email.bccList) {
              InternetAddress recipient = new InternetAddress();
              recipient.setAddress(contact.address);
              recipient.setPersonal(contact.displayName);
              bccRecipients.add(recipient);
            }
            InternetAddress[] bccArray = new InternetAddress[bccRecipients.size()];
            sendMessage.setRecipients(Message.RecipientType.BCC, bccRecipients.toArray(bccArray));
          }
          sendMessage.setSubject(email.subject);

          // Create the message part
          MimeBodyPart messageBody = new MimeBodyPart();
          messageBody.setContent(email.body, "text/html; charset=utf-8");

          // Create a multipart message
          Multipart multipart = new MimeMultipart();

          // Set text message part
          multipart.addBodyPart(messageBody);
          if (email.attachments != null && !email.attachments.isEmpty()) {

            //insert normal attachment
            for (FileAttachment attachment : email.attachments) {
              messageBody = new MimeBodyPart();
              messageBody.attachFile(attachment.filePath);
              multipart.addBodyPart(messageBody);
            }
          }

          // Send the complete message parts
          sendMessage.setContent(multipart);
          sendMessage.setSentDate(new Date());
          sendMessage.setFlag(Flags.Flag.DRAFT, true);
          sendMessage.setFlag(Flags.Flag.SEEN, true);
          imapMessages.add(sendMessage);
          // Each row's threadId is the Message-ID of its current server copy.
          searchTerms.add(new MessageIDTerm(email.threadId));
        }
        MimeMessage[] messages = new MimeMessage[imapMessages.size()];
        messages = imapMessages.toArray(messages);
        // Old copies whose threadId matches nothing are simply not found, and the new copies are
        // appended anyway.
        Message[] getMessages = mFolder.search(
            new OrTerm(searchTerms.toArray(new SearchTerm[searchTerms.size()])));
        if (getMessages != null && getMessages.length > 0) {
          for (Message message : getMessages) {
            message.setFlag(Flags.Flag.DELETED, true);
          }

          // Expunges only the old copies found above.
          mFolder.expunge(getMessages);
        }
        mFolder.appendMessages(messages);
        for (int i = 0; i < messages.length; i++) {
          if (!StringUtils.isEmpty(messages[i].getMessageID())) {
            draftEmails.get(i).threadId = messages[i].getMessageID();
            draftEmails.get(i).flags = 2;
          }
        }
        EmailLocalStore.getInstance().database.emailDao().updateAll(draftEmails);

        e.onNext(true);

        e.onComplete();
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {

      }

      @Override public void onNext(Boolean value) {
        handleResult(value);
      }

      @Override public void onError(Throwable e) {
        LogUtils2.logError(LogUtils2.TAG, e.getMessage());
      }

      @Override public void onComplete() {

      }

      public void handleResult(Boolean value) {
      }
    };
    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Replays saved MASK and MOVE actions for the current account, reusing each Label row's fields.
  // color is the action type, labelName the Message-ID, imapName the source folder, shortName the
  // destination, isVisible the read state and isSystem the star state. A row is deleted after its
  // attempt even when no message matched. An exception stops the loop, leaving that row and later
  // ones for the next run.
  public void applyPendingActions(ApiCallback<Boolean> callback) {
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      List<Label> labels = EmailLocalStore.getInstance().database.pendingActionDao().getActions(
          AccountManager.getCurrentAccount().getEmail()
      );
      if (labels == null || labels.isEmpty()) {
        e.onNext(true);
        e.onComplete();
      } else {
        try {
          if (store == null || !store.isConnected()) {
            notifyOnError(e, "Store was not connected !");
            return;
          }

          for (Label label : labels) {
            String folderKey = label.imapName;
            IMAPFolder folder;
            if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
              folder = folderMap.get(folderKey);
            } else {
              if (store == null || !store.isConnected()) {
                notifyOnError(e, "Store was not connected !");
                return;
              }
              folder = (IMAPFolder) store.getFolder(folderKey);
              folder.open(Folder.READ_WRITE);
              folderMap.put(folderKey, folder);
            }
            int totalMail = folder.getMessageCount();

            if (totalMail > 0) {
              Message[] messages = folder.search(new MessageIDTerm(label.labelName));
              if (messages != null && messages.length > 0) {
                // MASK updates only the first match; any other action type moves every match to
                // shortName and expunges the source.
                if (label.color == ActionType.MASK.getValue()) {
                  Message message = messages[0];
                  // isVisible and isSystem carry the read and star values saved by
                  // savePendingAction or savePendingActions.
                  message.setFlag(Flags.Flag.SEEN, label.isVisible);
                  message.setFlag(Flags.Flag.FLAGGED, label.isSystem);
                } else {
                  IMAPFolder moveTo;
                  if (folderMap.get(label.shortName) != null && folderMap.get(label.shortName).isOpen()) {
                    moveTo = folderMap.get(label.shortName);
                  } else {
                    if (store == null || !store.isConnected()) {
                      notifyOnError(e, "Store was not connected !");
                      return;
                    }
                    moveTo = (IMAPFolder) store.getFolder(label.shortName);
                    moveTo.open(Folder.READ_WRITE);
                    folderMap.put(label.shortName, moveTo);
                  }
                  folder.moveMessages(messages, moveTo);
                  folder.expunge();
                }
              }
            }

            //delete local label
            EmailLocalStore.getInstance().database.pendingActionDao().deleteActionById(label.labelId);
          }

          e.onNext(true);

          e.onComplete();
        } catch (IllegalStateException mex) {
          notifyOnError(e, "IllegalStateException :" + mex.toString());
        } catch (FolderClosedException mex) {
          notifyOnError(e, "FolderClosedException :" + mex.toString());
        } catch (Exception exception) {
          notifyOnError(e, "Exception :" + exception.toString());
        }
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override public void onNext(Boolean value) {
        handleResult(value);
      }

      public void handleResult(Boolean value) {
        if (callback != null) {
          callback.onSuccess(true);
        }
      }

      // A failure is reported as onSuccessWithMessage with false rather than as onFailure.
      @Override public void onError(Throwable e) {
        if (callback != null) {
          callback.onSuccessWithMessage(false, "Error when mask message :" + e.getMessage());
        }
      }

      @Override public void onComplete() {

      }
    };
    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Replays saved deletes for the current account. Each FolderInfo keeps the folder in type and
  // the Message-ID in name, and the first match is marked deleted and expunged. A record with an
  // empty name is logged and removed. A record is removed after its attempt even if nothing
  // matched, and an exception stops the loop, keeping the rest.
  public void applyPendingDeletes(ApiCallback<Boolean> callback) {
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      List<FolderInfo> folderInfos = EmailLocalStore.getInstance().database.pendingDeleteDao().getDeletedEmails(
          AccountManager.getCurrentAccount().getEmail()
      );
      if (folderInfos == null || folderInfos.isEmpty()) {
        e.onNext(true);
        e.onComplete();
      } else {
        try {
          if (store == null || !store.isConnected()) {
            notifyOnError(e, "Store was not connected !");
            return;
          }

          for (FolderInfo info : folderInfos) {
            String folderKey = info.type;
            IMAPFolder folder;
            if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
              folder = folderMap.get(folderKey);
            } else {
              folder = (IMAPFolder) store.getFolder(folderKey);
              folder.open(Folder.READ_WRITE);
              folderMap.put(folderKey, folder);
            }

            if (!TextUtils.isEmpty(info.name)) {
              int totalMail = folder.getMessageCount();
              if (totalMail > 0) {
                Message[] messages = folder.search(new MessageIDTerm(info.name));
                if (messages != null && messages.length > 0) {
                  Message message = messages[0];
                  message.setFlag(Flags.Flag.DELETED, true);
                  folder.expunge(new Message[] { message });
                }
              }
            } else {
              LogUtils2.logWarn("JavaMailApi deleteEmails emailId is empty");
            }

            EmailLocalStore.getInstance().database.pendingDeleteDao().deleteDeleteRecord(info);//delete localInfo
          }

          e.onNext(true);

          e.onComplete();
        } catch (MessagingException mex) {
          notifyOnError(e, "MessagingException :" + mex.toString());
        } catch (Exception exception) {
          notifyOnError(e, "Exception :" + exception.toString());
        }
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override public void onNext(Boolean value) {
        handleResult(value);
      }

      public void handleResult(Boolean value) {
        if (callback != null) {
          callback.onSuccess(true);
        }
      }

      @Override public void onError(Throwable e) {
        if (callback != null) {
          callback.onSuccessWithMessage(false, "Error when mask message :" + e.getMessage());
        }
      }

      @Override public void onComplete() {

      }
    };
    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Records one failed action. MOVE keeps the source and destination folders; other actions keep
  // the folder and the given read and star values. color stores the action type so
  // applyPendingActions can tell them apart, and updatedAt stores the time of saving.
  private void savePendingAction(ActionType action, String emailId, String account, boolean read, boolean star, String labelKey, String destinationKey) {
    Label label = new Label();
    label.color = action.getValue();
    label.labelName = emailId;
    label.parentId = account;
    label.updatedAt = System.currentTimeMillis();
    if (action.equals(ActionType.MOVE)) {

      label.imapName = labelKey;
      label.shortName = destinationKey;
    } else {

      label.imapName = labelKey;
      label.isVisible = read;
      label.isSystem = star;
    }

    EmailLocalStore.getInstance().database.pendingActionDao().insertAction(label);
  }

  // Records one failed delete for applyPendingDeletes, tagged with the current account and the
  // folder the message was in.
  private void savePendingDelete(String folderKey, String emailId) {
    FolderInfo labelInfo = new FolderInfo();
    labelInfo.name = emailId;
    labelInfo.remotePath = AccountManager.getCurrentAccount().getEmail();
    labelInfo.lastModified = System.currentTimeMillis();
    labelInfo.type = folderKey;

    EmailLocalStore.getInstance().database.pendingDeleteDao().insertDeleteRecord(labelInfo);
  }

  // Reports the connection state through onSuccess; the check runs on an io thread and the answer
  // arrives on the main thread.
  public void checkConnection(ApiCallback<Boolean> callback) {
    Single.create((SingleOnSubscribe<Boolean>) emitter -> {
      boolean isConnected = isStoreConnected();
      emitter.onSuccess(isConnected);
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> callback.onSuccess(result), e -> callback.onFailure(e.getMessage()));
  }

  // maskEmails under the name the callers use.
  public void syncEmails(List<Email> emails, ApiCallback<List<Email>> callback) {
    maskEmails(emails, callback);
  }

  // toggleReadState under the name the callers use.
  public void maskEmail(Email email, ApiCallback<Email> callback) {
    toggleReadState(email, callback);
  }

  // Applies each email's read and starred state in one folder, taken from the first email's
  // labelKey. One OR search by Message-ID finds the messages, and each gets SEEN = !isUnread and
  // FLAGGED = isStarred from the email with its Message-ID. A failing message is saved as its own
  // pending action, a failed search saves the whole list, and emails not found are neither changed
  // nor saved.
  public void maskEmails(List<Email> emails, ApiCallback<List<Email>> callback) {
    disposables.clear();
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      try {
        if (store != null && store.isConnected()) {
          String folderKey = emails.get(0).labelKey;
          IMAPFolder folder;
          if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
            folder = folderMap.get(folderKey);
          } else {
            folder = (IMAPFolder) store.getFolder(folderKey);
            folder.open(Folder.READ_WRITE);
            folderMap.put(folderKey, folder);
          }
          int totalMail = folder.getMessageCount();
          if (totalMail <= 0) {
            notifyOnError(e, "No message in this folder !");
          } else {
            try {
              List<SearchTerm> searchTerms = new ArrayList<>();
              Map<String, Email> emailMap = new HashMap<>();
              for (Email email : emails) {
                searchTerms.add(new MessageIDTerm(email.messageId));
                // Maps each Message-ID back to its email, since search results come back in the
                // server's order.
                emailMap.put(email.messageId, email);
              }
              Message[] populatedMessages = folder.search(
                  new OrTerm(searchTerms.toArray(new SearchTerm[searchTerms.size()])));

              if (populatedMessages != null && populatedMessages.length > 0) {
                for (Message message : populatedMessages) {
                  IMAPMessage imapMessage;
                  Email emailToMask = null;

                  try {

                    imapMessage = (IMAPMessage) message;
                    emailToMask = emailMap.get(imapMessage.getMessageID());
                    if (emailToMask != null) {
                      try {
                        imapMessage.setFlag(Flags.Flag.SEEN, !emailToMask.isUnread);
                        imapMessage.setFlag(Flags.Flag.FLAGGED, emailToMask.isStarred);
                      } catch (Exception exx) {
                        savePendingAction(ActionType.MASK,
                            emailToMask.messageId,
                            AccountManager.getCurrentAccount().getEmail(),
                            !emailToMask.isUnread,
                            emailToMask.isStarred,
                            emailToMask.labelKey,
                            null);
                      }
                    }
                  } catch (Exception exx) {
                    if (emailToMask != null) {
                      savePendingAction(ActionType.MASK,
                          emailToMask.messageId,
                          AccountManager.getCurrentAccount().getEmail(),
                          !emailToMask.isUnread,
                          emailToMask.isStarred,
                          emailToMask.labelKey,
                          null);
                    }
                  }
                }
              }
            } catch (Exception exception) {
              // For MASK, savePendingActions stores each email's own read and star state, so the
              // two false values here have no effect.
              savePendingActions(ActionType.MASK,
                  emails,
                  AccountManager.getCurrentAccount().getEmail(),
                  false,
                  false,
                  null,
                  null);
            }
          }

          e.onNext(true);

          e.onComplete();
        } else {
          savePendingActions(ActionType.MASK,
              emails,
              AccountManager.getCurrentAccount().getEmail(),
              false,
              false,
              null,
              null);
          notifyOnError(e, "Store was not connected !");
        }
      } catch (Exception exception) {
        savePendingActions(ActionType.MASK,
            emails,
            AccountManager.getCurrentAccount().getEmail(),
            false,
            false,
            null,
            null);
        notifyOnError(e, "Exception :" + exception.toString());
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override public void onNext(Boolean value) {
        handleResult(value);
      }

      public void handleResult(Boolean value) {
        callback.onSuccess(emails);
      }

      @Override public void onError(Throwable e) {
        callback.onSuccessWithMessage(emails, "Error when mask message :" + e.getMessage());
      }

      @Override public void onComplete() {

      }
    };
    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Permanently deletes the messages with these Message-IDs from the Trash folder (findFolder(5)),
  // whichever folder each email came from. A failure inside the search or expunge saves pending
  // deletes and still reports success. A failure opening the folder saves them and reports the
  // error.
  public void deleteEmails(List<Email> emails, ApiCallback<List<Email>> callback) {
    disposables.clear();
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      try {
        if (store == null || !store.isConnected()) {
          notifyOnError(e, "Store was not connected !");
          return;
        }

        // Pending delete records keep each email's own labelKey, not this Trash name.
        String folderKey = AccountManager.getCurrentAccount().findFolder(5).fullName;
        IMAPFolder folder;
        if (folderMap.get(folderKey) != null && folderMap.get(folderKey).isOpen()) {
          folder = folderMap.get(folderKey);
        } else {
          folder = (IMAPFolder) store.getFolder(folderKey);
          folder.open(Folder.READ_WRITE);
          folderMap.put(folderKey, folder);
        }

        int totalMail = folder.getMessageCount();
        if (totalMail <= 0) {
          notifyOnError(e, "No message in this folder !");
        } else {
          try {
            List<SearchTerm> searchTerms = new ArrayList<>();
            for (Email email : emails) {
              searchTerms.add(new MessageIDTerm(email.messageId));
            }
            Message[] messages = folder.search(
                new OrTerm(searchTerms.toArray(new SearchTerm[searchTerms.size()])));
            if (messages != null && messages.length > 0) {
              for (Message message : messages) {
                message.setFlag(Flags.Flag.DELETED, true);
              }
              folder.expunge(messages);
            }
          } catch (Exception exception) {
            savePendingDeletes(emails);
          }
        }
        e.onNext(true);
        e.onComplete();
      } catch (MessagingException mex) {
        savePendingDeletes(emails);
        notifyOnError(e, "MessagingException :" + mex.toString());
      } catch (Exception exception) {
        savePendingDeletes(emails);
        notifyOnError(e, "Exception :" + exception.toString());
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override public void onNext(Boolean value) {
        handleResult(value);
      }

      public void handleResult(Boolean value) {
        if (callback != null) {
          callback.onSuccess(emails);
        }
      }

      @Override public void onError(Throwable e) {
        if (callback != null) {
          callback.onSuccessWithMessage(emails, "Error when delete message :" + e.getMessage());
        }
        LogUtils2.logError(LogUtils2.TAG, e.getMessage());
      }

      @Override public void onComplete() {

      }
    };
    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Moves the messages with these Message-IDs from fromFolder to toFolder in one search and one
  // move; unlike moveEmail, the sender is not part of the match. When offline or on any exception,
  // the whole list is saved as pending MOVE actions. An empty source folder or no match only
  // reports an error.
  public void moveEmails(List<Email> emails, String toFolder, String fromFolder, ApiCallback<List<Email>> callback) {
    disposables.clear();
    LogUtils2.logDebug("MailDebug", "moveFolder : fromFoder " + fromFolder + " tofoder : " + toFolder);
    ObservableOnSubscribe<Boolean> observableOnSubscribe = e -> {
      try {
        if (store == null || !store.isConnected()) {
          LogUtils2.logDebug("MailDebug", "moveFolder store == null || !store.isConnected()");
          savePendingActions(ActionType.MOVE,
              emails,
              AccountManager.getCurrentAccount().getEmail(),
              false,
              false,
              fromFolder,
              toFolder);
          notifyOnError(e, "Store was not connected !");
          return;
        }
        IMAPFolder sourceFolder;
        if (folderMap.get(fromFolder) != null && folderMap.get(fromFolder).isOpen()) {
          sourceFolder = folderMap.get(fromFolder);
        } else {
          sourceFolder = (IMAPFolder) store.getFolder(fromFolder);
          sourceFolder.open(Folder.READ_WRITE);
          folderMap.put(fromFolder, sourceFolder);
        }

        IMAPFolder destination;
        if (folderMap.get(toFolder) != null && folderMap.get(toFolder).isOpen()) {
          destination = folderMap.get(toFolder);
        } else {
          destination = (IMAPFolder) store.getFolder(toFolder);
          destination.open(Folder.READ_WRITE);
          folderMap.put(toFolder, destination);
        }
        int totalMail = sourceFolder.getMessageCount();
        if (totalMail <= 0) {
          LogUtils2.logDebug("MailDebug", "moveFolder totalMail <= 0");
          notifyOnError(e, "moveFolder No message in folder");
        } else {
          List<SearchTerm> searchTerms = new ArrayList<>();
          for (Email email : emails) {
            searchTerms.add(new MessageIDTerm(email.messageId));
          }
          Message[] messages = sourceFolder.search(
              new OrTerm(searchTerms.toArray(new SearchTerm[searchTerms.size()])));
          if (messages != null && messages.length > 0) {
            sourceFolder.moveMessages(messages, destination);
            sourceFolder.expunge();
            e.onNext(true);
          } else {
            notifyOnError(e, "moveFolder No message was found");
          }
        }

        LogUtils2.logDebug("MailDebug", "moveFolder emitter.onComplete()");
        e.onComplete();
      } catch (MessagingException mex) {
        savePendingActions(ActionType.MOVE,
            emails,
            AccountManager.getCurrentAccount().getEmail(),
            false,
            false,
            fromFolder,
            toFolder);
        notifyOnError(e, "moveFolder MessagingException :" + mex.toString());
      } catch (Exception exception) {
        savePendingActions(ActionType.MOVE,
            emails,
            AccountManager.getCurrentAccount().getEmail(),
            false,
            false,
            fromFolder,
            toFolder);
        notifyOnError(e, "moveFolder Exception :" + exception.toString());
      }
    };

    Observer<Boolean> observer = new Observer<Boolean>() {
      @Override public void onSubscribe(Disposable d) {
        disposables.add(d);
      }

      @Override public void onNext(Boolean value) {
        handleResult(value);
      }

      public void handleResult(Boolean value) {
        LogUtils2.logDebug("MailDebug", "moveFolder onNext()");
        callback.onSuccess(emails);
      }

      @Override public void onError(Throwable e) {
        LogUtils2.logDebug("MailDebug", "moveFolder onError(Throwable e) " + e.getMessage());
        callback.onSuccessWithMessage(emails, "Error when move mail : " + e.getMessage());
      }

      @Override public void onComplete() {

      }
    };
    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Builds one pending record per email. MOVE records use the labelKey and destinationKey
  // arguments. Other actions take the folder from the first email and the read and star values
  // from each email itself. Example: two INBOX emails, the first unread and starred and the second
  // read, give (INBOX, read false, star true) and (INBOX, read true, star false).
  private void savePendingActions(ActionType action, List<Email> emails, String account, boolean read, boolean star, String labelKey, String destinationKey) {
    String folderKey = emails.get(0).labelKey;
    List<Label> pendingActions = new ArrayList<>();
    for (Email email : emails) {
      Label label = new Label();
      label.color = action.getValue();
      label.labelName = email.messageId;
      label.parentId = account;
      label.updatedAt = System.currentTimeMillis();
      if (action.equals(ActionType.MOVE)) {

        label.imapName = labelKey;
        label.shortName = destinationKey;
      } else {

        label.imapName = folderKey;
        label.isVisible = !email.isUnread;
        label.isSystem = email.isStarred;
      }
      pendingActions.add(label);
    }

    EmailLocalStore.getInstance().database.pendingActionDao().insertActions(pendingActions);
  }

  // Builds one record per email, each with its own folder and account email, and inserts them in
  // one call.
  private void savePendingDeletes(List<Email> emails) {
    List<FolderInfo> pendingDeletes = new ArrayList<>();
    for (Email email : emails) {
      FolderInfo labelInfo = new FolderInfo();
      labelInfo.name = email.messageId;
      labelInfo.remotePath = email.accountEmail;
      labelInfo.lastModified = System.currentTimeMillis();
      labelInfo.type = email.labelKey;

      pendingDeletes.add(labelInfo);
    }

    EmailLocalStore.getInstance().database.pendingDeleteDao().insertDeleteRecords(pendingDeletes);
  }

  // Delivers msg as a Throwable only when the emitter is not disposed; it is disposed after
  // clearing or after an earlier onError. This keeps RxJava from passing an undeliverable error to
  // RxJavaPlugins.onError, so at most the first error of a subscription reaches the observer.
  private void notifyOnError(ObservableEmitter<?> emitter, String msg) {
    try {
      LogUtils2.logDebug("MailDebug", "notifyOnError : " + msg);
      if (emitter != null && !emitter.isDisposed()) {
        emitter.onError(new Throwable(msg));
      }
    } catch (Exception exception) {
      LogUtils2.logDebug("MailDebug", "notifyOnError Exception : " + exception.toString());
      exception.printStackTrace();
    }
    LogUtils2.logVerbose(LogUtils2.TAG, msg);
  }

  // Refreshes the current account's folder list from the server. loadFolders changes that account
  // object in place, and the same object is handed to onSuccess. An offline device is reported at
  // once on the calling thread with a localized message.
  public void loadFolderList(ApiCallback<MailAccount> callback) {
    boolean isConnected = NetworkUtils.isInternetConnected();
    if (!isConnected) {
      callback.onFailure(
          BaseApplication.getAppContext().getString(R.string.msg_please_check_internet_connect));
      return;
    }
    ObservableOnSubscribe<MailAccount> observableOnSubscribe = e -> {
      try {
        if (store == null || !store.isConnected()) {
          notifyOnError(e, "getListFolder Store was not connected !");
          return;
        }

        MailAccount currentAccount = AccountManager.getCurrentAccount();

        Folder[] allFolder = store.getDefaultFolder().list("*");

        // An empty listing keeps the old folder list.
        if (allFolder != null && allFolder.length > 0) {
          loadFolders(allFolder, currentAccount);
        }

        e.onNext(currentAccount);

        e.onComplete();
      } catch (Exception exception) {
        notifyOnError(e, "Exception :" + exception.toString());
      }
    };

    Observer<MailAccount> observer = new Observer<MailAccount>() {
      // Not added to disposables: MainModel.syncEmails runs this beside closeAllFolders and the
      // page load, whose disposables.clear() would otherwise drop the refreshed folder list.
      @Override public void onSubscribe(Disposable d) {
      }

      @Override public void onNext(MailAccount value) {
        deliverAccount(value);
      }

      public void deliverAccount(MailAccount account) {
        callback.onSuccess(account);
      }

      @Override public void onError(Throwable e) {
        callback.onFailure(e.getMessage());
      }

      @Override public void onComplete() {

      }
    };

    Observable.create(observableOnSubscribe)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
  }

  // Worker thread that stores bodies and previews for a list of Message-IDs. For each ID not yet
  // fetched, it takes the message from messageCache or searches folderName, fetches it, extracts
  // the text body through MailMessageMapper, derives a preview with Jsoup, and writes both to the
  // local store. running is both the stop flag and the busy flag fetchBodies reads. The callback,
  // when given, runs on this thread.
  private class FetchBodyThread extends Thread {
    private List<String> emailIds;
    private String folderName;
    /**
     * volatile so that a stop requested from another thread is seen by the loop without locking.
     */
    public volatile boolean running;
    private FetchProfile fetchProfile;
    /**
     * Null for workers started by fetchBodiesAsync, hence the null checks before each use.
     */
    private ApiCallback callback;

    public FetchBodyThread(List<String> emailIds, String folderName) {
      LogUtils2.logWarn("FetchBodyThread FetchBodyThread create new thread");
      // The IDs are copied, so later changes to the caller's list do not reach the worker; only
      // addEmailIds adds to it.
      this.emailIds = new ArrayList();
      this.emailIds.addAll(emailIds);
      this.folderName = folderName;
      this.running = true;

      fetchProfile = new FetchProfile();
      fetchProfile.add(FetchProfile.Item.ENVELOPE);
      fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
      fetchProfile.add(FetchProfile.Item.FLAGS);
      fetchProfile.add("X-mailer");
      LogUtils2.logVerbose("FetchBodyThread FetchBodyThread create new thread finish");
    }

    public FetchBodyThread(List<String> emailIds, String folderName, ApiCallback<String> callback) {
      LogUtils2.logWarn("FetchBodyThread FetchBodyThread create new thread");
      this.callback = callback;
      this.emailIds = new ArrayList();
      this.emailIds.addAll(emailIds);
      this.folderName = folderName;
      this.running = true;

      fetchProfile = new FetchProfile();
      fetchProfile.add(FetchProfile.Item.ENVELOPE);
      fetchProfile.add(FetchProfile.Item.CONTENT_INFO);
      fetchProfile.add(FetchProfile.Item.FLAGS);
      fetchProfile.add("X-mailer");
      LogUtils2.logVerbose("FetchBodyThread FetchBodyThread create new thread finish");
    }

    /**
     * The loop re-reads the list size on each pass, so added IDs are handled if the loop is still
     * running.
     */
    public void addEmailIds(List<String> moreEmailIds) {
      LogUtils2.logVerbose("FetchBodyThread updateListEmailIds, ", moreEmailIds.size());
      this.emailIds.addAll(moreEmailIds);
    }

    @Override public synchronized void start() {
      super.start();
    }

    /**
     * setCancelled(true) clears running, so the loop stops before the next ID and the current body
     * is not stored.
     */
    public void setCancelled(boolean isCancelled) {
      running = !isCancelled;
    }

    public void run() {
      LogUtils2.logVerbose("FetchBodyThread start running");
      try {
        // Without a connected store nothing is fetched, and the callback, if any, gets onFailure.
        if (store == null || !store.isConnected()) {
          LogUtils2.logVerbose("FetchBodyThread start running store not connected");
          if (callback != null) {
            callback.onFailure("store.!isConnected()");
          }
          return;
        }

        // The size is read again on each pass, so IDs added by addEmailIds are included.
        for (int i = 0; running && i < emailIds.size(); i++) {
          LogUtils2.logVerbose("FetchBodyThread run", emailIds.size());

          String emailId = emailIds.get(i);
          if (isBodyFetched(emailId)) {
            LogUtils2.logError("FetchBodyThread", "run isBodyAlreadyGet: ", emailId);
            continue;
          }

          // A cached message is fetched from its own folder, and folderCache then names that
          // folder, which may differ from folderName.
          IMAPMessage m = messageCache.get(emailId);
          Message[] messages;
          if (m != null) {
            messages = new Message[] { m };
            LogUtils2.logVerbose("FetchBodyThread run", "get folder time 1");
            folderCache = (IMAPFolder) m.getFolder();
            LogUtils2.logVerbose("FetchBodyThread run", "get folder time 2");
          } else {
            LogUtils2.logVerbose("FetchBodyThread run", "search message");
            // A folder for the search is opened only when none exists yet, when it was closed, or
            // when it has a different full name. Otherwise the thread keeps reusing
            // currentThreadFolder across calls.
            if (currentThreadFolder == null
                || !currentThreadFolder.isOpen() || !folderName.equals(
                currentThreadFolder.getFullName())) {
              currentThreadFolder = (IMAPFolder) store.getFolder(folderName);
              currentThreadFolder.open(Folder.READ_WRITE);
            }
            SearchTerm term = new MessageIDTerm(emailId);
            messages = currentThreadFolder.search(term);
            // Recorded so that fetchBodies can tell which folder this worker is on.
            folderCache = currentThreadFolder;
          }
          LogUtils2.logVerbose("FetchBodyThread run", " before fetching");
          if (messages != null && messages.length > 0) {
            try {
              folderCache.fetch(messages, fetchProfile);
            } catch (Exception e) {
              LogUtils2.logWarn("TAG", "FetchBodyThread run: ", e.getMessage());
              currentThreadFolder = (IMAPFolder) store.getFolder(folderName);
              currentThreadFolder.open(Folder.READ_WRITE);
              SearchTerm term = new MessageIDTerm(emailId);
              messages = currentThreadFolder.search(term);
              currentThreadFolder.fetch(messages, fetchProfile);
            }

            for (Message message : messages) {

              IMAPMessage imapMessage = (IMAPMessage) message;
              LogUtils2.logVerbose("FetchBodyThread run", "before converting body");
              // An empty body becomes a single space, so parsing and storage always get text.
              String body = MailMessageMapper.getTextBody(imapMessage);
              LogUtils2.logVerbose("FetchBodyThread run", "before parsing body");
              if (TextUtils.isEmpty(body)) {
                body = " ";
              }
              // Example: a 150-character text is cut to its first 100 characters, while one of
              // exactly 101 is kept whole, since only lengths above 101 are cut.
              String preview = Jsoup.parse(body).text();
              if (preview.length() > 101) {
                preview = preview.substring(0, 100);
              }

              if (TextUtils.isEmpty(preview)) {
                preview = " ";
              }
              // Size limits before storing: a body of up to 180000 characters is kept, and one
              // over 1,000,000 is cut to its first 180000. In between it is kept unless it takes
              // more than 1 MiB (1048576 bytes) in the platform default charset, UTF-8 on Android,
              // in which case it becomes a space. Example: 400,000 three-byte characters make
              // 1,200,000 bytes and are replaced.
              if (running) {
                try {
                  int bodyLength = body.length();
                  if (bodyLength > 180000) {
                    if (bodyLength > 1000000) {
                      body = body.substring(0, 180000);
                    } else if (body.getBytes().length > 1024 * 1024) {
                      body = " ";
                    }
                  }
                } catch (Exception ex) {
                  body = " ";
                }
                EmailLocalStore.getInstance().updateEmail(emailId, folderName, body, preview);
                // Marked only after the store update, so an ID whose update threw is tried again
                // next time.
                addProcessedBody(emailId);
                LogUtils2.logVerbose("FetchBodyThread updateBodyEmail", emailId, preview);
              }
            }
          }
        }
        // Reports "Ok" even when the loop stopped early because of cancellation.
        if (callback != null) {
          callback.onSuccess("Ok");
        }
        // Cleared at the end so that fetchBodies replaces this worker instead of appending to it.
        running = false;
      } catch (Exception ex) {
        // On any error the worker ends and running is cleared, so the next request starts a new
        // worker.
        running = false;
        if (callback != null) {
          callback.onFailure(ex.getMessage());
        }
        ex.printStackTrace();
      }
    }
  }

}
