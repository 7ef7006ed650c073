package resto.back.reports.olap.engine;

/**
 * Stand-in for the host server's OLAP filter on one field.
 *
 * @param <T> the type of the values the filter names
 */
public interface FilterCriteria<T> {

    /**
     * Whether a line passes, given its cell for the filtered field: the text, or null when empty.
     */
    boolean accepts(String cell);
}
