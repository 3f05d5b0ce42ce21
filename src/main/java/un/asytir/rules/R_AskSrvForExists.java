package un.asytir.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;
import so.kernel.server.Server;

import un.asytir.DataUtil;

/**
 * Asks the server whether the field's value exists, under the given event id, and fills the
 * document with the answer.
 */
public class R_AskSrvForExists extends Rule {

    private final Document doc;
    private final int middleEventId;
    private final String message;

    /** message: the error for an unknown value; null gives the default one. */
    public R_AskSrvForExists(Document doc, int middleEventId, String message) {
        this.doc = doc;
        this.middleEventId = middleEventId;
        this.message = message;
    }

    protected void apply(KernelEvent e) {
        DataField field = e.getDataField();
        // Without a lookup, performAfter runs instead of performAfterSearching.
        if (!check(e)) {
            performAfter(doc);
            return;
        }
        // The lookup sends the field's raw content, not its string form.
        DataSet found = Server.request(middleEventId, field.getContent());
        if (found != null) {
            fillDocument(found, doc);
            performAfterSearching(doc, false);
        } else {
            // The field carries the error and is also given as the destination.
            setError(field, message != null ? message : lng("Unknown code"), field);
            performAfterSearching(doc, true);
        }
    }

    /** Only an enabled, filled field is looked up. */
    protected boolean check(KernelEvent e) {
        // A disabled or blank field makes no server request.
        return e.getDataField().isEnabled() && !DataUtil.isEmpty(e.getDataField());
    }

    /** Copies the server's answer into the document. */
    protected void fillDocument(DataSet from, DataSet to) {
    }

    /** After a lookup; error when the value is unknown. */
    protected void performAfterSearching(DataSet normal, boolean error) {
    }

    /** When no lookup was made. */
    protected void performAfter(DataSet normal) {
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asytir", property);
    }
}
