// Stand-in for the application framework (not the real one): base of data fields and data sets.
package so.kernel.core;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Data implements MessageDestination {

    public static final int UNKNOWN = 0;
    static final int ERROR = 2;
    /** Id of DataChangedEvent. */
    private static final int DATA_CHANGED = 19;

    private final String name;
    DataSet parent;
    private String humanName;
    private boolean enabled = true;
    int errorStatus = UNKNOWN;
    private final Map<Integer, List<RuleInterface>> rules = new HashMap<Integer, List<RuleInterface>>();
    final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    protected Data(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public String getHumanName() { return humanName; }

    void setHumanName(String humanName) { this.humanName = humanName; }

    public DataSet getParent() { return parent; }

    /** The nearest enclosing document (a sub-document's is the document that holds it). */
    public Document getDocument() {
        return (Document) getAncestor(Document.class);
    }

    public Data getAncestor(Class type) {
        for (Data d = this; d != null; d = d.parent)
            if (type.isInstance(d))
                return d;
        return null;
    }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setErrorStatus(int status) { errorStatus = status; }

    public void addRule(RuleInterface rule, int eventId) {
        List<RuleInterface> list = rules.get(eventId);
        if (list == null)
            rules.put(eventId, list = new ArrayList<RuleInterface>());
        list.add(rule);
    }

    public void addRules(RuleInterface rule, int[] eventIds) {
        for (int id : eventIds)
            addRule(rule, id);
    }

    public void removeAllRules() { rules.clear(); }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    /**
     * Runs the rules of this data for the event's id, then those of each set above it. A verify or
     * a change first drops the messages whose destination covers this data.
     */
    public void fire(KernelEvent event) {
        if (event.getId() == KernelEventConstants.DATA_VERIFY || event.getId() == DATA_CHANGED) {
            Data root = this;
            while (root.parent != null)
                root = root.parent;
            root.dropMessages(this);
        }
        for (Data d = this; d != null; d = d.parent) {
            List<RuleInterface> list = d.rules.get(event.getId());
            if (list != null)
                for (RuleInterface rule : new ArrayList<RuleInterface>(list))
                    rule.execute(event);
        }
    }

    /** True when this data is the given one or holds it. */
    public boolean covers(Data data) {
        for (Data d = data; d != null; d = d.parent)
            if (d == this)
                return true;
        return false;
    }

    /** Drops the messages below this data that the change of the given data clears. */
    abstract void dropMessages(Data changed);
}
