package quadevan;

import java.awt.EventQueue;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

/**
 * The mail check: counts the configured folder's messages against the saved total and updates the
 * tray. It lets no exception out, so the polling thread goes on.
 */
public class CheckMail {

    public static void getTotMail() {
        try {
            Hashtable config = Funzioni.caricaConfigurazione();
            String user = config.get("u").toString();
            if (user.equals(""))
                return;
            String[] p = Funzioni.provider(config);
            // imap or pop3, with "s" appended when the preset uses SSL.
            String protocollo = p[2] + (p[4].equals("yes") ? "s" : "");
            Store store = Session.getInstance(new Properties()).getStore(protocollo);
            store.connect(p[1], Integer.parseInt(p[3]), user, config.get("p").toString());
            int count, tot = Integer.parseInt(config.get("tot").toString());
            try {
                Folder folder = store.getFolder(config.get("f").toString());
                folder.open(Folder.READ_ONLY);
                count = folder.getMessageCount();
                if (count > tot) {
                    // The newest new messages, at most "a" of them, numbered from 1.
                    int primo = Math.max(tot, count - Integer.parseInt(config.get("a").toString())) + 1;
                    Message[] ultimi = folder.getMessages(primo, count);
                    Hashtable messaggi = new Hashtable();
                    for (int i = 0; i < ultimi.length; i++) {
                        Address[] from = ultimi[i].getFrom();
                        String subject = ultimi[i].getSubject();
                        messaggi.put("sen_" + i, from == null ? "" : from[0].toString());
                        messaggi.put("sub_" + i, subject == null ? "" : subject);
                    }
                    messaggi.put("last", String.valueOf(ultimi.length));
                    Funzioni.salvaMessaggi(messaggi);
                }
                folder.close(false);
            } finally {
                store.close();
            }
            if (count != tot) {
                config.put("tot", String.valueOf(count));
                Funzioni.salvaConfigurazione(config);
            }
            final int nuovi = count - tot;
            // Popup's slide works only on the event thread.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    if (nuovi > 0)
                        trayIconLib.newMail(nuovi + " new emails");
                    else
                        trayIconLib.noMail("waiting for emails");
                }
            });
        } catch (final Exception ex) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    trayIconLib.disconnesso("disconnected: " + ex.getMessage());
                }
            });
        }
    }
}
