/*
 * Strips rules from everything under the event source: DataUtil.handleData calls back the DataSet
 * handler, which removes rules from sets that are not a DocumentInterface, and the DataField
 * handler, which removes rules, clears IMPOSSIBLE_EVENT messages and resets error status to
 * UNKNOWN.
 */
package un.asytir.tircarnet.rules;

import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.RuleInterface;
import so.kernel.core.interfaces.DocumentInterface;

import un.asytir.DataUtil;

public class R_Remove_Rules implements RuleInterface,DataUtil.DataSetHandler,DataUtil.DataFieldHandler {

  public void execute(KernelEvent e) {
      DataUtil.handleData(this,e.getSource());
  }

  public boolean execute(DataSet dataSet) {
    if (!(dataSet instanceof DocumentInterface))
       dataSet.removeAllRules();
    return true;
  }

  public boolean execute(DataField dataField) {
    dataField.removeAllRules();
    dataField.clearMessages(KernelEventConstants.IMPOSSIBLE_EVENT);
    dataField.setErrorStatus(Data.UNKNOWN);
    return true;
  }

}
