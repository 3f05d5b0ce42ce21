// Stand-in for the application framework (not the real one): what a message's clearing is tied to.
package so.kernel.core;

public interface MessageDestination {

    /** True when a change of the given data clears the messages tied to this destination. */
    boolean covers(Data data);
}
