package resto.beopensoft.pj;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.rules.TemporaryFolder;

import resto.ExampleHost;
import resto.core.RestoServiceLocator;
import resto.db.DBVersion;
import resto.db.EntityManager;

/**
 * A server home in a temporary folder with the host's stand-ins registered on it, as the host's
 * start does, and the host's version row stored.
 */
public final class TestServerHome {

    public static final String HOST_VERSION = "7.1";

    private TestServerHome() {
    }

    /**
     * Writes resto.properties with the given credentials and olap/SALES.csv with the given lines.
     */
    public static File create(TemporaryFolder folder, String username, String password, String... salesLines) throws IOException {
        File home = folder.getRoot();
        Files.write(new File(home, "resto.properties").toPath(),
                Arrays.asList("pj-sftp-username=" + username, "pj-sftp-password=" + password));
        Files.write(new File(folder.newFolder("olap"), "SALES.csv").toPath(), Arrays.asList(salesLines), StandardCharsets.UTF_8);
        ExampleHost.registerStandIns(home);
        RestoServiceLocator.get(EntityManager.class).runTransacted(() -> new DBVersion(HOST_VERSION).mergeSaveOrUpdate());
        return home;
    }

    /**
     * The fields of a polling file's one line.
     */
    public static List<String> fields(File report) throws IOException {
        return Arrays.asList(Files.readAllLines(report.toPath()).get(0).split(",", -1));
    }
}
