// Stand-in for the application framework (not the real one): a document, root of its data.
package so.kernel.core;

import java.util.HashMap;
import java.util.Map;

import so.kernel.core.ht.DefaultHistorizeModel;
import so.kernel.core.interfaces.DocumentInterface;

public class Document extends DataSet implements DocumentInterface {

    /** Adds a sub-document at the end of a numbered set. */
    private static final int ADD_DOCUMENT = 2124;
    /** Removes the last sub-document of a numbered set. */
    private static final int REMOVE_DOCUMENT = 2125;

    private final Map<String, DefaultHistorizeModel> hts = new HashMap<String, DefaultHistorizeModel>();
    private AbstractOperation startedOperation;

    public Document(String name) {
        super(name);
    }

    /** Declares a reference table read from the server. */
    public void define_Ht(String table, String loadEvent) {
        hts.put(table, new DefaultHistorizeModel(table));
    }

    public DefaultHistorizeModel ht(String table, int index) {
        return hts.get(table);
    }

    public AbstractOperation getStartedOperation() {
        return startedOperation;
    }

    /** The host starts an operation by its name. */
    public void startOperation(String name) {
        startedOperation = new AbstractOperation(name) {};
    }

    /**
     * Adding and removing events act on the numbered set of their source (the document's own one
     * when the source is null); the rules of an added sub-document's event get it as source.
     */
    @Override
    public void fire(KernelEvent event) {
        int id = event.getId();
        if (id != ADD_DOCUMENT && id != REMOVE_DOCUMENT) {
            super.fire(event);
            return;
        }
        KNumberedSubDataSet set = null;
        if (event.getSource() != null)
            set = (KNumberedSubDataSet) event.getData().getParent();
        else
            for (Data d : getChildren())
                if (d instanceof KNumberedSubDataSet)
                    set = (KNumberedSubDataSet) d;
        if (id == ADD_DOCUMENT)
            event = new KernelEvent(set.addDocument(), id);
        super.fire(event);
        if (id == REMOVE_DOCUMENT)
            set.removeLastDocument();
    }
}
