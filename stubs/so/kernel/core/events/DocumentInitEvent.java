// Stand-in for the application framework (not the real one): a document's init, with the start-transaction result.
package so.kernel.core.events;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

public class DocumentInitEvent extends KernelEvent {

    private final DataSet result;

    public DocumentInitEvent(Document doc, DataSet startTransactionResult) {
        super(doc, KernelEventConstants.DOCUMENT_INIT);
        result = startTransactionResult;
    }

    public DataSet getStartTransactionResult() {
        return result;
    }
}
