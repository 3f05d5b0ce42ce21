// Stand-in for the application framework (not the real one): an enabled field verified empty gets a mandatory message.
package so.kernel.core.rules;

import so.i18n.IntlFormat;
import so.kernel.core.DataField;
import so.kernel.core.KernelEvent;
import so.kernel.core.Rule;

public class KR_DataMandatory extends Rule {

    private static final KR_DataMandatory instance = new KR_DataMandatory();

    public static KR_DataMandatory sharedInstance() {
        return instance;
    }

    protected void apply(KernelEvent event) {
        DataField field = event.getDataField();
        String content = field.getContentString();
        if (field.isEnabled() && (content == null || content.trim().isEmpty())) {
            Object name = field.getHumanName() != null ? field.getHumanName() : field.getName();
            setError(field, IntlFormat.createIntlMessageObject("so.kernel", "{0} is mandatory", new Object[] { name }), field);
        }
    }
}
