// Stand-in for the application framework (not the real one): an event on a data.
package so.kernel.core;

public class KernelEvent {

    private final Object source;
    private final int id;

    public KernelEvent(Object source, int id) {
        this.source = source;
        this.id = id;
    }

    public Object getSource() { return source; }

    public int getId() { return id; }

    public Data getData() { return (Data) source; }

    public DataField getDataField() { return (DataField) source; }
}
