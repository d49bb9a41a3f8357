package quadevan;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * Shared helpers: provider presets, the data files under the app-data folder, the connection
 * check, the mail client and the version check.
 */
public class Funzioni {

    /** Provider presets "nome,host,protocollo,porta,ssl"; the configuration's "s" is the index. */
    public static String[] providers = new String[3];
    /** The running version. */
    public static String versione = "1.0";
    /** Holds the latest version, one line of text. */
    static String urlVersione = "http://update.quadevan.example/version.txt";

    /** APPDATA where it is set (Windows), else the user's home folder. */
    public static String appDataPath() {
        String path = System.getenv("APPDATA");
        return path != null ? path : System.getProperty("user.home");
    }

    private static String file(String nome) {
        String separator = System.getProperty("file.separator");
        return appDataPath() + separator + "QuadeVan" + separator + nome;
    }

    /** Reads a data file as string keys and values; a missing or unreadable file reads empty. */
    private static Hashtable carica(String nome) {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file(nome))) {
            p.load(in);
        } catch (Exception ex) {
            System.out.println("Errore:" + ex);
        }
        return p;
    }

    private static void salva(Hashtable valori, String nome) {
        Properties p = new Properties();
        p.putAll(valori);
        try (FileOutputStream out = new FileOutputStream(file(nome))) {
            p.store(out, null);
        } catch (Exception ex) {
            System.out.println("Errore:" + ex);
        }
    }

    public static Hashtable caricaConfigurazione() {
        return carica("datajm.asc");
    }

    public static void salvaConfigurazione(Hashtable config) {
        salva(config, "datajm.asc");
    }

    /** "last" is the message count; the empty file the view creates reads as "last" 0. */
    public static Hashtable caricaMessaggi() {
        Hashtable ht = carica("datams.dat");
        if (!ht.containsKey("last"))
            ht.put("last", "0");
        return ht;
    }

    public static void salvaMessaggi(Hashtable messaggi) {
        salva(messaggi, "datams.dat");
    }

    /** The chosen preset split into nome, host, protocollo, porta, ssl. */
    static String[] provider(Hashtable config) {
        return providers[Integer.parseInt(config.get("s").toString())].split(",");
    }

    /** True when the chosen preset's server accepts a TCP connection within 5 seconds. */
    public static boolean checkConnection() {
        String[] p = provider(caricaConfigurazione());
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(p[1], Integer.parseInt(p[3])), 5000);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static void apriClient() {
        try {
            Desktop.getDesktop().mail();
        } catch (Exception ex) {
            System.out.println("Errore:" + ex);
        }
    }

    /** Tells the user when the latest version differs from the running one; no answer, no message. */
    public static void ChkVersion(String version) {
        String ultima;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(urlVersione).openStream()))) {
            ultima = in.readLine().trim();
        } catch (Exception ex) {
            System.out.println("Errore:" + ex);
            return;
        }
        if (!ultima.equals(version))
            JOptionPane.showMessageDialog(null, "QuadeVan " + ultima + " is out.");
    }
}
