/*
 * Collects the rows of one exported table in insertion order, along with title, survey, year and
 * validation-round strings and a list of additional-info lines. Rows are added one at a time
 * through setTableRow or in bulk through appendRows, and getTableRow then returns the row most
 * recently added. The title strings start out empty rather than null.
 */
package com.jalsania.ppp.det.ExcelExport;

import java.util.ArrayList;
import java.util.List;

public class ExcelTable {

    private List<ExcelRow> table;
    private ExcelRow tableRow;
    private String tableTitle = "";
    private String tableSurveyTitle = "";
    private String tableSurveyYear = "";
    private String tableValidationRound = "";

    private List<String> additionalInfo;

    public ExcelTable() {
        table = new ArrayList<ExcelRow>();
        additionalInfo = new ArrayList<String>();
    }

    /**
     * Each call adds one more line and keeps the earlier ones.
     */
    public void setAdditionalInfo(String info){
        additionalInfo.add(info);
    }

    public List<String> getAdditionalInfo(){
        return additionalInfo;
    }

    public void setTable(List<ExcelRow> table) {
        this.table = table;
    }

    public List<ExcelRow> getTable() {
        return this.table;
    }

    /**
     * Appends instead of replacing: after the call this row is the last element of the table, and
     * a row passed twice appears twice.
     */
    public void setTableRow(ExcelRow tableRow) {
        this.tableRow = tableRow;
        table.add(this.tableRow);
    }

    public ExcelRow getTableRow() {
        return tableRow;
    }

    public void setTableTitle(String tableTitle) {
        this.tableTitle = tableTitle;
    }

    public String getTableTitle() {
        return tableTitle;
    }

    public void setTableSurveyTitle(String tableSurveyTitle) {
        this.tableSurveyTitle = tableSurveyTitle;
    }

    public String getTableSurveyTitle() {
        return tableSurveyTitle;
    }

    public void setTableSurveyYear(String tableSurveyYear) {
        this.tableSurveyYear = tableSurveyYear;
    }

    public String getTableSurveyYear() {
        return tableSurveyYear;
    }

    public String getTableValidationRound() {
        return tableValidationRound;
    }

    public void setTableValidationRound(String tableValidationRound) {
        this.tableValidationRound = tableValidationRound;
    }
    
    public void appendRows(List<ExcelRow> rowList){
        if( rowList.isEmpty() ) return;
        // Rows go through setTableRow in order, so after appending rows A and B the table ends
        // with A, B and getTableRow returns B.
        for( int i = 0; i < rowList.size(); i++ ){
            this.setTableRow( rowList.get(i) );
        }
    }

}
