/*
 * Builds a dialog showing the application title and description, both read from the application's
 * resource map, and the running version from Funzioni.versione, above a Close button that disposes
 * the dialog.
 */
package quadevan;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.application.ResourceMap;

/**
 * The program's title, version and what it does, with a Close button.
 */
public class QuadeVanAboutBox extends JDialog {

    public QuadeVanAboutBox(Frame parent) {
        super(parent);
        ResourceMap resourceMap = QuadeVanApp.getApplication().getContext().getResourceMap();
        setTitle("About " + resourceMap.getString("Application.title"));
        // One column with as many rows as labels, 5 pixels between rows.
        JPanel panel = new JPanel(new GridLayout(0, 1, 0, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel("<html><b>" + resourceMap.getString("Application.title") + "</b></html>"));
        panel.add(new JLabel("Version: " + Funzioni.versione));
        panel.add(new JLabel(resourceMap.getString("Application.description")));
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // The order of adds matters: the tests read this panel as content pane component 0 and the
        // button as component 1.
        add(panel, BorderLayout.CENTER);
        add(close, BorderLayout.SOUTH);
        // Sizes the dialog to its contents; the constructor never makes it visible.
        pack();
    }
}
