/*
 * Base for reports that are built line by line, written as a CSV file under the server home's
 * reports folder, uploaded over SFTP and recorded in the report history. sendTheReport drives the
 * flow: exportToCsv first calls fieldsToExportableFormat, which runs the subclass's recalculate
 * once per line and copies the preFields it leaves behind. The lines are then joined into the file
 * named by filename. Subclasses must set filename, lineCount, preFields and date before sending,
 * and they share the date formats declared here.
 */
package resto.beopensoft.pj;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import resto.RestoEnvironment;
import resto.beopensoft.pj.beans.PjFranchise;
import resto.beopensoft.pj.beans.PjReportsHistory;
import resto.core.RestoServiceLocator;

public abstract class PollingReport implements CsvExportable{

    private static final Logger LOG = Logger.getLogger(PollingReport.class);

    protected DateFormat day = new SimpleDateFormat("yyyyMMdd");
    protected DateFormat timeStamp = new SimpleDateFormat("yyyyMMdd:HHmmss");
    protected DateFormat time = new SimpleDateFormat("HHmmss");

    protected String filename;
    /**
     * Replaced with a new list on every export, so repeated exports never accumulate old lines.
     */
    private List<List<String>> fields;
    protected List<String> preFields;
    /**
     * Number of times recalculate runs and lines are written; zero gives an empty file.
     */
    protected int lineCount;
    protected Date date;
    protected PjFranchise franchise = PjFranchise.getFranchiseEntity();

    /**
     * Converts to whole hundredths. For example, 12.345 becomes 1234.500 and rounds half up to
     * 1235.
     */
    protected BigDecimal iikoToPJMoney(BigDecimal money){
        return money.multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP);
    }

    protected String scaleNum(BigDecimal num){
        return num.setScale(0, RoundingMode.HALF_UP).toString();
    }

    public void sendTheReport() throws Exception {
        SFTPSender.send(exportToCsv(), franchise.getUsername(), franchise.getPassword());
        // Reached whenever send returns normally, and send logs rather than throws its connection
        // and upload errors. The day key uses the yyyyMMdd format of date.
        PjReportsHistory.addReport(day.format(date));
    }

    @Override
    public File exportToCsv() {

        fieldsToExportableFormat();

        // The file name comes from the subclass, and an existing file with that name is
        // overwritten by the PrintWriter.
        String reportsPath = RestoServiceLocator.get(RestoEnvironment.class).getRestoServerHome()
                + File.separator + "reports"
                + File.separator + filename;

        File report = new File(reportsPath);

        try {
            PrintWriter pw = new PrintWriter(report);

            StringBuilder sb = new StringBuilder();

            // Lines are separated by the line separator. Each line's fields are joined by commas and
            // the trailing comma is dropped. preFields must be non-empty, or the delete removes the
            // previous line's separator, or throws on the first line.
            for (List<String> line : fields) {
                if (sb.length() > 0) {
                    sb.append(System.lineSeparator());
                }
                for (String field : line) {
                    sb.append(field).append(',');
                }
                sb.delete(sb.length() - 1, sb.length());
            }

            pw.write(sb.toString());

            pw.close();

        } catch (FileNotFoundException e) {
            // The error is logged and rethrown, so no missing file is sent or counted.
            LOG.error("Problems creating file", e);
            throw new IllegalStateException("Problems creating file " + reportsPath, e);
        }

        return report;
    }

    private void fieldsToExportableFormat() {

        fields = new ArrayList<>();

        for (int i = 0; i < lineCount; i++) {

            recalculate();

            List<String> line = new ArrayList<>();

            // addAll copies the current elements, so a subclass may reuse and mutate the same
            // preFields list on the next recalculate without changing earlier lines.
            line.addAll(preFields);

            fields.add(line);
        }
    }

    public abstract void recalculate();
}
