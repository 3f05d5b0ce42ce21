/*
 * Holds the constants shared by the report screen's classes: the operation name and object number,
 * numeric codes for list, user-property, dialog and reference-data events, the country table key,
 * codes telling printing from mailing, and short segment keys.
 */
package un.asytir.tircarnet.report;

public interface C_Report {

    public static final String OP_REPORT="Report";
    /**Object*/
    public static final int OI_REPORT=257;
    /**Event*/
    public static final int ACT_LIST_CLOSED = 1124;
    public static final int ACT_LIST_OPENED = 1125;
    public static final int LOAD_USER_PROPERTIES = 2024;
    /**Dialog event*/
    public static final int  DO_LIST_OPENED=2025;
    public static final int  DO_LIST_CLOSED=2026;
    public static final int  DO_RET_HLD=2027;
    
    /**RPD event*/
    public static final int  UN_CUO_LOAD=2524;
    public static final int  TIR_CTY_LOAD=2525;

    public static final String UN_TIR_CTY="UN_TIR_CTY";
    
    public static final int PRINT_REPORT = 1;
    public static final int MAIL_REPORT = 2;
    
    public static final String STA = "STA";
    public static final String END = "END";
    public static final String TYP = "TYP";
    public static final String LNG = "LNG";

}
