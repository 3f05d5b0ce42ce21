package un.asytir.tircarnet;

import so.kernel.core.KSubDocument;

/** A goods line of a voucher: its number of packages and its discharged flag. */
public class DS_TircarnetVoucherGDS extends KSubDocument {

    /**
     * Its PKG.NBR is what R_Calc_PkgNb adds up into ITM.TOT.PKG.
     */
    public DS_TircarnetVoucherGDS() {
        seg("PKG").add("NBR");
        add("DIS");
    }
}
