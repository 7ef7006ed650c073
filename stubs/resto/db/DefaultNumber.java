package resto.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Stand-in for the host server's mark of a number column's database default. The in-memory store
 * does not read it.
 */
@Target(ElementType.FIELD)
public @interface DefaultNumber {

    int value();
}
