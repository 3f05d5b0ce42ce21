// Stand-in for the application framework (not the real one): a document built by its define_ hooks.
package so.kernel.core;

public abstract class KDocument extends Document {

    public KDocument(String name) {
        super(name);
        define_DataModel();
        define_HistorizeModel();
        define_ReferenceModel();
        define_ClientBusinessRule();
    }

    public abstract void define_DataModel();

    public abstract void define_ClientBusinessRule();

    public abstract void define_ReferenceModel();

    public abstract void define_HistorizeModel();
}
