// Stand-in for the application framework (not the real one): a sub-document, element of a numbered set.
package so.kernel.core;

import so.kernel.core.interfaces.DocumentInterface;

public class KSubDocument extends DataSet implements DocumentInterface {

    /** A sub-document holding the named fields. */
    public KSubDocument(String... fields) {
        super(null);
        for (String field : fields)
            add(field);
    }

    @Override
    public String getName() {
        return String.valueOf(getRankOfDocument());
    }

    /** Its rank in the numbered set, from 1. */
    public int getRankOfDocument() {
        return ((KNumberedSubDataSet) getParent()).rank(this);
    }

    /** Its data. */
    public DataSet getNormal() {
        return this;
    }
}
