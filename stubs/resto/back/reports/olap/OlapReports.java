package resto.back.reports.olap;

/**
 * Stand-in for the host server's OLAP report types. Each type's lines are read from
 * olap/&lt;TYPE&gt;.csv under the server home.
 */
public enum OlapReports {
    SALES
}
