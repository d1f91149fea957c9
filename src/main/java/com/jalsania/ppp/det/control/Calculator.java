package com.jalsania.ppp.det.control;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Static helpers over lists whose elements must be Double. On an empty list each method returns a
 * sentinel value instead of throwing.
 */
public class Calculator
{

	/**
	 * Whether two computed values are equal but for floating point rounding: they may differ by
	 * 1e-9, or by 1e-9 of the larger one where that exceeds 1.
	 */
	public static boolean sameValue(double a, double b) {
		return Math.abs(a - b) <= 1e-9 * Math.max(1d, Math.max(Math.abs(a), Math.abs(b)));
	}

	
   /**
	 * Functionality to retrieve the minimum value from a list.
	 * 
	 * @param obsList
	 *            the list
	 * @return the smallest value or Double.MAX_VALUE in case the list is empty.
	 */
	public static double minCalculation(ArrayList obsList)
	{
		double min = Double.MAX_VALUE;
		for (int i=0; i<obsList.size(); i++)
		{
			Double d = (Double) obsList.get(i);
			min = Math.min(min, d.doubleValue());
		}
		return min;
	}

	/**
	 * Functionality to retrieve the maximum value from a list.
	 * 
	 * @param obsList
	 *            the list
	 * @return the maximum value or Double.MIN_VALUE in case the list is empty.
	 */
	public static double maxCalculation(ArrayList obsList)
	{
		double max = Double.NEGATIVE_INFINITY;
		for (int i=0; i<obsList.size(); i++)
		{
			Double d = (Double) obsList.get(i);
			max = Math.max(max, d.doubleValue());
		}
		return obsList.size() == 0 ? Double.MIN_VALUE : max;
	}

	/**
	 * Functionality to calculate the standar deviation a list of decimal price
	 * observations.
	 * 
	 * @param obsList
	 *            the decimal price observations list
	 * @return the standard deviation as a decimal value or Double.MAX_VALUE in
	 *         case the list is empty.
	 */
	public static double calculateStDev(ArrayList obsList)
	{

		double sd = Double.MAX_VALUE;

		if (obsList.size() != 0)
		{

			//	Calculate sum
			double sum = 0;
			for (int i=0; i<obsList.size(); i++)
			{
				Double d = (Double) obsList.get(i);
				sum += d.doubleValue();
			}

			//	Calculate  average
			double avg = sum / obsList.size();

			//	Calculate difference from average, then square and add to sum
			double squareSum = 0;
			for (int i=0; i<obsList.size(); i++)
			{
				Double d = (Double) obsList.get(i);
				squareSum += Math.pow((d.doubleValue() - avg), 2);
			}

			//	Calculate standard deviation
			sd = Math.sqrt(squareSum / obsList.size());

			return sd;
		}
		else
			return sd;
	}

	/**
	 * Method that rounds the double number value to 4 decimal places.
	 * 
	 * @param targetDBL
	 *            the target double that is going to be rounded.
	 * @return the target number rounded to four decimal places.
	 */
	public static double roundDBL(double targetDBL)
	{
		int decimalPlace = 4;

		// new BigDecimal(double) throws NumberFormatException for NaN and infinity, so these
		// values are returned unchanged.
		if(Double.isNaN(targetDBL) || Double.isInfinite(targetDBL)){
		    //we can't do a rounding operation.
		    //and NaN and infinity will be handled elswhere
		    return targetDBL;
		}
		
		// The BigDecimal(double) constructor keeps the exact binary value of the double, so
		// HALF_UP rounds that value and not its printed decimal text.
		BigDecimal bd = new BigDecimal(targetDBL);
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

}
