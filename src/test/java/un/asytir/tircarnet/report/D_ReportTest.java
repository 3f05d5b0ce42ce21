/*
 * JUnit tests drive D_Report opened under OP_REPORT, with a start-transaction result that report()
 * builds from the user's customs office FR001, a list of holder numbers and a name. Before each
 * test, server() resets the Server stub with TODAY as its date, the offices FR001 and FR009 (the
 * latter carrying LATER) and the holder H1, named Durand. The tests then check the presets made on
 * opening, the office lookups at WDE and the loading of holders.
 */
package un.asytir.tircarnet.report;

import static org.junit.Assert.*;
import static so.kernel.host.Host.open;
import static so.kernel.host.Host.type;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import so.kernel.core.DataSet;
import so.kernel.server.Server;

public class D_ReportTest implements C_Report {

    private static final Date TODAY = new Date(1796000000000L), LATER = new Date(1800000000000L);

    @Before
    public void server() {
        Server.clear();
        Server.setDate(TODAY);
        Server.addRow("UN_CUO_TAB", null, null, "CUO_COD", "FR001", "CUO_NAM", "Paris Nord");
        Server.addRow("UN_CUO_TAB", LATER, null, "CUO_COD", "FR009", "CUO_NAM", "Roissy");
        DataSet holder = new DataSet("HLD");
        holder.add("NAM").tryToSetContent("Durand");
        Server.put(DO_RET_HLD, "H1", holder);
    }

    private static D_Report report(String... holders) {
        DataSet result = new DataSet("RESULT");
        DataSet usr = result.seg("USR");
        usr.add("CUO").tryToSetContent("FR001");
        // The holder numbers go in as one array, and the tests expect the first to become the
        // preset holder.
        usr.add("HLD").tryToSetContent(holders);
        usr.add("NAM").tryToSetContent("Agent");
        return open(new D_Report(), OP_REPORT, result);
    }

    @Test
    public void openingPresetsTheFirstHolderAndMakesAChoiceMandatory() {
        // With two holders, H1 is preset but the field stays editable, and emptying it gives the
        // mandatory message.
        D_Report doc = report("H1", "H2");
        assertEquals(TODAY, doc.de("WDE").getContent());
        assertEquals("FR001", doc.ds("USR").de("CUO").getContent());
        assertEquals("H1", doc.ds("HLD").de("RNK").getContent());
        assertTrue(doc.ds("HLD").de("RNK").isEnabled());
        assertEquals("[Holder is mandatory]", type(doc.ds("HLD").de("RNK"), "").getMessages().toString());
    }

    @Test
    public void openingWithOneHolderLocksIt() {
        // A single holder is preset and locked.
        D_Report doc = report("H1");
        assertEquals("H1", doc.ds("HLD").de("RNK").getContent());
        assertFalse(doc.ds("HLD").de("RNK").isEnabled());
    }

    @Test
    public void openingWithoutUserOrServerDatePresetsNothing() {
        // With no server date and an empty result, WDE and the holder stay unset and the holder
        // name stays enabled.
        Server.setDate(null);
        D_Report doc = open(new D_Report(), OP_REPORT, new DataSet("RESULT"));
        assertNull(doc.de("WDE").getContent());
        assertNull(doc.ds("HLD").de("RNK").getContent());
        assertTrue(doc.ds("HLD").de("NAM").isEnabled());
    }

    @Test
    public void customsOfficeCodeGivesItsName() {
        D_Report doc = report("H1");
        type(doc.ds("CUO").de("COD"), "FR001");
        assertEquals("Paris Nord", doc.ds("CUO").de("NAM").getContent());
        // An unknown office code gets the message and clears the name; typing a known code again
        // clears the message.
        assertEquals("[Custom office incorrect]", type(doc.ds("CUO").de("COD"), "XX").getMessages().toString());
        assertNull(doc.ds("CUO").de("NAM").getContent());
        assertTrue(type(doc.ds("CUO").de("COD"), "FR001").getMessages().isEmpty());
    }

    @Test
    public void verifyingTheDateMovesTheLookups() {
        D_Report doc = report("H1");
        // FR009 is unknown at TODAY; once WDE becomes LATER, the same code resolves to Roissy.
        assertEquals("[Custom office incorrect]", type(doc.ds("CUO").de("COD"), "FR009").getMessages().toString());
        type(doc.de("WDE"), LATER);
        assertTrue(type(doc.ds("CUO").de("COD"), "FR009").getMessages().isEmpty());
        assertEquals("Roissy", doc.ds("CUO").de("NAM").getContent());
    }

    @Test
    public void holderNumberLoadsTheHolder() {
        DataSet hld = report("H1", "H2").ds("HLD");
        type(hld.de("RNK"), "H1");
        assertEquals("Durand", hld.de("NAM").getContent());
        assertFalse(hld.de("NAM").isEnabled());
        // Loading H1 also copies the number into OLD; the unknown H9 clears NAM and OLD and
        // unlocks NAM.
        assertEquals("H1", hld.de("OLD").getContent());
        assertEquals("[Unknown code]", type(hld.de("RNK"), "H9").getMessages().toString());
        assertTrue(hld.de("NAM").isEnabled());
        assertNull(hld.de("NAM").getContent());
        assertNull(hld.de("OLD").getContent());
    }

    @Test
    public void sameOrEmptyHolderNumberIsNotLookedUp() {
        // The report is opened with a null result. After H1 loads, the server is emptied, yet
        // retyping H1 keeps Durand without a message, so an unchanged number is not requested
        // again; a null number gets no message and clears the holder.
        DataSet hld = open(new D_Report(), OP_REPORT, null).ds("HLD");
        type(hld.de("RNK"), "H1");
        Server.clear();
        assertTrue(type(hld.de("RNK"), "H1").getMessages().isEmpty());
        assertEquals("Durand", hld.de("NAM").getContent());
        assertTrue(type(hld.de("RNK"), null).getMessages().isEmpty());
        assertTrue(hld.de("NAM").isEnabled());
        assertNull(hld.de("NAM").getContent());
    }
}
