/*
 * Shows a dialog filled from the saved configuration (user, password, preset index, folder and
 * number of listed messages) and, on Save, writes the edited values back under keys u, p, s, f and
 * a, then disposes itself. The combo lists each preset's first comma field in array order, so the
 * selected index is the same number Funzioni.provider later uses to pick the preset. The fields
 * are package-visible so tests can fill them and press Save.
 */
package quadevan;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Edits the account, the provider preset, the folder and how many messages the popup lists.
 */
public class QuadeVanConfigure extends JDialog {

    JTextField user = new JTextField(20);
    JPasswordField password = new JPasswordField(20);
    JComboBox provider = new JComboBox();
    JTextField folder = new JTextField(20);
    JTextField messaggi = new JTextField(20);
    JButton save = new JButton("Save");

    public QuadeVanConfigure(Frame parent) {
        super(parent, "Configure");
        Hashtable config = Funzioni.caricaConfigurazione();
        // Every entry of Funzioni.providers must be set before this runs; a null preset makes
        // split throw.
        for (int i = 0; i < Funzioni.providers.length; i++)
            provider.addItem(Funzioni.providers[i].split(",")[0]);
        // The configuration must already hold u, p, s, f and a; a missing key makes get return
        // null and toString throw.
        user.setText(config.get("u").toString());
        password.setText(config.get("p").toString());
        // s must parse to an index below the combo's item count, or setSelectedIndex throws.
        provider.setSelectedIndex(Integer.parseInt(config.get("s").toString()));
        folder.setText(config.get("f").toString());
        messaggi.setText(config.get("a").toString());

        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel("User"));
        panel.add(user);
        panel.add(new JLabel("Password"));
        panel.add(password);
        panel.add(new JLabel("Provider"));
        panel.add(provider);
        panel.add(new JLabel("Folder"));
        panel.add(folder);
        panel.add(new JLabel("Messages listed"));
        panel.add(messaggi);
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Keeps the other keys, such as "tot".
                Hashtable config = Funzioni.caricaConfigurazione();
                config.put("u", user.getText());
                // getPassword returns a char array; the file stores the String built from it.
                config.put("p", new String(password.getPassword()));
                config.put("s", String.valueOf(provider.getSelectedIndex()));
                config.put("f", folder.getText());
                // Stored as typed, without parsing; CheckMail parses it only when the count has
                // grown past tot.
                config.put("a", messaggi.getText());
                Funzioni.salvaConfigurazione(config);
                dispose();
            }
        });
        add(panel, BorderLayout.CENTER);
        add(save, BorderLayout.SOUTH);
        pack();
    }
}
