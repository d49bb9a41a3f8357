/*
 * Runs CheckMail.getTotMail on its own thread, either once or, when repetition is on, forever with
 * the given seconds between calls (20 gives 20000 ms).
 */
package quadevan;

public class ThreadMail implements Runnable  {
    private int s;
    private boolean ripeti;
    
   public  ThreadMail(int secondi,boolean ripetizione)
    {
        s=secondi;
        ripeti=ripetizione;
    }
    
    public void run() {
        while (true)
        {
            CheckMail.getTotMail();

            if(ripeti==false)
                return;
            else{
            try {
                    Thread.sleep(s*1000);
                    } catch (Exception e) {
                    }
            }
        }
    }
  }
