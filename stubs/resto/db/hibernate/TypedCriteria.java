package resto.db.hibernate;

import java.util.Collection;

import resto.core.RestoServiceLocator;
import resto.db.EntityManager;

/**
 * Stand-in for the host server's typed query over one entity class, answered from the registered
 * EntityManager.
 */
public final class TypedCriteria<T> {

    private final Class<T> type;

    private TypedCriteria(Class<T> type) {
        this.type = type;
    }

    public static <T> TypedCriteria<T> forClass(Class<T> type) {
        return new TypedCriteria<>(type);
    }

    /**
     * Returns the one stored entity of the class, or null when none is stored.
     *
     * @throws IllegalStateException when more than one is stored
     */
    public T uniqueResult() {
        Collection<T> all = RestoServiceLocator.get(EntityManager.class).getAll(type);
        if (all.size() > 1) {
            throw new IllegalStateException(all.size() + " rows of " + type.getSimpleName() + " where one was expected");
        }
        return all.isEmpty() ? null : all.iterator().next();
    }
}
