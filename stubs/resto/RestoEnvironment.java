package resto;

import java.io.File;

/**
 * Stand-in for the host server's environment: where the server home folder is.
 */
public class RestoEnvironment {

    private final File serverHome;

    public RestoEnvironment(File serverHome) {
        this.serverHome = serverHome;
    }

    public String getRestoServerHome() {
        return serverHome.getPath();
    }
}
