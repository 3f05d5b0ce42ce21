/*
 * JUnit tests drive D_Tircarnet through Host.open and Host.type against the Server stub. Before
 * each test, server() resets the stub and loads five countries, three customs offices, one
 * attached document and the holder H1. The tir helper opens a carnet under an operation, types the
 * voucher count so ITM fills, and makes voucher 1 current, while line, packages and count reach
 * into the numbered sets. Several tests fill fields with tryToSetContent and then fire a
 * DocumentInitEvent, so that the voucher enabling is worked out again from the filled data.
 */
package un.asytir.tircarnet;

import static org.junit.Assert.*;
import static so.kernel.host.Host.open;
import static so.kernel.host.Host.type;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.events.DocumentInitEvent;
import so.kernel.server.Server;

import un.asytir.tircarnet.report.C_Report;

public class D_TircarnetTest {

    /**
     * LATER is after TODAY; TODAY serves as the server date and LATER as FR009's row date.
     */
    private static final Date TODAY = new Date(1796000000000L), LATER = new Date(1800000000000L);

    @Before
    public void server() {
        // Clearing first keeps rows and the date from leaking between tests.
        Server.clear();
        Server.setDate(TODAY);
        String[][] countries = { { "FR", "France" }, { "DE", "Germany" }, { "IT", "Italy" }, { "AT", "Austria" }, { "CH", "Swiss" } };
        for (String[] cty : countries)
            Server.addRow("UN_TIR_CTY", null, null, "CTY_COD", cty[0], "CTY_DSC", cty[1]);
        Server.addRow("UN_CUO_TAB", null, null, "CUO_COD", "FR001", "CUO_NAM", "Paris Nord");
        Server.addRow("UN_CUO_TAB", null, null, "CUO_COD", "DE002", "CUO_NAM", "Kehl");
        // Unlike the other rows, FR009 carries LATER, and the tests expect it to be unknown while
        // WDE is TODAY.
        Server.addRow("UN_CUO_TAB", LATER, null, "CUO_COD", "FR009", "CUO_NAM", "Roissy");
        Server.addRow("UN_ATD_TAB", null, null, "ATD_COD", "INV");
        DataSet holder = new DataSet("HLD");
        for (String name : new String[] { "NAM", "ADR1", "ADR2", "ADR3" })
            holder.add(name).tryToSetContent(name + " of H1");
        // H1 sits under C_Report.DO_RET_HLD, the key the carnet gives R_LoadHolder.
        Server.put(C_Report.DO_RET_HLD, "H1", holder);
    }

    /** A TIR carnet opened under the operation, with that many vouchers and the first one current. */
    private static D_Tircarnet tir(String operation, int vouchers) {
        D_Tircarnet doc = open(new D_Tircarnet(), operation, null);
        // Typing the count runs R_Nbr_Voucher, and the tests expect ITM to hold that many vouchers
        // afterwards.
        type(doc.ds("NBR").de("VOU"), vouchers);
        type(doc.ds("CUR").de("VOU"), 1);
        return doc;
    }

    private static DataSet line(DS_TircarnetVoucher voucher, String set, int rank) {
        return ((KNumberedSubDataSet) voucher.ds(set)).at(rank);
    }

    private static DataField packages(DS_TircarnetVoucher voucher, int rank) {
        return line(voucher, "GDS", rank).ds("PKG").de("NBR");
    }

    private static int count(D_Tircarnet doc) {
        return ((KNumberedSubDataSet) doc.ds("ITM")).countDocuments();
    }

    @Test
    public void numberOfVouchersAddsAndRemovesVouchers() {
        // Three vouchers are created, and under an opening operation a new voucher's arrival date
        // starts disabled.
        D_Tircarnet doc = tir("oc_Open_inland", 3);
        assertEquals(3, count(doc));
        assertFalse(doc.getVoucher(3).ds("ARR").de("DAT").isEnabled());
        // Voucher 1's first package count is filled with 4; after a fourth voucher is added,
        // ITM.TOT.PKG reads 4.
        packages(doc.getVoucher(1), 1).tryToSetContent(4);
        type(doc.ds("NBR").de("VOU"), 4);
        assertEquals(4, count(doc));
        assertEquals(4, doc.ds("ITM").ds("TOT").de("PKG").getInt());
        // A message on the new fourth voucher's attached document shows that ADD_VOUCHER wired its
        // rules.
        DataField atd = type(doc.getVoucher(4).ds("ATD").de("COD"), "XX");
        assertFalse(atd.getMessages().isEmpty());
        // With voucher 3 current, cutting the count to 2 drops vouchers 3 and 4 and moves CUR.VOU
        // back to 1; the removed voucher's field loses its message and no longer checks anything.
        type(doc.ds("CUR").de("VOU"), 3);
        type(doc.ds("NBR").de("VOU"), 2);
        assertEquals(2, count(doc));
        assertEquals(1, doc.ds("CUR").de("VOU").getInt());
        assertTrue(atd.getMessages().isEmpty());
        assertTrue(type(atd, "YY").getMessages().isEmpty());
        // Typing into a disabled count changes nothing: ITM stays at two vouchers.
        doc.ds("NBR").de("VOU").setEnabled(false);
        type(doc.ds("NBR").de("VOU"), 5);
        assertEquals(2, count(doc));
    }

    @Test
    public void openingInlandOpensTheDepartureAndGoods() {
        DS_TircarnetVoucher voucher = tir("oc_Open_inland", 1).getVoucher(1);
        // Under oc_Open_inland, the departure offices, package counts and registration date start
        // enabled, while the arrival date and discharge flag start disabled.
        assertTrue(voucher.ds("DEP").ds("CUO").de("COD1").isEnabled());
        assertTrue(packages(voucher, 1).isEnabled());
        assertTrue(voucher.ds("REG").de("DAT").isEnabled());
        assertFalse(voucher.ds("ARR").de("DAT").isEnabled());
        assertFalse(line(voucher, "GDS", 1).de("DIS").isEnabled());
        // Store_open_inland_decl, both an opened and a declarant operation, keeps departure
        // enabled but disables the registration date and mission.
        DS_TircarnetVoucher stored = tir("Store_open_inland_decl", 1).getVoucher(1);
        assertTrue(stored.ds("DEP").isEnabled());
        assertFalse(stored.ds("REG").de("DAT").isEnabled());
        assertFalse(stored.ds("REG").de("MIS").isEnabled());
    }

    @Test
    public void closingPartialDischargeOpensFilledGoodsNotDischarged() {
        D_Tircarnet doc = tir("Close_partial_discharge", 1);
        DS_TircarnetVoucher voucher = doc.getVoucher(1);
        packages(voucher, 1).tryToSetContent(3);
        packages(voucher, 2).tryToSetContent(4);
        line(voucher, "GDS", 2).de("DIS").tryToSetContent(true);
        doc.fire(new DocumentInitEvent(doc, null));
        assertTrue(line(voucher, "GDS", 1).de("DIS").isEnabled());
        assertFalse(line(voucher, "GDS", 2).de("DIS").isEnabled());
        assertFalse(line(voucher, "GDS", 3).de("DIS").isEnabled());
        assertTrue(line(voucher, "SEA", 1).isEnabled());
        assertFalse(line(voucher, "SEA", 2).isEnabled());
        // Closing enables the arrival date and disables the departure set.
        assertTrue(voucher.ds("ARR").de("DAT").isEnabled());
        assertFalse(voucher.ds("DEP").isEnabled());
    }

    @Test
    public void diversionOpensOnlyOfficesNotYetPassed() {
        D_Tircarnet doc = tir("Diversion_inland", 2);
        // Voucher 1 registered at FR001, so on voucher 2 that departure office is locked, while
        // COD2 holding DE002 and the empty NAM3 stay open.
        doc.getVoucher(1).ds("REG").ds("CUO").de("COD").tryToSetContent("FR001");
        DataSet cuo = doc.getVoucher(2).ds("DEP").ds("CUO");
        cuo.de("COD1").tryToSetContent("FR001");
        cuo.de("COD2").tryToSetContent("DE002");
        doc.fire(new DocumentInitEvent(doc, null));
        assertFalse(cuo.de("COD1").isEnabled());
        assertTrue(cuo.de("COD2").isEnabled());
        assertTrue(cuo.de("NAM3").isEnabled());
        // Under diversion, the attached document is disabled.
        assertFalse(doc.getVoucher(2).ds("ATD").isEnabled());
    }

    @Test
    public void totalPackagesSumsTheGoodsLines() {
        D_Tircarnet doc = tir("oc_Open_inland", 1);
        // 3 plus an empty line plus 5 gives 8, so an empty count adds nothing.
        type(packages(doc.getVoucher(1), 1), 3);
        type(packages(doc.getVoucher(1), 2), null);
        type(packages(doc.getVoucher(1), 3), 5);
        assertEquals(8, doc.ds("ITM").ds("TOT").de("PKG").getInt());
    }

    @Test
    public void containersAreDifferentAndFilledInOrder() {
        D_Tircarnet doc = tir("oc_Open_inland", 1);
        DataSet ctn = doc.ds("CTN");
        type(ctn.de("NBR1"), "C1");
        // Repeating C1 in NBR2 puts the message on NBR2.
        assertEquals("[All container code must be different]", type(ctn.de("NBR2"), "C1").getMessages().toString());
        type(ctn.de("NBR2"), null);
        assertTrue(ctn.de("NBR2").getMessages().isEmpty());
        assertTrue(packages(doc.getVoucher(1), 2).getMessages().isEmpty());
        type(ctn.de("NBR3"), "C3");
        assertEquals("[NBR is mandatory]", packages(doc.getVoucher(1), 2).getMessages().toString());
    }

    @Test
    public void destinationAmongDepartureCountriesIsAnError() {
        D_Tircarnet doc = tir("oc_Open_inland", 1);
        DataSet dst = doc.ds("DST").ds("CTY");
        type(doc.ds("DEP").ds("CTY").de("COD1"), "FR");
        // FR as both departure and destination puts the error on the destination field; IT passes
        // and fills NAM1 with Italy.
        assertEquals("[COD1 can not be in the destination countries]", type(dst.de("COD1"), "FR").getMessages().toString());
        assertTrue(type(dst.de("COD1"), "IT").getMessages().isEmpty());
        assertEquals("Italy", dst.de("NAM1").getContent());
    }

    @Test
    public void countriesAreDifferentWithoutGapsAndAtMostFour() {
        D_Tircarnet doc = tir("oc_Open_inland", 1);
        DataSet dep = doc.ds("DEP").ds("CTY"), dst = doc.ds("DST").ds("CTY");
        type(dep.de("COD1"), "FR");
        // A repeated country is an error within the departures and within the destinations alike.
        assertEquals("[All countries must be different]", type(dep.de("COD2"), "FR").getMessages().toString());
        type(dep.de("COD2"), null);
        type(dst.de("COD1"), "AT");
        assertEquals("[All countries must be different]", type(dst.de("COD2"), "AT").getMessages().toString());
        type(dst.de("COD2"), null);
        // DE in COD3 with COD2 empty leaves a gap, and filling COD2 with IT clears that message.
        assertEquals("[COD3 is prohibited]", type(dep.de("COD3"), "DE").getMessages().toString());
        type(dep.de("COD2"), "IT");
        assertTrue(dep.de("COD3").getMessages().isEmpty());
        type(dst.de("COD1"), "AT");
        type(dst.de("COD2"), "CH");
        // Three departures (FR, IT, DE) and two destinations (AT, CH) make five countries, and the
        // third departure code gets the limit message.
        assertEquals("[CTY have to be less than 3]", type(dep.de("COD3"), "DE").getMessages().toString());
    }

    @Test
    public void departureCountriesNeedTheirOffices() {
        D_Tircarnet doc = tir("oc_Open_inland", 1);
        DataSet cuo = doc.getVoucher(1).ds("DEP").ds("CUO"), dep = doc.ds("DEP").ds("CTY");
        // Only the first departure office is filled, so with three departure countries the second
        // and third office names become mandatory.
        type(cuo.de("COD1"), "FR001");
        type(dep.de("COD1"), "FR");
        type(dep.de("COD2"), "DE");
        type(dep.de("COD3"), "IT");
        assertTrue(cuo.de("NAM1").getMessages().isEmpty());
        assertEquals("[NAM2 is mandatory]", cuo.de("NAM2").getMessages().toString());
        assertEquals("[NAM3 is mandatory]", cuo.de("NAM3").getMessages().toString());
        // After the third country is dropped and the second gets the unknown code XX, the second
        // office name is still mandatory.
        type(dep.de("COD3"), null);
        type(dep.de("COD2"), "XX");
        assertEquals("[NAM2 is mandatory]", cuo.de("NAM2").getMessages().toString());
    }

    @Test
    public void holderNumberLoadsNameAndAddresses() {
        DataSet hld = tir("oc_Open_inland", 1).ds("HLD");
        // H1 loads the address lines and locks them.
        type(hld.de("RNK"), "H1");
        assertEquals("ADR3 of H1", hld.de("ADR3").getContent());
        assertFalse(hld.de("ADR3").isEnabled());
        // An unknown holder, H9, gets a message, and the loaded fields are cleared and unlocked.
        assertFalse(type(hld.de("RNK"), "H9").getMessages().isEmpty());
        assertTrue(hld.de("ADR3").isEnabled());
        assertNull(hld.de("ADR3").getContent());
        assertNull(hld.de("NAM").getContent());
    }

    @Test
    public void referenceCodesAreCheckedAtTheDocumentDate() {
        D_Tircarnet doc = tir("oc_Open_inland", 1);
        DataSet dst = doc.ds("DST").ds("CTY");
        // Codes resolve at WDE: DE gives Germany, XX gets the country message, and FR009 gets the
        // office message because its row carries LATER.
        type(dst.de("COD1"), "DE");
        assertEquals("Germany", dst.de("NAM1").getContent());
        assertEquals("[Country incorrect]", type(dst.de("COD2"), "XX").getMessages().toString());
        DS_TircarnetVoucher voucher = doc.getVoucher(1);
        type(voucher.ds("DEP").ds("CUO").de("COD1"), "FR001");
        assertEquals("Paris Nord", voucher.ds("DEP").ds("CUO").de("NAM1").getContent());
        assertEquals("[Custom office incorrect]", type(voucher.ds("ARR").ds("CUO").de("COD"), "FR009").getMessages().toString());
        // XXX is unknown as an attached document, while INV, the one row in UN_ATD_TAB, passes.
        assertEquals("[Attached document incorrect]", type(voucher.ds("ATD").de("COD"), "XXX").getMessages().toString());
        assertTrue(type(voucher.ds("ATD").de("COD"), "INV").getMessages().isEmpty());
    }
}
