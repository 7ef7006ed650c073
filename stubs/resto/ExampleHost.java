package resto;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.BasicConfigurator;

import resto.beopensoft.pj.beans.PjFranchise;
import resto.beopensoft.pj.beans.PjReportCronTask;
import resto.core.RestoServiceLocator;
import resto.db.DBVersion;
import resto.db.EntityManager;

/**
 * Example start, standing in for the host server that loads this module: it sets the host's
 * stand-ins up on a server home folder, stores the rows that the host's database holds, and runs
 * the daily task once, as the host's scheduler does at 05:00.
 *
 * <p>Arguments: the server home folder and the franchise's store id.
 */
public final class ExampleHost {

    /**
     * The version that the stand-in host reports as its own.
     */
    private static final String SERVER_VERSION = "1.0-stand-in";

    private ExampleHost() {
    }

    public static void main(String[] args) throws IOException {
        BasicConfigurator.configure();
        RestoProperties properties = registerStandIns(new File(args[0]));
        RestoServiceLocator.get(EntityManager.class).runTransacted(() -> {
            new DBVersion(SERVER_VERSION).mergeSaveOrUpdate();
            new PjFranchise(
                    (String) properties.getPropertyOptional("pj-sftp-username", RestoProperties.PropertyType.STRING, ""),
                    (String) properties.getPropertyOptional("pj-sftp-password", RestoProperties.PropertyType.STRING, ""),
                    args[1]).mergeSaveOrUpdate();
        });
        new PjReportCronTask().run();
    }

    /**
     * Registers the environment on the server home, the properties from its resto.properties and
     * an empty entity store, and makes the home's reports folder if it is missing.
     */
    public static RestoProperties registerStandIns(File serverHome) throws IOException {
        RestoProperties properties = new RestoProperties(new File(serverHome, "resto.properties"));
        RestoServiceLocator.register(RestoEnvironment.class, new RestoEnvironment(serverHome));
        RestoServiceLocator.register(RestoProperties.class, properties);
        RestoServiceLocator.register(EntityManager.class, new EntityManager());
        new File(serverHome, "reports").mkdirs();
        return properties;
    }
}
