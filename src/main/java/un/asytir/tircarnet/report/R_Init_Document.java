/*
 * Fills in the report document when it starts and attaches its remaining rules. It sets the
 * working date from the server, copies the user's office, holder and name from the start
 * transaction result when it holds USR, and uses the holder content to preset or lock the holder
 * rank. It then attaches a customs reference check to the office segment and a holder loader to
 * the rank field.
 */
package un.asytir.tircarnet.report;

import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.RuleInterface;
import so.kernel.core.events.DocumentInitEvent;
import so.kernel.core.rules.KR_DataMandatory;

import un.asytir.DataUtil;
import un.asytir.sharedUtils.ServerDate;
import un.asytir.tircarnet.rules.R_LoadHolder;
import un.asytir.tircarnet.rules.R_Ref_Customs;

public class R_Init_Document implements RuleInterface, C_Report {

    @Override
    public void execute(KernelEvent evt) {
        DocumentInitEvent e =(DocumentInitEvent)evt;
        D_Report doc=(D_Report)e.getSource();
        DataSet result = e.getStartTransactionResult();

        // A failure while getting the server date is ignored, so WDE keeps its previous content.
        try {
        // server date
            ServerDate s_date = new ServerDate();
            s_date.initServerDate(doc, e);

            doc.de("WDE").tryToSetContent(s_date);
        } catch (Exception exc){}
        
        
        /* init selection panel */
        if(result!=null && result.ds("USR")!=null){
            doc.ds("USR").de("CUO").tryToSetContent(result.ds("USR").de("CUO").getContent());
            doc.ds("USR").de("HLD").tryToSetContent(result.ds("USR").de("HLD").getContent());
            doc.ds("USR").de("NAM").tryToSetContent(result.ds("USR").de("NAM").getContent());
        }
        // HLD is read as an array of holder codes: {"A1"} sets RNK to A1 and disables it, while
        // {"A1","B2"} presets A1 and makes RNK mandatory but editable; the holder name is disabled
        // in both cases.
        if(!DataUtil.isEmpty(doc.ds("USR").de("HLD"))){
                String[] carrier=(String[])doc.ds("USR").de("HLD").getContent();
                if(carrier!=null)   {
                    doc.ds("HLD").de("NAM").setEnabled(false);
                    doc.ds("HLD").de("RNK").tryToSetContent(carrier[0]);
                    if(carrier.length==1)
                        doc.ds("HLD").de("RNK").setEnabled(false);
                   else
                        doc.ds("HLD").de("RNK").addRule(KR_DataMandatory.sharedInstance(), KernelEventConstants.DATA_VERIFY);
                }
            }
           // This customs check and the holder loader below run on data verification; the holder
           // loader also listens to event 19 and is built with DO_RET_HLD.
           doc.ds("CUO").addRule(new R_Ref_Customs(
                   doc.de("WDE"),
                   doc.ht("UN_CUO_TAB", 0),
                   doc.ds("CUO").de("COD"),
                   doc.ds("CUO").de("NAM")
                   ),KernelEventConstants.DATA_VERIFY);

        /* Holder field */
        doc.ds("HLD").de("RNK")
           .addRules(new R_LoadHolder(doc, DO_RET_HLD), new int[]{KernelEventConstants.DATA_VERIFY,19});

    }
    
}
