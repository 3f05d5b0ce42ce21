// Stand-in for the application framework (not the real one): a field's data changed.
package so.kernel.core.events;

import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;

public class DataChangedEvent extends KernelEvent {

    private DataChangedEvent(DataField field) {
        super(field, 19);
    }

    public static DataChangedEvent getSomeEvent(DataField field) {
        return new DataChangedEvent(field);
    }
}
