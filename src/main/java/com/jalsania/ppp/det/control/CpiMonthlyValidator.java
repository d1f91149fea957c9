/*
 * Static helpers for CPI monthly data that work on the dataset tree, whose root children are class
 * nodes and whose grandchildren are basic headings. They derive an item's annual average and
 * weighted products, copy a class's values onto a basic heading's data, measure how far a
 * heading's month value strays from its class value, and tell whether an item is itself a class.
 * Items are matched to tree nodes by code.
 */
package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.CpiItemVO;
import com.jalsania.ppp.det.model.CpiItemVO.CpiData;

import java.util.HashMap;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Utility class for accessing CPI specific (monthly version) details.
 * 
 */
public class CpiMonthlyValidator
{

    /**
     * Retrieves and calculates all values related with cpi calculations (sumOfProducts, calculatedAvgValue).
     * 
     * @param cpiData
     *            The CPI data object.
     */
    public static void findCalculatedValues( CpiData cpiData )
    {
        // The annual average divides the sum of all stored values by the count of positive ones,
        // so zeros and negatives add to the sum but not to the divisor. E.g. {1: 100, 2: 110, 3:
        // 0} gives 210 / 2 = 105, and all-zero values give 0.0.
        double annualAvgValue = 0.0;

        HashMap<Integer, Double> monthlyValues = cpiData.getMonthlyValue();
        Set months = monthlyValues.keySet();
        Object[] monthsArray = months.toArray();
        // No stored months gives an average of 0.0 and sets no products.
        if ( monthsArray.length == 0 )
        {
            cpiData.setAnnualAvg( 0.0 );
            return;
        }

        double sumCpi = 0.0;
        int counter = 0;
        for( int j = 0; j < monthsArray.length; j++ )
        {
            Integer month = ( Integer ) monthsArray[j];
            double value = monthlyValues.get( month );
            if ( value > 0 )
            {
                counter++;
            }
            sumCpi = sumCpi + value;
        }
        if ( counter > 0 )
        {
            annualAvgValue = sumCpi / counter;
        }
        cpiData.setAnnualAvg( annualAvgValue );

        // Each non-zero month gets value times weight, e.g. 110 with weight 0.5 stores 55; a zero
        // month does not change its stored product.
        for( int j = 0; j < monthsArray.length; j++ )
        {
            Integer month = ( Integer ) monthsArray[j];
            double value = monthlyValues.get( month );
            if ( value != 0.0 )
            {
                double sumOfProduct = value * cpiData.getWeight();
                cpiData.setSumOfProductsValue( month, sumOfProduct );
            }
        }
    }

    /**
     * Searches every class for a child with the item's code and copies that class's monthly values
     * and annual average for the data's reference year onto cpiData. With no break, a code found
     * under several classes takes the last one, and a class lacking data for the year leaves
     * cpiData unchanged.
     */
    public static void findParentCpiValues( JTree tree, CpiItemVO item, CpiData cpiData )
    {
        DefaultTreeModel model = ( DefaultTreeModel ) tree.getModel();
        for ( int i = 0; i < model.getChildCount( model.getRoot() ); i++ )
        {
            DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) model.getChild( model.getRoot(), i );
            CpiItemVO parent = ( CpiItemVO ) node.getUserObject();
            
            for ( int j = 0; j < model.getChildCount( node ); j++ )
            {
                DefaultMutableTreeNode leafNode = ( DefaultMutableTreeNode ) model.getChild( node, j );
                CpiItemVO child = ( CpiItemVO ) leafNode.getUserObject();
                
                String childCode = child.getCode();
                if ( childCode.equals( item.getCode() ) )
                {
                    CpiData parentData = parent.getDataOfYear( cpiData.getRefYear() );
                    if ( parentData != null )
                    {
                        cpiData.setParentMonthlyValues( parentData.getMonthlyValue() );
                        cpiData.setParentAnnualAvg( parentData.getAnnualAvg() );
                    }
                }    
            }       
        }   
    }

    /**
     * Classes with a single child are skipped, so those headings always get 0.0. For a matching
     * child, a month value within 75% to 125% of the class value also gives 0.0; outside that band
     * the result is (value - parent) / parent, e.g. parent 100 and value 70 give -0.30. The break
     * leaves only the inner loop, so a later class containing the same code can still change the
     * result.
     */
    public static double findClassAndBHDifference( JTree tree, CpiItemVO item, CpiData cpiData, int month )
    {
        double difference = 0.0;
        DefaultTreeModel model = ( DefaultTreeModel ) tree.getModel();
        for ( int i = 0; i < model.getChildCount( model.getRoot() ); i++ )
        {
            DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) model.getChild( model.getRoot(), i );
            CpiItemVO parent = ( CpiItemVO ) node.getUserObject();
            
            if ( model.getChildCount( node ) == 1 )
            {
                continue;
            }
            
            for ( int j = 0; j < model.getChildCount( node ); j++ )
            {
                DefaultMutableTreeNode leafNode = ( DefaultMutableTreeNode ) model.getChild( node, j );
                CpiItemVO child = ( CpiItemVO ) leafNode.getUserObject();
                
                String childCode = child.getCode();
                if ( childCode.equals( item.getCode() ) )
                {   
                    CpiData parentData = parent.getDataOfYear( cpiData.getRefYear() );
                    HashMap<Integer, Double> parentValues = parentData == null ? null : parentData.getMonthlyValue();
                    HashMap<Integer, Double> monthlyValues = cpiData.getMonthlyValue();
                    
                    if ( parentValues != null && monthlyValues != null )
                    {
                        if ( parentValues.get( month ) == null )
                        {
                            difference = 0.0;
                        }
                        else
                        {
                            double parentValue = parentValues.get( month );
                            double upperBound = ( 1.25 * parentValue );
                            double lowerBound = ( 0.75 * parentValue );
                            Double value = monthlyValues.get( month );
                            if ( value != null && ( value > upperBound || value < lowerBound ) )
                            {
                                difference = ( value - parentValue ) / parentValue; 
                                break;
                            }
                        }
                    }
                }    
            }       
        }   
        return difference;
    }

    /**
     * True when the item's code equals the code of any top-level class node, meaning the item is a
     * class rather than a basic heading.
     */
    public static boolean isCOICOPclass( JTree tree, CpiItemVO item )
    {
        boolean isParent = false;
        DefaultTreeModel model = ( DefaultTreeModel ) tree.getModel();
        for ( int i = 0; i < model.getChildCount( model.getRoot() ); i++ )
        {
            DefaultMutableTreeNode node = ( DefaultMutableTreeNode ) model.getChild( model.getRoot(), i );
            CpiItemVO parent = ( CpiItemVO ) node.getUserObject();
            if ( parent.getCode().equals( item.getCode() ) )
            {   
                isParent = true;
            }
        }
        return isParent;
    }
}
