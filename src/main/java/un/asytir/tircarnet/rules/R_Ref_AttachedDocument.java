/*
 * Checks field d against ATD_COD reference entries through R_ReferenceSimple, dated by dWde, with
 * "Attached document incorrect" as its message.
 */
package un.asytir.tircarnet.rules;

import so.kernel.core.DataField;
import so.kernel.core.ht.DefaultHistorizeModel;

import un.asytir.rules.R_ReferenceSimple;

public class R_Ref_AttachedDocument extends R_ReferenceSimple {


  public R_Ref_AttachedDocument(DataField dWde,DefaultHistorizeModel historizeModel,DataField d) {
      super(dWde,d,"ATD_COD",historizeModel,"Attached document incorrect");
  }


}
