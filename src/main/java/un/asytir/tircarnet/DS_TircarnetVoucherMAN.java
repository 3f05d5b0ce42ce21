package un.asytir.tircarnet;

import so.kernel.core.KSubDocument;

/** A manifest line of a voucher: packages, country and customs office. */
public class DS_TircarnetVoucherMAN extends KSubDocument {

    /**
     * Each voucher holds NBR_MAN of these, that is three.
     */
    public DS_TircarnetVoucherMAN() {
        seg("PKG").add("NBR");
        seg("CTY").add("COD");
        seg("CUO").add("COD");
    }
}
