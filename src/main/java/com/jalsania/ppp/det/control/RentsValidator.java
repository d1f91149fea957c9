package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.GdpValuesVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.RentsItemVO;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class calculates values and stores them in the data model.
 * 
 */
public class RentsValidator {

	/**
	 * Finds all values in the data set that are calculated automatically
	 * and sets the calculated values in the data model.
	 * 
	 * @param itemData the data model
	 */
	public static void findCalculatedValues(RentsItemVO.RentsData itemData){
		
		//set anExpendDwell
		double monthlyRentDwellings = itemData.getMonthlyRentDwellings();
		double numberOfDwellings = itemData.getNumberOfDwellings(); 
		
		// Annual expenditure is monthly rent times count times 12. Example: 500 * 10 dwellings *
		// 12 = 60000.
		double anExpendDwell =  monthlyRentDwellings * numberOfDwellings * 12;
		
		
		//set anExpendSurface
		double monthlyRentSurface = itemData.getMonthlyRentPerSqrMeter();
		double surface = itemData.getSurface();
 
		double anExpendSurface =  monthlyRentSurface * surface * 12;
		
		//set averageSize
		double averageSize=0;
		// This guards the division. With zero dwellings the average size stays 0 rather than
		// becoming infinite or NaN.
		if(itemData.getNumberOfDwellings() != 0)
			averageSize = itemData.getSurface() / itemData.getNumberOfDwellings();
		
		//use setter-methods to set calculated values into dataModel
		itemData.setAnExpenditureDwellings(anExpendDwell);
		itemData.setAnExpenditureSurface(anExpendSurface);	
		itemData.setAverageSize(averageSize);
	}
	
	
	/**
	 * Calculates shares of expenditures and shares of dwellings and surface and sets them
	 * in the data model.
	 * 
	 * @param controller the controller
	 * @param dmt the root node, a basic heading node or a node below a basic heading
	 */
	public static void calculateShares(Controller controller, DefaultMutableTreeNode dmt)
	{
		//get node level of current node
		if(dmt.getLevel()==0){
			//root node - call every basic heading so the method gathers items with the
			//sub method and does all calculations
			for(int i=0; i < dmt.getChildCount(); i++){
				calculateShares(controller, (DefaultMutableTreeNode)dmt.getChildAt(i));
			}
		}else if(dmt.getLevel()==1) {
			//node is a basic heading
			calculateSharesForBH(controller, dmt);
		}else if(dmt.getLevel()==2){ 
			//node is hidden but we do calculations for the basic headings
			DefaultMutableTreeNode bh = (DefaultMutableTreeNode)dmt.getParent();
			// A level-2 node triggers the whole basic heading, because each item's share depends
			// on the totals of all its siblings. Nodes deeper than level 2 are ignored.
			calculateSharesForBH(controller, bh);
		}
		
	}
	
	
	
	/**
	 * Helper method to make the calculations for every basic heading.
	 * 
	 * @param controller the controller
	 * @param basicHeadingNode the basic heading node
	 */
	public static void calculateSharesForBH (Controller controller, DefaultMutableTreeNode basicHeadingNode)
	{
		ArrayList<ItemVO> items = new ArrayList<ItemVO>(); //all items of the basic heading 
		List<Integer> years = controller.getDataModel().getRelatedYears();
		
		RentsItemVO.RentsData rents = null;
		RentsItemVO defItem = null;
		
		controller.gatherItems(basicHeadingNode, items);
		
		//1.get all data and calculate "totals"
		double[] anExpSumPerYearSur = {
				0,0,0};
		// Both sum arrays hold three slots, one per year, so the related years list must have at
		// most three entries; a fourth year index would throw ArrayIndexOutOfBoundsException.
		double[] anExpSumPerYearDwel = {
				0,0,0};
		// first index: year, second index: flat/house, third index: quantity/quality
		double [][][] noOfDwellingsSumPerYear = new double[3][2][2];
		double [][][] surfaceSumPerYear = new double[3][2][2];
		for(int i=0; i<3; i++){
			for(int j=0; j<2; j++){
				for(int k=0; k<2; k++){
					noOfDwellingsSumPerYear[i][j][k]=0;
					surfaceSumPerYear[i][j][k]=0;
				}
			}
		}
		for (int i=0; i < items.size(); i++){
			// Every gathered item is cast to RentsItemVO, so the tree under the heading must hold
			// only rents items or a ClassCastException is thrown.
			defItem = ((RentsItemVO)items.get(i));
			for (int y = 0; y < years.size(); y++){
				rents = defItem.getDataOfYear((Integer) years.get(y));
				// Items whose data for a year is missing or has status "E" are skipped here and in
				// every later pass, so they add nothing to the totals and get no shares.
				if (rents != null && !rents.getStatus().equals("E")){	//data for year exists?
					if (defItem.getTypeOfApproach() != EcpEntryVO.QUANTITY_INDICATOR &&
						defItem.getTypeOfApproach() != EcpEntryVO.QUALITY_INDICATOR){
						//ADA-Item
						anExpSumPerYearSur[y] += rents.getMonthlyRentPerSqrMeter() * rents.getSurface() * 12;
					}else if (defItem.isFlat() && defItem.getTypeOfApproach() == EcpEntryVO.QUANTITY_INDICATOR){
						// Index layout is [year][0 = flat, 1 = house][0 = quantity, 1 = quality].
						// Any item that is not a quantity or quality indicator went to the
						// expenditure branch above.
						noOfDwellingsSumPerYear[y][0][0] += rents.getNumberOfDwellings();
						surfaceSumPerYear[y][0][0] += rents.getSurface();
					}else if (defItem.isFlat() && defItem.getTypeOfApproach() == EcpEntryVO.QUALITY_INDICATOR){
						//Flat + Quality
						noOfDwellingsSumPerYear[y][0][1] += rents.getNumberOfDwellings();
						surfaceSumPerYear[y][0][1] += rents.getSurface();
					}else if (!defItem.isFlat() && defItem.getTypeOfApproach() == EcpEntryVO.QUANTITY_INDICATOR){
						noOfDwellingsSumPerYear[y][1][0] += rents.getNumberOfDwellings();
						surfaceSumPerYear[y][1][0] += rents.getSurface();
					}else{
						//House + Quality
						noOfDwellingsSumPerYear[y][1][1] += rents.getNumberOfDwellings();
						surfaceSumPerYear[y][1][1] += rents.getSurface();
					}
				}	
			}
		}
		//2. for every year check if there exists a totalExp for AD
		//   -> if not sum unit-Exp
		for (int y = 0; y < years.size(); y++)
		{
			// The dwelling-based sum is built only for years with no surface-based total. If a
			// surface total exists, anExpSumPerYearDwel[y] stays 0 for that year.
			if (anExpSumPerYearSur[y] == 0)
			{
				for (int i=0; i < items.size(); i++){
					defItem = ((RentsItemVO)items.get(i));
					rents = defItem.getDataOfYear((Integer) years.get(y));
					if (rents != null && !rents.getStatus().equals("E")){	//data for year exists?
						if (defItem.getTypeOfApproach() != EcpEntryVO.QUANTITY_INDICATOR &&
						    defItem.getTypeOfApproach() != EcpEntryVO.QUALITY_INDICATOR){
							//ADA-Item
					    	anExpSumPerYearDwel[y] += rents.getMonthlyRentDwellings() * rents.getNumberOfDwellings() * 12;
						}
					}
				}	
			}	
		}
		//set calculated sums in rents data files
		for (int i = 0; i < items.size(); i++)
		{
			defItem = ((RentsItemVO)items.get(i));
			for (int y = 0; y < years.size(); y++){
				rents = defItem.getDataOfYear((Integer) years.get(y));
				if (rents != null && !rents.getStatus().equals("E")){
					// The all-indicator totals add only the quantity-indicator buckets, flats
					// [0][0] plus houses [1][0], and leave out the quality buckets.
					rents.setAllIndTotalDwell(noOfDwellingsSumPerYear[y][0][0] + noOfDwellingsSumPerYear[y][1][0]);
					rents.setAllIndTotalSurface(surfaceSumPerYear[y][0][0] + surfaceSumPerYear[y][1][0]);
				}
			}
		}
		
		double expenditures = 0;
		double tmpExpendShare = 0;
		double perAllDwellings = 0;
		double perAllSurface = 0;
		//3. calculate Shares of Expenditures and of Dwellings and Surface against here calculated Totals
		for (int i=0; i < items.size(); i++){
			defItem = ((RentsItemVO)items.get(i));
			for (int y = 0; y < years.size(); y++){
				rents = defItem.getDataOfYear((Integer) years.get(y));
				if (rents != null && !rents.getStatus().equals("E")){ //data for year exists?
					if (defItem.getTypeOfApproach() != EcpEntryVO.QUANTITY_INDICATOR &&
						defItem.getTypeOfApproach() != EcpEntryVO.QUALITY_INDICATOR){
						//ADA-Item
						tmpExpendShare = 0;
						if (anExpSumPerYearSur[y] != 0){ //Surface there? use surface for division
							expenditures = rents.getMonthlyRentPerSqrMeter() * rents.getSurface() * 12;
							tmpExpendShare = expenditures / anExpSumPerYearSur[y] * 100;
						}else if (anExpSumPerYearDwel[y] != 0){ //else use dwelling for division
							expenditures = rents.getMonthlyRentDwellings() * rents.getNumberOfDwellings() * 12;
							tmpExpendShare = expenditures / anExpSumPerYearDwel[y] * 100;
						}
						rents.setExpenditureShares(tmpExpendShare);
					}else{
						//QUO-Item
						perAllDwellings = 0;
						perAllSurface = 0;
						if (defItem.isFlat() && defItem.getTypeOfApproach() == EcpEntryVO.QUANTITY_INDICATOR){
							//Flat + Quantity
							if (noOfDwellingsSumPerYear[y][0][0] != 0){
								// Shares are percentages of the bucket total, and the division is
								// skipped when that total is zero.
								perAllDwellings = (rents.getNumberOfDwellings() / noOfDwellingsSumPerYear[y][0][0]) * 100;
							}
							if (surfaceSumPerYear[y][0][0] != 0){
								perAllSurface = (rents.getSurface() / surfaceSumPerYear[y][0][0]) * 100;
							}
						}else if (defItem.isFlat() && defItem.getTypeOfApproach() == EcpEntryVO.QUALITY_INDICATOR){
							//Flat + Quality
							if (noOfDwellingsSumPerYear[y][0][0] != 0){
								perAllDwellings = (rents.getNumberOfDwellings() / noOfDwellingsSumPerYear[y][0][0]) * 100;
							}
							if (surfaceSumPerYear[y][0][1] != 0){
								perAllSurface = (rents.getSurface() / surfaceSumPerYear[y][0][1]) * 100;
							}
						}else if (!defItem.isFlat() && defItem.getTypeOfApproach() == EcpEntryVO.QUANTITY_INDICATOR){
							//House + Quantity
							if (noOfDwellingsSumPerYear[y][1][0] != 0){
								perAllDwellings = (rents.getNumberOfDwellings() / noOfDwellingsSumPerYear[y][1][0]) * 100;
							}
							if (surfaceSumPerYear[y][1][0] != 0){
								perAllSurface = (rents.getSurface() / surfaceSumPerYear[y][1][0]) * 100;
							}
						}else{
							//House + Quality
							if (noOfDwellingsSumPerYear[y][1][0] != 0){
								perAllDwellings = (rents.getNumberOfDwellings() / noOfDwellingsSumPerYear[y][1][0]) * 100;
							}
							if (surfaceSumPerYear[y][1][1] != 0){
								perAllSurface = (rents.getSurface() / surfaceSumPerYear[y][1][1]) * 100;
							}
						}
						//Set calculated values in the model
						rents.setPercentDwell(perAllDwellings);
						rents.setPercentSurface(perAllSurface);
					}
				}
			}
		}
	}
	
	/**
	 * Calculate value differences between imputed and actual expenditures/rents and gdp.
	 * 
	 * @param controller the controller
	 * @param dmt the root node
	 */
	public static void calculateGDPValueDifferences(Controller controller, DefaultMutableTreeNode dmt)
	{
		//calculate the Shares before we can use them for our actual calculations
		calculateShares(controller, dmt);
		
		// The years here are used as Integer values when reading each item's and each GDP entry's
		// data.
		List years = controller.getDataModel().getRelatedYears(); 
		
		GdpValuesVO gdp = controller.getDataModel().getGdpValues();
		
		ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
		
		controller.gatherItems(dmt, allItems);
		
		int curYear;
		//actual surface/dwellings & imputed surface/dwellings sums and differences
		double actSurValSum, actDwValSum, impSurValSum, impDwValSum;
		double actSurValDiff, actDwValDiff, impSurValDiff, impDwValDiff;
		RentsItemVO item = null;
		RentsItemVO.RentsData data= null;
		GdpValuesVO.GdpData gdpData = null;
		for (int y = 0; y < years.size(); y++){
			curYear = ((Integer) years.get(y)).intValue(); 
			//reset temporary sums for this y (this year)
			actSurValSum = 0;
			actDwValSum = 0;
			
			impSurValSum = 0;
			impDwValSum = 0;
			
			actSurValDiff = 0;
			actDwValDiff = 0;
			
			impSurValDiff = 0;
			impDwValDiff = 0;
			
			// Years without GDP values are skipped, and their sums and differences in the model
			// are left as they were.
			gdpData = gdp.getGdpValuesPerYear(curYear);
			//Nur wenn GDP-Werte für das Jahr vorhanden sind
			if (gdpData != null){
				for (int i=0; i < allItems.size(); i++){
					item = ((RentsItemVO)allItems.get(i));
				/// Außer Quantitätsansatz und nur die, die Daten zu diesem Jahr haben!
					if (item.getTypeOfApproach() != EcpEntryVO.QUANTITY_APPROACH){
						data = item.getDataOfYear(((Integer) years.get(y)).intValue());
						if (data != null && !data.getStatus().equals("E")){
								if (item.isActual()){
									actSurValSum += data.getAnExpenditureSurface();
									actDwValSum += data.getAnExpenditureDwellings();
								}else{
									impSurValSum += data.getAnExpenditureSurface();
									impDwValSum += data.getAnExpenditureDwellings();
								}
							}
					}
				}
				
				//Differenz bilden für das Jahr (y) (verschiedene Differenz-Gruppen in der Tabelle)
				actSurValDiff = actSurValSum - gdpData.getActualValue();
				// Both actual differences subtract the same GDP actual value, and both imputed
				// ones the same imputed value. Example: surface sum 1200 against actual 1000 gives
				// 200.
				actDwValDiff  = actDwValSum  - gdpData.getActualValue();
				impSurValDiff = impSurValSum - gdpData.getImputedValue();
				impDwValDiff  = impDwValSum  - gdpData.getImputedValue();
				
				//Alle Differenzen in das Datenmodel schreiben
				gdpData.setActualSurfaceDifference(actSurValDiff);
				gdpData.setActualDwellingDifference(actDwValDiff);
				gdpData.setImputedSurfaceDifference(impSurValDiff);
				gdpData.setImputedDwellingDifference(impDwValDiff);
				
				//Alle Summen in das Datenmodel schreiben
				gdpData.setActualExpendituresSurface(actSurValSum);
				gdpData.setActualExpendituresDwellings(actDwValSum);
				gdpData.setImputedExpendituresSurface(impSurValSum);
				gdpData.setImputedExpendituresDwellings(impDwValSum);
			}
		}
	}
}
