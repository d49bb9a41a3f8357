/*
 * Calls Funzioni.ChkVersion, then sleeps 86400000 ms (one day); any exception skips the sleep, so
 * the check is retried at once.
 */
package quadevan;

public class Upgrade implements Runnable {
    private String version;
    
    public  Upgrade(String vers)
     {
         version=vers;
     }
    
     public void run() {
         while (true)
         {
             try
             {
                 Funzioni.ChkVersion(version);
                 Thread.sleep(86400000);
             }
             
             catch(Exception e)
             {
             }
         }
        
     }
}
