package resto.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for the host server's mark of an entity class that its cache loads with the given
 * loader. The in-memory store does not read it.
 */
@Target(ElementType.TYPE)
public @interface RootCachedEntity {

    Class<?> loader();
}
