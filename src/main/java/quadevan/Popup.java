/*
 * Builds a borderless notice that lists the sender and subject of each stored new message, slides
 * it up at the bottom right of the usable screen, and disposes of it after 20 seconds. Mostra
 * creates a Popup, calls makeUI, then hands the dialog to a Chiudi thread. The slide timer and the
 * paint override share offset, so each tick reveals one more row.
 */
package quadevan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.Timer;

public class Popup {
			
  /**
   * Number of pixel rows revealed so far; starts at 0 and grows by one per timer tick.
   */
  private  int offset;
  private  Rectangle screenBounds =GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
  private  JDialog dialog = new JDialog() {
    public void paint(Graphics g) {
      // Clipping to the top offset rows hides the rest, so the dialog seems to rise out of the
      // bottom edge.
      g.setClip(0, 0, getWidth(), offset);
      super.paint(g);
    }
  };
  /**
   * A zero delay makes ticks follow as fast as the event queue allows; the timer stops itself once
   * offset equals the dialog's height.
   */
  private  Timer slideTimer = new Timer(0, new ActionListener() {
    public void actionPerformed(ActionEvent ae) {
      offset++;
      if (offset == dialog.getHeight())
        slideTimer.stop();
      // With height 95 and offset 40, the top edge sits 40 pixels above the bottom of the usable
      // bounds, so exactly the 40 clipped rows are on screen.
      dialog.setLocation(screenBounds.width - dialog.getWidth(), screenBounds.height - offset);
      dialog.repaint();
    }
  });
  
  public  static void Mostra(){
      // Must run before new Popup(), because the setting affects only dialogs created afterwards,
      // and the dialog field is created during construction.
      JDialog.setDefaultLookAndFeelDecorated(true);
      Popup popup = new Popup();
      JDialog dialog=  popup.makeUI();
      Chiudi chiudi = new Chiudi();
      chiudi.dialog=dialog;
      new Thread(chiudi).start();
     
    }
  
  public static class Chiudi implements Runnable
  {
  private Dialog dialog;
   public void run()
    {
        try
        {
            Thread.sleep(20000);
          
            dialog.dispose();
         }
        catch(Exception ex)
        {
            
        }
    }
  }
 public  JDialog makeUI() {
    if(dialog.isShowing())
    {
        dialog.dispose();
    }
    
     
    slideTimer.setInitialDelay(0);
    slideTimer.start();
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // setUndecorated has to come before pack and setVisible, which make the dialog displayable;
    // Swing rejects the change after that.
    dialog.setUndecorated(true);

    ((JComponent)
    dialog.getContentPane()).setBorder(BorderFactory.createLineBorder (Color.BLUE, 1));
    JButton close = new JButton ("Close");
            close.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                      trayIconLib.chiudiTray();  
                      trayIconLib.creaTray(QuadeVanApp.getApplication().getClass().getClassLoader().getResource("quadevan/resources/connesso.gif"),"wait for emails");
                      dialog.dispose();
                    }});
    dialog.add(close,BorderLayout.SOUTH);

    Hashtable ht=Funzioni.caricaMessaggi();
    String HTMLString = "";
    // The table must hold "last", the message count, and sen_i and sub_i for each index below it,
    // since toString is called on every one.
    int cont=Integer.parseInt(ht.get("last").toString());
     for(int i=0;i<cont;i++)
     {
         // Double quotes are stripped from the sender, then both fields are escaped and put in
         // bold, one line per message.
         HTMLString += "From:<b>"+escapeHtml(ht.get("sen_"+i).toString().replace("\"",""))+"</b> - Subject:<b>"+escapeHtml(ht.get("sub_"+i).toString())+"</b><br>";
     }

    dialog.add(new JLabel("<html>"+HTMLString+"</html>")); 
    dialog.pack();
    // Replaces the packed size with one 15-pixel row per message plus 50, so three messages give
    // 700 by 95.
    dialog.setSize(700, (cont*15)+50);
    dialog.setVisible(true);
    dialog.addMouseListener(new MouseListener() {
           public void mouseClicked(MouseEvent e)
            {
               Funzioni.apriClient();
               dialog.dispose();
            }
           
        public void mousePressed(MouseEvent e){
        }

        public void mouseReleased(MouseEvent e){
        }

        public void mouseEntered(MouseEvent e){
        }

        public void mouseExited(MouseEvent e){
        }
        });

     return dialog;
  
  }

  /**
   * Escapes the five HTML special characters one at a time, so output is never escaped twice. For
   * example "a<b" becomes "a&lt;b".
   */
  private static String escapeHtml(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
