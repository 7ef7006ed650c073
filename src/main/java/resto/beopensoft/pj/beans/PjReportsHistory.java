/*
 * Persisted, cached entity counting how many reports were recorded for each day key. addReport
 * increments the row whose date string matches, or creates a new one with count 1. Lookups scan
 * every row from getAll and compare by exact string equality, so the key is whatever string the
 * caller supplies, such as PollingReport's yyyyMMdd form.
 */
package resto.beopensoft.pj.beans;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.persistence.Entity;

import org.hibernate.annotations.AccessType;
import org.jetbrains.annotations.NotNull;

import resto.core.RestoServiceLocator;
import resto.db.CachedEntity;
import resto.db.DefaultNumber;
import resto.db.EntityManager;
import resto.db.Guid;
import resto.db.RootCachedEntity;
import resto.db.loaders.CachingHibernateEntityLoader;

@Entity
@AccessType("field")
@RootCachedEntity(loader = CachingHibernateEntityLoader.class)
public class PjReportsHistory extends CachedEntity {

    @NotNull
    String date;
    @DefaultNumber(1)
    @NotNull
    int count;

    public PjReportsHistory(){}

    public int getItemsCount() { return 0; }

    public PjReportsHistory(@NotNull String date) {

        // Each new instance gets a fresh id, while the no-argument constructor used for loading
        // sets none.
        setId(Guid.next());

        setDate(date);
    }

    public static void addReport(String date){
        // This check runs outside the transaction, so the increment path looks the row up again
        // inside it.
        if (containsDate(date)) {
            RestoServiceLocator.get(EntityManager.class).runTransacted(() -> {
                // getEntityByDate scans all rows twice, once in containsDate and once to find the
                // match. It returns null only if the row vanished between the check and this call.
                PjReportsHistory entity = getEntityByDate(date);
                entity.setCount(entity.getCount() + 1);
                entity.mergeSaveOrUpdate();
            });
        } else {
            RestoServiceLocator.get(EntityManager.class).runTransacted(() -> {
                PjReportsHistory entity = new PjReportsHistory(date);
                // Set explicitly because a new object's int field starts at 0. A first call for a
                // key stores 1, and a second call for the same key stores 2.
                entity.setCount(1);
                entity.mergeSaveOrUpdate();
            });
        }
    }

    public static boolean containsDate(String date){
        for (PjReportsHistory entity : getAll()) {
            if (entity.getDate().equals(date)) {
                return true;
            }
        }
        return false;
    }

    public static Collection<PjReportsHistory> getAll(){
        return RestoServiceLocator.get(EntityManager.class).getAll(PjReportsHistory.class);
    }

    /**
     * Returns null when no row carries the given date; with duplicate dates, the first match found
     * is returned.
     */
    @Nullable
    public static PjReportsHistory getEntityByDate(String date){
        if (containsDate(date)) {
            for (PjReportsHistory entity : getAll()) {
                if (entity.getDate().equals(date)){
                    return entity;
                }
            }
        }
        return null;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
