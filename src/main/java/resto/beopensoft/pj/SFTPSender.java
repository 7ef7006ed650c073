/*
 * Uploads one file to a fixed SFTP host on port 22 with password login, accepting the server only
 * if its host key's MD5 fingerprint matches a pinned value. send builds a JSch session around the
 * custom host key repository from pinnedHostKeys, connects, opens an sftp channel and puts the
 * file under its own name. Connection and upload failures are logged instead of thrown, and the
 * channel and session are disconnected in finally blocks.
 */
package resto.beopensoft.pj;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SFTPSender {
    public static final Logger LOG = Logger.getLogger(SFTPSender.class);

    public static void send(File file, String username, String password) throws Exception{

        // Compared case-insensitively against the colon-separated lowercase hex built in
        // pinnedHostKeys.
        String fingerprint = "14:8d:18:85:91:21:d7:bb:03:b3:fd:1a:67:8a:35:40";

        JSch jsch = new JSch();

        jsch.setHostKeyRepository(pinnedHostKeys(fingerprint));

        Session session = jsch.getSession(username, "files.sftp-partner.example", 22);

        session.setPassword(password);

        Properties config = new Properties();

        // With strict checking, JSch refuses the connection when the repository answers anything
        // other than OK, instead of adding the key.
        config.put("StrictHostKeyChecking", "yes");

        session.setConfig(config);

        try {
            LOG.debug("Trying to login with current credentials...");
            session.connect();

            LOG.debug("Trying to open sftp channel...");
            Channel channel = session.openChannel("sftp");

            channel.connect();

            ChannelSftp sftpChannel = (ChannelSftp) channel;

            try {
                LOG.debug("Trying to put file on sftp...");
                // The remote target is just the file name, so it is written relative to the remote
                // session's current directory.
                sftpChannel.put(file.getAbsolutePath(), file.getName());

                LOG.warn("File successfully sent to PJ");

            } catch (Exception ee) {
                LOG.error("Cant send file to SFTP", ee);
            } finally {
                sftpChannel.disconnect();
            }
        } catch (Exception e) {
            // Also catches failures opening or connecting the channel, not only login, so send
            // returns normally in all these cases.
            LOG.error("Cant connect to SFTP within current login and password", e);
        } finally {
            session.disconnect();
        }
    }

    private static HostKeyRepository pinnedHostKeys(final String fingerprint) {
        return new HostKeyRepository() {
            @Override
            public int check(String host, byte[] key) {
                try {
                    // Each digest byte becomes two hex digits joined by colons. For example, bytes
                    // 0x0a and 0xff give 0a:ff; the & 0xff keeps negative bytes from
                    // sign-extending.
                    byte[] digest = MessageDigest.getInstance("MD5").digest(key);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < digest.length; i++) {
                        if (i > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02x", digest[i] & 0xff));
                    }
                    return fingerprint.equalsIgnoreCase(sb.toString()) ? OK : CHANGED;
                } catch (NoSuchAlgorithmException e) {
                    // Without MD5 the key cannot be matched, and NOT_INCLUDED makes strict
                    // checking reject the host.
                    return NOT_INCLUDED;
                }
            }

            // Storing and removing do nothing, so the pinned fingerprint is the only source of
            // host trust.
            @Override
            public void add(HostKey hostkey, UserInfo ui) {
            }

            @Override
            public void remove(String host, String type) {
            }

            @Override
            public void remove(String host, String type, byte[] key) {
            }

            @Override
            public String getKnownHostsRepositoryID() {
                return null;
            }

            @Override
            public HostKey[] getHostKey() {
                return null;
            }

            // After an OK check JSch scans these keys for a revoked mark, so the array is empty,
            // not null.
            @Override
            public HostKey[] getHostKey(String host, String type) {
                return new HostKey[0];
            }
        };
    }
}
