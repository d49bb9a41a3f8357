package quadevan;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class QuadeVanApp extends SingleFrameApplication {

    /**
     * Creates and shows the main frame of the application.
     */
    @Override
    protected void startup() {
        show(new QuadeVanView(this));
    }

    public static QuadeVanApp getApplication() {
        return Application.getInstance(QuadeVanApp.class);
    }

    public static void main(String[] args) {
        launch(QuadeVanApp.class, args);
    }
}
