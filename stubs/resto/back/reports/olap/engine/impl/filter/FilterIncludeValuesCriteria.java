package resto.back.reports.olap.engine.impl.filter;

import resto.back.reports.olap.engine.FilterCriteria;

/**
 * Stand-in for the host server's filter that keeps the lines whose cell is one of the values,
 * compared by the values' names.
 */
public class FilterIncludeValuesCriteria<T> implements FilterCriteria<T> {

    private final T[] values;

    public FilterIncludeValuesCriteria(T[] values) {
        this.values = values;
    }

    @Override
    public boolean accepts(String cell) {
        for (T value : values) {
            if (value.toString().equals(cell)) {
                return true;
            }
        }
        return false;
    }
}
