package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *<p>Description: <b>CpiMonthlyCommentsPane</b> implements the pane of the application where users enter the comments of the survey.</p>
 *
 */

public class CpiMonthlyCommentsPane extends DetItemPane implements KeyListener {

	// GUI for entering comments
	JTextArea commentsArea = null;

	public CpiMonthlyCommentsPane(final MainFrame mnFrame, final Controller controller, final DetModel detModel) {
		super(mnFrame, controller, detModel);
		mainFrame = mnFrame;
		createGUI();
	}

	/************************************************************************************************************************
	* Constructs the GUI of CpiMonthlyCommentsPane
	*/
	protected void createGUI(){
		setOpaque(true);
		setLayout(new BorderLayout());

		JButton button = new JButton("Clear");
		button.addActionListener(this);

		commentsArea = new JTextArea();
		commentsArea.setEditable(true);
		// The area opens with the comments already stored in the survey.
		commentsArea.setText(controller.getDataModel().getSurveyDetails().getSurveyComments());
		commentsArea.addKeyListener(this);

		JScrollPane scrollPane = new JScrollPane(commentsArea);
		scrollPane.setPreferredSize(new Dimension(50,50));

		add(new JLabel("Enter comments here:"), BorderLayout.PAGE_START);
		add(scrollPane, BorderLayout.CENTER);
	}

	/************************************************************************************************************************
	* Assigns the comment entered to the survey details, unless it is blank and no comment is stored
	*/
	public void setComments()
	{
		// Whitespace-only text is not stored and does not mark the survey as changed while no comment
		// is stored; erasing an existing comment replaces it in the model.
		String stored = controller.getDataModel().getSurveyDetails().getSurveyComments();
		if (commentsArea.getText().trim().equals("") && (stored == null || stored.trim().equals(""))) { return; }
		controller.getDataModel().getSurveyDetails().setSurveyComments(commentsArea.getText());
		controller.setUnsavedChanges(true);
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Every key release, including arrow and modifier keys, copies the whole untrimmed text
		// into the survey and flags unsaved changes, so the model follows the area keystroke by
		// keystroke.
		setComments();
	}

	public void keyTyped(KeyEvent e) {
	}

}
