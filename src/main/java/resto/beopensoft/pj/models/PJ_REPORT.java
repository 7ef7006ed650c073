/*
 * Builds one daily sales summary record for one store. The constructor runs five read-only OLAP
 * sales queries for a single operating day, and recalculate turns their figures into an ordered
 * list of strings in preFields. The constructor first derives the report sequence number and file
 * name from PjReportsHistory, then gathers carryout, call-center and call-center-carryout totals
 * into BigDecimal fields. Those totals are shared state that recalculate and its calculate*
 * helpers read and subtract from the per-order-type rows of deliveryOlap, so the constructor must
 * finish before recalculate runs. Empty query results and missing rows fall back to "0" for most
 * fields.
 */
package resto.beopensoft.pj.models;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

import resto.back.reports.OrderDeletionStatus;
import resto.back.reports.olap.OlapReports;
import resto.back.reports.olap.engine.FilterCriteria;
import resto.back.reports.olap.engine.Report;
import resto.back.reports.olap.engine.impl.filter.FilterDateRangeCriteria;
import resto.back.reports.olap.engine.impl.filter.FilterIncludeValuesCriteria;
import resto.back.sales.DishDeletionStatus;
import resto.beopensoft.pj.OlapReportBuilder;
import resto.beopensoft.pj.PollingReport;
import resto.beopensoft.pj.beans.PjReportsHistory;
import resto.db.DBVersion;
import resto.db.hibernate.HibernateSession;
import resto.db.hibernate.TypedCriteria;

/**
 * Extends PollingReport and fills the file name, line count and preFields it holds. Fields used
 * here but not declared here, such as date, day, timeStamp and franchise, come from PollingReport
 * as well.
 */
public class PJ_REPORT extends PollingReport {

    private final Logger LOG = Logger.getLogger(PJ_REPORT.class);
    /**
     * Номер файла
     */
    private int reportCount = 1;
    /**
     * Результаты группировки отчета по всем заказам
     */
    private Report salesOlap;
    /**
     * Результаты отчета, сгруппированного по типу доставки
     */
    private Report deliveryOlap;
    /**
     * Числе заказов, идущих со статусом "Самовывоз" и типом "Доставка"
     */
    private BigDecimal carryoutsNum = BigDecimal.ZERO;
    /**
     * Сумма заказов, идущих со статусом "Самовывоз" и типом "Доставка"
     */
    private BigDecimal carryoutsSum = BigDecimal.ZERO;
    /**
     * Числе заказов, идущих из колл центра
     */
    private BigDecimal callCenterNum = BigDecimal.ZERO;
    /**
     * Сумма заказов, идущих из колл центра
     */
    private BigDecimal callCenterSum = BigDecimal.ZERO;
    /**
     * Числе заказов, идущих из колл центра со статусом "Самовывоз" и типом "Доставка"
     */
    private BigDecimal callCenterCarryoutNum = BigDecimal.ZERO;
    /**
     * Сумма заказов, идущих из колл центра со статусом "Самовывоз" и типом "Доставка"
     */
    private BigDecimal callCenterCarryoutSum = BigDecimal.ZERO;
    private String businessDate = "NULL";
    /**
     * Captured once when the object is built, so a later recalculate call still writes the
     * construction time. The zone offset below works the same way, and the "ZZZ" pattern renders
     * it as a sign and four digits, for example +0300.
     */
    private String currentTimestamp = timeStamp.format(new Date());
    private String UTC_offset = new SimpleDateFormat("ZZZ").format(new Date());
    private String countrycode = "643";
    private String countryName = "RUS";
    /**
     * Read from franchise when the object is built. The constructor calls franchise.getStoreId()
     * again for the file name, so the record and the file name use the same source.
     */
    private String storeId = franchise.getStoreId();
    private String version = "1.60";
    private String BOH_name = "iikoOffice";
    /**
     * Opens its own read-only Hibernate session during construction to read the server version
     * from the DBVersion entity. The POS version on the next lines reuses this same value.
     */
    private String BOH_version = HibernateSession.execReadonly(() -> TypedCriteria.forClass(DBVersion.class).uniqueResult().getServerVersion());
    private String POS_name = "iikoFront";
    private String POS_version = BOH_version;
    /**
     * Field initializers run before the constructor body, while reportCount is still 1, so this
     * always yields "Normal" at first. The constructor recomputes it once the history count is
     * known.
     */
    private String informativeString = (reportCount == 1) ? "Normal" : "Update";
    /**
     * DishDiscountSumInt всех заказов
     */
    private String totalSales = "NULL";
    /**
     * DishDiscountSumInt = 'DELIVERY_ORDER' - callCenterSum
     */
    private String onlineNetSalesAmount = "NULL";
    /**
     * DishDiscountSumInt = 'DELIVERY_ORDER' - callCenterSum - (carryoutsSum - callCenterCarryoutSum)
     */
    private String onlineDeliverySalesAmount = "NULL";
    /**
     * DishDiscountSumInt = 'DELIVERY_ORDER' - carryoutsSum
     */
    private String deliveryNetSalesAmount = "NULL";
    /**
     * DishDiscountSumInt = 'ORDER_WITHOUT_DELIVERY'
     */
    private String dineInNetSalesAmount = "NULL";
    /**
     * Vat.sum всех заказов
     */
    private String totalSalesTax = "NULL";
    /**
     * пока не используем
     */
    private String alternativeSalesTax = "NULL";
    /**
     * 0 - пока не используем
     */
    private String bottleDepositsAndPlasticBagCharges = "NULL";
    /**
     * не используем
     */
    private String alternativeBottleDeposits = "NULL";
    /**
     * DishReturnSum всех заказов
     */
    private String refunds = "NULL";
    /**
     * UniqOrderId.OrdersCount всех заказов
     */
    private String totalOrders = "NULL";
    /**
     * UniqOrderId.OrdersCount = 'DELIVERY_ORDER' - callCenterNum
     */
    private String numberOfOnlineOrders = "NULL";
    /**
     * UniqOrderId.OrdersCount = 'DELIVERY_ORDER'
     */
    private String numberOfDeliveryOrders = "NULL";
    /**
     * UniqOrderId.OrdersCount = 'ORDER_WITHOUT_DELIVERY'
     */
    private String numberOfDineInOrders = "NULL";
    /**
     * ProductCost всех заказов
     */
    private String actualFoodCost = "NULL";
    /**
     * Delivery.WayDurationSum всех заказов
     */
    private String totalOutTheDoorTime = "NULL";
    /**
     * Пока не используем
     */
    private String rackTime = "NULL";
    /**
     * UniqOrderId.OrdersCount = 'DELIVERY_ORDER' - carryoutsNum
     */
    private String OTD_orderCount = "NULL";
    /**
     * DishSumInt всех заказов
     */
    private String grossSales = "NULL";
    /**
     * DiscountSum всех заказов
     */
    private String totalDiscounts = "NULL";
    /**
     * DISHDISCOUNTSUM = Самовывоз
     */
    private String carryoutNetSales = "NULL";
    /**
     * DISHDISCOUNTSUM = Самовывоз - Самовывоз из колл центра
     */
    private String onlineCarryoutNetSales = "NULL";
    /**
     * orderCount = Самовывоз
     */
    private String numberOfCarryoutOrders = "NULL";
    /**
     * UniqOrderId.OrdersCount = 'DELIVERY_ORDER' - callCenterNum - (carryoutsNum - callCenterCarryoutNum)
     */
    private String numberOfOnlineDeliveryOrders = "NULL";
    /**
     * carryoutsNum - callCenterCarryoutNum
     */
    private String numberOfOnlineCarryoutOrders = "NULL";
    /**
     * Не используем
     */
    private String totalNumberOfRuns = "NULL";
    /**
     * Cooking.CookingDuration.Avg / 60
     */
    private String averageMakeTime = "NULL";
    /**
     * Не используем
     */
    private String deliveryCharge = "NULL";

    /**
     * Example: if PjReportsHistory already holds count 2 for this day, reportCount becomes 3,
     * informativeString becomes "Update" and the file name ends in "_DPJI_BI_3.POL". A day with no
     * history keeps count 1 and "Normal".
     */
    public PJ_REPORT(Date date) throws Exception {
        this.date = date;
        // This local variable shadows the businessDate field. The field stays "NULL" until
        // recalculate formats the same date again.
        String businessDate = day.format(this.date);
        if (PjReportsHistory.containsDate(businessDate)) {
            reportCount = PjReportsHistory.getEntityByDate(businessDate).getCount() + 1;

        }
        informativeString = (reportCount == 1) ? "Normal" : "Update";
        filename = businessDate + "_" + franchise.getStoreId() + "_DPJI_BI_" + reportCount + ".POL";
        lineCount = 1;

        //Фильтры для всех отчетов: неудаленные блюда и заказы за учетный день
        Map<String, FilterCriteria<?>> filters = new HashMap<>();
        filters.put("DeletedWithWriteoff", new FilterIncludeValuesCriteria(new DishDeletionStatus[]{DishDeletionStatus.NOT_DELETED}));
        filters.put("OrderDeleted", new FilterIncludeValuesCriteria(new OrderDeletionStatus[]{OrderDeletionStatus.NOT_DELETED}));
        // Both bounds are inclusive and cover the whole calendar day of date in the default time
        // zone, from 00:00:00.000 to 23:59:59.999. They are matched against the session's
        // operating day.
        filters.put("SessionID.OperDay", new FilterDateRangeCriteria(new DateTime(this.date).withTimeAtStartOfDay().toDate(), true, new DateTime(this.date).withTime(23, 59, 59, 999).toDate(), true));

        // No grouping fields are passed, so the result is expected to hold one totals row, which
        // recalculate reads as get(0).
        salesOlap = HibernateSession.execReadonly(() -> OlapReportBuilder.getReportWithoutPermissionCheck(OlapReports.SALES, Collections.emptyList(), Collections.emptyList(),
                Arrays.asList("UniqOrderId.OrdersCount", "DishDiscountSumInt", "DishDiscountSumInt.withoutVAT", "DishSumInt", "DiscountSum",
                        "ProductCostBase.ProductCost", "DishReturnSum", "VAT.Sum", "Delivery.WayDurationSum", "Cooking.CookingDuration.Avg"), filters));

        // This report is grouped by Delivery.IsDelivery. The calculate* helpers pick the
        // DELIVERY_ORDER or ORDER_WITHOUT_DELIVERY row from it.
        deliveryOlap = HibernateSession.execReadonly(() -> OlapReportBuilder.getReportWithoutPermissionCheck(OlapReports.SALES, Collections.emptyList(), Collections.singletonList("Delivery.IsDelivery"),
                Arrays.asList("UniqOrderId.OrdersCount", "DishDiscountSumInt", "DishDiscountSumInt.withoutVAT", "DishSumInt", "DiscountSum",
                        "ProductCostBase.ProductCost", "DishReturnSum", "VAT.Sum", "Delivery.WayDurationSum", "Cooking.CookingDuration.Avg"), filters));

        // Each row carries Delivery.IsDelivery and Delivery.Courier, so fillCourierInfo can pick
        // delivery-type orders by courier name.
        Report courOlap = HibernateSession.execReadonly(() -> OlapReportBuilder.getReportWithoutPermissionCheck(OlapReports.SALES, Collections.singletonList("Delivery.IsDelivery"), Collections.singletonList("Delivery.Courier"),
                Arrays.asList("UniqOrderId.OrdersCount", "DishDiscountSumInt"), filters));
        // The carryout, call-center and call-center-carryout totals must be filled here, before
        // recalculate. The calculate* helpers subtract them, and if they are missing those values
        // stay at zero.
        fillCourierInfo(courOlap);

        // Each row carries Delivery.IsDelivery and Delivery.SourceKey, so fillCallCenterInfo can
        // separate delivery orders by their source.
        Report callCenterOlap = HibernateSession.execReadonly(() -> OlapReportBuilder.getReportWithoutPermissionCheck(OlapReports.SALES, Collections.singletonList("Delivery.IsDelivery"), Collections.singletonList("Delivery.SourceKey"),
                Arrays.asList("UniqOrderId.OrdersCount", "DishDiscountSumInt"), filters));
        fillCallCenterInfo(callCenterOlap);

        // All three grouping fields are passed together, so one row holds type, source and courier
        // at once. fillCallCenterCarryOutInfo needs this to test both conditions on the same
        // orders.
        Report callCenterCarryOutOlap = HibernateSession.execReadonly(() -> OlapReportBuilder.getReportWithoutPermissionCheck(OlapReports.SALES, Arrays.asList("Delivery.IsDelivery", "Delivery.SourceKey", "Delivery.Courier"), Collections.emptyList(),
                Arrays.asList("UniqOrderId.OrdersCount", "DishDiscountSumInt"), filters));
        fillCallCenterCarryOutInfo(callCenterCarryOutOlap);
    }

    /**
     * Defaults to the day before now. Only the calendar day matters, because both the filters and
     * the file name work on the day.
     */
    public PJ_REPORT() throws Exception {
        this(new DateTime().minusDays(1).toDate());
    }

    @Override
    public void recalculate() {
        // A fresh list is made on each call, so calling recalculate twice does not duplicate
        // fields. The order of the add calls below fixes each value's position in the record, so
        // inserting or moving one shifts every later field.
        preFields = new ArrayList<>();
        businessDate = day.format(date);
        preFields.add(businessDate);
        preFields.add(currentTimestamp);
        preFields.add(UTC_offset);
        preFields.add(countrycode);
        preFields.add(countryName);
        preFields.add(storeId);
        preFields.add(version);
        preFields.add(BOH_name);
        preFields.add(BOH_version);
        preFields.add(POS_name);
        preFields.add(POS_version);
        preFields.add(informativeString);
        // With no row at all the total is "0". Otherwise the value is parsed from its string form,
        // so the cell must hold a number.
        totalSales = salesOlap.getData().isEmpty() ? "0" : iikoToPJMoney(new BigDecimal(salesOlap.getData().get(0).get("DishDiscountSumInt").toString())).toString();
        preFields.add(totalSales);
        // The calculate* helpers read the carryout and call-center totals gathered in the
        // constructor.
        onlineNetSalesAmount = calculateOnlineNetSalesAmount();
        preFields.add(onlineNetSalesAmount);
        onlineDeliverySalesAmount = calculateOnlineDeliverySalesAmount();
        preFields.add(onlineDeliverySalesAmount);
        deliveryNetSalesAmount = calculateDeliveryNetSalesAmount();
        preFields.add(deliveryNetSalesAmount);
        dineInNetSalesAmount = calculateDineInNetSalesAmount();
        preFields.add(dineInNetSalesAmount);
        totalSalesTax = salesOlap.getData().isEmpty() ? "0" : iikoToPJMoney(new BigDecimal(salesOlap.getData().get(0).get("VAT.Sum").toString())).toString();
        preFields.add(totalSalesTax);
        // A single space marks each of these unused columns, while bottle deposits, runs and
        // delivery charge get "0" instead.
        alternativeSalesTax = " ";
        preFields.add(alternativeSalesTax);
        bottleDepositsAndPlasticBagCharges = "0";
        preFields.add(bottleDepositsAndPlasticBagCharges);
        alternativeBottleDeposits = " ";
        preFields.add(alternativeBottleDeposits);
        refunds = salesOlap.getData().isEmpty() ? "0" : iikoToPJMoney(new BigDecimal(salesOlap.getData().get(0).get("DishReturnSum").toString())).toString();
        preFields.add(refunds);
        // Order counts go through scaleNum rather than iikoToPJMoney, because they are not money
        // amounts.
        totalOrders = salesOlap.getData().isEmpty() ? "0" : scaleNum(new BigDecimal(salesOlap.getData().get(0).get("UniqOrderId.OrdersCount").toString()));
        preFields.add(totalOrders);
        numberOfOnlineOrders = calculateNumberOfOnlineOrders();
        preFields.add(numberOfOnlineOrders);
        numberOfDeliveryOrders = calculateNumberOfDeliveryOrders();
        preFields.add(numberOfDeliveryOrders);
        numberOfDineInOrders = calculateNumberOfDineInOrders();
        preFields.add(numberOfDineInOrders);
        actualFoodCost = salesOlap.getData().isEmpty() ? "0" : iikoToPJMoney(new BigDecimal(salesOlap.getData().get(0).get("ProductCostBase.ProductCost").toString())).toString();
        preFields.add(actualFoodCost);
        // Delivery.WayDurationSum is written as a number through scaleNum, with no money
        // conversion.
        totalOutTheDoorTime = salesOlap.getData().isEmpty() ? "0" : scaleNum(new BigDecimal(salesOlap.getData().get(0).get("Delivery.WayDurationSum").toString()));
        preFields.add(totalOutTheDoorTime);
        rackTime = " ";
        preFields.add(rackTime);
        OTD_orderCount = calculateOTD_orderCount();
        preFields.add(OTD_orderCount);
        grossSales = salesOlap.getData().isEmpty() ? "0" : iikoToPJMoney(new BigDecimal(salesOlap.getData().get(0).get("DishSumInt").toString())).toString();
        preFields.add(grossSales);
        totalDiscounts = salesOlap.getData().isEmpty() ? "0" : iikoToPJMoney(new BigDecimal(salesOlap.getData().get(0).get("DiscountSum").toString())).toString();
        preFields.add(totalDiscounts);
        // These carryout figures come straight from the constructor's totals, not from
        // deliveryOlap. Example: carryoutsSum 5000 and callCenterCarryoutSum 1200 give 3800 for
        // online carryout, before iikoToPJMoney is applied.
        carryoutNetSales = iikoToPJMoney(carryoutsSum).toString();
        preFields.add(carryoutNetSales);
        onlineCarryoutNetSales = iikoToPJMoney(carryoutsSum.subtract(callCenterCarryoutSum)).toString();
        preFields.add(onlineCarryoutNetSales);
        numberOfCarryoutOrders = scaleNum(carryoutsNum);
        preFields.add(numberOfCarryoutOrders);
        numberOfOnlineDeliveryOrders = calculateNumberOfOnlineDeliveryOrders();
        preFields.add(numberOfOnlineDeliveryOrders);
        // Example: 8 carryouts, of which 3 have a null source key, give 5.
        numberOfOnlineCarryoutOrders = scaleNum(carryoutsNum.subtract(callCenterCarryoutNum));
        preFields.add(numberOfOnlineCarryoutOrders);
        totalNumberOfRuns = "0";
        preFields.add(totalNumberOfRuns);
        // The average cooking duration is divided by 60 and rounded half-up to two decimals, so
        // 754 becomes 12.57. An empty result writes "NULL" here, not the "0" the other totals use.
        averageMakeTime = salesOlap.getData().isEmpty() ? "NULL" : new BigDecimal(salesOlap.getData().get(0).get("Cooking.CookingDuration.Avg").toString()).divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP).toString();
        preFields.add(averageMakeTime);
        deliveryCharge = "0";
        preFields.add(deliveryCharge);
    }

    /**
     * Получает данные готового отчета за день и считает по нему сумму и число заказов, идущих со статусом "Самовывоз" и типом "Доставка"
     *
     * @param olap result of grouping
     */
    private void fillCourierInfo(Report olap) {
        // Sums over every matching row, so all courier names that contain the word are added
        // together. The match is a substring test, not an exact name. Rows with a null courier or
        // a non-delivery type are skipped.
        if (!olap.getData().isEmpty()) {
            for (Map<String, Object> map : olap.getData()) {
                if (map.containsKey("Delivery.IsDelivery") && map.get("Delivery.IsDelivery").toString().equals("DELIVERY_ORDER")) {
                    if (map.containsKey("Delivery.Courier") && map.get("Delivery.Courier") != null && map.get("Delivery.Courier").toString().contains("Самовывоз")) {

                        if (map.containsKey("UniqOrderId.OrdersCount")) {
                            carryoutsNum = carryoutsNum.add(new BigDecimal(map.get("UniqOrderId.OrdersCount").toString()));
                        }
                        if (map.containsKey("DishDiscountSumInt")) {
                            carryoutsSum = carryoutsSum.add(new BigDecimal(map.get("DishDiscountSumInt").toString()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Получает данные готового отчета за день и считает по нему сумму и число заказов, из колл центра
     *
     * @param olap result of grouping
     */
    private void fillCallCenterInfo(Report olap) {
        if (!olap.getData().isEmpty()) {
            for (Map<String, Object> map : olap.getData()) {
                if (map.containsKey("Delivery.IsDelivery") && map.get("Delivery.IsDelivery").toString().equals("DELIVERY_ORDER")) {
                    // A key that is present with a null value is what marks an order as
                    // call-center here. Rows that lack the key, or that have any source key, are
                    // not counted.
                    if (map.containsKey("Delivery.SourceKey") && map.get("Delivery.SourceKey") == null) {

                        if (map.containsKey("UniqOrderId.OrdersCount")) {
                            callCenterNum = callCenterNum.add(new BigDecimal(map.get("UniqOrderId.OrdersCount").toString()));
                        }
                        if (map.containsKey("DishDiscountSumInt")) {
                            callCenterSum = callCenterSum.add(new BigDecimal(map.get("DishDiscountSumInt").toString()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Получает данные готового отчета за день и считает по нему сумму и число заказов, идущих с колл центра и имеющих статус "Самовывоз" и тип доставки
     *
     * @param olap result of grouping
     */
    private void fillCallCenterCarryOutInfo(Report olap) {
        if (!olap.getData().isEmpty()) {
            for (Map<String, Object> map : olap.getData()) {
                if (map.containsKey("Delivery.IsDelivery") && map.get("Delivery.IsDelivery").toString().equals("DELIVERY_ORDER")) {
                    // Both the null-source rule of fillCallCenterInfo and the courier rule of
                    // fillCourierInfo must hold on the same row, so this total is a subset of
                    // each. The online carryout figures subtract it from the carryout totals.
                    if (map.containsKey("Delivery.SourceKey") && map.get("Delivery.SourceKey") == null) {
                        if (map.containsKey("Delivery.Courier") && map.get("Delivery.Courier") != null && map.get("Delivery.Courier").toString().contains("Самовывоз")) {

                            if (map.containsKey("UniqOrderId.OrdersCount")) {
                                callCenterCarryoutNum = callCenterCarryoutNum.add(new BigDecimal(map.get("UniqOrderId.OrdersCount").toString()));
                            }
                            if (map.containsKey("DishDiscountSumInt")) {
                                callCenterCarryoutSum = callCenterCarryoutSum.add(new BigDecimal(map.get("DishDiscountSumInt").toString()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each calculate* helper scans deliveryOlap, uses the first row of the wanted order type and
     * returns "0" if there is none. Example: a delivery sum of 10000 and a callCenterSum of 4000
     * give 6000.
     */
    private String calculateOnlineNetSalesAmount() {
        if (!deliveryOlap.getData().isEmpty()) {
            for (Map<String, Object> map : deliveryOlap.getData()) {
                if (map.containsKey("Delivery.IsDelivery") && map.get("Delivery.IsDelivery").toString().equals("DELIVERY_ORDER")) {
                    if (map.containsKey("DishDiscountSumInt")) {
                        return iikoToPJMoney(new BigDecimal(map.get("DishDiscountSumInt").toString()).subtract(callCenterSum)).toString();
                    }
                }
            }
        }
        return "0";
    }

    private String calculateOnlineDeliverySalesAmount() {
        if (!deliveryOlap.getData().isEmpty()) {
            for (Map<String, Object> map : deliveryOlap.getData()) {
                if (map.containsKey("Delivery.IsDelivery") && map.get("Delivery.IsDelivery").toString().equals("DELIVERY_ORDER")) {
                    if (map.containsKey("DishDiscountSumInt")) {
                        // Example: delivery 10000, call-center 4000, carryouts 1500 of which 500
                        // came from the call center: 10000 - 4000 - (1500 - 500) = 5000. The
                        // call-center carryouts are not subtracted twice, because they are already
                        // inside callCenterSum.
                        return iikoToPJMoney(new BigDecimal(map.get("DishDiscountSumInt").toString()).subtract(callCenterSum).subtract(carryoutsSum.subtract(callCenterCarryoutSum))).toString();
                    }
                }
            }
        }
        return "0";
    }

    private String calculateDeliveryNetSalesAmount() {
        if (!deliveryOlap.getData().isEmpty()) {
            for (Map<String, Object> map : deliveryOlap.getData()) {
                if (map.containsKey("Delivery.IsDelivery") && map.get("Delivery.IsDelivery").toString().equals("DELIVERY_ORDER")) {
                    if (map.containsKey("DishDiscountSumInt")) {
                        // Removes all carryouts, call-center ones included, but keeps call-center
                        // deliveries: 10000 - 1500 = 8500.
                        return iikoToPJMoney(new BigDecimal(map.get("DishDiscountSumInt").toString()).subtract(carryoutsSum)).toString();
                    }
                }
            }
        }
        return "0";
    }

    private String calculateDineInNetSalesAmount() {
        if (!deliveryOlap.getData().isEmpty()) {
            for (Map<String, Object> map : deliveryOlap.getData()) {
                // Reads the ORDER_WITHOUT_DELIVERY row, as calculateNumberOfDineInOrders also
                // does, and subtracts nothing from it.
                if (map.containsKey("Delivery.IsDelivery") && map.get("Delivery.IsDelivery").toString().equals("ORDER_WITHOUT_DELIVERY")) {
                    if (map.containsKey("DishDiscountSumInt")) {
                        return iikoToPJMoney(new BigDecimal(map.get("DishDiscountSumInt").toString())).toString();
                    }
                }
            }
        }
        return "0";
    }

    private String calculateNumberOfOnlineOrders() {
        if (!deliveryOlap.getData().isEmpty()) {
            for (Map<String, Object> map : deliveryOlap.getData()) {
                if (map.containsKey("Delivery.IsDelivery") && map.get("Delivery.IsDelivery").toString().equals("DELIVERY_ORDER")) {
                    if (map.containsKey("UniqOrderId.OrdersCount")) {
                        // Example: 50 delivery orders, 20 of them with a null source key, give 30.
                        return scaleNum(new BigDecimal(map.get("UniqOrderId.OrdersCount").toString()).subtract(callCenterNum));
                    }
                }
            }
        }
        return "0";
    }

    private String calculateNumberOfDeliveryOrders() {
        if (!deliveryOlap.getData().isEmpty()) {
            for (Map<String, Object> map : deliveryOlap.getData()) {
                if (map.containsKey("Delivery.IsDelivery") && map.get("Delivery.IsDelivery").toString().equals("DELIVERY_ORDER")) {
                    if (map.containsKey("UniqOrderId.OrdersCount")) {
                        // The raw delivery count, with carryouts and call-center orders included.
                        return scaleNum(new BigDecimal(map.get("UniqOrderId.OrdersCount").toString()));
                    }
                }
            }
        }
        return "0";
    }

    private String calculateNumberOfDineInOrders() {
        if (!deliveryOlap.getData().isEmpty()) {
            for (Map<String, Object> map : deliveryOlap.getData()) {
                if (map.containsKey("Delivery.IsDelivery") && map.get("Delivery.IsDelivery").toString().equals("ORDER_WITHOUT_DELIVERY")) {
                    if (map.containsKey("UniqOrderId.OrdersCount")) {
                        return scaleNum(new BigDecimal(map.get("UniqOrderId.OrdersCount").toString()));
                    }
                }
            }
        }
        return "0";
    }

    private String calculateOTD_orderCount() {
        if (!deliveryOlap.getData().isEmpty()) {
            for (Map<String, Object> map : deliveryOlap.getData()) {
                if (map.containsKey("Delivery.IsDelivery") && map.get("Delivery.IsDelivery").toString().equals("DELIVERY_ORDER")) {
                    if (map.containsKey("UniqOrderId.OrdersCount")) {
                        // Example: 50 delivery orders minus 8 carryouts give 42 non-carryout
                        // delivery orders.
                        return scaleNum(new BigDecimal(map.get("UniqOrderId.OrdersCount").toString()).subtract(carryoutsNum));
                    }
                }
            }
        }
        return "0";
    }

    private String calculateNumberOfOnlineDeliveryOrders() {
        if (!deliveryOlap.getData().isEmpty()) {
            for (Map<String, Object> map : deliveryOlap.getData()) {
                if (map.containsKey("Delivery.IsDelivery") && map.get("Delivery.IsDelivery").toString().equals("DELIVERY_ORDER")) {
                    if (map.containsKey("UniqOrderId.OrdersCount")) {
                        // Example: 50 - 20 - (8 - 3) = 25. Only the non-call-center share of
                        // carryouts is subtracted, because call-center carryouts are already
                        // counted in callCenterNum.
                        return scaleNum(new BigDecimal(map.get("UniqOrderId.OrdersCount").toString()).subtract(callCenterNum).subtract(carryoutsNum.subtract(callCenterCarryoutNum)));
                    }
                }
            }
        }
        return "0";
    }
}
