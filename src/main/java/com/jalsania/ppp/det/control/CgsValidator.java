package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.CrucialValuesVO;
import com.jalsania.ppp.det.model.ItemCharacteristicVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.ObservationVO;
import com.jalsania.ppp.det.model.Settings;
import com.jalsania.ppp.det.model.VariableVO;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Validates an item, its observations and the values calculated from them.
 */
public class CgsValidator
{

	//	Fields
	public static final int QUESTIONABLE = 1;
	public static final int EXTREMELY_QUESTIONABLE = 2;
	/**
	 * performIntraValidation initializes its results with the literal 0, so VALID must stay 0.
	 */
	public static final int VALID = 0;

	private ItemVO currentItem = null;

	private Settings crucial = null;

	/**
	 * If no characteristic of type 5 exists, this stays 0.0 and every normalized price becomes
	 * 0.0.
	 */
	private double refQuantity = 0.0;
	/**
	 * -999 marks a VAT that is missing or invalid. findCalculatedValues tests for this exact value
	 * before computing the net price.
	 */
	private double vat = -999;

	private ArrayList<Double> pRequestedList = null;
	private ArrayList<Double> pRequestedEliminatedList = null;
	private ArrayList<String> validationReport = null;

	/**
	 * The Constructor. is constructing the validator with the actual model
	 * object.
	 * 
	 * @param target
	 *            the current item
	 * @param settings
	 *            the settings
	 */
	public CgsValidator(ItemVO target, Settings settings)
	{
		// Every error is appended to validationReport, and the whole list is then copied into the
		// item's report. The item therefore always holds the full report so far.
		currentItem = target;
		crucial = settings;
		// Clearing here means a new run replaces the previous report even if sanityCheck stops
		// early.
		currentItem.getValidationReport().clear();
		validationReport = new ArrayList<String>();
	}

	/**
	 * Performs the major method that is responsibel for the check and
	 * validation methods invoking the inner private methods in order to perform
	 * all steps. The status of each item is handled and the report stored in
	 * the model of each item.
	 * 
	 * @param fullCheck
	 *            whether it is requested to perform a full check or not.
	 */
	public void performCheck(boolean fullCheck)
	{
		boolean pass;
		// sanityCheck fails only when the type-5 value cannot be parsed. In that case no flag,
		// report entry or value is changed.
		pass = sanityCheck();
		if (!pass)
			return;
		// validNode is set true before any check runs. Each failing check only ever sets it false,
		// so the node stays valid only if every check passes.
		currentItem.setValidNode(true);
		if (fullCheck)
		{
			// Only checkItemAttributes assigns vat from the item. Without a full check vat keeps
			// its current value, which is -999 on a new validator, and the net price stays blank.
			checkItemAttributes();
		}
		// Order matters here. checkItemObservations fills pRequestedList and each "Price",
		// findCalculatedValues turns them into ratios and the variation coefficient, and
		// performIntraValidation reads those results.
		checkItemObservations();
		findCalculatedValues();
		performIntraValidation(crucial);
	}

	// Private methods
	private boolean sanityCheck()
	{
		//	find the ref quantity (characteristic type 5)
		ArrayList itemsAttributesList = currentItem.getCharacteristicList();
		for (int i=0; i<itemsAttributesList.size(); i++)
		{
			ItemCharacteristicVO charVO = (ItemCharacteristicVO) itemsAttributesList.get(i);
			// Only the first characteristic of type 5 is used, because the loop breaks after it.
			if (charVO.getType() != 5)
				continue;
			try
			{
				refQuantity = Double.parseDouble(charVO.getValue());
			}
			catch (NumberFormatException e)
			{
				System.out.println("No ref quantity for " + currentItem.getCode() + "/" + currentItem.getLabel());
				e.printStackTrace();
				return false;
			}
			break;
		}
		return true;
	}

	/**
	 * VAT must parse and lie between 0 and 100. Representativity and seasonality must be present
	 * and not "undefined".
	 */
	private void checkItemAttributes()
	{
		//	check vat
		if (currentItem.getAttributeMap().get("vat") == null
				|| ((String) currentItem.getAttributeMap().get("vat")).toString().trim().equals(""))
		{
			//	VAT not defined. Report error and set vat variable to a negative value
			currentItem.setValidVat(false);
			currentItem.setValidNode(false);
			validationReport.add("The VAT value is not defined.");
			currentItem.getValidationReport().clear();
			currentItem.getValidationReport().addAll(validationReport);
			vat = -999;
		}
		else //	exists
		{
			try
			{
				String rawVAt = ((String) currentItem.getAttributeMap().get("vat")).trim();
				// Both bounds are inclusive, so a VAT of 0 or 100 is accepted.
				vat = Double.parseDouble(rawVAt);
				//	check it is a valid vat rate
				if (vat > 100 || vat < 0)
				{
					//	VAT not valid. Report error and set vat variable to a negative value
					currentItem.setValidVat(false);
					currentItem.setValidNode(false);
					validationReport.add("The VAT value is not greater than 0 and smaller than 100");
					currentItem.getValidationReport().clear();
					currentItem.getValidationReport().addAll(validationReport);
					vat = -999;
				}
				else
					currentItem.setValidVat(true);
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
				System.out.println("Exception");
				currentItem.setValidVat(false);
				currentItem.setValidNode(false);
				validationReport.add("The VAT value is not valid.");
				currentItem.getValidationReport().clear();
				currentItem.getValidationReport().addAll(validationReport);
				vat = -999;
			}
		}
		//	Check for some more characteristics
		String repr = ((String) currentItem.getAttributeMap().get("representativity"));
		// Only null or the exact text "undefined" fails this check.
		if (repr == null || repr.equals("undefined"))
		{
			currentItem.setValidNode(false);
			validationReport.add("Representativity for the item is undefined.");
			currentItem.getValidationReport().clear();
			currentItem.getValidationReport().addAll(validationReport);
		}
		String seasonality = ((String) currentItem.getAttributeMap().get("seasonality"));
		if (seasonality == null || seasonality.equals("undefined"))
		{
			currentItem.setValidNode(false);
			validationReport.add("Seasonality for the item is undefined.");
			currentItem.getValidationReport().clear();
			currentItem.getValidationReport().addAll(validationReport);
		}
	}

	/**
	 * For each observation this marks the cells of getValidatedVals()[i] as valid or invalid,
	 * stores a normalized "Price", and collects prices from observations that are neither
	 * eliminated nor discounted.
	 */
	private void checkItemObservations()
	{
		pRequestedList = new ArrayList<Double>();
		pRequestedEliminatedList = new ArrayList<Double>();
		
		double price = 0.0;
		double quantity = 0.0;
		int noOfElObs = 0;
		int noOfDiscounts= 0;

		ArrayList<String> suplList = new ArrayList<String>();
		if (currentItem.getSuplementaryCols() != null)
			suplList = currentItem.getSuplementaryCols();
		
		for (int i=0; i<currentItem.getObservationsList().size(); i++)
		{
			// Only discount flag, price and quantity failures set this. Month, shop type and
			// supplementary failures still let a Price be calculated.
			boolean errorFound=false;
			
			ObservationVO observationVO = (ObservationVO) currentItem.getObservationsList().get(i);
			

			// An eliminated observation that also has a discount is counted only as eliminated.
			if (observationVO.isObservationEliminated())
				noOfElObs++;
			else if (observationVO.isDiscountIncluded())
				noOfDiscounts++;

			//	Check discount flag
			Integer col;

			//	check discount flag
			col = (Integer) currentItem.getColNames().get("DISCOUNT_FLAG");
			{
				if (!observationVO.isObservationEliminated() && !observationVO.isDiscountValid())
				{
					errorFound=true;
					currentItem.getValidatedVals()[i][col.intValue()] = false;
					currentItem.setValidNode(false);
					validationReport.add("Obs. No: " + String.valueOf(i + 1)
							+ " - The Discount Flag flag is not a valid one.");
					currentItem.getValidationReport().clear();
					currentItem.getValidationReport().addAll(validationReport);
				}
				else
					currentItem.getValidatedVals()[i][col.intValue()] = true;
			}

			//	Check Month
			col = (Integer) currentItem.getColNames().get("OBS_TIME");
			String month = (String) observationVO.getObservedAttributes().get("OBS_TIME");
			if (month == null || month.trim().equals(""))
			{
				currentItem.getValidatedVals()[i][col.intValue()] = false;
				currentItem.setValidNode(false);
				validationReport.add("Obs. No: " + String.valueOf(i + 1)
						+ " - The Month value is not defined.");
				currentItem.getValidationReport().clear();
				currentItem.getValidationReport().addAll(validationReport);
			}
			else
			{
				boolean pass = checkIntRange(month, 1, 12);
				if (pass)
				{
					currentItem.getValidatedVals()[i][col.intValue()] = true;
				}
				else
				{
					currentItem.getValidatedVals()[i][col.intValue()] = false;
					currentItem.setValidNode(false);
					validationReport.add("Obs. No: " + String.valueOf(i + 1)
							+ " - The Month value is not between 1 and 12.");
					currentItem.getValidationReport().clear();
					currentItem.getValidationReport().addAll(validationReport);
				}
			}

			//	Check Shop Type
			col = (Integer) currentItem.getColNames().get("SHOP_TYPE");
			String shop_type = (String) observationVO.getObservedAttributes().get("SHOP_TYPE");
			if (shop_type == null || shop_type.trim().equals(""))
			{
				currentItem.getValidatedVals()[i][col.intValue()] = false;
				currentItem.setValidNode(false);
				validationReport.add("Obs. No: " + String.valueOf(i + 1)
						+ " - The Shop Type value is not defined.");
				currentItem.getValidationReport().clear();
				currentItem.getValidationReport().addAll(validationReport);
			}
			else
			{
				// Shop type accepts 1 to 12 and also 99.
				boolean pass = checkShopTypeValues(shop_type, 1, 12);
				if (pass)
				{
					currentItem.getValidatedVals()[i][col.intValue()] = true;
				}
				else
				{
					currentItem.getValidatedVals()[i][col.intValue()] = false;
					currentItem.setValidNode(false);
					validationReport.add("Obs. No: " + String.valueOf(i + 1)
							+ " - The Shop Type value is not between 1 and 12 or equal to 99.");
					currentItem.getValidationReport().clear();
					currentItem.getValidationReport().addAll(validationReport);
				}
			}

			//	Check Observed price
			col = (Integer) currentItem.getColNames().get("OBSERVED_PRICE");
			//	CHECK IF VALID POSITIVE DECIMAL
			try
			{
				// A missing price is treated as 0.0, so it fails the positive check instead of
				// throwing.
				if (observationVO.getObservedMeasures().get("OBSERVED_PRICE") == null)
					price = 0.0;
				else
					price = Double.parseDouble(((String) observationVO.getObservedMeasures().get("OBSERVED_PRICE"))
							.toString());
				if (price <= 0.0) //				check if valid number
				{
					currentItem.setValidNode(false);
					errorFound=true;
					currentItem.getValidatedVals()[i][col.intValue()] = false;
					validationReport
							.add("Obs. No: "
									+ String.valueOf(i + 1)
									+ " - The Observed Price value is either not defined or is not a positive decimal number.");
					currentItem.getValidationReport().clear();
					currentItem.getValidationReport().addAll(validationReport);
				}
				else 
					currentItem.getValidatedVals()[i][col.intValue()] = true;
			}
			catch (NumberFormatException e) //			report error
			{
				currentItem.getValidatedVals()[i][col.intValue()] = false;
				currentItem.setValidNode(false);
				errorFound=true;
				validationReport.add("Obs. No: " + String.valueOf(i + 1)
						+ " - The Observed Price value is not a positive decimal number.");
				currentItem.getValidationReport().clear();
				currentItem.getValidationReport().addAll(validationReport);
			}

			//	Check Observed Quantity
			col = (Integer) currentItem.getColNames().get("OBSERVED_QUANTITY");
			//	CHECK IF VALID POSITIVE DECIMAL
			try
			{
				if (observationVO.getObservedMeasures().get("OBSERVED_QUANTITY") == null)
					quantity =0.0;
				else
					quantity = Double.parseDouble(((String) observationVO.getObservedMeasures().get("OBSERVED_QUANTITY"))
							.toString());
				if (quantity <= 0.0) //				check if valid number
				{
					currentItem.setValidNode(false);
					errorFound=true;
					currentItem.getValidatedVals()[i][col.intValue()] = false;
					validationReport
							.add("Obs. No: "
									+ String.valueOf(i + 1)
									+ " - The Observed Quantity value is either not defined or is not a positive decimal number.");
					currentItem.getValidationReport().clear();
					currentItem.getValidationReport().addAll(validationReport);
				}
				else 	currentItem.getValidatedVals()[i][col.intValue()] = true;
			}
			catch (NumberFormatException e) //			report error
			{
				currentItem.getValidatedVals()[i][col.intValue()] = false;
				currentItem.setValidNode(false);
				errorFound=true;
				validationReport.add("Obs. No: " + String.valueOf(i + 1)
						+ " - The Observed Quantity value is not a positive decimal number.");
				currentItem.getValidationReport().clear();
				currentItem.getValidationReport().addAll(validationReport);
			}

			col = (Integer) currentItem.getColNames().get("Price");
			//	Calculate calculations
			if (errorFound) // an issue for calculation for the observation.
			{
				//	empty price
				observationVO.getObservedCalculations().put("Price", "");
			}
			else
			{
				// Normalized price = price * refQuantity / quantity. For example, 3.00 for
				// quantity 500 with refQuantity 1000 gives 6.00. The unrounded value feeds the
				// average, while the rounded text is stored and later re-parsed for ratios.
				Double aValue = new Double(price * (refQuantity / quantity));
				 //	round to four decimal places
				Double twoDecimalVal = new Double(Calculator.roundDBL(aValue.doubleValue()));
				observationVO.getObservedCalculations().put("Price", twoDecimalVal.toString());
				// Eliminated and discounted observations still get a Price shown but are kept out
				// of the average and standard deviation.
				if (observationVO.isObservationEliminated() || observationVO.isDiscountIncluded())
					;
				else
					pRequestedList.add(aValue);
			}

			//	Check for supplementary columns
			for (int x = 0; x < suplList.size(); x++)
			{
				String str = suplList.get(x).toString();
				col = (Integer) currentItem.getColNames().get(str);
				String value = "";

				Object valueO = observationVO.getObservedAttributes().get(str);
				if (valueO == null)
					value = "";
				else
					value = valueO.toString();

				// A missing or blank supplementary value marks its cell invalid but does not block
				// the Price calculation.
				if (value.trim().equals(""))
				{
					currentItem.getValidatedVals()[i][col.intValue()] = false;
					currentItem.setValidNode(false);
					validationReport.add("Obs. No: " + String.valueOf(i + 1)
							+ " - The value for specify characteristic " + str + " is not defined.");
					currentItem.getValidationReport().clear();
					currentItem.getValidationReport().addAll(validationReport);
				}
				else currentItem.getValidatedVals()[i][col.intValue()] = true;
			}

		}
		currentItem.setNoOfEliminatedObs(noOfElObs);
		currentItem.setNoOfDiscountObs(noOfDiscounts);
	}

	/**
	 * This derives the average, min, max, variation coefficient, net price and price ratios from
	 * the collected prices.
	 */
	private void findCalculatedValues()
	{
		ArrayList<Double> priceRatioList = new ArrayList<Double>();

		//	calculate average for price requested

		double sum = 0;
		Double d;
		for (int k=0; k<pRequestedList.size(); k++)
		{
			d = (Double) pRequestedList.get(k);
			sum += d.doubleValue();
		}
		// With an empty pRequestedList this is 0.0/0, which gives NaN without an exception. No
		// ratio uses it in that case, because every observation that reaches the ratio step was
		// also added to pRequestedList.
		double avg = sum / pRequestedList.size();
		double sd;
		sd = Calculator.calculateStDev(pRequestedList);

		//	calculate prices and ratios

		double d1=0.0;
		for (int i=0; i<currentItem.getObservationsList().size(); i++)
		{
			ObservationVO observationVO = (ObservationVO) currentItem.getObservationsList().get(i);

			boolean isEliminated = observationVO.isObservationEliminated();
			if (isEliminated)
			{
				//	set price ratio to blank
				observationVO.getObservedCalculations().put("Price\nRatio", "");
				continue;
			}
			
			boolean discountFlag = observationVO.isDiscountIncluded();
			if (discountFlag)
			{
				//	set price ratio to blank
				observationVO.getObservedCalculations().put("Price\nRatio", "");
				continue;
			}	
			
			// Every observation received a "Price" entry in checkItemObservations, so get never
			// returns null here.
			if (observationVO.getObservedCalculations().get("Price").toString().equals(""))
			{
				observationVO.getObservedCalculations().put("Price\nRatio", "");
				continue;
			}
			
			//	Get the price
			d1 = Double.parseDouble(observationVO.getObservedCalculations().get("Price").toString());
			
			//	calculate and add price ratio only if it makes sense.
			if (Double.isNaN(d1))	
			{
				observationVO.getObservedCalculations().put("Price\nRatio", "");
				continue;
			}
			else 
			{
				// Ratio = price / average price. For example, 6.0 / 5.0 gives 1.2. The unrounded
				// ratio feeds min and max, and the rounded text is what performIntraValidation
				// later re-parses.
				priceRatioList.add(new Double(d1/avg));
				//	round at four decimal places
				Double twoDecimalVal = new Double(Calculator.roundDBL(d1/avg));
				observationVO.getObservedCalculations().put("Price\nRatio", twoDecimalVal.toString());	
			}
		}

		// maxCalculation returns Double.MIN_VALUE only for an empty list, which means no ratio was
		// computed.
		if (Calculator.maxCalculation(priceRatioList) != Double.MIN_VALUE)
		{
			currentItem.setMaxPriceRatio(new Double(Calculator.maxCalculation(priceRatioList)));
			currentItem.setMinPriceRatio(new Double(Calculator.minCalculation(priceRatioList)));
		}
		else
		{
			currentItem.setMaxPriceRatio(null);
			currentItem.setMinPriceRatio(null);
		}

		// No average exists when there are no observations or when all of them are eliminated or
		// discounted. The net price cell is then shown as valid with no tooltip.
		if (currentItem.areAllObsEliminated() ||currentItem.getObservationsList().size()==0 || currentItem.areAllDiscountObs())
		{
			currentItem.setAvgPriceReq(null);
			currentItem.setMinPriceReq(null);
			currentItem.setMaxPriceReq(null);
			currentItem.setVariationCoef(null);
			currentItem.setNetPrice(null);
			currentItem.getCalculationsValids()[4][0] = true;//	for the Net price cell
			currentItem.getCalculationsTooltips()[4][0] = null;//	for the Net price cell
		}	
		else if (sd != Double.MAX_VALUE )
		{
			Double twoDecimalAvg;
			twoDecimalAvg=new Double(Calculator.roundDBL(avg));
			currentItem.setAvgPriceReq(twoDecimalAvg);
			
			Double twoDecimalMinPriceReq = new Double(Calculator.roundDBL(Calculator.minCalculation(pRequestedList)));
			currentItem.setMinPriceReq(twoDecimalMinPriceReq);
			
			Double twoDecimalMaxPriceReq = new Double(Calculator.roundDBL(Calculator.maxCalculation(pRequestedList)));
			currentItem.setMaxPriceReq(twoDecimalMaxPriceReq);
		
			//	Round to 4 decimal places
			Double twoDigitVarCoef = new Double(Calculator.roundDBL(sd / avg * 100.0));
			currentItem.setVariationCoef(twoDigitVarCoef);
			
			//	Calculate Net price
			if (vat != -999)
			{
				// This removes VAT from the average. For example, 12.1 with a VAT of 21 gives 12.1
				// / 1.21 = 10.0.
				Double twoDecimalNetPrice = new Double(Calculator.roundDBL(avg / (1 + vat / 100)));
				currentItem.setNetPrice(twoDecimalNetPrice);
				currentItem.getCalculationsValids()[4][0] = true;//	for the Net price cell
				currentItem.getCalculationsTooltips()[4][0] = null;//	for the Net price cell
			}
			else
			{
				//	leave the net price field blank since vat is not valid
				currentItem.setNetPrice(null);
				//	set the tooltip and the valid status for the net price cell
				currentItem.getCalculationsValids()[4][0] = false;//	for the Net price cell
				currentItem.getCalculationsTooltips()[4][0] = "Cannot calculate Net Price because VAT is not valid or missing";//	for the Net price cell
			}
		}
	}

	/**
	 * Resets all colors to black and flags price ratio cells red (extremely questionable) or
	 * orange (questionable). It then sets the item status from the worse of the variation
	 * coefficient result and the max/min ratio result.
	 */
	private void performIntraValidation(Settings settings)
	{
		//	reset item color and valid vals
		CrucialValuesVO cruValuesVO = settings.getCrucialValues();
		
		// New arrays with the old sizes are used so colors from an earlier run do not carry over.
		// The width is read from row 0, so each array needs at least one row.
		currentItem.setForegroundColors(new Color[currentItem.getForegroundColors().length][currentItem.getForegroundColors()[0].length]);
		for (int x = 0; x < currentItem.getForegroundColors().length; x++)
		{
			for (int y = 0; y < currentItem.getForegroundColors()[0].length; y++)
			{
				currentItem.getForegroundColors()[x][y] = Color.black;
			}
		}
		
		currentItem.setVarCoefColor(new Color[currentItem.getVarCoefColor().length][currentItem.getVarCoefColor()[0].length]);
		for (int i = 0; i < currentItem.getVarCoefColor().length; i++)
		{
			for (int j = 0; j < currentItem.getVarCoefColor()[0].length; j++)
			{
				currentItem.getVarCoefColor()[i][j] = Color.black;
			}
		}
		currentItem.setEQuestionable(false);
		currentItem.setQuestionable(false);
		
		//	validate price ratio for all observations
		for (int i=0; i<currentItem.getObservationsList().size(); i++)
		{
			ObservationVO observationVO = (ObservationVO) currentItem.getObservationsList().get(i);
			
			boolean isEliminated = observationVO.isObservationEliminated();
			//	case Discount Flag is set to true
			boolean discountFlag = observationVO.isDiscountIncluded();
			if (isEliminated || discountFlag)
					continue;
			
			//	continue with price ratio calculations
			Integer col = (Integer) currentItem.getColNames().get("Price\nRatio");
			//	read the price ratio only if values are present.
			if (observationVO.getObservedCalculations()!=null
					&& observationVO.getObservedCalculations().get("Price\nRatio")!=null
					&& !observationVO.getObservedCalculations().get("Price\nRatio").toString().equals(""))
			{
				try {
					// This parses the rounded four-decimal text, so validation sees the displayed
					// ratio.
					double priceRatio = Double.parseDouble(observationVO.getObservedCalculations().get("Price\nRatio").toString());
					VariableVO variable = (VariableVO)cruValuesVO.getPriceRatio();
					int priceRatioValidationResult = validateVariable(priceRatio, variable);
					if (priceRatioValidationResult == EXTREMELY_QUESTIONABLE)
						currentItem.getForegroundColors()[i][col.intValue()] = Color.red;
					else if (priceRatioValidationResult == QUESTIONABLE)
						currentItem.getForegroundColors()[i][col.intValue()] =  new Color(255,101,0);
					else
						currentItem.getForegroundColors()[i][col.intValue()] = Color.black;
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}	
			
		}
	
		//	validate var coef
		Double var = currentItem.getVariationCoef();
		VariableVO variable = (VariableVO) cruValuesVO.getVarCoef();
		int varCoefValidationResult = 0;//	consider valid, in case of no var coef.
		//	if var coef exists then we can calculate
		if(var != null)	
			varCoefValidationResult = validateVariable(var.doubleValue(), variable);
		
		//	validate [max/min] price ratio
		Double maxPR = currentItem.getMaxPriceRatio();
		Double minPR = currentItem.getMinPriceRatio();
		int minMaxPriceRatioValidationResult = 0;//	consider valid, in case of no minmaxPR
		if (minPR!= null && maxPR!= null)
		{
			variable = (VariableVO) cruValuesVO.getMinMaxPriceRatio();
			// For example, a max of 1.5 over a min of 0.75 gives 2.0.
			minMaxPriceRatioValidationResult = validateVariable(maxPR.doubleValue()/minPR.doubleValue(),variable);
		}
		//	check the [var coef] & [max/min] price ratio validation result
		if (varCoefValidationResult == EXTREMELY_QUESTIONABLE
				|| minMaxPriceRatioValidationResult == EXTREMELY_QUESTIONABLE)
			{
				currentItem.setQuestionable(false);
				currentItem.setEQuestionable(true);
			} //	set extremstated status.
		else if (varCoefValidationResult == QUESTIONABLE
				|| minMaxPriceRatioValidationResult == QUESTIONABLE)
			{
				currentItem.setQuestionable(true);
				currentItem.setEQuestionable(false);
			} //	set questionable status
		else 
		{
			currentItem.setQuestionable(false);
			currentItem.setEQuestionable(false);
		}
	}
	
	//	Generic methods.
	/**
	 * Generic method that decides the validity of a variable, by checking the
	 * position of the variable with respect to 4 boundaries (2 for the Q and 2
	 * for the Xq) that should check, can be defined.
	 * 
	 * @param value
	 *            the value of the variable
	 * @param variable
	 *            the variable that is going to be examined
	 * @return the type of validity of the variable. 0 if valid, 1 if
	 *         questionable and 2 if extremely questionable
	 */
	private static int validateVariable(double value, VariableVO variable)
	{
		//	check first the Xq
		if (value < variable.getXq_min() || value > variable.getXq_max())
		{
			//	Extremely questionable
			return EXTREMELY_QUESTIONABLE;
		}
		else if (value < variable.getQ_min() || value > variable.getQ_max())
		{
			//	Questionable
			return QUESTIONABLE;
		}
		else
			//	Good boy!
			return VALID;
	}

	/**
	 * Checks if the given string corresponds to an uncomplexed integer equal or
	 * bigger than start of range and smaller or equal to the end of it.
	 * 
	 * @param text
	 *            the text to parse
	 * @param min
	 *            the lowest value
	 * @param max
	 *            the highest value
	 * @return true if valid, false otherwise
	 */
	private static boolean checkIntRange(String text, int min, int max)
	{
		// Input is trimmed before parsing, so " 07 " is read as 7 and accepted for the range 1 to
		// 12.
		int number;
		try
		{
			number = Integer.parseInt(text.trim());
			if (number < min || number > max)
				return false;
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Checks the values of shop type parameter to be between 1 and 12 or a
	 * standard 99 value for all shops.
	 * 
	 * @param text
	 *            the text
	 * @param min
	 *            the min
	 * @param max
	 *            the max
	 * @return true, if check shop type values
	 */
	private static boolean checkShopTypeValues(String text, int min, int max)
	{
		// 99 is accepted whatever max is. With the range 1 to 12, 13 is rejected and 99 accepted.
		int number;
		try
		{
			number = Integer.parseInt(text.trim());
			if (number < min || (number > max && number != 99))
				return false;
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
}
