/*
 * When run on data inside a numbered sub-dataset, sums PKG.NBR over every element of that
 * sub-dataset and writes the sum to TOT.PKG of the dataset two levels above it.
 */
package un.asytir.tircarnet.rules;

import java.util.Enumeration;

import so.kernel.core.Data;
import so.kernel.core.DataSet;
import so.kernel.core.KNumberedSubDataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.RuleInterface;

import un.asytir.tircarnet.C_Tircarnet;

/** Compute the Total Packages */
public class R_Calc_PkgNb implements RuleInterface, C_Tircarnet {
    public void execute(KernelEvent event) {
    	Data parent = event.getData().getAncestor(KNumberedSubDataSet.class);
        if(parent!= null) {
        	int total=0;
            KNumberedSubDataSet gds = (KNumberedSubDataSet)parent;
            Enumeration enume = gds.getAllElements();
            while(enume.hasMoreElements()) {
                DataSet ds = (DataSet)enume.nextElement();
                Number nb = ds.ds("PKG").de("NBR").getContentNumber();
                // Empty counts are skipped, so counts 3, empty and 5 give a total of 8.
                if(nb != null) {
                    total += nb.intValue();
                }
            }
            gds.getParent().getParent().ds("TOT").de("PKG").tryToSetContent(total);
        }
    }
}
