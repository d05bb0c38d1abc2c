/*
 * A modal dialog shows one button per entry of WdsFS.getModelList in a grid. showDialog blocks
 * until a button is clicked or the window closes, then returns the chosen entry's first element.
 */
package de.velrenex.wds.dialogs;

import de.velrenex.wds.fs.Triplet;
import de.velrenex.wds.fs.WdsFS;
import de.velrenex.wds.localization.Messages;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class WDSSelectModelDialog extends JDialog {

	private static final long serialVersionUID = -3946392240993768451L;
	private static final int _border = 1; // 1 pixel empty border around the button panel

	/**
	 * This is static, so it is shared by all instances and never reset. Closing without a click
	 * returns the last earlier pick in the same run, or null if there was none.
	 */
	private static String _retVal = null;

	public WDSSelectModelDialog() {
		super();
		setModal(true);
		setTitle(Messages.getString("SelectModelDialog.title"));

		setSize(600, 600);
		setResizable(false);
		setLocation(100, 100);
		getContentPane().setBackground(Color.WHITE);

		// With five fixed rows, GridLayout derives the column count from the number of buttons: 12
		// models give 3 columns and 20 give 4.
		JPanel buttonPanel = new JPanel(new GridLayout(5, 3, 0, 0));
		buttonPanel.setBackground(WdsFS.getGreyColor());
		this.add(buttonPanel);

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(_border, _border, _border, _border));

		List<Triplet<String, String, Icon>> modelList = WdsFS.getModelList();
		for (Triplet<String, String, Icon> model : modelList) {

			JButton btn = new JButton();
			btn.setBackground(WdsFS.getCyanColor());
			btn.setActionCommand(model.getFirst());
			btn.setHorizontalTextPosition(AbstractButton.CENTER);
			btn.setVerticalTextPosition(AbstractButton.TOP);
			btn.setIcon(model.getThird());
			btn.setText(model.getSecond());

			btn.setFont(WdsFS.globalProBold().deriveFont(14f));
			btn.setForeground(WdsFS.getCyanColor());
			// This replaces the cyan background set above, so the button ends up grey with cyan
			// text.
			btn.setBackground(WdsFS.getGreyColor());
			btn.setFocusPainted(false);
			btn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					_retVal = ((JButton) e.getSource()).getActionCommand();
					// Hiding the dialog ends the modal setVisible call in showDialog, which then
					// returns the stored command.
					WDSSelectModelDialog.this.setVisible(false);
					WDSSelectModelDialog.this.dispose();
				}
			});

			buttonPanel.add(btn);
		}

		addWindowListener(new WindowListener() {

			@Override
			public void windowOpened(WindowEvent e) {
			}

			@Override
			public void windowIconified(WindowEvent e) {
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
			}

			@Override
			public void windowClosing(WindowEvent e) {
				WDSSelectModelDialog.this.setVisible(false);
				WDSSelectModelDialog.this.dispose();
			}

			@Override
			public void windowClosed(WindowEvent e) {
			}

			@Override
			public void windowActivated(WindowEvent e) {
			}
		});

	}

	public String showDialog() {
		// Because the dialog is modal, this call returns only after the dialog is hidden.
		this.setVisible(true);

		return _retVal;
	}


}
