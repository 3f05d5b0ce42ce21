// Stand-in for the application framework (not the real one): a set of sub-documents numbered from 1.
package so.kernel.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Supplier;

public class KNumberedSubDataSet extends DataSet {

    private final Supplier<? extends KSubDocument> factory;
    private final List<KSubDocument> elements = new ArrayList<KSubDocument>();

    KNumberedSubDataSet(String name, Supplier<? extends KSubDocument> factory) {
        super(name);
        this.factory = factory;
    }

    public KSubDocument at(int rank) {
        return elements.get(rank - 1);
    }

    /** The sub-document of that rank, null when there is none. */
    public KSubDocument getDocument(int rank) {
        return rank < 1 || rank > elements.size() ? null : at(rank);
    }

    public int countDocuments() {
        return elements.size();
    }

    public Enumeration getAllElements() {
        return Collections.enumeration(new ArrayList<KSubDocument>(elements));
    }

    int rank(KSubDocument element) {
        return elements.indexOf(element) + 1;
    }

    KSubDocument addDocument() {
        KSubDocument element = factory.get();
        element.parent = this;
        elements.add(element);
        return element;
    }

    void removeLastDocument() {
        elements.remove(elements.size() - 1).parent = null;
    }

    @Override
    public Collection<Data> getChildren() {
        Collection<Data> all = super.getChildren();
        all.addAll(elements);
        return all;
    }
}
