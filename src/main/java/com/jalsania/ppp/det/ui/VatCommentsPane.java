/*
 * Shows one labelled, editable comment box for each related year of the survey, for the comment
 * type given as PRICE_APPROACH or QUANTITY_APPROACH. createGUI fills each box from the survey
 * details' per-year comment map. Every key release in a box calls setComments, which writes all
 * boxes back by year and flags unsaved changes. The box index and the related-years list index are
 * paired in both methods, so the list must keep the same order between the two calls.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class VatCommentsPane extends JPanel implements KeyListener
                                            {
	public static final String PRICE_APPROACH="PA";
	public static final String QUANTITY_APPROACH="QA";
	
	
	/**
	 * Boxes for the first, second and later years; any index from 2 up uses commentsArea3.
	 */
	JTextArea commentsArea1=null;
	JTextArea commentsArea2=null;
	JTextArea commentsArea3=null;
	   
	MainFrame mainFrame;

	Controller controller;
	DetModel detModel;
	/**
	 * This type key selects which per-year comment map is read and written.
	 */
	String type = PRICE_APPROACH;
	

	public VatCommentsPane(final MainFrame mnFrame, Controller controller,
			DetModel detModel, String type) {
		this.mainFrame = mnFrame; 
		this.controller = controller;
        this.detModel = detModel;
        this.type=type; 
        createGUI();        
	}
	
	protected void createGUI() {
		setOpaque(true); //content panes must be opaque		
				
		setLayout(new GridBagLayout());		
		GridBagConstraints c = new GridBagConstraints();
		int year=-1;
		String commentText="";
        
		for(int i=0; i<controller.getDataModel().getRelatedYears().size(); i++){
			commentText="";
			year=((Integer)controller.getDataModel().getRelatedYears().get(i)).intValue();
		
			// A box starts empty when the type has no comment map or when its year has no entry.
			if(controller.getDataModel().getSurveyDetails().getSurveyCommentsPerYear(type)!=null){
				Map<Integer, String> tmp = controller.getDataModel().getSurveyDetails().getSurveyCommentsPerYear(type);
				commentText = tmp.get(year);
				if (commentText==null) {
					commentText = "";
				}
			}
			JScrollPane scrollPane = null;
			
			if(i==0){
				commentsArea1=new JTextArea();
				commentsArea1.setEditable(true);
				commentsArea1.setText(commentText);
				commentsArea1.addKeyListener(this);
				scrollPane=new JScrollPane(commentsArea1);
				
			} else if (i==1){
				commentsArea2=new JTextArea();
				commentsArea2.setEditable(true);
				commentsArea2.setText(commentText);
				commentsArea2.addKeyListener(this);
				scrollPane=new JScrollPane(commentsArea2);
				
			}else {
				commentsArea3=new JTextArea();
				commentsArea3.setEditable(true);
				commentsArea3.setText(commentText);
				commentsArea3.addKeyListener(this);
				scrollPane=new JScrollPane(commentsArea3);
			}
			scrollPane.setPreferredSize(new Dimension(900,200));
				
			// Labels go on even grid rows and boxes on the odd row below them. Because c is
			// reused, the gridwidth of 2 set for the first box also applies to every later label.
			c.fill = GridBagConstraints.BOTH;
	        c.gridx = 0;
	        c.gridy = 2*i;
	        add(new JLabel("Enter comments for "+year+":"), c);
			
			c.fill = GridBagConstraints.BOTH;
	        c.gridx = 0;
	        c.gridy = 2*i+1;
	        c.gridwidth=2;
	        add(scrollPane, c);			
		}
	}
	
	/**
	 * Each year's text is trimmed and passed to addCommentsForYear, and changes are flagged as
	 * unsaved even when nothing differs.
	 */
	public void setComments(){
	    int year=-1;
	    String comments="";
	   	for(int i=0; i<controller.getDataModel().getRelatedYears().size(); i++){
	   		year=((Integer)controller.getDataModel().getRelatedYears().get(i)).intValue();
	   		
	   		if(i==0){
				comments=commentsArea1.getText().trim();				
			} else if (i==1){
				comments=commentsArea2.getText().trim();				
			}else {
				comments=commentsArea3.getText().trim();				
			}
			controller.getDataModel().getSurveyDetails().addCommentsForYear(type, year, comments);			
		}
	   	controller.setUnsavedChanges(true);
	}
	

	public void keyPressed(KeyEvent e) {
		
	}

	/**
	 * Saving on key release means each keystroke writes every year's comments back to the model.
	 */
	public void keyReleased(KeyEvent e) {
		setComments();		
	}

	public void keyTyped(KeyEvent e) {
		
	}		

}
