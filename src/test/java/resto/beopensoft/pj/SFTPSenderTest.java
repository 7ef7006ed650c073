/*
 * Starts an in-process SSH server before each test and stops it after. The server has a freshly
 * generated host key, accepts every password login, and serves SFTP rooted at a temporary uploads
 * folder. The single test hands the sender an empty file. It then checks that a session was opened
 * but that nothing reached the folder.
 */
package resto.beopensoft.pj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.session.SessionListener;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The partner's host name resolves to 127.0.0.1 in the tests (src/test/resources/hosts), where a
 * local SFTP server with a host key of its own takes any login.
 */
public class SFTPSenderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set from a server thread when any session is created, so an empty uploads folder can't be
     * blamed on the connection never being made.
     */
    private final AtomicBoolean reached = new AtomicBoolean();
    private SshServer server;
    private File uploads;

    @Before
    public void startServer() throws IOException {
        uploads = folder.newFolder("uploads");
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(22);
        // Generates a host key for this run, which differs from whatever key the sender expects.
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((username, password, session) -> true);
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // Every session sees the uploads folder as its root, so any successful upload would show
        // up in uploads.list().
        server.setFileSystemFactory(new VirtualFileSystemFactory(uploads.toPath()));
        server.addSessionListener(new SessionListener() {
            @Override
            public void sessionCreated(Session session) {
                reached.set(true);
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws IOException {
        server.stop(true);
    }

    @Test
    public void sendRefusesAHostWhoseKeyIsNotThePinnedOne() throws Exception {
        SFTPSender.send(folder.newFile("report.POL"), "user", "pass");

        assertTrue(reached.get());
        // An empty array, not null, because the folder exists; any uploaded file would make this
        // fail.
        assertArrayEquals(new String[0], uploads.list());
    }
}
