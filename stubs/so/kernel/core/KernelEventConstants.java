// Stand-in for the application framework (not the real one): event ids.
package so.kernel.core;

public interface KernelEventConstants {

    int DOCUMENT_INIT = 1;
    int DATA_VERIFY = 21;
    int IMPOSSIBLE_EVENT = -1;
}
