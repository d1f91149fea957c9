package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.SalItemVO;

/**
 * Class responsible for auto-calculating the calculable fields of a SalData record.
 */
public class SalarValidator {

	/**
	 * Example: 40 h/week, 25 holiday and 10 public days gives 2080 - 8*35 = 1800 hours. With gross
	 * 30000, actual 20 and imputed 5, the compensation is 37500 and the adjusted value is
	 * 37500*1710/1800 = 35625.
	 */
	public static void findCalculatedValues(SalItemVO.SalData itemData) {
		
		// x = (Employer's actual contribution ratio * avg. an. gross salary)/100
		double emplActualContr = (itemData.getEmplActualContrRatio() * itemData.getAvgAnGrossSalary() / 100.0);
		
		// y = (Employer's imputed contribution ratio * avg. an. gross salary)/100
		double emplImputedContr = (itemData.getEmplImputedContrRatio() * itemData.getAvgAnGrossSalary() / 100.0);
		
		// Avg. an. compensation = avg. an. gross salary + x + y
		double avgAnCompensation = (itemData.getAvgAnGrossSalary() + emplActualContr + emplImputedContr);
		
		// An. contract hours worked = [hours per week *52] - [{hours per week /5} * {holiday entitlement + public holidays}]
		double anContrHoursWorked = ((itemData.getHoursPerWeek()*52) -((itemData.getHoursPerWeek() / 5.0) * (itemData.getHolidayEntitlement() + itemData.getPublicHolidays())));
		
		// Adj. Avg. An. Compensation = Avg. an. compensation * [1710 / An. contract hours worked]
		double adjAnAvgCompensation = 0.0;
		// With zero contract hours the adjusted value stays 0 rather than dividing by zero.
		if (anContrHoursWorked != 0.0) {
			adjAnAvgCompensation = (avgAnCompensation * (1710 / anContrHoursWorked));
		}
		
		// Set the calculated fields to item data record
		itemData.setEmplActualContr(emplActualContr);
		itemData.setEmplImputedContr(emplImputedContr);
		itemData.setAvgAnCompensation(avgAnCompensation);
		itemData.setAnContrHoursWorked(anContrHoursWorked);
		itemData.setAdjAvgAnCompensation(adjAnAvgCompensation);
		
	}
	
}
