package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.TipsItemVO;

/**
 * Tips validator class.
 *
 */
public class TipsValidator {
	
	/**
	 * Find calculated tips values when a user updates prices.
	 * 
	 * @param tipsData The tips data object to update.
	 */
	public static void findCalculatedValues(TipsItemVO.TipsData tipsData){
		// Calculate tips NC.
		double withoutTips = (tipsData.getWithoutTipsNcPrice() == null) ? 0 : tipsData.getWithoutTipsNcPrice().doubleValue();
		// A missing price counts as zero. Example: without 100 and with missing gives TipsNc of
		// -100.
		double withTips = (tipsData.getWithTipsNcPrice() == null) ? 0 : tipsData.getWithTipsNcPrice().doubleValue();
		// Tips NC equals NULL only if both inserted prices are NULL.
		if(tipsData.getWithoutTipsNcPrice()==null && tipsData.getWithTipsNcPrice()==null){
			tipsData.setTipsNc(null);
		}
		else{
			tipsData.setTipsNc(withTips - withoutTips);
		}
		
		// Update necessary dependent data. 
		// Manually updated rate of tips stays the same
		
		// Allow calculation if line is processed, or if it is not processed
		// and Tips rate is still empty.
		boolean process = false;
		// Processed lines are always recalculated. Unprocessed lines are recalculated only while
		// the rate is still empty.
		if( tipsData.isProcessed() ){
			process = true;
		}
		else if(tipsData.getTipsRate() == null && !tipsData.isProcessed() ){
			process = true;
		}
		
		if(process){
			// A rate the user typed in is never overwritten.
			if(!tipsData.isTipsRateManuallyInserted()){
				// If without tips price is null, make rate of tips null.
				if(tipsData.getWithoutTipsNcPrice() == null){
					tipsData.setTipsRate(null);
				}
				else if((tipsData.getWithoutTipsNcPrice() != null) && (withoutTips>0)){
					double rate = (double) (withTips - withoutTips) / withoutTips;
					tipsData.setTipsRate(rate);
				}
				else if((tipsData.getWithoutTipsNcPrice() != null) && (withoutTips==0)){
					// Rate cannot be calculated from a zero without tips price.
					tipsData.setTipsRate(null);
				}
			}
		}
	}
	
	

}
