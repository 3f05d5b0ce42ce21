package un.asytir.tircarnet.rules;

import so.i18n.IntlObj;
import so.kernel.core.DataField;
import so.kernel.core.ht.DefaultHistorizeModel;

import un.asytir.rules.R_Ref;

public class R_Ref_Customs extends R_Ref {


  /**
   * Constructor
   * d1                   : Data who receive the id of customs
   * d2                   : Data who receive the description of customs
   * allowFreeDescription : d2 field can be modified to a free value.
   */
  public R_Ref_Customs(DataField dWde,DefaultHistorizeModel htModel,DataField d1,DataField d2,boolean allowFreeDescription) {
    // Codes are checked in CUO_COD and names come from CUO_NAM.
    super(dWde,htModel,d1,d2,"CUO_COD","CUO_NAM",lng("Custom office incorrect"),allowFreeDescription);
  }

  public R_Ref_Customs(DataField dWde,DefaultHistorizeModel htModel,DataField d1,DataField d2) {
     // Without the flag, the office name cannot be edited freely.
     this(dWde,htModel,d1,d2,false);
  }

  static private String lng(String property) {
    return IntlObj.createMessage("un.asytir",property);
  }

}
