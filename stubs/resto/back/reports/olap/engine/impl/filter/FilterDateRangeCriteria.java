package resto.back.reports.olap.engine.impl.filter;

import java.util.Date;

import org.joda.time.DateTime;

import resto.back.reports.olap.engine.FilterCriteria;

/**
 * Stand-in for the host server's filter that keeps the lines whose date lies in a range. The cell
 * is an ISO date or date-time, such as 2026-12-16 or 2026-12-16T21:30, in the JVM's time zone.
 */
public class FilterDateRangeCriteria implements FilterCriteria<Date> {

    private final Date from;
    private final boolean fromInclusive;
    private final Date to;
    private final boolean toInclusive;

    public FilterDateRangeCriteria(Date from, boolean fromInclusive, Date to, boolean toInclusive) {
        this.from = from;
        this.fromInclusive = fromInclusive;
        this.to = to;
        this.toInclusive = toInclusive;
    }

    @Override
    public boolean accepts(String cell) {
        if (cell == null) {
            return false;
        }
        Date date = new DateTime(cell).toDate();
        int afterFrom = date.compareTo(from);
        int beforeTo = to.compareTo(date);
        return (afterFrom > 0 || fromInclusive && afterFrom == 0) && (beforeTo > 0 || toInclusive && beforeTo == 0);
    }
}
