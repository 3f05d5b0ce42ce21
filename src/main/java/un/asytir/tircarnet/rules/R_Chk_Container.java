/*
 * Checks the container numbers and goods rows of the current voucher when the triggering field is
 * enabled. Row i pairs goods element i+1, the package fields TAB_TIR_DSC[i] and container field
 * TAB_TIR_NBR[i]. It clears earlier messages and gathers these fields into one message
 * destination, flags repeated container numbers, then marks goods rows mandatory: the first row
 * starting a run of enabled package fields, each enabled non-empty row, and every row up to the
 * last filled row that follows an empty one.
 */
package un.asytir.tircarnet.rules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import so.i18n.IntlObj;
import so.kernel.core.Data;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;

import un.asytir.DataUtil;
import un.asytir.tircarnet.C_Tircarnet;
import un.asytir.tircarnet.DS_TircarnetVoucher;
import un.asytir.tircarnet.DS_TircarnetVoucherGDS;
import un.asytir.tircarnet.D_Tircarnet;

/** Verify the information on the containers on a voucher */
public class R_Chk_Container extends Rule implements C_Tircarnet {

    protected void apply(KernelEvent event) {
        if(event.getDataField().isEnabled()) {
            D_Tircarnet doc = (D_Tircarnet)event.getDataField().getDocument();
            if(doc != null) {
                DS_TircarnetVoucher voucher = doc.getCurrentVoucher();
                if(voucher != null) {
                    DataSet ctn = doc.ds("CTN");
                    KNumberedSubDataSet gds_ds = (KNumberedSubDataSet)voucher.ds("GDS");
                    DataSet pkg = voucher.ds("PKG");
                    Collection list = new ArrayList();
                    for(int i=0; i<TAB_TIR_NBR.length; i++) {
                    	// Goods elements are numbered from 1, hence i+1.
                    	DS_TircarnetVoucherGDS gds = (DS_TircarnetVoucherGDS)gds_ds.at(i+1);
                        Collection gds_list = DataUtil.getDataField(gds.getNormal());
                        DataUtil.clearMessages(gds_list, event);
                        list.addAll(gds_list);
                        for(int ii=0; ii<TAB_TIR_DSC[i].length; ii++) {
                            list.add(pkg.de(TAB_TIR_DSC[i][ii]));
                        }
                        list.add(ctn.de(TAB_TIR_NBR[i]));
                    }
                    // Errors set below use this destination built from every gathered field.
                    MessageDestination clean = DataUtil.getMessageDestination(list);
                    boolean empty_nbr[] = new boolean[TAB_TIR_NBR.length];
                    
                    //Check that there is no repetition in containers
                    Collection lst = new HashSet();
                    for(int i=0; i<TAB_TIR_NBR.length; i++) {
                        DataField nbr = ctn.de(TAB_TIR_NBR[i]);
                        empty_nbr[i] = DataUtil.isEmpty(nbr);
                        // Empty container numbers are not compared; HashSet.add returns false for
                        // a repeat, so with A, B, A the third field gets the error.
                        if(!empty_nbr[i] 
                            && !lst.add(nbr.getContent())) {
                                setError(nbr, lng("All container code must be different"),DataUtil.getMessageDestination(ctn));
                            }
                    }
                    boolean oneEmpty = false;
                    boolean oneEnable = false;
                    int error = -1;
                    // For a diversion operation the flag starts true, so no row is made mandatory
                    // just for being the first enabled one.
                    boolean firstEnabledMandatory = D_Tircarnet.isDiversionOperation(doc.getStartedOperation().getName());
                    for(int i=0; i<TAB_TIR_NBR.length; i++) {
                        DS_TircarnetVoucherGDS gds = (DS_TircarnetVoucherGDS)gds_ds.at(i+1);
                        DataField nbr = ctn.de(TAB_TIR_NBR[i]);
                        DataField[] dsc = new DataField[TAB_TIR_DSC[i].length];
                        for(int ii=0; ii<TAB_TIR_DSC[i].length; ii++)
                            dsc[ii] = pkg.de(TAB_TIR_DSC[i][ii]);
                        // A row counts as empty only if its goods, container number and package
                        // fields are all empty.
                        boolean empty = gds.isEmpty()
                            && DataUtil.isEmpty(nbr)
                            && DataUtil.isEmpty(dsc);
                        if(dsc[0].isEnabled()) {
                            // oneEnable holds whether the previous row's first package field was
                            // enabled, and the flag is set after use, so only one row gets this.
                            if(!oneEnable && !firstEnabledMandatory) {
                                addDataMandatory(gds, clean);
                                firstEnabledMandatory = true;
                            }
                            if(gds.isEnabled() && !empty) {
                                empty = false;
                                addDataMandatory(gds, clean);
                            }
                        } else {
                            // With package fields disabled, only the goods decide whether the row
                            // is empty.
                            empty = gds.isEmpty();
                        }
                        
                        if(empty)
                            oneEmpty = true;
                        else {
                            // error ends as the last filled row that comes after some empty row.
                            if(oneEmpty)
                                error = i;
                        }
                        oneEnable = dsc[0].isEnabled();
                    }
                    // Example: rows empty, filled, empty give error 1, so rows 0 and 1 become
                    // mandatory and the gap is reported; with error -1 nothing runs.
                    for(int i=0; i<=error; i++) {
                        DS_TircarnetVoucherGDS gds = (DS_TircarnetVoucherGDS)gds_ds.at(i+1);
                        addDataMandatory(gds, clean);
                    }
                }
            }
        }
    }

	private void addDataMandatory(Data data, MessageDestination clean) {
		DataUtil.addDataMandatory(data, this, clean);
	}

private static String lng(String property){
	return IntlObj.createMessage("un.asytir", property);
}
}
