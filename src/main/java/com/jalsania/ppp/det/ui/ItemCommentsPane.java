/*
 * Wraps a word-wrapping comments text area in a size-capped, titled scroll pane. The DetItemPane
 * is registered as a DocumentListener on the area's document, so it is notified of each edit.
 * isLocal only changes the border title.
 */
package com.jalsania.ppp.det.ui;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ItemCommentsPane {
	
	private JScrollPane commentsPane = null;
	private JTextArea comments = null;
	private boolean isLocal = false;
	
	
	public ItemCommentsPane(DetItemPane pane, boolean isLocal) {
		this.isLocal = isLocal;
		commentsPane = getItemCommentsPane(pane);
	}
	
	/**
	 * The constructor builds this once, so later calls return the same pane and ignore the
	 * argument. The maximum size is capped at the preferred 100 by 150.
	 */
	public JScrollPane getItemCommentsPane(DetItemPane pane) {
		if (commentsPane == null) {
			comments = new JTextArea("",6,15);
			comments.setFont(new Font("Sans", Font.PLAIN, 12));
			comments.setLineWrap(true);
			comments.setWrapStyleWord(true);
			comments.getDocument().addDocumentListener(pane);
			commentsPane = new JScrollPane(comments);
			commentsPane.setPreferredSize(new Dimension(100, 150));
			commentsPane.setMaximumSize(commentsPane.getPreferredSize());
			commentsPane.setOpaque(true);
			if (isLocal) {
				commentsPane.setBorder(BorderFactory.createTitledBorder("Comments for local use"));
			}
			else {
				commentsPane.setBorder(BorderFactory.createTitledBorder("Item comments"));
			}
		}
		return commentsPane;
	}
	
	public JTextArea getItemComments() {
		return comments;
	}

}
