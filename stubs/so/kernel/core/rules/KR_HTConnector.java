// Stand-in for the application framework (not the real one): copies the columns of the row found
// for the verified key into the targets, and empties them when none is found.
package so.kernel.core.rules;

import java.util.Map;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;
import so.kernel.core.ht.DefaultHistorizeModel;

public class KR_HTConnector implements RuleInterface {

    private final DefaultHistorizeModel table;
    private final String keyColumn;
    private final Data[] targets;
    private final String[] columns;

    public KR_HTConnector(Document doc, String table, int index, String keyColumn, Data[] targets, String[] columns) {
        this.table = doc.ht(table, index);
        this.keyColumn = keyColumn;
        this.targets = targets;
        this.columns = columns;
    }

    public void execute(KernelEvent event) {
        Map<String, String> row = table.find(keyColumn, event.getDataField().getContent(), table.getDate());
        for (int i = 0; i < targets.length; i++)
            ((DataField) targets[i]).tryToSetContent(row == null ? null : row.get(columns[i]));
    }
}
