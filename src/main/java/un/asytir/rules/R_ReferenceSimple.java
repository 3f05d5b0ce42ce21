package un.asytir.rules;

import java.util.Date;
import java.util.Map;

import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.core.ht.DefaultHistorizeModel;

import un.asytir.DataUtil;

/** A code not found in the historized table at WDE's date gets the message. */
public class R_ReferenceSimple extends Rule {

    private final DataField wde;
    protected final DataField code;
    private final String codeColumn;
    private final DefaultHistorizeModel historizeModel;
    private final String message;

    public R_ReferenceSimple(DataField wde, DataField code, String codeColumn, DefaultHistorizeModel historizeModel, String message) {
        this.wde = wde;
        this.code = code;
        this.codeColumn = codeColumn;
        this.historizeModel = historizeModel;
        this.message = message;
    }

    protected void apply(KernelEvent e) {
        // Run for its message only; the row is dropped.
        find();
    }

    /** The row of the code at WDE's date, null for an empty or unknown code; an unknown one gets the message. */
    protected Map<String, String> find() {
        // An empty code is neither looked up nor flagged.
        if (DataUtil.isEmpty(code))
            return null;
        // WDE must hold a Date or null, or the cast throws. The code is matched in codeColumn.
        Map<String, String> row = historizeModel.find(codeColumn, code.getContent(), (Date) wde.getContent());
        if (row == null)
            setError(code, message, code);
        return row;
    }
}
