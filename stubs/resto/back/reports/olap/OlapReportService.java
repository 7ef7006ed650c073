package resto.back.reports.olap;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import resto.RestoEnvironment;
import resto.back.reports.olap.engine.FilterCriteria;
import resto.back.reports.olap.engine.Report;
import resto.core.RestoServiceLocator;

/**
 * Stand-in for the host server's OLAP engine. It reads a report type's lines from
 * &lt;server home&gt;/olap/&lt;TYPE&gt;.csv: a header of field names, then one line per row, cells
 * separated by commas, an empty cell read as null.
 */
public class OlapReportService {

    private static final String ORDERS_COUNT = ".OrdersCount";
    private static final String AVG = ".Avg";

    /**
     * Keeps the lines that pass every filter and groups them by the row fields, then the column
     * fields; null is a group of its own. Rows keep the order in which their group first appears.
     * Each row maps every grouping field to its value and every aggregate to its value:
     * X.OrdersCount counts the distinct values of X, X.Avg averages X (null when X is empty in
     * all the group's lines), and any other name sums the column of that name. The stand-in has
     * no users, so the permission flag changes nothing.
     */
    protected static Report doBuildReport(OlapReports type,
                                          boolean skipPermissionCheck,
                                          List<String> rowFields,
                                          List<String> colFields,
                                          List<String> aggregates,
                                          Map<String, FilterCriteria<?>> filters) {
        List<String> groupFields = new ArrayList<>(rowFields);
        groupFields.addAll(colFields);

        Map<List<String>, List<Map<String, String>>> groups = new LinkedHashMap<>();
        for (Map<String, String> line : readLines(type)) {
            if (filters.entrySet().stream().allMatch(filter -> filter.getValue().accepts(line.get(filter.getKey())))) {
                List<String> key = groupFields.stream().map(line::get).collect(Collectors.toList());
                groups.computeIfAbsent(key, k -> new ArrayList<>()).add(line);
            }
        }

        List<Map<String, Object>> data = new ArrayList<>();
        groups.forEach((key, lines) -> {
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < groupFields.size(); i++) {
                row.put(groupFields.get(i), key.get(i));
            }
            for (String aggregate : aggregates) {
                row.put(aggregate, aggregate(aggregate, lines));
            }
            data.add(row);
        });
        return new Report(data);
    }

    private static Object aggregate(String aggregate, List<Map<String, String>> lines) {
        if (aggregate.endsWith(ORDERS_COUNT)) {
            String field = aggregate.substring(0, aggregate.length() - ORDERS_COUNT.length());
            return lines.stream().map(line -> line.get(field)).filter(Objects::nonNull).distinct().count();
        }
        boolean average = aggregate.endsWith(AVG);
        String field = average ? aggregate.substring(0, aggregate.length() - AVG.length()) : aggregate;
        List<BigDecimal> values = lines.stream().map(line -> line.get(field)).filter(Objects::nonNull)
                .map(BigDecimal::new).collect(Collectors.toList());
        BigDecimal sum = values.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        if (!average) {
            return sum;
        }
        return values.isEmpty() ? null : sum.divide(BigDecimal.valueOf(values.size()), MathContext.DECIMAL64);
    }

    private static List<Map<String, String>> readLines(OlapReports type) {
        File file = new File(RestoServiceLocator.get(RestoEnvironment.class).getRestoServerHome(),
                "olap" + File.separator + type.name() + ".csv");
        List<String> rows;
        try {
            rows = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read OLAP lines from " + file, e);
        }
        String[] header = rows.get(0).split(",", -1);
        List<Map<String, String>> lines = new ArrayList<>();
        for (String row : rows.subList(1, rows.size())) {
            String[] cells = row.split(",", -1);
            Map<String, String> line = new HashMap<>();
            for (int i = 0; i < header.length && i < cells.length; i++) {
                line.put(header[i], cells[i].isEmpty() ? null : cells[i]);
            }
            lines.add(line);
        }
        return lines;
    }
}
