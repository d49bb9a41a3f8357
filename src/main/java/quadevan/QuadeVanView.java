/*
 * Sets up the main window and the data files and background threads the application runs on. The
 * constructor builds the panel and menus, fills the provider list in Funzioni, and makes sure the
 * data folder holds datajm.asc, seeding it with default settings when it is new, and datams.dat.
 * It then starts a mail-polling thread and picks the tray icon from the connection state. Last, it
 * starts a one-shot timer that hides the frame to the tray. The @Action methods are bound by name
 * through the framework's action map to the menu items built in initComponents.
 */
package quadevan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.jdesktop.application.Action;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame.
 */
public class QuadeVanView extends FrameView {

    /**
     * Filled only when datajm.asc is new, with the defaults passed to
     * Funzioni.salvaConfigurazione.
     */
    private Hashtable config = new Hashtable();
   
    private JButton button;
    private JPanel mainPanel;
    private JMenuBar menuBar;
    private final Timer hideTimer;
    /**
     * Fifteen icons read from StatusBar.busyIcons[0] through [14] in the resource map; busyIndex
     * steps through them modulo the length.
     */
    private final Icon[] busyIcons = new Icon[15];
    private int busyIndex = 0;
    private JDialog aboutBox;
    private JDialog configBox;

    /**
     * Order matters: the data files are prepared before any tray icon is built, because creaTray
     * reads the "u" entry of the loaded configuration.
     */
    public QuadeVanView(SingleFrameApplication app) {
        super(app);

       //Barra superiore
        initComponents();

        //Provider di posta predefiniti: nome,host,protocollo,porta,ssl
        Funzioni.providers[0] = "Gmail,imap.gmail.com,imap,993,yes";
        Funzioni.providers[1] = "Aol,imap.aol.com,imap,143,no";
        Funzioni.providers[2] = "Yahoo,pop.mail.yahoo.com,pop3,995,yes";

        // status bar initialization 
        int messageTimeout = getResourceMap().getInteger("StatusBar.messageTimeout");
        System.out.println(Funzioni.appDataPath());
        // Fires once, messageTimeout milliseconds after the timer is started at the end of the
        // constructor, and hides the frame.
        hideTimer = new Timer(messageTimeout, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hidetoTray();
            }
        });
        hideTimer.setRepeats(false);
        int busyAnimationRate = getResourceMap().getInteger("StatusBar.busyAnimationRate");
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = getResourceMap().getIcon("StatusBar.busyIcons[" + i + "]");
        }
        Timer busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Wraps after the last icon: with 15 icons, index 14 is followed by 0.
                busyIndex = (busyIndex + 1) % busyIcons.length;
            }
        });
       
        Icon idleIcon = getResourceMap().getIcon("StatusBar.idleIcon");
       
        //Separatore usato nei path della cartella di configurazione
        String separator = System.getProperty("file.separator");

        
        //Controlla l'esistenza del file di configurazioni, nel caso in cui non esista lo crea
        File f =  new File( Funzioni.appDataPath() + separator + "QuadeVan" + separator+"datajm.asc");
        // Only a missing file gets the defaults; an existing file, even an empty one, is left
        // untouched.
        if(!f.exists()){
            try{
            File fc =  new File( Funzioni.appDataPath() + separator + "QuadeVan");
            if(!fc.exists()){
                fc.mkdir();
                }
            f.createNewFile();
            System.out.println("Folder: "+Funzioni.appDataPath() + separator + "QuadeVan");
            }
            catch(Exception ex){
            	System.out.println("Errore:"+ex);
            	}
            // These defaults are saved even when creating the folder or file threw, because they
            // sit outside the try.
            config.put("u", "");
            config.put("p", "");
            config.put("a","10");
            config.put("tot", "0");
            config.put("f","INBOX");
            config.put("s", "0");
            Funzioni.salvaConfigurazione(config);
        }

        //Controlla l'esistenza del file che contiene i nuovi messaggi dall'ultimo controllo, nel caso in cui non esista lo crea
        File fd =  new File( Funzioni.appDataPath() + separator + "QuadeVan"+ separator+"datams.dat");
        // This file is only created empty; nothing is written into it here.
        if(!fd.exists()){
            try{
                File fc =  new File( Funzioni.appDataPath() + separator + "QuadeVan");
                if(!fc.exists()){
                    fc.mkdir();
                   }
                fd.createNewFile();
                System.out.println("Cartella: "+Funzioni.appDataPath() + separator + "QuadeVan");
            }
            catch(Exception ex){
                System.out.println("Errore:"+ex);
                }
        }
        
      //Caricamento iniziale delle mail
        try
      {
        // Polls every 20 seconds for as long as the application runs; the catch sees only failures
        // to start the thread, not errors inside its loop.
        new Thread(new ThreadMail(20, true)).start();
       }
      catch(Exception ex)
      {
          JOptionPane.showMessageDialog(null,"Can't connect");
      }

        //Verifica la connessione
        // The startup tray image follows the connection state. The version check runs only when
        // connected.
        if(Funzioni.checkConnection())
        {
          new Thread(new Upgrade(Funzioni.versione)).start();
          trayIconLib.creaTray(this.getClass().getClassLoader().getResource("quadevan/resources/connesso.gif"),"waiting for emails");
        }
        else{
        trayIconLib.creaTray(this.getClass().getClassLoader().getResource("quadevan/resources/disconnesso.gif"),"waiting for connection");
        }
        // Started last, so the frame stays visible for the full messageTimeout after setup.
        hideTimer.start();
    }

   
    
    /**
     * Called by the main button and by hideTimer; it hides the frame through the application
     * instead of disposing of it, so Open in the tray menu can show it again.
     */
    @Action
    public void hidetoTray() {
        QuadeVanApp.getApplication().hide(this);
             
    }

    /**
     * The about dialog is built once, centred on the main frame, and reused on later calls.
     */
    @Action
    public void showAboutBox() {
        if (aboutBox == null) {
            JFrame mainFrame = QuadeVanApp.getApplication().getMainFrame();
            aboutBox = new QuadeVanAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        QuadeVanApp.getApplication().show(aboutBox);
    }

    /**
     * Same build-once pattern as showAboutBox, here for the configuration dialog.
     */
    @Action
    public void showConfigBox() {
        if (configBox == null) {
            JFrame mainFrame = QuadeVanApp.getApplication().getMainFrame();
            configBox = new QuadeVanConfigure(mainFrame);
            configBox.setLocationRelativeTo(mainFrame);
        }
        QuadeVanApp.getApplication().show(configBox);
    }
    
    /**
     * Builds a panel holding a single button that hides the frame, plus File and Help menus, with
     * texts looked up by key in the view's resource map.
     */
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        button = new javax.swing.JButton();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();

        mainPanel.setName("mainPanel"); // NOI18N

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(quadevan.QuadeVanApp.class).getContext().getResourceMap(QuadeVanView.class);
        button.setText(resourceMap.getString("jButton1.text")); // NOI18N
        button.setName("jButton1"); // NOI18N
        button.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hidetoTray();
            }
            
        });

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // The button keeps its preferred 147 by 49 pixels, and flexible gaps absorb any extra
        // space.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(button, javax.swing.GroupLayout.PREFERRED_SIZE, 147, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(16, Short.MAX_VALUE))
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(button, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(17, Short.MAX_VALUE))
        );

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setName("fileMenu"); // NOI18N

        // Actions are looked up by name in the map for this view, which holds its @Action methods
        // such as showAboutBox.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(quadevan.QuadeVanApp.class).getContext().getActionMap(QuadeVanView.class, this);
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        setComponent(mainPanel);
        setMenuBar(menuBar);
    }

}
