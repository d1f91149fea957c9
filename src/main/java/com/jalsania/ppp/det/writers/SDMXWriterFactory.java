/*
 * Chooses the concrete SDMXWriter for a survey code. Each recognised code maps to its own dataset
 * writer, and every other code falls through to CgsSDMXDatasetWriter.
 */
package com.jalsania.ppp.det.writers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.Contact;

public class SDMXWriterFactory {

	public SDMXWriterFactory() {
	}

	/**
	 * The eDamis flag reaches only the CPIM, TIPS, VAT and WEIGH writers. A null surveyCode throws
	 * NullPointerException at the first equals. A misspelled code silently receives the fallback
	 * writer.
	 */
	public SDMXWriter createWriter(String surveyCode, Controller controller, 
			SurveyDetails sDetails, Contact contact, 
			CodeLists codes, boolean eDamis) {
	
		SDMXWriter writer = null;
		
		if (surveyCode.equals("RENTS")){
			writer = new RentsSDMXDatasetWriter(controller, sDetails,
					contact, codes);
		}else if (surveyCode.equals("SALAR")){
			writer = new SalSDMXDatasetWriter(controller, sDetails,
					contact, codes);
		}else if(surveyCode.equals("CPIM")){
			writer = new CpiMonthlyDatasetWriter(controller, sDetails,
					contact, codes, eDamis);
		}else if(surveyCode.equals("TIPS")){
			writer = new TipSDMXDatasetWriter(controller, sDetails,
					contact, codes, eDamis);
		}else if(surveyCode.equals("VAT")){
			writer = new VatSDMXDatasetWriter(controller, sDetails,
					contact, codes, eDamis);
		}else if(surveyCode.equals("WEIGH")){
			writer = new WeightSDMXDatasetWriter(controller, sDetails,
					contact, codes, eDamis);			
		}else{
			writer = new CgsSDMXDatasetWriter(controller, sDetails,	contact, codes);
		}
		
		return writer;
	}
}
