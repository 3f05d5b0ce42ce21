// Stand-in for the application framework (not the real one): messages, here in the text they are written in.
package so.i18n;

public class IntlObj {

    public static String createMessage(String bundle, String text) {
        return text;
    }
}
