/*
 * A status bar panel with a lowered bevel that shows one line of text; the label is static, so
 * setMessage works from anywhere without a reference to the bar.
 */
package de.velrenex.wds.gui;

import de.velrenex.wds.fs.WdsFS;
import de.velrenex.wds.localization.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class JStatusBar extends JPanel {
	private static final long serialVersionUID = 4281535171818828124L;

	/**
	 * Shared by all instances, so the text set through setMessage shows in whichever bar added the
	 * label last.
	 */
	static JLabel _label = new JLabel("", SwingConstants.LEFT);

	public JStatusBar() {
		super();
		super.setPreferredSize(new Dimension(100, 20));
		setLayout(new BorderLayout());
		setBorder(new BevelBorder(BevelBorder.LOWERED));
		_label.setFont(WdsFS.globalProRegular().deriveFont(13.0f));
		add(_label);
		setMessage(Messages.getString("Application.ready"));
	}

	public static void setMessage(String message) {
		_label.setText(message);
	}
}
