// Stand-in for the application framework (not the real one): a set of fields and sets.
package so.kernel.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class DataSet extends Data {

    private final Map<String, Data> children = new LinkedHashMap<String, Data>();

    public DataSet(String name) {
        super(name);
    }

    <T extends Data> T put(T child) {
        child.parent = this;
        children.put(child.getName(), child);
        return child;
    }

    public DataField add(String name) {
        return put(new DataField(name));
    }

    public DataSet seg(String name) {
        return put(new DataSet(name));
    }

    /** A numbered set of count sub-documents made by the factory. */
    public KNumberedSubDataSet seg(String name, Supplier<? extends KSubDocument> factory, int count) {
        KNumberedSubDataSet set = put(new KNumberedSubDataSet(name, factory));
        for (int i = 0; i < count; i++)
            set.addDocument();
        return set;
    }

    public DataSet ds(String name) {
        Data d = children.get(name);
        return d instanceof DataSet ? (DataSet) d : null;
    }

    public DataField de(String name) {
        Data d = children.get(name);
        return d instanceof DataField ? (DataField) d : null;
    }

    public Collection<Data> getChildren() {
        return new ArrayList<Data>(children.values());
    }

    /** True when no field below holds a value. */
    public boolean isEmpty() {
        for (Data d : getChildren()) {
            if (d instanceof DataSet ? !((DataSet) d).isEmpty()
                    : ((DataField) d).getContentString() != null && !((DataField) d).getContentString().trim().isEmpty())
                return false;
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (Data d : getChildren())
            d.setEnabled(enabled);
    }

    void dropMessages(Data changed) {
        for (Data d : getChildren())
            d.dropMessages(changed);
    }
}
