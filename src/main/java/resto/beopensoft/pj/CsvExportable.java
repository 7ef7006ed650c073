/*
 * Contract for types that write themselves out as a CSV file and return it.
 */
package resto.beopensoft.pj;

import java.io.File;

public interface CsvExportable {

    File exportToCsv();
}
