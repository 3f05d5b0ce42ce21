/*
 * R_Ref links code field d1 and description field d2 through CTY_COD and CTY_DSC with a localized
 * message; the constructor then disables d2.
 */
package un.asytir.tircarnet.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.ht.DefaultHistorizeModel;

import un.asytir.rules.R_Ref;

public class R_Ref_Country extends R_Ref {

  public R_Ref_Country(DataField dWde,DefaultHistorizeModel htModel,DataField d1,DataField d2) {
    super(dWde,htModel,d1,d2,"CTY_COD","CTY_DSC",lng("Country incorrect"),false);
    d2.setEnabled(false);
  }

  static private String lng(String property) {
    return IntlObj.createMessage("un.asytir",property);
  }

}
