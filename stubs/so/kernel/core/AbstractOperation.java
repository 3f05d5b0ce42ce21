// Stand-in for the application framework (not the real one): an operation started on a document.
package so.kernel.core;

public abstract class AbstractOperation {

    private final String name;

    protected AbstractOperation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** An operation equals its name. */
    @Override
    public boolean equals(Object o) {
        return o instanceof String ? name.equals(o) : super.equals(o);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
