/*
 * Before each test, builds a server home whose sales file holds one order dated yesterday and one
 * dated today, and whose properties name new-user and new-pass. One test stores a franchise with
 * old credentials and runs the task twice. It then checks that the stored franchise took the
 * properties' credentials and kept its store id. It also checks that the first file is numbered 1
 * and marked Normal, the second numbered 2 and marked Update, and that the day's history count
 * follows. The other test stores no franchise and expects no file.
 */
package resto.beopensoft.pj.beans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import resto.beopensoft.pj.TestServerHome;
import resto.core.RestoServiceLocator;
import resto.db.EntityManager;

public class PjReportCronTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Computed once per test instance in the yyyyMMdd form that report file names begin with.
     */
    private final String yesterday = new DateTime().minusDays(1).toString("yyyyMMdd");
    private File reports;

    @Before
    public void setUp() throws IOException {
        String header = "UniqOrderId,SessionID.OperDay,OrderDeleted,DeletedWithWriteoff,Delivery.IsDelivery,DishDiscountSumInt,Cooking.CookingDuration";
        File home = TestServerHome.create(folder, "new-user", "new-pass", header,
                "1," + new DateTime().minusDays(1).toString("yyyy-MM-dd") + ",NOT_DELETED,NOT_DELETED,ORDER_WITHOUT_DELIVERY,12.5,300",
                "2," + new DateTime().toString("yyyy-MM-dd") + ",NOT_DELETED,NOT_DELETED,ORDER_WITHOUT_DELIVERY,40,300");
        reports = new File(home, "reports");
    }

    @Test
    public void runRefreshesTheCredentialsAndNumbersEachSendOfYesterdaysFile() throws IOException {
        EntityManager entities = RestoServiceLocator.get(EntityManager.class);
        entities.runTransacted(() -> new PjFranchise("old-user", "old-pass", "store-7").mergeSaveOrUpdate());

        new PjReportCronTask().run();

        Collection<PjFranchise> franchises = entities.getAll(PjFranchise.class);
        // The run updates the stored franchise rather than adding a second one.
        assertEquals(1, franchises.size());
        PjFranchise franchise = franchises.iterator().next();
        assertEquals(Arrays.asList("new-user", "new-pass", "store-7"),
                Arrays.asList(franchise.getUsername(), franchise.getPassword(), franchise.getStoreId()));
        List<String> first = TestServerHome.fields(new File(reports, yesterday + "_store-7_DPJI_BI_1.POL"));
        // Field 12 expects 1250, which is yesterday's 12.5 times 100; today's order of 40 lies
        // outside the day and is left out.
        assertEquals(Arrays.asList(yesterday, "Normal", "1250"), Arrays.asList(first.get(0), first.get(11), first.get(12)));
        assertEquals(1, PjReportsHistory.getEntityByDate(yesterday).getCount());

        new PjReportCronTask().run();

        // A second run over the same day numbers the file 2 and marks it Update instead of Normal.
        assertEquals("Update", TestServerHome.fields(new File(reports, yesterday + "_store-7_DPJI_BI_2.POL")).get(11));
        assertEquals(2, PjReportsHistory.getEntityByDate(yesterday).getCount());
    }

    @Test
    public void runWithNoFranchiseWritesNoFile() {
        new PjReportCronTask().run();

        // The reports folder exists because registerStandIns creates it, so list() gives an empty
        // array rather than null.
        assertArrayEquals(new String[0], reports.list());
    }
}
