package resto.db;

/**
 * Stand-in for the host server's database version row, which holds the server's version.
 */
public class DBVersion extends CachedEntity {

    private final String serverVersion;

    public DBVersion(String serverVersion) {
        setId(Guid.next());
        this.serverVersion = serverVersion;
    }

    public String getServerVersion() {
        return serverVersion;
    }
}
