// Stand-in for the application framework (not the real one): looks values up in a document's reference tables.
package so.kernel.core;

import java.util.Date;

public class HTVerifier {

    private final Document doc;

    HTVerifier(Document doc) {
        this.doc = doc;
    }

    public boolean contains(String table, Date date, String column, String value) {
        return doc.ht(table, 0).find(column, value, date) != null;
    }

    public static class HTVerifierFactory {

        private static final HTVerifierFactory current = new HTVerifierFactory();

        public static HTVerifierFactory getCurrentFactory() {
            return current;
        }

        public HTVerifier getVerifier(Document doc) {
            return new HTVerifier(doc);
        }
    }
}
