// Stand-in for the application framework (not the real one): a historized reference table read from the server.
package so.kernel.core.ht;

import java.util.Date;
import java.util.Map;

import so.kernel.server.Server;

public class DefaultHistorizeModel {

    private final String table;
    private Date date;

    public DefaultHistorizeModel(String table) {
        this.table = table;
    }

    /** The date of the lookups that give none. */
    public Date getDate() { return date; }

    public void setDate(Date date) { this.date = date; }

    /** The row whose column holds the value and whose validity covers the date (any when null). */
    public Map<String, String> find(String column, Object value, Date at) {
        return Server.find(table, column, value, at);
    }
}
