package resto.beopensoft.pj.models;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import resto.beopensoft.pj.TestServerHome;
import resto.beopensoft.pj.beans.PjFranchise;
import resto.core.RestoServiceLocator;
import resto.db.EntityManager;

public class PJ_REPORTTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One dine-in order of two dishes (A), online delivery orders (B, C), online carryouts under
     * two carryout couriers (D, K), call-center orders with no source key (E, and F a carryout),
     * and lines the filters drop: a deleted dish of B, a deleted order G, and H on the next day.
     */
    @Before
    public void setUp() throws IOException {
        TestServerHome.create(folder, "user", "pass",
                "UniqOrderId,SessionID.OperDay,OrderDeleted,DeletedWithWriteoff,Delivery.IsDelivery,Delivery.Courier,Delivery.SourceKey,"
                        + "DishSumInt,DiscountSum,DishDiscountSumInt,VAT.Sum,ProductCostBase.ProductCost,DishReturnSum,Delivery.WayDurationSum,Cooking.CookingDuration",
                "A,2026-03-10,NOT_DELETED,NOT_DELETED,ORDER_WITHOUT_DELIVERY,,,120,10,110,10,40,0,,300",
                "A,2026-03-10T21:30,NOT_DELETED,NOT_DELETED,ORDER_WITHOUT_DELIVERY,,,40.005,0,40.005,4,15,5,,600",
                "B,2026-03-10,NOT_DELETED,NOT_DELETED,DELIVERY_ORDER,Иван,site,200,0,200,20,80,0,1200,420",
                "B,2026-03-10,NOT_DELETED,DELETED_WITH_WRITEOFF,DELIVERY_ORDER,Иван,site,999,0,999,99,99,0,99,99",
                "C,2026-03-10,NOT_DELETED,NOT_DELETED,DELIVERY_ORDER,Пётр,site,300,30,270,27,100,0,900,480",
                "D,2026-03-10,NOT_DELETED,NOT_DELETED,DELIVERY_ORDER,Самовывоз,site,80,0,80,8,30,0,,240",
                "K,2026-03-10,NOT_DELETED,NOT_DELETED,DELIVERY_ORDER,Самовывоз у кассы,site,60,0,60,6,20,0,,360",
                "E,2026-03-10,NOT_DELETED,NOT_DELETED,DELIVERY_ORDER,Иван,,150,0,150,15,50,0,600,300",
                "F,2026-03-10,NOT_DELETED,NOT_DELETED,DELIVERY_ORDER,Самовывоз,,40,0,40,4,10,0,,189",
                "G,2026-03-10,DELETED,NOT_DELETED,DELIVERY_ORDER,Иван,site,500,0,500,50,50,0,500,500",
                "H,2026-03-11,NOT_DELETED,NOT_DELETED,DELIVERY_ORDER,Иван,site,700,0,700,70,70,0,700,700");
        RestoServiceLocator.get(EntityManager.class)
                .runTransacted(() -> new PjFranchise("user", "pass", "store-7").mergeSaveOrUpdate());
    }

    @Test
    public void exportComputesTheDaysFieldsInTheirOrder() throws Exception {
        File report = new PJ_REPORT(new DateTime(2026, 3, 10, 12, 0).toDate()).exportToCsv();

        assertEquals("20260310_store-7_DPJI_BI_1.POL", report.getName());
        List<String> fields = TestServerHome.fields(report);
        assertEquals(Arrays.asList("20260310", "643", "RUS", "store-7", TestServerHome.HOST_VERSION, "Normal"),
                Arrays.asList(fields.get(0), fields.get(3), fields.get(4), fields.get(5), fields.get(8), fields.get(11)));
        // total, online, online delivery, delivery net, dine-in, tax, unused, deposits, unused,
        // refunds, orders, online, delivery and dine-in orders, food cost, out-the-door time,
        // rack time, out-the-door orders, gross, discounts, carryout, online carryout, carryout
        // orders, online delivery and online carryout orders, runs, make time, delivery charge
        assertEquals(Arrays.asList("95001", "61000", "47000", "62000", "15001", "9400", " ", "0", " ",
                "500", "7", "4", "6", "1", "34500", "2700", " ", "3", "99001", "4000", "18000", "14000",
                "3", "2", "2", "0", "6.02", "0"), fields.subList(12, fields.size()));
    }

    @Test
    public void exportWritesEachLineOnItsOwn() throws Exception {
        File report = new PJ_REPORT(new DateTime(2026, 3, 10, 12, 0).toDate()) {
            {
                lineCount = 2;
            }
        }.exportToCsv();

        List<String> lines = Files.readAllLines(report.toPath());
        assertEquals(2, lines.size());
        assertEquals(lines.get(0), lines.get(1));
    }

    @Test
    public void exportOfADayWithNoLinesGivesZerosAndNoMakeTime() throws Exception {
        List<String> fields = TestServerHome.fields(new PJ_REPORT(new DateTime(2026, 3, 20, 12, 0).toDate()).exportToCsv());

        assertEquals(Arrays.asList("0", "0", "0", "0", "0", "0", " ", "0", " ", "0", "0", "0", "0", "0", "0", "0", " ",
                "0", "0", "0", "0", "0", "0", "0", "0", "0", "NULL", "0"), fields.subList(12, fields.size()));
    }
}
