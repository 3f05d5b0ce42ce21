/*
 * Checks the departure and destination country lists, each held in fields COD1 to COD3. It scans
 * the departure list for gaps and repeats, flags any destination code also found among departure
 * codes, resets the others, then scans the destination list and limits the two lists together to
 * four codes. It runs as a rule on verification and also as a listener on content changes.
 */
package un.asytir.tircarnet.rules;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import so.i18n.IntlFormat;
import so.i18n.IntlObj;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;
import so.kernel.core.events.DataVerify;

import un.asytir.DataUtil;
import un.asytir.tircarnet.C_Tircarnet;

/** Verify that the destination or passing by must be different at the countries for departure or passing by */
public class R_Chk_Cty extends Rule implements C_Tircarnet, PropertyChangeListener {

    private static final String COD_TAB[] = new String[] {"COD1", "COD2", "COD3"};

    protected void apply(KernelEvent event) {
        Document doc = event.getData().getDocument();
        DataSet currentDataSet = event.getData().getParent();
        DataSet dep_cty = doc.ds("DEP").ds("CTY");
        DataSet dst_cty = doc.ds("DST").ds("CTY");
        // countCty both marks errors in the given dataset and returns its filled codes in field
        // order, including any that follow a gap.
        Collection nb_dep = countCty(dep_cty);
        MessageDestination clean = DataUtil.getMessageDestination(new Object[] {dep_cty, dst_cty});
        // cpt indexes COD_TAB by each code's field position.
        for(int cpt = 0; cpt < COD_TAB.length; cpt++) {
            Object cty = dst_cty.de(COD_TAB[cpt]).getContentString();
            if(nb_dep.contains(cty)) {
                setError(
                    dst_cty.de(COD_TAB[cpt]),
                    IntlFormat.createIntlMessageObject(
                        "un.asytir",lng("{0} can not be in the destination countries"),
                        new Object[] { getName(dst_cty.de(COD_TAB[cpt]))}),
                    clean);
            } else {
                // A destination not found among the departure countries has its error status and
                // messages reset, before the checks below set theirs.
                dst_cty.de(COD_TAB[cpt]).setErrorStatus(Data.UNKNOWN);
                dst_cty.de(COD_TAB[cpt]).clearMessages(KernelEventConstants.IMPOSSIBLE_EVENT);
            }
        }
        Collection nb_dst = countCty(dst_cty);
        // Each list holds at most three codes, so passing four means both hold at least two and
        // COD_TAB[nb-1] is a valid field.
        if(nb_dep.size() + nb_dst.size() > 4) {
            DataSet error;
            int nb;
            // The error goes on the last filled code of the list being edited: with three
            // departure and two destination codes while editing the destination, nb is 2 and COD2
            // is flagged.
            if(dep_cty == currentDataSet) {
                error = dep_cty;
                nb = nb_dep.size();
            } else {
                error = dst_cty;
                nb = nb_dst.size();
            }
            setError(
                error.de(COD_TAB[nb-1]),
                IntlFormat.createIntlMessageObject(
                    "un.asytir",lng("{0} have to be less than {1}"),
                    new Object[] { getName(error), new Integer(nb)}
                ),
                clean);
        }
    }

    private List countCty(DataSet ds) {
        List out = new ArrayList();
        boolean oneEmpty = false;
        Collection lst = new HashSet();
        MessageDestination clean_tab[] = new MessageDestination[COD_TAB.length];
        for(int i = 0; i < COD_TAB.length; i++)
            clean_tab[i] = ds.de(COD_TAB[i]);
        MessageDestination clean = getList(clean_tab);
        for(int i = 0; i < COD_TAB.length; i++) {
            DataField df = ds.de(COD_TAB[i]);
            String content = df.getContentString();
            // Blank or whitespace-only content counts as empty.
            if(content != null && !content.trim().equals("")) {
                out.add(content);
                // A code after an empty field is reported as prohibited and skips the repeat
                // check; for example FR, empty, DE flags COD3.
                if(oneEmpty) {
                    setError(
                        df,
                        IntlFormat.createIntlMessageObject(
                            "un.asytir",lng("{0} is prohibited"),
                            new Object[] { getName(df)}),
                        clean);
                } else {
                    if(!lst.add(content)) {
                        setError(df, lng("All countries must be different"), clean);
                    }
                }
            } else {
                oneEmpty = true;
            }
        }
        return out;
    }

    /**
     * Uses the human name when there is one, otherwise the field name.
     */
    private Object getName(Data d) {
		Object name = d.getHumanName();
    	if(name == null)
    		name=d.getName();
    	return name;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only changes of the Content property run the check, wrapped as a verification of the
        // changed data.
        if(evt.getPropertyName().equals("Content"))
            apply(new DataVerify((Data)evt.getSource()));
    }
    private static String lng(String property){
    	return IntlObj.createMessage("un.asytir", property);
    }
}
