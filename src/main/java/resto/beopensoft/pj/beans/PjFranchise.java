/*
 * Persisted, cached entity holding the SFTP credentials and store id used by the reports. The
 * three-argument constructor deletes every stored PjFranchise in its own transaction before
 * filling its fields, so saving the new object replaces the earlier rows. getFranchiseEntity
 * returns the first stored one, or null when none exists.
 */
package resto.beopensoft.pj.beans;

import javax.persistence.Entity;

import org.hibernate.annotations.AccessType;
import org.jetbrains.annotations.NotNull;

import resto.core.RestoServiceLocator;
import resto.db.CachedEntity;
import resto.db.EntityManager;
import resto.db.Guid;
import resto.db.RootCachedEntity;
import resto.db.loaders.CachingHibernateEntityLoader;

@Entity
@AccessType("field")
@RootCachedEntity(loader = CachingHibernateEntityLoader.class)
public class PjFranchise extends CachedEntity {

    @NotNull
    String username;
    @NotNull
    String password;
    @NotNull
    String storeId;

    /**
     * Hibernate needs a no-argument constructor; this one sets no id and leaves all three fields
     * null.
     */
    public PjFranchise(){}

    public int getItemsCount() { return 0; }

    public PjFranchise(@NotNull String username, @NotNull String password, @NotNull String storeId) {

        setId(Guid.next());

        // The existence check runs in its own transaction first, so the delete transaction runs
        // only when rows are present.
        boolean exists = !RestoServiceLocator.get(EntityManager.class)
                .callTransacted(() -> RestoServiceLocator.get(EntityManager.class)
                .getAll(PjFranchise.class).isEmpty());

        if (exists) {
            RestoServiceLocator.get(EntityManager.class).runTransacted(() ->
                    RestoServiceLocator.get(EntityManager.class)
                            .getAll(PjFranchise.class).forEach(CachedEntity::delete));
        }

        this.username = username;
        this.password = password;
        this.storeId = storeId;
    }

    public static PjFranchise getFranchiseEntity(){
        // With several stored rows, returns whichever the collection yields first; with none,
        // returns null.
        return RestoServiceLocator.get(EntityManager.class).callTransacted(() ->
                RestoServiceLocator.get(EntityManager.class)
                        .getAll(PjFranchise.class).stream().findFirst().orElse(null));
    }

    @NotNull
    public String getUsername() {
        return username;
    }

    public void setUsername(@NotNull String username) {
        this.username = username;
    }

    @NotNull
    public String getPassword() {
        return password;
    }

    public void setPassword(@NotNull String password) {
        this.password = password;
    }

    @NotNull
    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(@NotNull String storeId) {
        this.storeId = storeId;
    }
}
