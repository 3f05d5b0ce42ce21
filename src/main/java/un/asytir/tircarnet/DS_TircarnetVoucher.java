/*
 * Lays out one voucher's data model in its constructor: departure offices, attached document,
 * sender, package marks, numbered goods, seal and manifest lines, and the registration and arrival
 * sets. The carnet hangs its rules on each new voucher, and the voucher's page number is its rank
 * in ITM.
 */
package un.asytir.tircarnet;

import so.kernel.core.DataSet;
import so.kernel.core.KSubDocument;

/** A voucher of the TIR carnet, sub-document of ITM; its page number is its rank there. */
public class DS_TircarnetVoucher extends KSubDocument implements C_Tircarnet {

    private static final int NBR_MAN = 3;

    public DS_TircarnetVoucher() {
        // Reusing D_Tircarnet.addCodes gives the departure offices the same COD1/NAM1 to COD3/NAM3
        // pairs as the carnet's country sets.
        D_Tircarnet.addCodes(seg("DEP").seg("CUO"));
        seg("ATD").add("COD");
        seg("SEN").add("NAM");
        DataSet pkg = seg("PKG");
        for (String[] dsc : TAB_VOUCHER_DSC)
            for (String name : dsc)
                pkg.add(name);
        // Goods and seal lines both number TAB_VOUCHER_DSC.length, three, so seal line n sits
        // beside goods line n.
        seg("GDS", DS_TircarnetVoucherGDS::new, TAB_VOUCHER_DSC.length);
        // a seal line a goods line
        seg("SEA", () -> new KSubDocument("NBR"), TAB_VOUCHER_DSC.length);
        seg("MAN", DS_TircarnetVoucherMAN::new, NBR_MAN);
        seg("SIG").add("NAM");
        seg("OFF").add("NAM");
        DataSet reg = seg("REG");
        reg.seg("CUO").add("COD");
        reg.add("MIS");
        reg.add("TIM");
        reg.add("DAT");
        reg.seg("SEA").add("NBR");
        DataSet arr = seg("ARR");
        DataSet cuo = arr.seg("CUO");
        cuo.add("COD");
        cuo.add("NAM");
        cuo.add("COD2");
        cuo.add("NAM2");
        arr.seg("DEL").add("DAT");
        arr.seg("SEA").add("FLG");
        arr.seg("RES").add("FLG");
        arr.seg("SIG").seg("CUO").add("COD");
        arr.add("DAT");
    }

    public Integer getPageNumber() {
        return Integer.valueOf(getRankOfDocument());
    }

    /** True when the voucher holds data. */
    public boolean isReal() {
        return !isEmpty();
    }
}
