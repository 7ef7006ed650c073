package resto.back.reports.olap.engine;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host server's OLAP result: one map per group, from each grouping field and
 * each aggregate to its value.
 */
public class Report {

    private final List<Map<String, Object>> data;

    public Report(List<Map<String, Object>> data) {
        this.data = data;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }
}
