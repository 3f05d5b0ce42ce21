// Stand-in for the application framework (not the real one): a rule that leaves messages.
package so.kernel.core;

public abstract class Rule implements RuleInterface {

    public void execute(KernelEvent event) {
        apply(event);
    }

    protected abstract void apply(KernelEvent event);

    /** Leaves the message on the field until a change of clean's data. */
    public void setError(DataField field, Object message, MessageDestination clean) {
        field.addMessage(message, clean);
    }

    public MessageDestination getList(final MessageDestination[] list) {
        return data -> {
            for (MessageDestination m : list)
                if (m != null && m.covers(data))
                    return true;
            return false;
        };
    }
}
