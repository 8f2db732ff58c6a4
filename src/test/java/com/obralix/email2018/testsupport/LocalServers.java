/*
 * Starts by hand a GreenMail IMAP and SMTP server on fixed loopback ports with one user, plus the
 * server stub sending through that SMTP port, and prints where they listen. The address and
 * password come from the first two arguments, else from MailServer's defaults.
 */
package com.obralix.email2018.testsupport;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.obralix.server.MailServerStub;

/**
 * For trying the app by hand: GreenMail (plain IMAP 3143, SMTP 3025) with one user, and the app's own server
 * stand-in (HTTP 8787, the default of mail_server_url) mailing through it, on loopback until stopped.
 * Arguments: [address] [password]; default tester@example.com secret.
 */
public class LocalServers {
    public static void main(String[] args) throws Exception {
        String email = args.length > 0 ? args[0] : MailServer.EMAIL;
        String password = args.length > 1 ? args[1] : MailServer.PASSWORD;
        GreenMail greenMail = new GreenMail(new ServerSetup[]{
                new ServerSetup(3143, MailServer.HOST, ServerSetup.PROTOCOL_IMAP),
                new ServerSetup(3025, MailServer.HOST, ServerSetup.PROTOCOL_SMTP)});
        greenMail.start();
        greenMail.setUser(email, email, password);
        new MailServerStub(8787, MailServer.HOST, 3025).start();
        System.out.println("IMAP 127.0.0.1:3143, SMTP 127.0.0.1:3025, user " + email + "; app server 127.0.0.1:8787");
        // Joining its own thread never returns, so the process keeps serving until it is killed.
        Thread.currentThread().join();
    }
}
