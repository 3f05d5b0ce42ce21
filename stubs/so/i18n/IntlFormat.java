// Stand-in for the application framework (not the real one): formatted messages.
package so.i18n;

import java.text.MessageFormat;

public class IntlFormat {

    public static Object createIntlMessageObject(String bundle, String pattern, Object[] args) {
        return MessageFormat.format(pattern, args);
    }
}
