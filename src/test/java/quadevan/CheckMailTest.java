/*
 * Runs CheckMail.getTotMail against an in-process GreenMail server, with preset 0 pointing at its
 * plain IMAP port and preset 1 at its POP3-over-SSL port. Each test checks the stored message
 * list, the saved total and the tray tooltip. Before each test the mailbox is emptied and tot is
 * reset to 0. Methods run in name order because the last one starts a polling thread that keeps
 * running.
 */
package quadevan;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Hashtable;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

/** The mail check against GreenMail: an IMAP preset without SSL and a POP3 one with it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CheckMailTest {

    static GreenMail server;
    static GreenMailUser user;

    @BeforeClass
    public static void startServer() throws Exception {
        // GreenMail's own certificate is the trust store, as on the stand-in run.
        File trust = File.createTempFile("greenmail", ".p12");
        Files.copy(GreenMail.class.getResourceAsStream("/greenmail.p12"), trust.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Set before any SSL connection, so the POP3S handshake can accept GreenMail's
        // certificate.
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // dynamicPort moves both setups to free ports, so the presets below read the real ports
        // back from the server.
        server = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] {ServerSetupTest.IMAP, ServerSetupTest.POP3S}));
        server.start();
        user = server.setUser("anna@localhost", "anna", "secret");
        Funzioni.providers[0] = "Imap,127.0.0.1,imap," + server.getImap().getPort() + ",no";
        Funzioni.providers[1] = "Pop,127.0.0.1,pop3," + server.getPop3s().getPort() + ",yes";
        // A temporary app-data folder with preset 0, at most 2 listed messages and tot 0.
        Desk.home("anna", "secret", "0", "2");
        // The tray must exist before any check, because each check queues a tooltip change on it.
        Desk.edt(() -> trayIconLib.creaTray(CheckMailTest.class.getClassLoader().getResource("quadevan/resources/connesso.gif"), "start"));
    }

    @Before
    public void emptyMailbox() throws Exception {
        server.purgeEmailFromAllMailboxes();
        // With tot back at 0, every message delivered in a test counts as new.
        Desk.config("anna", "secret", "0", "2");
    }

    static void deliver(String from, String subject) throws Exception {
        // A null session is enough to build the message; deliver puts it straight into the user's
        // mailbox without any SMTP.
        MimeMessage message = new MimeMessage((Session) null);
        message.setFrom(from);
        message.setSubject(subject);
        message.setText("body");
        user.deliver(message);
    }

    /** Runs the check as the tray's "Check for mails" does, then the tray calls it queued. */
    static void check() throws Exception {
        CheckMail.getTotMail();
        // getTotMail posts its tray update with invokeLater; this empty task runs after that
        // update, so the asserts see the new tooltip.
        Desk.edt(() -> {
        });
    }

    @Test
    public void aTheNewestNewMessagesAreStoredAtMostAOfThem() throws Exception {
        deliver("one@example.com", "first");
        deliver("\"Bob Bianchi\" <bob@example.com>", "second");
        deliver("carl@example.com", null);
        // Three new messages and a = 2: primo = max(0, 3 - 2) + 1 = 2, so messages 2 and 3 are
        // stored as entries 0 and 1 and the first is left out.
        check();
        Hashtable messaggi = Funzioni.caricaMessaggi();
        assertEquals("2", messaggi.get("last"));
        // The display name needs no quoting, so the address prints without the quotes given in the
        // header.
        assertEquals("Bob Bianchi <bob@example.com>", messaggi.get("sen_0"));
        assertEquals("second", messaggi.get("sub_0"));
        assertEquals("carl@example.com", messaggi.get("sen_1"));
        assertEquals("", messaggi.get("sub_1"));
        // tot becomes the full count, 3, although only 2 were listed; the tooltip shows count -
        // tot = 3.
        assertEquals("3", Funzioni.caricaConfigurazione().get("tot"));
        assertEquals("3 new emails", trayIconLib.trayIcon.getToolTip());

        // Nothing new: the stored messages stay and the connected image comes back.
        check();
        // count equals tot, so salvaMessaggi is not called and the file stays as it was.
        assertEquals(messaggi, Funzioni.caricaMessaggi());
        assertEquals("waiting for emails", trayIconLib.trayIcon.getToolTip());

        // Fewer messages than the total: the total follows the count.
        server.purgeEmailFromAllMailboxes();
        // count 0 is below tot 3: nothing is saved, tot is rewritten to 0, and nuovi = -3 gives
        // the waiting tooltip.
        check();
        assertEquals("0", Funzioni.caricaConfigurazione().get("tot"));
    }

    @Test
    public void bPop3WithSslCountsTheNewMessage() throws Exception {
        // Preset 1 appends s to pop3, so the store is pop3s and the connection goes through the
        // trust store set above.
        Desk.config("anna", "secret", "1", "10");
        deliver("one@example.com", "over pop3s");
        check();
        assertEquals("over pop3s", Funzioni.caricaMessaggi().get("sub_0"));
        assertEquals("1 new emails", trayIconLib.trayIcon.getToolTip());
    }

    /** Last: the poll it starts goes on to the end of the class. */
    @Test
    public void cThePollGoesOnAfterAWrongPassword() throws Exception {
        Desk.config("anna", "wrong", "0", "10");
        // The wrong password makes connect throw, which getTotMail turns into the disconnected
        // tooltip.
        new Thread(new ThreadMail(1, true)).start();
        Desk.waitFor(() -> trayIconLib.trayIcon.getToolTip().startsWith("disconnected"));
        deliver("one@example.com", "after the failure");
        // tot is still 0 and the password is now right, so a later poll of the same thread must
        // find the one message and save tot 1.
        Desk.config("anna", "secret", "0", "10");
        Desk.waitFor(() -> "1".equals(Funzioni.caricaConfigurazione().get("tot")));
        Desk.waitFor(() -> "1 new emails".equals(trayIconLib.trayIcon.getToolTip()));
    }
}
