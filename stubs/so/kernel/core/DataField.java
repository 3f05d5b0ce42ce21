// Stand-in for the application framework (not the real one): a field of a document.
package so.kernel.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataField extends Data {

    private Object content;
    /** Each message with the destination whose change clears it. */
    private final Map<Object, MessageDestination> messages = new LinkedHashMap<Object, MessageDestination>();

    /** A free field, held by no set. */
    public DataField() {
        this(null);
    }

    DataField(String name) {
        super(name);
    }

    public void tryToSetContent(Object value) {
        Object old = content;
        content = value;
        listeners.firePropertyChange("Content", old, value);
    }

    public void tryToSetContent(int value) {
        tryToSetContent(Integer.valueOf(value));
    }

    public void tryToSetContentNull() {
        tryToSetContent(null);
    }

    public Object getContent() { return content; }

    public String getContentString() {
        return content == null ? null : content.toString();
    }

    public Number getContentNumber() {
        if (content instanceof Number)
            return (Number) content;
        String s = getContentString();
        return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
    }

    public int getInt() {
        Number n = getContentNumber();
        return n == null ? 0 : n.intValue();
    }

    public boolean getBoolean(boolean dflt) {
        return content == null ? dflt : Boolean.valueOf(content.toString());
    }

    public void setAttachedFinder(String finder, String column, String humanName) {
        setHumanName(humanName);
    }

    void addMessage(Object message, MessageDestination clean) {
        messages.put(message, clean);
        errorStatus = ERROR;
    }

    /** The messages the rules left on this field. */
    public Collection<Object> getMessages() {
        return new ArrayList<Object>(messages.keySet());
    }

    public void clearMessages(int eventId) {
        messages.clear();
    }

    void dropMessages(Data changed) {
        for (Iterator<MessageDestination> i = messages.values().iterator(); i.hasNext();) {
            MessageDestination clean = i.next();
            if (clean != null && clean.covers(changed))
                i.remove();
        }
        if (messages.isEmpty())
            errorStatus = UNKNOWN;
    }
}
