package un.asytir.tircarnet.rules;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.KernelEvent;
import so.kernel.core.MessageDestination;
import so.kernel.core.Rule;

import un.asytir.DataUtil;
import un.asytir.tircarnet.C_Tircarnet;
import un.asytir.tircarnet.DS_TircarnetVoucher;
import un.asytir.tircarnet.D_Tircarnet;

/**
 * Contrôle le nombre de pays externes au pays de départ jusqu'au bureau de
 * destination. Si le cas il manque les douanes de passage Attention ce contrôle
 * est basé sur les données complétées Il faut revérifier le pays lorsque le
 * bureau de passage est complété
 */
public class R_Chk_CtyCuo_Dep extends Rule implements C_Tircarnet {

	private D_Tircarnet doc;

	public R_Chk_CtyCuo_Dep(D_Tircarnet doc) {
		this.doc = doc;
	}

	protected void apply(KernelEvent event) {
		DataSet cty = doc.ds("DEP").ds("CTY");
		DS_TircarnetVoucher voucher = doc.getCurrentVoucher();
		if (voucher != null) {
			DataSet cuo = voucher.ds("DEP").ds("CUO");
			// Only enforced while the triggering field is enabled.
			if (event.getDataField().isEnabled()) {
				// Sized from TAB_COD but filled through TAB_NAM, so both tables need the same
				// length.
				MessageDestination clean_tab[] = new MessageDestination[TAB_COD.length * 2];
				for (int i = 0; i < TAB_NAM.length; i++) {
					clean_tab[i * 2] = cty.de(TAB_COD[i]);
					clean_tab[i * 2 + 1] = cuo.de(TAB_NAM[i]);
				}
				MessageDestination clean = getList(clean_tab);
				int nb_cuo = count(cuo, TAB_NAM, clean);
				int nb_cty = count(cty, TAB_COD, clean);
				// Each departure country beyond the counted customs offices needs an office. For
				// example, 3 countries and 1 office flag the first two empty office fields as
				// mandatory.
				int nbError = nb_cty - nb_cuo;
				if (nbError > 0) {
					for (int i = 0; nbError > 0 && i < TAB_COD.length; i++) {
						DataField df = cuo.de(TAB_NAM[i]);

						if (DataUtil.isEmpty(df)) {
							--nbError;
							setError(df, DataUtil.getMandatoryMessage(df, false), clean);
						}
					}
				}
			}
		}
	}

	/**
	 * Counts filled fields only up to the first empty one; entries after it are ignored.
	 */
	private int count(DataSet ds, String[] fields, MessageDestination clean) {
		int out = 0;
		boolean oneEmpty = false;
		for (int i = 0; i < fields.length; i++) {
			DataField df = ds.de(fields[i]);
			if (!DataUtil.isEmpty(df)) {
				if (!oneEmpty)
					out++;
			} else {
				oneEmpty = true;
			}
		}
		return out;
	}

}
