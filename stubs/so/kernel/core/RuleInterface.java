// Stand-in for the application framework (not the real one): a rule attached to a data.
package so.kernel.core;

public interface RuleInterface {

    void execute(KernelEvent event);
}
