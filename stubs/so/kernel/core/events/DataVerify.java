// Stand-in for the application framework (not the real one): a data is verified, as when the user leaves a field.
package so.kernel.core.events;

import so.kernel.core.Data;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;

public class DataVerify extends KernelEvent {

    public DataVerify(Data data) {
        super(data, KernelEventConstants.DATA_VERIFY);
    }
}
