/*
 * Decides whether CPI monthly basic headings can be marked finalised. It checks each item's twelve
 * monthly values and its weight for each related year, and records failures in the inherited
 * report list and in invalidRecords. finaliseDataset is the entry point for a whole tree: it
 * clears the report, rejects the dataset if any basic heading is empty for a year that must be
 * filled, and only then runs finaliseClass and finaliseItem over every class node. finaliseItem
 * delegates to isItemFinaliseValid, which creates missing year data before getItemValidationReport
 * compares the values against the parent class through CpiMonthlyValidator. The finalised flag on
 * each item is the shared state that lets repeated passes skip items that are already done.
 */
package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.CpiItemVO;
import com.jalsania.ppp.det.model.CpiItemVO.CpiData;
import com.jalsania.ppp.det.model.FinalisationItemRecord;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.ui.tables.CpiMonthlyValuesTableModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Finalisation related actions for CpiMonthly dataset.
 * 
 */
public class CpiMonthlyFinaliser extends Finaliser
{
    /**
     * Tree whose root children are class nodes holding basic-heading item nodes;
     * CpiMonthlyValidator walks it to find each item's parent class values.
     */
    private JTree tree;

    /**
     * Constructor.
     * 
     * @param controller
     *            The related controller.
     * @param tree
     *            The tree of the dataset.
     */
    public CpiMonthlyFinaliser( Controller controller, JTree tree )
    {
        super( controller );

        this.tree = tree;
    }

    /**
     * Validates the item and marks it as finalised when valid.
     * 
     * @param item
     * @return true if the item finalised succesfully, else false.
     */
    public boolean finaliseItem( ItemVO item, boolean addMessages, boolean ignoreWarnings )
    {
        // Attaches the shared report list before any early return, so even skipped items point at
        // the list this finaliser fills.
        item.setValidationReport( report );

        // Reference basic headings, class nodes themselves and items already finalised are
        // accepted as they are, without validation and without changing their flag.
        if ( item.isIsReferenceBH() )
        {
            return true;
        }

        boolean isCOICOPclass = CpiMonthlyValidator.isCOICOPclass( tree, ( CpiItemVO ) item );
        if ( isCOICOPclass )
        {
            return true;
        }

        if ( item.isFinalized() )
        {
            return true;
        }

        // On failure the flag is set back to false, so an item stays finalised only while it
        // passes; unsaved changes are flagged only when finalisation succeeds.
        boolean isFinalised = isItemFinaliseValid( item, addMessages, ignoreWarnings );
        if ( isFinalised )
        {
            item.setFinalized( true );
            controller.setUnsavedChanges( true );
        }
        else
        {
            item.setFinalized( false );
        }

        return isFinalised;
    }

    /**
     * Finalises every item the controller gathers under the class node; a failing item does not
     * stop the loop, so each one is validated and the result is false if any failed.
     */
    public boolean finaliseClass( DefaultMutableTreeNode classNode, boolean addItemMessages, boolean addWeightsMessages, boolean ignoreWarnings )
    {
        ArrayList<ItemVO> items = new ArrayList<ItemVO>();
        controller.gatherItems( classNode, items );

        boolean isFinalised = true;
        for( int i = 0; i < items.size(); i++ )
        {
            boolean isItemFinalised = finaliseItem( items.get( i ), addItemMessages, ignoreWarnings );
            if ( !isItemFinalised )
            {
                isFinalised = false;
            }
        }

        return isFinalised;
    }

    public boolean finaliseDataset( DefaultMutableTreeNode node, boolean ignoreWarnings )
    {
        // The report is cleared here, so each dataset run starts from an empty message list;
        // invalidRecords is not cleared by this method.
        report.clear();
        List cpiYears = controller.getDataModel().getRelatedYears();
        Object[] years = cpiYears.toArray();
        // Sorted ascending, so years[0] is the earliest related year. With three years, the
        // earliest year's emptiness gates the version 3 checks and the middle year's gates the
        // version 2 checks; with a single year both flags stay false.
        Arrays.sort( years );
        int numberOfBhs = 0;

        int numberOfEmptyBhsV1 = 0;
        int numberOfEmptyBhsV2 = 0;
        int numberOfEmptyBhsV3 = 0;

        boolean isDatasetV3Empty = false;
        if ( years.length > 1 )
        {
            isDatasetV3Empty = isDatasetYearEmpty( node, Integer.parseInt( String.valueOf( years[0] ) ) );
        }
        boolean isDatasetV2Empty = false;
        if ( years.length > 2 )
        {
            isDatasetV2Empty = isDatasetYearEmpty( node, Integer.parseInt( String.valueOf( years[1] ) ) );
        }

        // First pass: for each item and year, counts basic headings whose monthly values are all
        // zero or absent, grouped by data version, and records each one as a FATAL_EMPTY_BH entry.
        // Version 1 empties always count; version 2 and 3 empties count only when that version's
        // year is not empty across the whole dataset, so a year left entirely blank is allowed.
        int classChildren = node.getChildCount();
        for( int i = 0; i < classChildren; i++ )
        {
            DefaultMutableTreeNode classNode = ( DefaultMutableTreeNode ) node.getChildAt( i );
            int bhChildren = classNode.getChildCount();
            for( int k = 0; k < bhChildren; k++ )
            {
                DefaultMutableTreeNode item = ( DefaultMutableTreeNode ) classNode.getChildAt( k );
                CpiItemVO c = ( CpiItemVO ) item.getUserObject();

                for( int j = 0; j < years.length; j++ )
                {
                    int year = ( Integer ) years[j];
                    CpiData data = c.getDataOfYear( year );
                    // An item with no data for a year is skipped rather than counted as empty.
                    if ( data == null )
                    {
                        continue;
                    }
                    boolean isItemEmpty = isEmptyItem( data );
                    if ( data.getDataVersion() == 1 && isItemEmpty )
                    {
                        numberOfEmptyBhsV1 = numberOfEmptyBhsV1 + 1;
                        FinalisationItemRecord fr = new FinalisationItemRecord();
                        fr.setItem( c );
                        fr.setMessage( " Empty basic heading." );
                        fr.setType( FinalisationItemRecord.FATAL_EMPTY_BH );
                        invalidRecords.add( fr );
                    }
                    if ( data.getDataVersion() == 2 && !isDatasetV2Empty && isItemEmpty )
                    {
                        numberOfEmptyBhsV2 = numberOfEmptyBhsV2 + 1;
                        FinalisationItemRecord fr = new FinalisationItemRecord();
                        fr.setItem( c );
                        fr.setMessage( " Empty basic heading." );
                        fr.setType( FinalisationItemRecord.FATAL_EMPTY_BH );
                        if ( !isDatasetV2Empty )
                        {
                            invalidRecords.add( fr );
                        }
                    }
                    if ( data.getDataVersion() == 3 && !isDatasetV3Empty && isItemEmpty )
                    {
                        numberOfEmptyBhsV3 = numberOfEmptyBhsV3 + 1;
                        FinalisationItemRecord fr = new FinalisationItemRecord();
                        fr.setItem( c );
                        fr.setMessage( " Empty basic heading." );
                        fr.setType( FinalisationItemRecord.FATAL_EMPTY_BH );
                        if ( !isDatasetV3Empty )
                        {
                            invalidRecords.add( fr );
                        }
                    }
                }
            }
        }

        // any empty basic heading makes the dataset invalid
        boolean isValid = true;
        // Each count is reported under a sorted year: version 1 under years[2], version 2 under
        // years[1] and version 3 under years[0].
        if ( numberOfEmptyBhsV1 != 0 )
        {
            report.add( String.valueOf( years[2] ) + ": " + numberOfEmptyBhsV1 + " basic headings found empty. All basic headings must be filled in." );
            isValid = false;
        }
        if ( !isDatasetV2Empty && numberOfEmptyBhsV2 != 0 )
        {
            report.add( String.valueOf( years[1] ) + ": " + numberOfEmptyBhsV2 + " basic headings found empty. All basic headings must be filled in or left empty." );
            isValid = false;
        }
        if ( !isDatasetV3Empty && numberOfEmptyBhsV3 != 0 )
        {
            report.add( String.valueOf( years[0] ) + ": " + numberOfEmptyBhsV3 + " basic headings found empty. All basic headings must be filled in or left empty." );
            isValid = false;
        }

        // Any counted empty basic heading returns here, before any item is finalised, so no
        // finalised flag changes in that case.
        if ( !isValid )
        {
            return false;
        }

        // Second pass: each class is finalised silently, then its direct children are finalised
        // again with messages. An item already marked finalised, for example by the class pass,
        // returns true at once in finaliseItem, so the messages added come from items that still
        // fail validation.
        boolean isfinaliseBhValid = true;
        boolean isfinaliseItemValid = true;
        int bhChildren = node.getChildCount();
        for( int i = 0; i < bhChildren; i++ )
        {
            DefaultMutableTreeNode bh = ( DefaultMutableTreeNode ) node.getChildAt( i );
            boolean isBhValid = finaliseClass( bh, false, true, ignoreWarnings );
            if ( !isBhValid )
            {
                isfinaliseBhValid = false;
            }

            int itemChildren = bh.getChildCount();
            for( int k = 0; k < itemChildren; k++ )
            {
                DefaultMutableTreeNode item = ( DefaultMutableTreeNode ) bh.getChildAt( k );
                boolean isItemValid = finaliseItem( ( ItemVO ) item.getUserObject(), true, ignoreWarnings );
                if ( !isItemValid )
                {
                    isfinaliseItemValid = false;
                }
            }
        }

        // Both flags must hold, so either a class failure or an item failure makes the dataset
        // fail.
        if ( isfinaliseBhValid && isfinaliseItemValid )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Validates the item for every related year, creating missing year data, and adds messages to the report.
     * 
     * @param item
     * @return true if the item is valid for all years, else false.
     */
    private boolean isItemFinaliseValid( ItemVO item, boolean addMessages, boolean ignoreWarnings )
    {
        // Related years are taken in list order, unsorted; every year is checked even after a
        // failure, so the messages cover all failing years.
        CpiItemVO cpiItem = ( CpiItemVO ) item;
        List cpiYears = controller.getDataModel().getRelatedYears();
        Object[] years = cpiYears.toArray();
        boolean isValid = true;
        for( int i = 0; i < years.length; i++ )
        {
            int year = ( Integer ) years[i];
            CpiData data = cpiItem.getDataOfYear( year );
            // Missing year data is created and stored on the item before validation, so this check
            // changes the item even when it fails. The new entry gets status "O", the dataset's
            // reporting country code when one is found, the model's data version for that year,
            // and its parent class's monthly values, which isEmptyClass then reads.
            if ( data == null )
            {
                data = cpiItem.new CpiData();
                data.setStatus( "O" );
                String countryCode = controller.getDataModel().getCodes().findCountry( controller.getDataModel().getSurveyDetails().getCountry() );
                if ( countryCode != null )
                {
                    data.setReportingCountry( countryCode );
                }
                int dataVersion = controller.getDataModel().getDataVersion( year );
                data.setDataVersion( dataVersion );
                data.setRefYear( year );
                cpiItem.addRefYearData( data, year );

                CpiMonthlyValidator.findParentCpiValues( tree, cpiItem, data );
            }

            boolean isItemEmpty = isEmptyItem( data );
            boolean isParentEmpty = isEmptyClass( data );
            // Version 1 data must be filled whenever its class has values: an empty item under a
            // non-empty class is fatal, while an item and class that are both empty pass. Versions
            // above 1 may be left empty and are checked only when they hold values; a version of 0
            // or less is neither checked nor failed.
            if ( data.getDataVersion() == 1 )
            {
                if ( isItemEmpty && !isParentEmpty )
                {
                    if ( addMessages )
                    {
                        report.add( item.getLabel() + " - " + item.getCode() );
                        report.add( "FATAL\n" + year + ": All monthly values missing." );
                        report.add( "\n" );
                    }
                    isValid = false;
                }
                else if ( isItemEmpty && isParentEmpty )
                {
                    // item and class are both empty: nothing to validate.
                }
                else
                {
                    boolean isItemValid = getItemValidationReport( cpiItem, year, addMessages, isParentEmpty, ignoreWarnings );
                    if ( !isItemValid )
                    {
                        isValid = false;
                    }
                }
            }
            else if ( data.getDataVersion() > 1 )
            {
                // only non-empty items are validated.
                if ( !isItemEmpty )
                {
                    boolean isItemValid = getItemValidationReport( cpiItem, year, addMessages, isParentEmpty, ignoreWarnings );
                    if ( !isItemValid )
                    {
                        isValid = false;
                    }
                }
            }
        }

        return isValid;
    }

    /**
     * Null data counts as empty, as does a map with no entries; otherwise the item is empty only
     * if every stored value is exactly 0.0. A negative value makes it non-empty, e.g. {1: 0.0, 2:
     * -3.0}.
     */
    private boolean isEmptyItem( CpiData data )
    {
        boolean isEmpty = true;
        if ( data == null )
        {
            return isEmpty;
        }
        HashMap<Integer, Double> monthlyValues = null;
        monthlyValues = data.getMonthlyValue();

        Set months = monthlyValues.keySet();
        Object[] monthsArray = months.toArray();
        for( int k = 0; k < monthsArray.length; k++ )
        {
            Integer month = ( Integer ) monthsArray[k];
            double value = monthlyValues.get( month );
            if ( value != 0.0 )
            {
                isEmpty = false;
                break;
            }
        }

        return isEmpty;
    }

    /**
     * Applies the same rule as isEmptyItem to the parent monthly values that
     * CpiMonthlyValidator.findParentCpiValues copied onto the data.
     */
    private boolean isEmptyClass( CpiData data )
    {
        boolean isParentEmpty = true;
        if ( data == null )
        {
            return isParentEmpty;
        }
        HashMap<Integer, Double> parentValues = null;
        parentValues = data.getParentMonthlyValue();

        Set months = parentValues.keySet();
        Object[] monthsArray = months.toArray();
        for( int k = 0; k < monthsArray.length; k++ )
        {
            Integer month = ( Integer ) monthsArray[k];
            double value = parentValues.get( month );
            if ( value != 0.0 )
            {
                isParentEmpty = false;
                break;
            }
        }

        return isParentEmpty;
    }

    /**
     * Validates the weight and the monthly values of the item for the given year and adds messages to the report.
     * 
     * @param item
     * @param year
     * @return true if the item is valid for the year, else false.
     */
    private boolean getItemValidationReport( CpiItemVO item, int year, boolean addMessages, boolean isParentEmpty, boolean ignoreWarnings )
    {
        // Messages are collected here and copied into the report under a code - label header only
        // when the item fails and addMessages is true. Warnings passed over because of
        // ignoreWarnings are therefore dropped from the report, though their records still reach
        // invalidRecords.
        ArrayList<String> tmpReport = new ArrayList<String>();

        boolean isValid = true;
        // isItemFinaliseValid has already created data for this year, so data is not null here.
        CpiData data = item.getDataOfYear( year );
        // Weight must lie in the closed range 0 to 1; values such as 1.2 or -0.1 fail as fatal.
        if ( data.getWeight() < 0 || data.getWeight() > 1 )
        {
            if ( addMessages )
            {
                tmpReport.add( "FATAL\n" + year + ": Weight value must not be smaller than 0 or greater than 1." );
            }
            isValid = false;
        }
        // Only the length of this array drives the loop; months are numbered k + 1, from 1 to 12,
        // so a month missing from the map counts as 0 and fails.
        int[] allMonths = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
        HashMap<Integer, Double> monthlyValues = null;
        monthlyValues = data.getMonthlyValue();

        for( int k = 0; k < allMonths.length; k++ )
        {
            Integer month = k + 1;
            Double value = monthlyValues.get( month );
            if ( value == null )
            {
                value = 0.0;
            }

            // Zero, negative or missing monthly values are fatal and are recorded as
            // FATAL_EMPTY_VALUE.
            if ( value <= 0.0 )
            {
                if ( addMessages )
                {
                    tmpReport.add( "FATAL\n" + year + ": " + CpiMonthlyValuesTableModel.getRowsNames( month ) + " BH value must not be empty or 0." );
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem( item );
                    fr.setMessage( year + ": " + CpiMonthlyValuesTableModel.getRowsNames( month ) + " BH value must not be empty or 0." );
                    fr.setType( FinalisationItemRecord.FATAL_EMPTY_VALUE );
                    invalidRecords.add( fr );
                }
                isValid = false;
            }
            else
            {
                // else if value > 0.0
                if ( !isParentEmpty )
                {
                    double diff = CpiMonthlyValidator.findClassAndBHDifference( tree, item, data, month );
                    if ( diff != 0.0 )
                    {
                        if ( addMessages )
                        {
                            NumberFormat formatter = NumberFormat.getPercentInstance( Locale.getDefault() );
                            formatter.setMinimumFractionDigits( 2 );
                            String diffFormated = formatter.format( diff );

                            tmpReport.add( "WARNING\n" + year + ": " + CpiMonthlyValuesTableModel.getRowsNames( month ) + " BH value is " + diffFormated
                                    + " different from the respective HICP value." );

                            FinalisationItemRecord fr = new FinalisationItemRecord();
                            fr.setItem( item );
                            fr.setMessage( year + ": " + CpiMonthlyValuesTableModel.getRowsNames( month ) + " BH value is " + diffFormated
                                    + " different from the respective HICP value." );
                            fr.setType( 0 );
                            invalidRecords.add( fr );
                        }
                        // A difference fails the item only when ignoreWarnings is false; either
                        // way, the warning record with type 0 has already been added when
                        // addMessages is true.
                        if ( !ignoreWarnings )
                        {
                            isValid = false;
                        }
                    }
                }
            }
        }

        if ( !isValid && addMessages )
        {
            report.add( item.getCode() + " - " + item.getLabel() );
            report.addAll( tmpReport );
            report.add( "\n" );
        }
        return isValid;
    }

    /**
     * True unless some item holds a non-zero monthly value for the year; items flagged as the only
     * basic heading of a class are ignored, and items with no data for the year count as empty.
     */
    public boolean isDatasetYearEmpty( DefaultMutableTreeNode node, int year )
    {
        boolean isDatasetEmpty = true;
        int bhChildren = node.getChildCount();
        for( int i = 0; i < bhChildren; i++ )
        {
            DefaultMutableTreeNode bh = ( DefaultMutableTreeNode ) node.getChildAt( i );
            int itemChildren = bh.getChildCount();
            for( int k = 0; k < itemChildren; k++ )
            {
                DefaultMutableTreeNode item = ( DefaultMutableTreeNode ) bh.getChildAt( k );
                CpiItemVO c = ( CpiItemVO ) item.getUserObject();
                if ( ( c.isIsOnlyBHOfHICPclass() ) )
                {
                    continue;
                }
                if ( !isEmptyItem( c.getDataOfYear( year ) ) )
                {
                    isDatasetEmpty = false;
                }
            }
        }
        return isDatasetEmpty;
    }

    /**
     * Appends a confirmation question and shows a modal yes/no warning titled with the year and
     * the item label; returns the JOptionPane choice, such as YES_OPTION, NO_OPTION, or
     * CLOSED_OPTION when the dialog is closed.
     */
    private int showConfirmationDialog( String message, String itemLabel, int year )
    {
        message = message.concat( " Are you sure you want to continue? " );
        int userChoice = JOptionPane.showConfirmDialog( null, message, year + " -- " + itemLabel, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null );
        return userChoice;
    }
}
