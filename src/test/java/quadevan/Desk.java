package quadevan;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.function.BooleanSupplier;

/** Test helpers: a fresh app-data folder, waiting, the tray menu and the showing windows. */
class Desk {

    /** Points the app-data folder at a new temporary one holding the given configuration. */
    static void home(String user, String password, String preset, String listed) throws Exception {
        File home = Files.createTempDirectory("quadevan").toFile();
        new File(home, "QuadeVan").mkdir();
        System.setProperty("user.home", home.getPath());
        config(user, password, preset, listed);
    }

    static void config(String user, String password, String preset, String listed) {
        Hashtable config = new Hashtable();
        config.put("u", user);
        config.put("p", password);
        config.put("s", preset);
        config.put("a", listed);
        config.put("f", "INBOX");
        config.put("tot", "0");
        Funzioni.salvaConfigurazione(config);
    }

    /** Waits up to 30 seconds for the condition, then asserts it. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    /** Runs on the event thread, after every event queued before it. */
    static void edt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    static MenuItem item(String label) {
        PopupMenu menu = trayIconLib.trayIcon.getPopupMenu();
        for (int i = 0; i < menu.getItemCount(); i++)
            if (menu.getItem(i).getLabel().equals(label))
                return menu.getItem(i);
        throw new AssertionError("no tray item " + label);
    }

    /** Chooses the tray menu's item as a user does. */
    static void choose(String label) throws Exception {
        MenuItem item = item(label);
        edt(() -> {
            for (ActionListener l : item.getActionListeners())
                l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
        });
    }

    static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
                return type.cast(w);
        return null;
    }

    /** Lines the mail-client stand-in has logged (stubs/desktop sets MAIL_CLIENT_LOG). */
    static long mailClientCalls() {
        try {
            return Files.lines(Paths.get(System.getenv("MAIL_CLIENT_LOG"))).filter(l -> l.startsWith("mailto:")).count();
        } catch (IOException ex) {
            return 0;
        }
    }
}
