// Stand-in for the host application (not the real one): opens documents and types values as the
// host does; its main is the example, which fills the server stand-in and runs both documents.
package so.kernel.host;

import java.text.SimpleDateFormat;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KDocument;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.events.DataVerify;
import so.kernel.core.events.DocumentInitEvent;
import so.kernel.server.Server;

import un.asytir.tircarnet.D_Tircarnet;
import un.asytir.tircarnet.DS_TircarnetVoucher;
import un.asytir.tircarnet.report.C_Report;
import un.asytir.tircarnet.report.D_Report;

public class Host {

    /** Starts the operation on the document and initialises it with the start-transaction result. */
    public static <T extends KDocument> T open(T doc, String operation, DataSet result) {
        doc.startOperation(operation);
        doc.fire(new DocumentInitEvent(doc, result));
        return doc;
    }

    /** Types the value in the field and leaves it, which verifies it. */
    public static DataField type(DataField field, Object value) {
        field.tryToSetContent(value);
        field.fire(new DataVerify(field));
        return field;
    }

    public static void main(String[] args) throws Exception {
        Server.setDate(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-12"));
        Server.addRow("UN_CUO_TAB", null, null, "CUO_COD", "FR001", "CUO_NAM", "Paris Nord");
        Server.addRow("UN_CUO_TAB", null, null, "CUO_COD", "DE002", "CUO_NAM", "Kehl");
        Server.addRow("UN_TIR_CTY", null, null, "CTY_COD", "FR", "CTY_DSC", "France");
        Server.addRow("UN_TIR_CTY", null, null, "CTY_COD", "DE", "CTY_DSC", "Germany");
        Server.addRow("UN_ATD_TAB", null, null, "ATD_COD", "INV");
        DataSet holder = new DataSet("HLD");
        holder.add("NAM").tryToSetContent("Transports Durand");
        holder.add("ADR1").tryToSetContent("1 rue du Port");
        holder.add("ADR2").tryToSetContent("76600 Le Havre");
        holder.add("ADR3").tryToSetContent("France");
        Server.put(C_Report.DO_RET_HLD, "H001", holder);

        DataSet result = new DataSet("RESULT");
        DataSet usr = result.seg("USR");
        usr.add("CUO").tryToSetContent("FR001");
        usr.add("HLD").tryToSetContent(new String[] { "H001", "H002" });
        usr.add("NAM").tryToSetContent("Agent");
        D_Report report = open(new D_Report(), C_Report.OP_REPORT, result);
        System.out.println("Report, opened on " + report.de("WDE").getContent());
        show(type(report.ds("CUO").de("COD"), "FR001"), report.ds("CUO").de("NAM"));
        show(type(report.ds("CUO").de("COD"), "XX999"), report.ds("CUO").de("NAM"));
        show(type(report.ds("HLD").de("RNK"), "H001"), report.ds("HLD").de("NAM"));
        show(type(report.ds("HLD").de("RNK"), "H404"), report.ds("HLD").de("NAM"));

        D_Tircarnet tir = open(new D_Tircarnet(), "oc_Open_inland", null);
        System.out.println("TIR carnet, operation oc_Open_inland");
        type(tir.ds("NBR").de("VOU"), 2);
        type(tir.ds("CUR").de("VOU"), 1);
        show(tir.ds("NBR").de("VOU"));
        System.out.println("  vouchers: " + ((KNumberedSubDataSet) tir.ds("ITM")).countDocuments());
        DataSet dep = tir.ds("DEP").ds("CTY"), dst = tir.ds("DST").ds("CTY");
        show(type(dep.de("COD1"), "FR"), dep.de("NAM1"));
        show(type(dep.de("COD2"), "DE"), dep.de("NAM2"));
        show(type(dst.de("COD1"), "DE"), dst.de("NAM1"));
        show(type(dst.de("COD2"), "XX"), dst.de("NAM2"));
        DataSet ctn = tir.ds("CTN");
        show(type(ctn.de("NBR1"), "MSKU1234567"));
        show(type(ctn.de("NBR2"), "MSKU1234567"));
        DS_TircarnetVoucher voucher = tir.getCurrentVoucher();
        KNumberedSubDataSet gds = (KNumberedSubDataSet) voucher.ds("GDS");
        show(type(gds.at(1).ds("PKG").de("NBR"), 3));
        show(type(gds.at(3).ds("PKG").de("NBR"), 5));
        show(tir.ds("ITM").ds("TOT").de("PKG"));
        for (String part : new String[] { "DEP", "GDS", "ARR" })
            show(voucher.ds(part));
        show(voucher.ds("ARR").de("DAT"));
    }

    private static void show(Data... data) {
        StringBuilder line = new StringBuilder(" ");
        for (Data d : data) {
            line.append(' ').append(path(d)).append(d.isEnabled() ? "" : " (locked)");
            if (d instanceof DataField) {
                line.append(" = ").append(((DataField) d).getContent());
                for (Object message : ((DataField) d).getMessages())
                    line.append(" [").append(message).append(']');
            }
        }
        System.out.println(line);
    }

    private static String path(Data d) {
        return d.getParent() == null || d.getParent().getParent() == null ? d.getName() : path(d.getParent()) + "." + d.getName();
    }
}
