package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.model.ItemCharacteristicVO;
import com.jalsania.ppp.det.model.ItemVO;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

/**
 * A generic panel that lists the values of the characteristics of an item
 * 
 */
public class AttributesTable extends JPanel {
	
	/**
	 * Values longer than this are abbreviated, and the "..." counts toward the limit. For example,
	 * 60 characters become the first 47 plus "...".
	 */
	private int MAX_WIDTH = 50;
	private String[][] content = null;
	/**
	 * One flag per row, kept at the same index as the rows in content.
	 */
	ArrayList<Boolean> properties = null;
	
	/**
	 * Constructor for item details panel
	 * 
	 * @param item
	 */
	public AttributesTable(ItemVO item, boolean isLargeAttributesPane){
		super();
		this.setOpaque(true);													

		// The characteristic list and the supplementary column list must both be non-null.
		ArrayList itemsAttributesList = item.getCharacteristicList(); 
		//For properties
		properties = new ArrayList<Boolean>();
		//For attributes table
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<String> valueList = new ArrayList<String>();
		ArrayList<String> allSpecify =  item.getSuplementaryCols(); //use this for a list of 'Specify' attributes						
									
		//Assign to Item Properties panel         				
		for(int y = 0; y < itemsAttributesList.size(); y++){            				

			ItemCharacteristicVO attributesObject = (ItemCharacteristicVO)itemsAttributesList.get(y);
			// Trimmed so that a value of only whitespace counts as empty.
			String value = attributesObject.getValue().trim();
			
			//Ignore supplementary characteristic if they do not contain any value    											 
			if(!value.equals("") || !allSpecify.contains(attributesObject.getName())){
				
				//Append unit text for quantity attributes
				if (attributesObject.getType() == 5){                												
					// The unit is appended even to an empty value, giving a row of just " unit".
					value += " " + item.getUnitText();  
				}
				//Do not show SUPLEMENTARY characteristic values listed
				if(attributesObject.getType() != 6){
					// nameList, valueList and properties grow together so that each index refers
					// to the same row.
					nameList.add(attributesObject.getName());
					valueList.add(value); //add characteristic value
					//Check flag for property status
					if(attributesObject.isProperty()){
						properties.add(new Boolean(true));
					}
					else properties.add(new Boolean(false));
				}
			}
		}
		
		//Special texts with actual values treated as 'Specify' property for this item
		if(allSpecify.size() > 0){ //This condition handles the special case of possible string values
			// Always the last row and never bold. Its value joins the list entries with " | ", so
			// ["a","b"] gives "a | b".
			nameList.add("Specify");
			properties.add(new Boolean(false));
			String specifyValue =  StringUtils.join(allSpecify, " | ");  
			valueList.add(specifyValue);
		}
		
		//Finally create the final properties table here
		String[][] attributesTable = new String[nameList.size()][2];
		for(int x = 0; x < attributesTable.length; x++){
			attributesTable[x][0] = (String)nameList.get(x);
			attributesTable[x][1] = (String)valueList.get(x);
		} 
		
		//Save table values for this item's properties
		content = attributesTable;
		
		//Now create the panel here
		createGUI(isLargeAttributesPane);
	}

	/******************* UTILITY METHODS *******************/
	
	private void createGUI(boolean isLargeAttributesPane) {
		this.setLayout(new GridBagLayout());
		this.setOpaque(true);
		GridBagConstraints c = new GridBagConstraints();

		Insets pad = new Insets(2,2,2,2);
		c.insets = pad;    
		c.weighty = 0;

		c.ipadx = 1;
		c.ipady = 1;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.NONE;

		//Add new lables here
		for(int i=0; i < content.length; i++){

			//Name column
			JLabel name = new JLabel(content[i][0]);	                	                	                	    	
			c.gridx = 0;
			c.gridy = i;
			// Extra width is split 20/80 between the name and value columns.
			c.weightx = 0.2;
			this.add(name, c);

			//Value column
			JLabel value = createAttributeLabel(content[i][1], isLargeAttributesPane);

			//Add the label to the grid layout
			c.gridx = 1;
			c.weightx = 0.8;
			this.add(value, c);

			//Now check the property flag for this row
			Boolean isProperty = properties.get(i);
			//If attribute should be bold display special labels
			if(isProperty){
				// Keeps the label's font family and size and only switches to bold, for both
				// cells.
				Font boldIt = new Font(name.getFont().getName(),Font.BOLD,name.getFont().getSize());
				name.setFont(boldIt);
				value.setFont(boldIt);
			}

		}


	}
	
	/**
	 * Handle ItemDetails panel requirement here
	 * 
	 * @param text
	 * @param isLargeAttributesPane
	 * @return
	 */
	private JLabel createAttributeLabel(String text, boolean isLargeAttributesPane) {
		JLabel label;
		//Create appropriate label
		if(isLargeAttributesPane){
			label = new JLabel(text);
		}
		else{
			label = createFormattedLabel(text);
		}
		return label;
	}
			
	/**
	 * If label length is > MAX_WIDTH chars, abbreviate it with a trailing '...'
	 * and show the full text as tooltip
	 * @param text
	 * @return
	 */
	private JLabel createFormattedLabel(String text){
		
		// A value of exactly MAX_WIDTH characters is shown unchanged.
		if(text.length() > MAX_WIDTH){
			
			//Abbreviate the value to MAX_WIDTH
			String abb =  StringUtils.abbreviate(text, (MAX_WIDTH));
			
			//Create label with the abbreviated value
			JLabel result = new JLabel(abb);
			
			//Finally use tooltip to show the whole value
			result.setToolTipText(text);
							
			return result;
		}
		else return new JLabel(text); 
	}
}
