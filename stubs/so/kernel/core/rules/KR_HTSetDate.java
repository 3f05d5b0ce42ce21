// Stand-in for the application framework (not the real one): the verified date becomes the date of a
// reference table's lookups; the given field keeps it.
package so.kernel.core.rules;

import java.util.Date;

import so.kernel.core.DataField;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;
import so.kernel.core.ht.DefaultHistorizeModel;

public class KR_HTSetDate implements RuleInterface {

    private final DefaultHistorizeModel table;
    private final DataField date;

    public KR_HTSetDate(Document doc, String table, DataField date) {
        this.table = doc.ht(table, 0);
        this.date = date;
    }

    public void execute(KernelEvent event) {
        date.tryToSetContent(event.getDataField().getContent());
        table.setDate((Date) date.getContent());
    }
}
