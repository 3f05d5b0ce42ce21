package un.asytir.tircarnet;

/**
 * The document and the voucher implement this interface to use the names unqualified.
 */
public interface C_Tircarnet {

    /** Container code fields of CTN, one a container slot. */
    public static final String[] TAB_TIR_NBR = { "NBR1", "NBR2", "NBR3" };
    /** A voucher's PKG fields of each container slot. */
    public static final String[][] TAB_TIR_DSC = { { "MRK1" }, { "MRK2" }, { "MRK3" } };
    /** Code fields of a country or customs office set, beside the names of TAB_NAM (same length). */
    public static final String[] TAB_COD = { "COD1", "COD2", "COD3" };
    /**
     * addCodes indexes this array by TAB_COD's length, so it must never be shorter.
     */
    public static final String[] TAB_NAM = { "NAM1", "NAM2", "NAM3" };
    /** A voucher's PKG fields of each goods rank, a row a goods line. */
    public static final String[][] TAB_VOUCHER_DSC = { { "MRK1", "DSC1" }, { "MRK2", "DSC2" }, { "MRK3", "DSC3" } };

}
