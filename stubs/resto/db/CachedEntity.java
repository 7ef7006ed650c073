package resto.db;

import resto.core.RestoServiceLocator;

/**
 * Stand-in for the host server's stored entity: saved to and deleted from the registered
 * EntityManager by its id.
 */
public abstract class CachedEntity {

    private Guid id;

    public void setId(Guid id) {
        this.id = id;
    }

    Guid getId() {
        return id;
    }

    public void delete() {
        RestoServiceLocator.get(EntityManager.class).remove(this);
    }

    /**
     * Stores the entity, replacing the stored one with the same id.
     */
    public void mergeSaveOrUpdate() {
        RestoServiceLocator.get(EntityManager.class).save(this);
    }
}
