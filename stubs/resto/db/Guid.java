package resto.db;

/**
 * Stand-in for the host server's entity id. Each call to next() gives a new instance, and the
 * store compares ids by identity, so every instance is a distinct id.
 */
public final class Guid {

    private Guid() {
    }

    public static Guid next() {
        return new Guid();
    }
}
