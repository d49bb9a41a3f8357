/*
 * Starts a local HTTP server whose version file returns whatever served holds, points
 * Funzioni.urlVersione at it, and checks that the version check shows a dialog only for a
 * different version. It also checks checkConnection against a listening socket and against the
 * same port after the socket is closed.
 */
package quadevan;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The version check against a local update address, and the connection check. */
public class FunzioniTest {

    static String served;
    static String address;

    @BeforeClass
    public static void startUpdateSite() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when address is built.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/version.txt", exchange -> {
            // A length of 0 sends the body chunked, ended when the stream closes.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write((served + "\n").getBytes());
            }
        });
        site.start();
        address = "http://127.0.0.1:" + site.getAddress().getPort() + "/version.txt";
    }

    @Test
    public void upgradeTellsOfANewerVersion() throws Exception {
        served = "9.9";
        Funzioni.urlVersione = address;
        // The message dialog blocks the thread that shows it, so the check runs away from the test
        // thread and the test looks for the dialog among the showing windows.
        new Thread(new Upgrade(Funzioni.versione)).start();
        Desk.waitFor(() -> Desk.showing(JDialog.class) != null);
        JDialog dialog = Desk.showing(JDialog.class);
        // The option pane is the dialog's first content component, and its message holds the
        // served version.
        String message = ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage().toString();
        assertTrue(message, message.contains("9.9"));
        dialog.dispose();
    }

    /** A message would block here until the timeout. */
    @Test(timeout = 10000)
    public void theSameVersionOrNoAnswerShowsNothing() throws Exception {
        served = Funzioni.versione;
        Funzioni.urlVersione = address;
        Funzioni.ChkVersion(Funzioni.versione);
        // Nothing is expected to listen on port 1 of the loopback, so openStream throws and
        // ChkVersion returns before any dialog.
        Funzioni.urlVersione = "http://127.0.0.1:1/version.txt";
        Funzioni.ChkVersion(Funzioni.versione);
    }

    @Test
    public void checkConnectionTellsAListeningPortFromAClosedOne() throws Exception {
        // Only the preset index 0 matters here; user and password are blank.
        Desk.home("", "", "0", "10");
        try (ServerSocket listening = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Funzioni.providers[0] = "Test,127.0.0.1,imap," + listening.getLocalPort() + ",no";
            assertTrue(Funzioni.checkConnection());
        }
        // Once the socket is closed its port refuses, so the connect fails and checkConnection
        // returns false.
        assertFalse(Funzioni.checkConnection());
    }
}
