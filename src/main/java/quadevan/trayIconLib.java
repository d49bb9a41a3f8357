/*
 * Owns the application's single system tray icon and its menu in static fields. creaTray builds a
 * fresh icon with the given image and tooltip, wires the menu items and the left-button handler,
 * and adds the icon to the tray. To change state, a caller runs chiudiTray and then creaTray, as
 * newMail, noMail and disconnesso do with their own images. Pressing the left button on the icon
 * opens the message popup and switches the image back to the connected one.
 */
package quadevan;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class trayIconLib {

    /**
     * Set by creaTray once the tray is supported; chiudiTray dereferences it, so chiudiTray works
     * only after that.
     */
    static SystemTray tray = null;
    private static PopupMenu popupMenu = null;
    /**
     * Replaced on every creaTray call; readers such as the left-button handler see the current
     * icon.
     */
    static TrayIcon trayIcon = null;

    public static void creaTray(URL image, String tooltip) {

        // When the platform has no tray, nothing is built and the static fields keep their earlier
        // values.
        if (!SystemTray.isSupported()) {
            System.out.println("Error: SystemTray is not supported");
            return;
        }

        // Each call makes a new menu, so no item from an earlier icon is reused.
        popupMenu = new PopupMenu();

        Image trayImage = createImage(image, tooltip);

        trayIcon = new TrayIcon(trayImage);
        tray = SystemTray.getSystemTray();


        MenuItem aboutItem = new MenuItem("About");
        MenuItem configureItem = new MenuItem("Configure");
        MenuItem checkItem = new MenuItem("Check for mails");
        MenuItem apriclient = new MenuItem("Open client");
        MenuItem openItem = new MenuItem("Open");
        MenuItem exitItem = new MenuItem("Exit");

        Hashtable ht = Funzioni.caricaConfigurazione();
        // Check for mails stays disabled while the stored "u" value is empty.
        if (ht.get("u").toString().equals("")) {
            checkItem.setEnabled(false);
        } else {
            checkItem.setEnabled(true);
        }
        popupMenu.add(openItem);
        popupMenu.add(apriclient);
        popupMenu.add(checkItem);
        popupMenu.add(configureItem);
        popupMenu.addSeparator();
        popupMenu.add(aboutItem);
        
        popupMenu.add(exitItem);
        trayIcon.setPopupMenu(popupMenu);
        trayIcon.setImageAutoSize(true);
        trayIcon.setToolTip(tooltip);
        try {
            // If adding fails, the method returns before any listener is attached.
            tray.add(trayIcon);
        } catch (AWTException e) {
            System.out.println("Error: TrayIcon could not be added.");
            return;
        }

        //Click sinistro sull'icona
        trayIcon.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                try {
                    if (e.getButton() == MouseEvent.BUTTON1) {
                        Popup.Mostra();
                        trayIconLib.chiudiTray();
                        // The tooltip argument is read before creaTray replaces trayIcon, so the
                        // old icon's tooltip carries over to the new one.
                        trayIconLib.creaTray(QuadeVanApp.getApplication().getClass().getClassLoader().getResource("quadevan/resources/connesso.gif"),trayIconLib.trayIcon.getToolTip());
                    }
                } catch (UnsupportedOperationException ex) {
                    
                }
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });
        trayIcon.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
            }
        });



        aboutItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                QuadeVanAboutBox about = new QuadeVanAboutBox(null);
                about.setVisible(true);
            }
        });

         apriclient.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Funzioni.apriClient();
            }
        });

        checkItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                CheckMail.getTotMail();
            }
        });

        configureItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                QuadeVanConfigure config = new QuadeVanConfigure(null);
                config.setResizable(false);
                config.setVisible(true);
            }
        });

        openItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                QuadeVanApp.getApplication().show(QuadeVanApp.getApplication().getMainView());
            }
        });

        exitItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                tray.remove(trayIcon);
                System.exit(0);

            }
        });
    }

    /**
     * Only removes the icon from the tray; the static fields still point at it until the next
     * creaTray.
     */
    public static void chiudiTray() {
        tray.remove(trayIcon);
    }

    public static void settaValori(String v) {
    }

    /**
     * Shows the new-mail image, beeps five times 200 ms apart (800 ms of pauses), then opens the
     * popup; an exception along the way skips the popup.
     */
    public static void newMail(String tooltip) {
        chiudiTray();
        creaTray(QuadeVanApp.getApplication().getClass().getClassLoader().getResource("quadevan/resources/newmail.gif"),tooltip);
        try {
            Toolkit.getDefaultToolkit().beep();
            Thread.sleep(200);
            Toolkit.getDefaultToolkit().beep();
            Thread.sleep(200);
            Toolkit.getDefaultToolkit().beep();
            Thread.sleep(200);
            Toolkit.getDefaultToolkit().beep();
            Thread.sleep(200);
            Toolkit.getDefaultToolkit().beep();
            Popup.Mostra();
        } catch (Exception e) {
        }
    }

    /**
     * The same swap as newMail but with the connected image, and with no sound or popup.
     */
    public static void noMail(String tooltip) {
        chiudiTray();
        creaTray(QuadeVanApp.getApplication().getClass().getClassLoader().getResource("quadevan/resources/connesso.gif"),tooltip);
    }

    public static void disconnesso(String tooltip) {
        chiudiTray();
        creaTray(QuadeVanApp.getApplication().getClass().getClassLoader().getResource("quadevan/resources/disconnesso.gif"),tooltip);
    }

    /**
     * Returns null when the resource URL is null, after logging the miss to standard error.
     */
    protected static Image createImage(URL path, String description) {
        if (path == null) {
            System.err.println("Resource not found: " + path);
            return null;
        } else {
            return (new ImageIcon(path, description)).getImage();
        }
    }
}
