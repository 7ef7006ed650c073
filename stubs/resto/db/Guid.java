package resto.db;

import java.util.UUID;

/**
 * Stand-in for the host server's entity id: a random UUID. Each entity keeps its own instance,
 * so the store compares ids by identity.
 */
public final class Guid {

    private final UUID value;

    private Guid(UUID value) {
        this.value = value;
    }

    public static Guid next() {
        return new Guid(UUID.randomUUID());
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
