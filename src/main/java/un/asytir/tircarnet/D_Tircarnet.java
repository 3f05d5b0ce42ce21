/*
 * Defines the TIR carnet document. define_DataModel lays out the date WDE, containers, departure
 * and destination countries, holder, voucher counters and the numbered vouchers of ITM, and
 * define_ClientBusinessRule hangs rules on events. ADD_VOUCHER runs define_VoucherRule, which
 * wires rules into the voucher just created. DOCUMENT_INIT runs init to set WDE, keep the
 * reference country and rerun R_Init_Voucher_Disable for each voucher. The reference rules look
 * codes up at WDE in the three historized tables registered in define_HistorizeModel, and static
 * helpers sort operation names by prefix.
 */
package un.asytir.tircarnet;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.events.DocumentInitEvent;

import un.asytir.sharedUtils.ServerDate;
import un.asytir.tircarnet.report.C_Report;
import un.asytir.tircarnet.rules.R_Calc_PkgNb;
import un.asytir.tircarnet.rules.R_Chk_Container;
import un.asytir.tircarnet.rules.R_Chk_Cty;
import un.asytir.tircarnet.rules.R_Chk_CtyCuo_Dep;
import un.asytir.tircarnet.rules.R_Init_Voucher_Disable;
import un.asytir.tircarnet.rules.R_LoadHolder;
import un.asytir.tircarnet.rules.R_Nbr_Voucher;
import un.asytir.tircarnet.rules.R_Ref_AttachedDocument;
import un.asytir.tircarnet.rules.R_Ref_Country;
import un.asytir.tircarnet.rules.R_Ref_Customs;
import un.asytir.tircarnet.rules.R_Remove_Rules;

/** The TIR carnet: its countries, containers, holder and numbered vouchers (ITM). */
public class D_Tircarnet extends KDocument implements C_Tircarnet, KernelEventConstants {

    public static final String OP_TIRCARNET = "Tircarnet";
    /** Event adding a voucher at the end of ITM, and removing the last one. */
    public static final int ADD_VOUCHER = 2124;
    public static final int REMOVE_VOUCHER = 2125;

    /**
     * Null until a start-transaction result with a CTY field reaches init.
     */
    private String refCty;

    public D_Tircarnet() {
        super(OP_TIRCARNET);
    }

    @Override
    public void define_DataModel() {
        // WDE is the date the country, office and attached-document lookups use; init sets it from
        // the server.
        add("WDE");
        DataSet ctn = seg("CTN");
        for (String nbr : TAB_TIR_NBR)
            ctn.add(nbr);
        addCodes(seg("DEP").seg("CTY"));
        addCodes(seg("DST").seg("CTY"));
        DataSet hld = seg("HLD");
        hld.add("RNK").setAttachedFinder("holder", "code", lng("Holder"));
        for (String name : new String[] { "NAM", "ADR1", "ADR2", "ADR3", "OLD" })
            hld.add(name);
        seg("CUR").add("VOU");
        // number of vouchers
        seg("NBR").add("VOU");
        // TOT.PKG is two levels above each voucher's goods set
        seg("ITM", DS_TircarnetVoucher::new, 0).seg("TOT").add("PKG");
    }

    /** The code and name fields TAB_COD and TAB_NAM of a country or customs office set. */
    static void addCodes(DataSet ds) {
        // Adds each code before its name, giving COD1, NAM1, COD2, NAM2, COD3, NAM3; TAB_NAM must
        // be at least as long as TAB_COD or the indexing throws.
        for (int i = 0; i < TAB_COD.length; i++) {
            ds.add(TAB_COD[i]);
            ds.add(TAB_NAM[i]);
        }
    }

    @Override
    public void define_ClientBusinessRule() {
        addRule(this::init, DOCUMENT_INIT);
        // Both of these rules react to ADD_VOUCHER; define_VoucherRule takes the new voucher from
        // the event source.
        addRule(this::define_VoucherRule, ADD_VOUCHER);
        addRule(new R_Init_Voucher_Disable(), ADD_VOUCHER);
        addRule(new R_Remove_Rules(), REMOVE_VOUCHER);
        ds("NBR").de("VOU").addRule(new R_Nbr_Voucher(), DATA_VERIFY);
        // A single R_Chk_Cty verifies both country sets and also listens to each of their six code
        // fields.
        R_Chk_Cty chk_cty = new R_Chk_Cty();
        for (String part : new String[] { "DEP", "DST" }) {
            DataSet cty = ds(part).ds("CTY");
            cty.addRule(chk_cty, DATA_VERIFY);
            // after R_Chk_Cty, which clears the messages of destinations not among the departures
            for (int i = 0; i < TAB_COD.length; i++) {
                // Each code field gets its own lookup in UN_TIR_CTY at WDE, which writes the name
                // into the NAM field of the same index.
                cty.addRule(new R_Ref_Country(de("WDE"), ht("UN_TIR_CTY", 0), cty.de(TAB_COD[i]), cty.de(TAB_NAM[i])), DATA_VERIFY);
                cty.de(TAB_COD[i]).addPropertyChangeListener(chk_cty);
            }
        }
        // define_VoucherRule puts another R_Chk_CtyCuo_Dep on each voucher's departure offices, so
        // the check is verified from the country side and from the office side.
        ds("DEP").ds("CTY").addRule(new R_Chk_CtyCuo_Dep(this), DATA_VERIFY);
        // The holder number is checked against the server entry kept under C_Report.DO_RET_HLD.
        ds("HLD").de("RNK").addRules(new R_LoadHolder(this, C_Report.DO_RET_HLD), new int[] { DATA_VERIFY, 19 });
        ds("CTN").addRule(new R_Chk_Container(), DATA_VERIFY);
    }

    /** The rules of a voucher that ADD_VOUCHER adds. */
    private void define_VoucherRule(KernelEvent e) {
        DS_TircarnetVoucher voucher = (DS_TircarnetVoucher) e.getSource();
        DataSet dep = voucher.ds("DEP").ds("CUO");
        for (int i = 0; i < TAB_COD.length; i++)
            refCustoms(dep, TAB_COD[i], TAB_NAM[i]);
        dep.addRule(new R_Chk_CtyCuo_Dep(this), DATA_VERIFY);
        refCustoms(voucher.ds("ARR").ds("CUO"), "COD", "NAM");
        refCustoms(voucher.ds("ARR").ds("CUO"), "COD2", "NAM2");
        DataField atd = voucher.ds("ATD").de("COD");
        atd.addRule(new R_Ref_AttachedDocument(de("WDE"), ht("UN_ATD_TAB", 0), atd), DATA_VERIFY);
        // One container check is shared by the voucher's packages and goods lines, separate from
        // the carnet's CTN instance.
        R_Chk_Container chk_container = new R_Chk_Container();
        voucher.ds("PKG").addRule(chk_container, DATA_VERIFY);
        voucher.ds("GDS").addRule(chk_container, DATA_VERIFY);
        // GDS already holds the three goods lines made by the voucher's constructor, so each
        // line's package count gets R_Calc_PkgNb; the tests expect ITM.TOT.PKG to be their sum.
        for (Enumeration enume = ((KNumberedSubDataSet) voucher.ds("GDS")).getAllElements(); enume.hasMoreElements();)
            ((DataSet) enume.nextElement()).ds("PKG").de("NBR").addRules(new R_Calc_PkgNb(), new int[] { DATA_VERIFY, 19 });
    }

    private void refCustoms(DataSet cuo, String cod, String nam) {
        // Looks the code up in UN_CUO_TAB at WDE and writes the office name into the paired field.
        cuo.de(cod).addRule(new R_Ref_Customs(de("WDE"), ht("UN_CUO_TAB", 0), cuo.de(cod), cuo.de(nam)), DATA_VERIFY);
    }

    /** WDE from the server's date, the reference country from the result, then each voucher for the operation. */
    private void init(KernelEvent evt) {
        DocumentInitEvent e = (DocumentInitEvent) evt;
        // initServerDate throws when the server has no date; the catch lets init carry on and
        // leaves WDE as it was.
        try {
            ServerDate s_date = new ServerDate();
            s_date.initServerDate(this, e);
            de("WDE").tryToSetContent(s_date);
        } catch (Exception exc) {}
        // The start-transaction result may be null, as when the tests open with none, and it may
        // lack CTY.
        DataSet result = e.getStartTransactionResult();
        if (result != null && result.de("CTY") != null)
            refCty = result.de("CTY").getContentString();
        // Reruns R_Init_Voucher_Disable with DOCUMENT_INIT for every existing voucher; the tests
        // fire a DocumentInitEvent after filling a voucher and expect the enabling to follow the
        // filled data.
        for (Object voucher : getSortedVoucher(this))
            new R_Init_Voucher_Disable().execute(new KernelEvent(voucher, DOCUMENT_INIT));
    }

    @Override
    public void define_ReferenceModel() {
    }

    @Override
    public void define_HistorizeModel() {
        define_Ht("UN_CUO_TAB", "CUO_TAB_EVENT");
        define_Ht("UN_TIR_CTY", "TIR_CTY_EVENT");
        define_Ht("UN_ATD_TAB", "ATD_TAB_EVENT");
    }

    /** The voucher of that page, null when none. */
    public DS_TircarnetVoucher getVoucher(int page) {
        return (DS_TircarnetVoucher) ((KNumberedSubDataSet) ds("ITM")).getDocument(page);
    }

    /** The voucher whose page is CUR.VOU. */
    public DS_TircarnetVoucher getCurrentVoucher() {
        return getVoucher(ds("CUR").de("VOU").getInt());
    }

    public int getNbrVoucher() {
        return ds("NBR").de("VOU").getInt();
    }

    /** The reference country, from the start-transaction result's CTY. */
    public String getRefCty() {
        return refCty;
    }

    /** The vouchers by page, which is their order in ITM. */
    public static Collection getSortedVoucher(D_Tircarnet doc) {
        // Collections.list copies the enumeration into a new list, so later changes to ITM do not
        // alter it.
        return Collections.list(((KNumberedSubDataSet) doc.ds("ITM")).getAllElements());
    }

    public static boolean isDiversionOperation(String name) {
        return name.startsWith("Diversion_");
    }

    public static boolean isClosedOperation(String name) {
        return name.startsWith("Close_");
    }

    public static boolean isOpenedOperation(String name) {
        // A name such as Store_open_inland_decl counts as opened, and isDeclarantOperation also
        // accepts it; a name starting with Open_ counts only with a _stored ending, and a null
        // name throws.
        return name.startsWith("oc_Open_") || (name.startsWith("Open_") && name.endsWith("_stored")) || name.startsWith("Store_open_");
    }

    public static boolean isDeclarantOperation(String name) {
        return name.startsWith("Store_") && name.contains("_decl");
    }

    private static String lng(String property) {
        return IntlObj.createMessage("un.asytir", property);
    }
}
