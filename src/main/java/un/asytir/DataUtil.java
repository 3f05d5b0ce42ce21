package un.asytir;

import java.util.ArrayList;
import java.util.Collection;

import so.i18n.IntlFormat;
import so.i18n.IntlObj;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;

/** Helpers shared by the rules: emptiness, fields of a set, messages and walks of a data tree. */
public class DataUtil {

    public interface DataFieldHandler {
        /** False stops the walk. */
        boolean execute(DataField dataField);
    }

    public interface DataSetHandler {
        /** False stops the walk. */
        boolean execute(DataSet dataSet);
    }

    /**
     * A field counts as empty when its content string is null or only whitespace.
     */
    public static boolean isEmpty(DataField df) {
        return isEmpty(df.getContentString());
    }

    /** True when every field is empty. */
    public static boolean isEmpty(DataField[] dfs) {
        // An empty array has no filled field, so it is empty too.
        for (DataField df : dfs)
            if (!isEmpty(df))
                return false;
        return true;
    }

    public static boolean isEmpty(String s) {
        // Blank text such as "  " counts as empty, the same as null.
        return s == null || s.trim().length() == 0;
    }

    /** The fields below the set. */
    public static Collection getDataField(DataSet ds) {
        final Collection out = new ArrayList();
        // Only fields are collected, in walk order; sets are walked through but never added.
        handleData((DataFieldHandler) df -> out.add(df), ds);
        return out;
    }

    public static void clearMessages(Collection fields, KernelEvent event) {
        // Each element must be a DataField. Only the messages of this event's id are cleared, and
        // the status goes back to UNKNOWN.
        for (Object df : fields) {
            ((DataField) df).clearMessages(event.getId());
            ((DataField) df).setErrorStatus(Data.UNKNOWN);
        }
    }

    public static MessageDestination getMessageDestination(DataSet ds) {
        // A data set is its own destination.
        return ds;
    }

    public static MessageDestination getMessageDestination(Collection list) {
        return getMessageDestination(list.toArray());
    }

    /**
     * Covers data that any element covers. Every element must be a MessageDestination, and an
     * empty list covers nothing.
     */
    public static MessageDestination getMessageDestination(final Object[] list) {
        return data -> {
            for (Object o : list)
                if (((MessageDestination) o).covers(data))
                    return true;
            return false;
        };
    }

    /** The rule flags each empty enabled field of the data as mandatory. */
    public static void addDataMandatory(Data data, final Rule rule, final MessageDestination clean) {
        handleData((DataFieldHandler) df -> {
            if (df.isEnabled() && isEmpty(df))
                rule.setError(df, getMandatoryMessage(df, false), clean);
            // Always true, so every field below the data is visited.
            return true;
        }, data);
    }

    /** shortForm: the message without the field's name. */
    public static Object getMandatoryMessage(DataField df, boolean shortForm) {
        if (shortForm)
            return lng("Mandatory");
        // The human name is preferred, with the technical one as fallback; a field without one
        // gives "NBR is mandatory".
        Object name = df.getHumanName() != null ? df.getHumanName() : df.getName();
        return IntlFormat.createIntlMessageObject("un.asytir", lng("{0} is mandatory"), new Object[] { name });
    }

    /**
     * Walks data sets, data fields and arrays of them, giving each set and field to the handler
     * where it is one of DataSetHandler and DataFieldHandler. A false return stops the walk.
     */
    public static boolean handleData(Object handler, Object data) {
        if (data instanceof Object[]) {
            // A false from any element stops the rest of the array and everything above it.
            for (Object o : (Object[]) data)
                if (!handleData(handler, o))
                    return false;
        } else if (data instanceof DataField) {
            // A field met by a handler that is not a DataFieldHandler is passed over and the walk
            // goes on.
            return !(handler instanceof DataFieldHandler) || ((DataFieldHandler) handler).execute((DataField) data);
        } else if (data instanceof DataSet) {
            // The set's handler runs before its children. A false skips them and ends the whole
            // walk.
            if (handler instanceof DataSetHandler && !((DataSetHandler) handler).execute((DataSet) data))
                return false;
            return handleData(handler, ((DataSet) data).getChildren().toArray());
        }
        // Null and objects of other types are skipped without stopping the walk.
        return true;
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asytir", property);
    }
}
