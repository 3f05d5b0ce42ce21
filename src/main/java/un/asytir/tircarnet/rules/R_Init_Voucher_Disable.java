/*
 * Decides which parts of a TIR carnet voucher are editable when this rule fires on it. The voucher
 * is disabled first, then one branch of a long if/else chain, chosen by which operation name the
 * document's started operation equals, re-enables sub-sets and fields. The helpers enableGds,
 * enableGdsNotDischarged and enableSealsFullGds enable goods rows together with the seal row of
 * the same rank and the package description fields for that rank. The Enable handler is passed to
 * DataUtil.handleData to enable the fields it is handed. After the chain, each goods row's DIS
 * flag is set, then the arrival or registration date is enabled for closing or opening operations.
 */
package un.asytir.tircarnet.rules;

import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

import so.kernel.core.AbstractOperation;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.HTVerifier;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;

import un.asytir.DataUtil;
import un.asytir.tircarnet.C_Tircarnet;
import un.asytir.tircarnet.DS_TircarnetVoucher;
import un.asytir.tircarnet.DS_TircarnetVoucherGDS;
import un.asytir.tircarnet.DS_TircarnetVoucherMAN;
import un.asytir.tircarnet.D_Tircarnet;

public class R_Init_Voucher_Disable implements RuleInterface,C_Tircarnet {


  /**
   * The event source must be a DS_TircarnetVoucher whose document is a D_Tircarnet, or the casts
   * throw ClassCastException.
   */
  public void execute(KernelEvent e) {
    DS_TircarnetVoucher voucher = (DS_TircarnetVoucher)e.getSource();
    D_Tircarnet doc = (D_Tircarnet)voucher.getDocument();
    // The voucher is disabled before any branch runs, so every enable call below acts on top of a
    // disabled state; an operation matching no branch gets only the DIS and date handling at the
    // end.
    voucher.setEnabled(false);
    // Only the Close_partial_discharge branch sets this, and the DIS loop after the chain enables
    // flags only when it is true.
    boolean enableFlagDischarged = false;
    AbstractOperation started_operation = doc.getStartedOperation();
    // The XML border entry operations enable sender, signature, office and registration office
    // here; the remaining fields depend on the nested test.
    if ((started_operation.equals("oc_Open_border_entry_xml"))||
        (started_operation.equals("Store_open_border_entry_decl_xml"))) {
      voucher.ds("SEN").setEnabled(true);
      voucher.ds("SIG").setEnabled(true);
      voucher.ds("OFF").setEnabled(true);
      voucher.ds("REG").ds("CUO").setEnabled(true);
      // For oc_Open_border_entry_xml the registration and arrival fields are also enabled, plus
      // the seal rows of goods rows that carry a package number.
      if ((started_operation.equals("oc_Open_border_entry_xml"))||
          (started_operation.equals("oc_Open_border_entry"))) {
       voucher.ds("REG").de("MIS").setEnabled(true);
        voucher.ds("REG").de("TIM").setEnabled(true);
        voucher.ds("ARR").ds("CUO").setEnabled(true);
        voucher.ds("ARR").ds("DEL").setEnabled(true);
        voucher.ds("REG").de("DAT").setEnabled(true);
        voucher.ds("REG").ds("SEA").setEnabled(true);
        // Seal rows are picked by the goods row's rank, so goods row 2 with a non-empty PKG NBR
        // enables seal row 2.
        KNumberedSubDataSet sea = (KNumberedSubDataSet)voucher.ds("SEA");
        Enumeration enume = ((KNumberedSubDataSet)voucher.ds("GDS")).getAllElements();
        while (enume.hasMoreElements()) {
           DS_TircarnetVoucherGDS gds = (DS_TircarnetVoucherGDS)enume.nextElement();
           boolean gds_empty = DataUtil.isEmpty(gds.ds("PKG").de("NBR"));
           if (!gds_empty) {
               sea.at(gds.getRankOfDocument()).setEnabled(true);
             }
       }
      }
    } else if ((started_operation.equals("oc_Open_border_entry"))||
               (started_operation.equals("Open_border_entry_stored"))||
               (started_operation.equals("Store_open_border_entry_decl"))) {
      // Non-XML border entry opening, reopening and storing enable the departure, goods, package,
      // seal and manifest sections.
      voucher.ds("DEP").setEnabled(true);
      // Called after DEP is enabled, so COD1 ends up disabled even though its parent set was just
      // enabled.
      voucher.ds("DEP").ds("CUO").de("COD1").setEnabled(false);
      voucher.ds("ATD").setEnabled(true);
      voucher.ds("SEN").setEnabled(true);
      voucher.ds("PKG").setEnabled(true);
      voucher.ds("GDS").setEnabled(true);
      voucher.ds("SEA").setEnabled(true);
      voucher.ds("MAN").setEnabled(true);
      voucher.ds("SIG").setEnabled(true);
      voucher.ds("OFF").setEnabled(true);
      voucher.ds("REG").ds("CUO").setEnabled(true);
      // Within this branch the test is true only for oc_Open_border_entry and
      // Open_border_entry_stored; storing the declaration skips the registration and arrival
      // fields.
      if (!started_operation.equals("Store_open_border_entry_decl") && !started_operation.equals("Store_open_border_entry_decl_xml")) {
        voucher.ds("REG").de("MIS").setEnabled(true);
        voucher.ds("REG").de("TIM").setEnabled(true);
        voucher.ds("ARR").ds("CUO").setEnabled(true);
        voucher.ds("ARR").ds("DEL").setEnabled(true);
        voucher.ds("REG").de("DAT").setEnabled(true);
        voucher.ds("REG").ds("SEA").setEnabled(true);
      }
    } else if ((started_operation.equals("oc_Open_inland"))||
               (started_operation.equals("Open_inland_stored"))||
               (started_operation.equals("Store_open_inland_decl"))) {
        // Inland opening enables the same sections as border entry, but neither keeps COD1
        // disabled nor enables the registration office.
        voucher.ds("DEP").setEnabled(true);
        voucher.ds("ATD").setEnabled(true);
        voucher.ds("SEN").setEnabled(true);
        voucher.ds("PKG").setEnabled(true);
        voucher.ds("GDS").setEnabled(true);
        voucher.ds("SEA").setEnabled(true);
        voucher.ds("MAN").setEnabled(true);
        voucher.ds("SIG").setEnabled(true);
        voucher.ds("OFF").setEnabled(true);
        // Storing an inland declaration skips these fields; REG DAT is not enabled here, only
        // possibly by the date block at the end.
        if ((started_operation.equals("oc_Open_inland"))||
            (started_operation.equals("Open_inland_stored"))) {
          voucher.ds("REG").de("MIS").setEnabled(true);
          voucher.ds("REG").de("TIM").setEnabled(true);
          voucher.ds("ARR").ds("CUO").setEnabled(true);
          voucher.ds("ARR").ds("DEL").setEnabled(true);
          voucher.ds("REG").ds("SEA").setEnabled(true);
        }
    } else if ((started_operation.equals("oc_Open_partial_loading"))||
               (started_operation.equals("Open_partial_loading_stored"))||
               (started_operation.equals("Store_open_partial_loading_decl"))) {
      // With newOne true, a goods row is enabled when it is empty or the row of the same rank on
      // the voucher two pages back is empty.
      enableGds(doc,voucher,true);
      // A manifest row with a package number gets only its PKG sub-set enabled; a row without one
      // is enabled whole.
      Enumeration enume = ((KNumberedSubDataSet)voucher.ds("MAN")).getAllElements();
      while (enume.hasMoreElements()) {
       DS_TircarnetVoucherMAN m = (DS_TircarnetVoucherMAN)enume.nextElement();
       boolean man_empty = DataUtil.isEmpty(m.ds("PKG").de("NBR"));
       if (!man_empty)
        m.ds("PKG").setEnabled(true);
      else
        m.setEnabled(true);
     }
     // Arrival office code and name are enabled one by one here instead of the whole ARR CUO set.
     if ((started_operation.equals("oc_Open_partial_loading"))||
        (started_operation.equals("Open_partial_loading_stored"))) {
        voucher.ds("REG").de("MIS").setEnabled(true);
        voucher.ds("REG").ds("SEA").setEnabled(true);
        voucher.ds("REG").de("TIM").setEnabled(true);
        voucher.ds("ARR").ds("DEL").setEnabled(true);
        voucher.ds("OFF").setEnabled(true);
        voucher.ds("ARR").ds("CUO").de("COD").setEnabled(true);
        voucher.ds("ARR").ds("CUO").de("NAM").setEnabled(true);
      }
    } else if (started_operation.equals("Close_partial_loading")) {
      // Closing a partial loading enables only the ARR SEA and RES FLG fields and the COD2/NAM2
      // office fields.
      voucher.ds("ARR").ds("SEA").de("FLG").setEnabled(true);
      voucher.ds("ARR").ds("RES").de("FLG").setEnabled(true);
      voucher.ds("ARR").ds("CUO").de("COD2").setEnabled(true);
      voucher.ds("ARR").ds("CUO").de("NAM2").setEnabled(true);
    } else if (started_operation.equals("Close_partial_discharge")) {
      // This is the only branch that lets the per-goods DIS flags be enabled by the loop after the
      // chain.
      enableFlagDischarged = true;
      // Seal rows are enabled only for goods rows that are filled and not yet marked DIS.
      enableSealsFullGds(voucher);
      voucher.ds("ARR").ds("SEA").setEnabled(true);
      voucher.ds("ARR").ds("RES").setEnabled(true);
      voucher.ds("ARR").ds("CUO").de("COD2").setEnabled(true);
      voucher.ds("ARR").ds("CUO").de("NAM2").setEnabled(true);
    } else if ((started_operation.equals("oc_Open_partial_discharge"))||
               (started_operation.equals("Open_partial_discharge_stored"))) {
      // Reopening a partial discharge enables the office and the registration fields, not the
      // goods.
      voucher.ds("OFF").setEnabled(true);
      voucher.ds("REG").de("MIS").setEnabled(true);
      voucher.ds("REG").ds("SEA").setEnabled(true);
      voucher.ds("REG").de("TIM").setEnabled(true);
      voucher.ds("ARR").ds("DEL").setEnabled(true);
    } else if (started_operation.equals("Close_total_discharge")) {
      // Total discharge and border exit closing both enable just the arrival SEA and RES sets.
      voucher.ds("ARR").ds("SEA").setEnabled(true);
      voucher.ds("ARR").ds("RES").setEnabled(true);
    } else if (started_operation.equals("Close_border_exit")) {
      voucher.ds("ARR").ds("SEA").setEnabled(true);
      voucher.ds("ARR").ds("RES").setEnabled(true);
    } else if ((started_operation.equals("Diversion_inland"))||
               (started_operation.equals("Diversion_inland_partial"))||
               (started_operation.equals("Diversion_inland_border_entry"))) {
      // Diversion to inland enables the arrival office, then works out which departure office
      // slots may be edited.
      DataUtil.handleData(new Enable(),new Object[]{voucher.ds("ARR").ds("CUO").de("COD"),
                                                    voucher.ds("ARR").ds("CUO").de("NAM")});
      // A HashSet, so a code that appears in two slots is kept once; it holds the slot codes found
      // in UN_CUO_TAB.
      Collection dep_cuo = new HashSet();
      for (int cpt=0;cpt<TAB_COD.length;cpt++) {
        // On regarde si l'enregistrement n'est pas effacé
        String c = voucher.ds("DEP").ds("CUO").de(TAB_COD[cpt]).getContentString();
        HTVerifier verifier = HTVerifier.HTVerifierFactory.getCurrentFactory().getVerifier(doc);
        // The lookup is dated by the document's WDE field, so a code not present in UN_CUO_TAB at
        // that date is not collected.
        Date wde = (Date)doc.de("WDE").getContent();
        if (verifier.contains("UN_CUO_TAB",wde,"CUO_COD",c))
         dep_cuo.add(c);
      }
      // Vouchers before the current one in sorted order remove their registration office code from
      // dep_cuo; the walk stops early once dep_cuo is empty.
      Collection sorted_voucher = D_Tircarnet.getSortedVoucher(doc);
      for (Iterator it=sorted_voucher.iterator();it.hasNext();) {
        DataSet vou = (DataSet)it.next();
        // Reference comparison: the walk ends at the current voucher object itself.
        if (vou == voucher)
         break;
        String reg_cuo_cod = vou.ds("REG").ds("CUO").de("COD").getContentString();
        if (reg_cuo_cod != null) {
          dep_cuo.remove(reg_cuo_cod);
          if (dep_cuo.isEmpty())
            break;
        }
      }
      // A slot's code and name are enabled when the slot is empty or its code is still in dep_cuo.
      // Example: slots A and B, with A registered on an earlier voucher and B not: only B's fields
      // are enabled.
      for (int cpt=0;cpt<TAB_COD.length;cpt++) {
        String c = voucher.ds("DEP").ds("CUO").de(TAB_COD[cpt]).getContentString();
        if ((!DataUtil.isEmpty(c))&&(!dep_cuo.contains(c)))
          continue;
        voucher.ds("DEP").ds("CUO").de(TAB_COD[cpt]).setEnabled(true);
        voucher.ds("DEP").ds("CUO").de(TAB_NAM[cpt]).setEnabled(true);
      }
      // An empty first office stays disabled
      if (DataUtil.isEmpty(voucher.ds("DEP").ds("CUO").de(TAB_COD[0])))
        voucher.ds("DEP").ds("CUO").de(TAB_COD[0]).setEnabled(false);
    } else if ((started_operation.equals("Diversion_border_entry"))||
               (started_operation.equals("Diversion_border_entry_partial"))) {
      // Border entry diversion enables goods rows that are empty or not discharged, with their
      // seal rows and description fields.
      enableGdsNotDischarged(doc,voucher);
      Collection sorted_voucher = D_Tircarnet.getSortedVoucher(doc);
      KNumberedSubDataSet man = (KNumberedSubDataSet)voucher.ds("MAN");
      // Once one manifest row is enabled, every later row is enabled without the discharge check.
      boolean enable_all = false;
      Enumeration enume = man.getAllElements();
      while (enume.hasMoreElements()) {
        DataSet man_doc = (DataSet)enume.nextElement();
        boolean discharged = false;
        // On va verifier si pour ce manifest le pays et le bureau de
        // depart ne se trouve pas déjà dans une déclaration d'arrivée
        if ((!enable_all)&&(doc.getRefCty().equals(man_doc.ds("CTY").de("COD").getContent()))) {
          // A manifest row from the reference country counts as discharged when its office code
          // equals the ARR SIG CUO COD of any voucher; rows from other countries never count as
          // discharged.
          Object cuo = man_doc.ds("CUO").de("COD").getContent();
          for (Iterator i=sorted_voucher.iterator();(!discharged)&&(i.hasNext());) {
             DS_TircarnetVoucher v = (DS_TircarnetVoucher)i.next();
             discharged = cuo.equals(v.ds("ARR").ds("SIG").ds("CUO").de("COD").getContent());
          }
        }
        // Example: rows 1 and 2 discharged, row 3 not: row 3 and all rows after it are enabled,
        // and rows 1 and 2 are left untouched.
        if (!discharged) {
          DataUtil.handleData(new Enable(),man_doc);
          enable_all = true;
        }
      }
    }
    // Runs after whichever branch was taken: DIS is enabled only during Close_partial_discharge,
    // and then only for a non-empty row whose DIS flag is not already true.
    Enumeration enume = ((KNumberedSubDataSet)voucher.ds("GDS")).getAllElements();
    while (enume.hasMoreElements()) {
       DS_TircarnetVoucherGDS gds = (DS_TircarnetVoucherGDS)enume.nextElement();
       if ((gds.de("DIS").getBoolean(false))||(gds.isEmpty())||(!enableFlagDischarged)) {
         gds.de("DIS").setEnabled(false);
         continue;
       }
       gds.de("DIS").setEnabled(true);
    }
    // Closing operations enable the arrival date, and opened operations that are not declarant
    // operations enable the registration date.
    if (started_operation != null) {
      if (D_Tircarnet.isClosedOperation(started_operation.getName()))
       voucher.ds("ARR").de("DAT").setEnabled(true);
      else if (!D_Tircarnet.isDeclarantOperation(started_operation.getName()) && D_Tircarnet.isOpenedOperation(started_operation.getName()))
       voucher.ds("REG").de("DAT").setEnabled(true);
    }
  }

  /**
   * Field handler that enables each field DataUtil.handleData passes to it.
   */
  static private class Enable implements DataUtil.DataFieldHandler {

    public boolean execute(DataField dataField) {
      dataField.setEnabled(true);
      return true;
    }

  }

  /**
   * Compares each goods row with the voucher two page numbers back. With newOne true a row
   * qualifies when it is empty or that voucher's row of the same rank is empty; with newOne false
   * only when neither is. A qualifying row is enabled with its seal row and the PKG description
   * fields for its rank.
   */
  static private void enableGds(D_Tircarnet doc,DS_TircarnetVoucher voucher,boolean newOne) {
    DS_TircarnetVoucher previous = doc.getVoucher(voucher.getPageNumber().intValue()-2);
    // With no voucher at page minus two, only the row's own emptiness decides whether it is new.
    KNumberedSubDataSet previous_gds = (previous!=null)?(KNumberedSubDataSet)previous.ds("GDS"):null;
    KNumberedSubDataSet sea = (KNumberedSubDataSet)voucher.ds("SEA");
    Enumeration enume = ((KNumberedSubDataSet)voucher.ds("GDS")).getAllElements();
    while (enume.hasMoreElements()) {
      DS_TircarnetVoucherGDS gds = (DS_TircarnetVoucherGDS)enume.nextElement();
      boolean isNewGds = gds.isEmpty() ||
                         ((previous_gds!=null)&&(previous_gds.at(gds.getRankOfDocument()).isEmpty()));
      if (!(((newOne)&&(isNewGds))||((!newOne)&&(!isNewGds))))
        continue;
      // Rank minus one indexes TAB_VOUCHER_DSC, so rank 3 reads row 2 of the table.
      int rnk = gds.getRankOfDocument() - 1;
      for (int cpt=0;cpt<TAB_VOUCHER_DSC[rnk].length;cpt++)
        voucher.ds("PKG").de(TAB_VOUCHER_DSC[rnk][cpt]).setEnabled(true);
      gds.setEnabled(true);
      sea.at(gds.getRankOfDocument()).setEnabled(true);
    }
  }

  /**
   * Enables rows like enableGds, but picks rows that are empty or whose DIS flag is false; a
   * filled, discharged row is skipped.
   */
  static private void enableGdsNotDischarged(D_Tircarnet doc,DS_TircarnetVoucher voucher) {
    KNumberedSubDataSet sea = (KNumberedSubDataSet)voucher.ds("SEA");
    Enumeration enume = ((KNumberedSubDataSet)voucher.ds("GDS")).getAllElements();
    while (enume.hasMoreElements()) {
      DS_TircarnetVoucherGDS gds = (DS_TircarnetVoucherGDS)enume.nextElement();
      if ((!gds.isEmpty())&&(gds.de("DIS").getBoolean(false)))
        continue;
      int rnk = gds.getRankOfDocument() - 1;
      for (int cpt=0;cpt<TAB_VOUCHER_DSC[rnk].length;cpt++)
        voucher.ds("PKG").de(TAB_VOUCHER_DSC[rnk][cpt]).setEnabled(true);
      gds.setEnabled(true);
      sea.at(gds.getRankOfDocument()).setEnabled(true);
    }
  }

  /**
   * Enables only seal rows, not the goods rows themselves, for filled goods rows not marked DIS.
   */
  static private void enableSealsFullGds(DS_TircarnetVoucher voucher) {
    KNumberedSubDataSet sea = (KNumberedSubDataSet)voucher.ds("SEA");
    Enumeration enume = ((KNumberedSubDataSet)voucher.ds("GDS")).getAllElements();
    while (enume.hasMoreElements()) {
      DS_TircarnetVoucherGDS gds = (DS_TircarnetVoucherGDS)enume.nextElement();
      if ((!gds.isEmpty())&&(!gds.de("DIS").getBoolean(false)))
        sea.at(gds.getRankOfDocument()).setEnabled(true);
    }
  }

}
