/*
 * Saves two messages, one whose texts hold characters HTML must escape and one with an empty
 * subject, and creates the tray with the new-mail image. The tests then check the popup the tray
 * shows: where its slide stops, its escaped text, its Close button, and that a click on it opens
 * the mail client. Methods run in name order and share the tray.
 */
package quadevan;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The popup of the stored messages. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PopupTest {

    @Before
    public void storeTwoMessages() throws Exception {
        // A fresh app-data folder for each test, so the two messages below are the only ones
        // stored.
        Desk.home("anna", "secret", "0", "10");
        Hashtable messaggi = new Hashtable();
        messaggi.put("last", "2");
        messaggi.put("sen_0", "\"Bob\" <bob@example.com>");
        messaggi.put("sub_0", "1 < 2 & 3");
        messaggi.put("sen_1", "carl@example.com");
        messaggi.put("sub_1", "");
        Funzioni.salvaMessaggi(messaggi);
        Desk.edt(() -> trayIconLib.creaTray(PopupTest.class.getClassLoader().getResource("quadevan/resources/newmail.gif"), "2 new emails"));
    }

    static JDialog popup() throws Exception {
        Desk.waitFor(() -> Desk.showing(JDialog.class) != null);
        return Desk.showing(JDialog.class);
    }

    @Test
    public void aLeftClickOnTheIconSlidesUpTheEscapedListAndCloseRestoresTheImage() throws Exception {
        MouseEvent click = new MouseEvent(new JLabel(), MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1);
        // Calls the icon's first mouse listener directly with a button-1 press, as the tray would
        // on a left click.
        Desk.edt(() -> trayIconLib.trayIcon.getMouseListeners()[0].mousePressed(click));
        JDialog popup = popup();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // One 15-pixel line a message, and it stops sliding once wholly in view.
        Desk.waitFor(() -> popup.getY() == screen.height - 2 * 15 - 50);
        Thread.sleep(300);
        // After waiting past further slide steps, the popup has not moved: its bottom edge stays
        // on the bottom of the usable screen.
        assertEquals(screen.height - popup.getHeight(), popup.getY());
        // The left edge sits 700 pixels in from the right of the usable screen.
        assertEquals(screen.width - 700, popup.getX());
        // The quotes around the name are gone and <, > and & appear as entities, so the texts show
        // literally in the html label; the empty subject leaves an empty bold tag.
        assertEquals("<html>From:<b>Bob &lt;bob@example.com&gt;</b> - Subject:<b>1 &lt; 2 &amp; 3</b><br>"
                + "From:<b>carl@example.com</b> - Subject:<b></b><br></html>",
                ((JLabel) popup.getContentPane().getComponent(1)).getText());
        // Close is content pane component 0 and the message label is component 1.
        Desk.edt(((JButton) popup.getContentPane().getComponent(0))::doClick);
        assertFalse(popup.isShowing());
        assertEquals("wait for emails", trayIconLib.trayIcon.getToolTip());
    }

    @Test
    public void bAClickOnThePopupOpensTheMailClientAndClosesIt() throws Exception {
        long before = Desk.mailClientCalls();
        // Shows the popup directly, without the tray click, on the event thread.
        Desk.edt(Popup::Mostra);
        JDialog popup = popup();
        // A click at (10, 10), inside the popup's bounds.
        MouseEvent click = new MouseEvent(popup, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1);
        Desk.edt(() -> popup.dispatchEvent(click));
        assertFalse(popup.isShowing());
        // Waits up to 30 seconds for exactly one more logged mailto: line than before the click.
        Desk.waitFor(() -> Desk.mailClientCalls() == before + 1);
    }
}
