package resto.db.hibernate;

import java.util.function.Supplier;

/**
 * Stand-in for the host server's database session. The in-memory store needs no session, so the
 * work runs as it is and its value is returned.
 */
public final class HibernateSession {

    private HibernateSession() {
    }

    public static <T> T execReadonly(Supplier<T> work) {
        return work.get();
    }
}
