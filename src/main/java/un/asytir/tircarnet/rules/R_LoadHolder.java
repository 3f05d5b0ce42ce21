/*
 * Looks up a holder, with the OLD field under HLD remembering the RNK value last loaded. check
 * passes only when the superclass check passes and the field's content differs from OLD.
 * fillDocument copies the name and, when present, three address lines into HLD.
 * performAfterSearching enables those fields only on error, stores RNK into OLD or clears it, and
 * blanks the fields when a loaded holder then fails; performAfter treats an RNK that differs from
 * OLD as that error case.
 */
package un.asytir.tircarnet.rules;

import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;

import un.asytir.rules.R_AskSrvForExists;
import un.asytir.tircarnet.C_Tircarnet;

public class R_LoadHolder extends R_AskSrvForExists implements C_Tircarnet {

  public R_LoadHolder(Document doc,int middleEventId) {
    super(doc,middleEventId,null);
  }

  protected boolean check(KernelEvent e) {
    boolean out = super.check(e);
    Object old = e.getDataField().getParent().de("OLD").getContent();
    if (out) {
     out = !e.getDataField().getContent().equals(old);
    }
    return out;
  }

  protected void fillDocument(DataSet from,DataSet to) {
    DataSet hld = to.ds("HLD");
    hld.de("NAM").tryToSetContent(from.de("NAM").getContent());
    // A null ADR1 means HLD has no address fields, and ADR2 and ADR3 are then not touched either.
    if (hld.de("ADR1")!=null) {
      hld.de("ADR1").tryToSetContent(from.de("ADR1").getContent());
      hld.de("ADR2").tryToSetContent(from.de("ADR2").getContent());
      hld.de("ADR3").tryToSetContent(from.de("ADR3").getContent());
    }
  }

  protected void performAfterSearching(DataSet normal,boolean error) {
    DataSet hld = normal.ds("HLD");
    hld.de("NAM").setEnabled(error);
    if (hld.de("ADR1")!=null) {
      hld.de("ADR1").setEnabled(error);
      hld.de("ADR2").setEnabled(error);
      hld.de("ADR3").setEnabled(error);
    }
    boolean loaded = (hld.de("OLD").getContent()!=null);
    hld.de("OLD").tryToSetContent(error?null:hld.de("RNK").getContent());
    if ((loaded)&&(error)) {
      hld.de("NAM").tryToSetContentNull();
      if (hld.de("ADR1")!=null) {
        hld.de("ADR1").tryToSetContentNull();
        hld.de("ADR2").tryToSetContentNull();
        hld.de("ADR3").tryToSetContentNull();
      }
    }
  }

  protected void performAfter(DataSet normal) {
    Object old = normal.ds("HLD").de("OLD").getContent();
    Object current = normal.ds("HLD").de("RNK").getContent();
    if ((current!=null)&&(current.equals(old)))
      return ;
    performAfterSearching(normal,true);
  }

}
