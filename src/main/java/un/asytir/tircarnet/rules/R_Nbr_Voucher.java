/*
 * The KernelEvent handler does the resizing by firing ADD_VOUCHER or REMOVE_VOUCHER on the
 * document. The DataField handler serves only as the callback that fires a DataChanged event on
 * each non-empty field of the chosen voucher's normal data set.
 */
package un.asytir.tircarnet.rules;

import java.util.Enumeration;

import so.kernel.core.DataField;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;
import so.kernel.core.events.DataChangedEvent;

import un.asytir.DataUtil;
import un.asytir.tircarnet.C_Tircarnet;
import un.asytir.tircarnet.DS_TircarnetVoucher;
import un.asytir.tircarnet.D_Tircarnet;

/**
 * Adds or removes vouchers at the end of the TIR carnet until their count matches
 * the expected number, then refreshes the last real voucher or resets the current voucher.
 */
public class R_Nbr_Voucher implements RuleInterface,C_Tircarnet,DataUtil.DataFieldHandler {


 /**
  * DataUtil.handleData calls this for each field; empty fields are skipped so no event fires for
  * them.
  */
 public boolean execute(DataField dataField) {
    if (!DataUtil.isEmpty(dataField))
      dataField.fire(DataChangedEvent.getSomeEvent(dataField));
    return true;
  }

  public void execute(KernelEvent e) {
    // A disabled triggering field makes the rule do nothing.
    if (e.getDataField().isEnabled()) {
      D_Tircarnet doc = (D_Tircarnet)e.getDataField().getDocument();
      KNumberedSubDataSet itm = (KNumberedSubDataSet)doc.ds("ITM");
      DS_TircarnetVoucher toFireDataChanged = null;
      if (itm.countDocuments()!=doc.getNbrVoucher()) {
        int event = 0;
        if (itm.countDocuments() < doc.getNbrVoucher()) {
          event = D_Tircarnet.ADD_VOUCHER;
          Enumeration enume = itm.getAllElements();
          while (enume.hasMoreElements()) {
            DS_TircarnetVoucher voucher = (DS_TircarnetVoucher) enume.nextElement();
            if (!voucher.isReal())
              continue;
            // Only reached when adding; the real voucher with the highest page number wins, e.g.
            // real pages 1, 3 and 5 pick page 5.
            if ((toFireDataChanged == null) ||
                (voucher.getPageNumber().intValue() > toFireDataChanged.getPageNumber().intValue())) {
              toFireDataChanged = voucher;
            }
          }
        } else {
          event = D_Tircarnet.REMOVE_VOUCHER;
        }
        // ADD_VOUCHER adds and REMOVE_VOUCHER removes; each event is given the document at index
        // countDocuments.
        while (((event != 0) && (itm.countDocuments() != doc.getNbrVoucher())))
          doc.fire(new KernelEvent(itm.getDocument(itm.countDocuments()), event));
        if (toFireDataChanged != null) {
          DataUtil.handleData(this, toFireDataChanged.getNormal());
        } else {
          // Taken after any removal, since toFireDataChanged is set only when adding, and when
          // adding finds no real voucher. VOU is mapped to 2*VOU+1 before comparing: VOU 3 gives
          // 7, which with 5 vouchers exceeds the count and resets VOU to 1.
          int currentVoucher = doc.ds("CUR").de("VOU").getInt() * 2 + 1;
          if (currentVoucher > doc.getNbrVoucher()) {
            doc.ds("CUR").de("VOU").tryToSetContent(1);
          }
        }
      }
    }
  }

}
