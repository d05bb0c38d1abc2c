package de.velrenex.wds.gui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane whose tabs each carry a small close button beside the tab's icon and title. The
 * tab's content component stays a direct child of the tabbed pane.
 */
public class JTabbedPaneCloseButton extends JTabbedPane {
	private static final long serialVersionUID = 3270816391425287702L;

	@Override
	public void addTab(String title, Icon icon, Component component) {
		// Only this addTab overload adds the close button; tabs added any other way show none. The
		// new tab is last, hence getTabCount() - 1 below.
		super.addTab(title, icon, component);

		final JPanel tabPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		tabPanel.setOpaque(false);
		// The tab component replaces the tab's own drawing of title and icon; a later setTitleAt
		// doesn't reach this label.
		tabPanel.add(new JLabel(title, icon, JLabel.LEFT));

		JButton btnClose = new JButton("x");
		btnClose.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		btnClose.setContentAreaFilled(false);
		btnClose.setFocusable(false);
		btnClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// the button removes its own tab, wherever that tab stands now
				remove(indexOfTabComponent(tabPanel));
			}
		});
		tabPanel.add(btnClose);

		setTabComponentAt(getTabCount() - 1, tabPanel);
	}
}
