/*
 * Subclasses the OLAP report service only to reach its doBuildReport method. It exposes that
 * method as a public static call that passes the report type, row and column grouping fields,
 * aggregate fields and filters straight through.
 */
package resto.beopensoft.pj;

import java.util.List;
import java.util.Map;

import resto.back.reports.olap.OlapReportService;
import resto.back.reports.olap.OlapReports;
import resto.back.reports.olap.engine.FilterCriteria;
import resto.back.reports.olap.engine.Report;

public class OlapReportBuilder extends OlapReportService {

    public static Report getReportWithoutPermissionCheck(final OlapReports type,
                                                         final List<String> groupByRowFields,
                                                         final List<String> groupByColFields,
                                                         final List<String> aggregateFields,
                                                         final Map<String, FilterCriteria<?>> filters) {


        // The fixed true flag is the only value this method adds. Every other argument is
        // forwarded unchanged, so null or empty lists behave exactly as doBuildReport treats them.
        return doBuildReport(type, true, groupByRowFields, groupByColFields, aggregateFields, filters);
    }

}
