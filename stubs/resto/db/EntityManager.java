package resto.db;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Stand-in for the host server's entity store: entities in memory, by class and id, in the order
 * they were first saved. A transaction holds the store's lock, so transactions run one at a time
 * and may nest.
 */
public class EntityManager {

    private final Map<Class<?>, Map<Guid, CachedEntity>> entities = new HashMap<>();

    /**
     * Returns a copy, so the caller may delete entities while it iterates.
     */
    public synchronized <T> Collection<T> getAll(Class<T> type) {
        return entities.getOrDefault(type, Collections.emptyMap()).values().stream()
                .map(type::cast)
                .collect(Collectors.toList());
    }

    public synchronized <T> T callTransacted(Supplier<T> work) {
        return work.get();
    }

    public synchronized void runTransacted(Runnable work) {
        work.run();
    }

    synchronized void save(CachedEntity entity) {
        entities.computeIfAbsent(entity.getClass(), type -> new LinkedHashMap<>()).put(entity.getId(), entity);
    }

    synchronized void remove(CachedEntity entity) {
        entities.getOrDefault(entity.getClass(), Collections.emptyMap()).remove(entity.getId());
    }
}
