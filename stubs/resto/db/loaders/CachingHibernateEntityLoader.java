package resto.db.loaders;

/**
 * Stand-in for the host server's cache loader, named by RootCachedEntity. The in-memory store has
 * no loader, so it has no members.
 */
public class CachingHibernateEntityLoader {
}
