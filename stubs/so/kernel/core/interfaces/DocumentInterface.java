// Stand-in for the application framework (not the real one): marks documents and sub-documents.
package so.kernel.core.interfaces;

public interface DocumentInterface {
}
