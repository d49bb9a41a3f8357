package quadevan;

import static org.junit.Assert.*;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The program started as its users start it, then driven from its window and its tray. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuadeVanAppTest {

    static File dati;

    @BeforeClass
    public static void start() throws Exception {
        // dati is the QuadeVan data folder under the temporary home; appDataPath uses user.home
        // only when APPDATA is unset.
        dati = new File(Files.createTempDirectory("quadevan").toFile(), "QuadeVan");
        System.setProperty("user.home", dati.getParent());
        QuadeVanApp.main(new String[0]);
        Desk.waitFor(() -> trayIconLib.trayIcon != null);
        // The start runs as one event: the next one comes after it.
        Desk.edt(() -> {
        });
    }

    static JFrame frame() {
        return QuadeVanApp.getApplication().getMainFrame();
    }

    @Test
    public void aStartWritesTheDefaultsAndPutsUpTheTrayIcon() throws Exception {
        Desk.waitFor(() -> frame().isShowing());
        // The TreeMap sorts the keys, so the comparison does not depend on Hashtable order.
        assertEquals("{a=10, f=INBOX, p=, s=0, tot=0, u=}", new TreeMap<>(Funzioni.caricaConfigurazione()).toString());
        // The message file exists but is empty, and caricaMessaggi fills in last as 0.
        assertEquals(0, new File(dati, "datams.dat").length());
        assertEquals("0", Funzioni.caricaMessaggi().get("last"));
        // Nothing listens at the Gmail preset's port on this machine.
        assertTrue(Arrays.asList(SystemTray.getSystemTray().getTrayIcons()).contains(trayIconLib.trayIcon));
        assertEquals("waiting for connection", trayIconLib.trayIcon.getToolTip());
    }

    @Test
    public void bTheWindowHidesToTheTrayAndOpensAgain() throws Exception {
        // The frame must be hidden before the tray's Open item is chosen to show it again.
        Desk.waitFor(() -> !frame().isShowing());
        Desk.choose("Open");
        Desk.waitFor(() -> frame().isShowing());
        // The hide button is the first component of the main view's panel.
        JButton hide = (JButton) ((JPanel) QuadeVanApp.getApplication().getMainView().getComponent()).getComponent(0);
        Desk.edt(hide::doClick);
        Desk.waitFor(() -> !frame().isShowing());
    }

    @Test
    public void cAboutShowsTheVersionAndCloses() throws Exception {
        Desk.choose("About");
        QuadeVanAboutBox about = Desk.showing(QuadeVanAboutBox.class);
        JPanel labels = (JPanel) about.getContentPane().getComponent(0);
        // Label 1 of the panel is the version line; the Close button is content pane component 1.
        assertEquals("Version: 1.0", ((JLabel) labels.getComponent(1)).getText());
        Desk.edt(((JButton) about.getContentPane().getComponent(1))::doClick);
        assertFalse(about.isShowing());
    }

    @Test
    public void dConfigureSavesTheAccountAndEnablesTheCheck() throws Exception {
        // With the empty user saved at start, the check item is disabled.
        assertFalse(Desk.item("Check for mails").isEnabled());
        Desk.choose("Configure");
        QuadeVanConfigure config = Desk.showing(QuadeVanConfigure.class);
        Desk.edt(() -> {
            config.user.setText("anna");
            config.password.setText("secret");
            // Selecting by label makes the dialog store that preset's index, 2, as s.
            config.provider.setSelectedItem("Yahoo");
            config.folder.setText("Work");
            config.messaggi.setText("5");
            config.save.doClick();
        });
        // tot stays 0 because Save reloads the configuration and overwrites only the edited keys.
        assertEquals("{a=5, f=Work, p=secret, s=2, tot=0, u=anna}", new TreeMap<>(Funzioni.caricaConfigurazione()).toString());
        // The next poll rebuilds the tray menu from the saved configuration.
        Desk.waitFor(() -> Desk.item("Check for mails").isEnabled());
    }

    @Test
    public void eExitRemovesTheIconAndEnds() throws Exception {
        TrayIcon icon = trayIconLib.trayIcon;
        // Allows everything except exit, so System.exit throws a SecurityException, which
        // invokeAndWait rethrows wrapped in an InvocationTargetException.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Desk.choose("Exit");
            fail();
        } catch (InvocationTargetException ex) {
            assertEquals("exit 0", ex.getCause().getMessage());
        } finally {
            // Removed in finally so the JVM can exit normally after the tests.
            System.setSecurityManager(null);
        }
        // The icon is gone although the exit was refused, so Exit removes it before calling
        // System.exit.
        assertFalse(Arrays.asList(SystemTray.getSystemTray().getTrayIcons()).contains(icon));
    }
}
