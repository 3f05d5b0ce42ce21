// Stand-in for the server of the application (not the real one): it holds the reference tables'
// rows, the answers to requests and the date that the host puts in, and gives back only those.
package so.kernel.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.kernel.core.DataSet;

public final class Server {

    private static Date date;
    private static final Map<String, List<Row>> tables = new HashMap<String, List<Row>>();
    private static final Map<String, DataSet> answers = new HashMap<String, DataSet>();

    private static class Row {
        Date from, to;
        Map<String, String> values = new HashMap<String, String>();
    }

    private Server() {
    }

    /** Forgets all that was put in. */
    public static void clear() {
        date = null;
        tables.clear();
        answers.clear();
    }

    public static Date getDate() { return date; }

    public static void setDate(Date serverDate) { date = serverDate; }

    /** A row of the table valid from one date to the other (null: no bound), from column and value pairs. */
    public static void addRow(String table, Date from, Date to, String... columnsAndValues) {
        Row row = new Row();
        row.from = from;
        row.to = to;
        for (int i = 0; i < columnsAndValues.length; i += 2)
            row.values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        if (!tables.containsKey(table))
            tables.put(table, new ArrayList<Row>());
        tables.get(table).add(row);
    }

    /** The row whose column holds the value and whose validity covers the date (any when null). */
    public static Map<String, String> find(String table, String column, Object value, Date at) {
        List<Row> rows = tables.get(table);
        if (value == null || rows == null)
            return null;
        for (Row row : rows)
            if (value.toString().equals(row.values.get(column))
                    && (at == null || ((row.from == null || !at.before(row.from)) && (row.to == null || !at.after(row.to)))))
                return row.values;
        return null;
    }

    /** What a request of that event id with that key answers. */
    public static void put(int eventId, Object key, DataSet answer) {
        answers.put(eventId + ":" + key, answer);
    }

    /** The answer put in for that event id and key, null when none. */
    public static DataSet request(int eventId, Object key) {
        return answers.get(eventId + ":" + key);
    }
}
