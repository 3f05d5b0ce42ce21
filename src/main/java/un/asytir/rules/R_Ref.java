package un.asytir.rules;

import java.util.Map;

import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.ht.DefaultHistorizeModel;

import un.asytir.DataUtil;

/**
 * A code checked in the historized table at WDE's date, its description filled from the row. An
 * unknown code gets the message, and its description is kept for free typing only where allowed.
 */
public class R_Ref extends R_ReferenceSimple {

    private final DataField desc;
    private final String descColumn;
    private final boolean allowFreeDescription;

    public R_Ref(DataField wde, DefaultHistorizeModel historizeModel, DataField code, DataField desc, String codeColumn,
            String descColumn, String message, boolean allowFreeDescription) {
        // The superclass takes the code column before the model, not the order used here.
        super(wde, code, codeColumn, historizeModel, message);
        this.desc = desc;
        this.descColumn = descColumn;
        this.allowFreeDescription = allowFreeDescription;
    }

    /**
     * A found row sets the description. An empty code, or an unknown one without free description,
     * clears it. An unknown code with free description keeps what was typed.
     */
    protected void apply(KernelEvent e) {
        Map<String, String> row = find();
        if (row != null)
            desc.tryToSetContent(row.get(descColumn));
        else if (DataUtil.isEmpty(code) || !allowFreeDescription)
            desc.tryToSetContentNull();
    }
}
