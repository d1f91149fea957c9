/*
 * Holds one exported row as an ordered list of cells, with flags that mark it as a header row or
 * an additional-info row; the two flags are kept exclusive, and getCell returns the cell most
 * recently appended.
 */
package com.jalsania.ppp.det.ExcelExport;

import java.util.ArrayList;
import java.util.List;

public class ExcelRow {

    private List<ExcelCell> row = new ArrayList<ExcelCell>();
    private ExcelCell cell;
    private boolean isHeader;
    private boolean isAddInfo;

    public List<ExcelCell> getRow() {
        return row;
    }

    public void setRow(List<ExcelCell> row) {
        this.row = row;
    }

    public boolean getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
        // Setting either flag, even to false, also clears the other one, so a row is never marked
        // as both header and additional info.
        this.isAddInfo = false;
    }

    public void setIsAddInfo(boolean isAddInfo){
        this.isAddInfo = isAddInfo;
        this.isHeader = false;
    }

    public boolean getIsAddInfo(){
        return isAddInfo;
    }

    public void setCellInRow(ExcelCell cell) {
        this.cell = cell;
        row.add(this.cell);
    }

    public ExcelCell getCell() {
        return cell;
    }

}
