/*
 * Builds the report document's data model, client rules and history tables. The model holds the
 * working date WDE, the user's office, holder and name, the chosen office and holder, and start
 * and end dates. The rules attach R_Init_Document to document start, a date rule to WDE, and a
 * lookup that fills the office name from its code; both customs rules and R_Init_Document read
 * UN_CUO_TAB, which is registered as a history table here.
 */
package un.asytir.tircarnet.report;

import so.i18n.IntlObj;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.rules.KR_HTConnector;
import so.kernel.core.rules.KR_HTSetDate;

import un.asytir.tircarnet.C_Tircarnet;

public class D_Report extends KDocument implements C_Report, C_Tircarnet {

    public D_Report() {
        super(OP_REPORT);
    }

    @Override
    public void define_DataModel() {
        add("WDE");

        add("TMZ");
        add("LNG");

        /* selection panel */
        /* customs field */
        DataSet usr = seg("USR");
        usr.add("CUO");
        usr.add("HLD");
        usr.add("NAM");
        DataSet cuo = seg("CUO");
        cuo.add("COD");
        cuo.add("NAM");

        DataSet hld = seg("HLD");
        // The holder rank gets a finder on the holder table keyed by code, labelled with the
        // localized word Holder.
        hld.add("RNK").setAttachedFinder("holder", "code",lng("Holder"));
        hld.add("NAM");
        hld.add("OLD");

        /* date field */
        seg("STA").add("DAT");
        seg("END").add("DAT");

    }

    @Override
    public void define_ClientBusinessRule() {
        addRule(new R_Init_Document(), KernelEventConstants.DOCUMENT_INIT);
        KR_HTSetDate date = new KR_HTSetDate(this, "UN_CUO_TAB", new DataField());
        de("WDE").addRule(date, KernelEventConstants.DATA_VERIFY);

        Data[] targets = new Data[] { ds("CUO").de("NAM") };
        String[] targetsName = new String[] { "CUO_NAM" };
        // Verifying the office code looks it up in UN_CUO_TAB by CUO_COD and copies column CUO_NAM
        // into CUO.NAM; targets and targetsName are matched by position.
        KR_HTConnector connector = new KR_HTConnector(this, "UN_CUO_TAB", 0,"CUO_COD", targets, targetsName);
        ds("CUO").de("COD").addRule(connector, KernelEventConstants.DATA_VERIFY);

    }

    @Override
    public void define_ReferenceModel() {
    }

    @Override
    public void define_HistorizeModel() {
        define_Ht("UN_CUO_TAB", "CUO_TAB_EVENT");
        define_Ht("UN_TIR_CTY","TIR_CTY_EVENT");
    }
    
private static String lng(String property){
    return IntlObj.createMessage("un.asytir", property);
}
}
