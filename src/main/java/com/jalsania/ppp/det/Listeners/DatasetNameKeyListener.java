package com.jalsania.ppp.det.Listeners;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Lets through only the characters a dataset name keeps: letters, digits and the underscore.
 * Control keys such as backspace pass.
 */
public class DatasetNameKeyListener extends KeyAdapter {

	@Override
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		boolean kept = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
		if (!kept && !Character.isISOControl(c)) {
			e.consume();
		}
	}
}
