package de.velrenex.wds.cellRenderer;

import de.velrenex.wds.navTree.WDSNavigationTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a navigation tree node's own icon where it has one, and the default look elsewhere.
 */
public class WDSCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = -2870349474914426036L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Runs first so text, colours and the default icon are set; one component paints every
		// row, so this also drops an icon set for the previous row.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof WDSNavigationTreeNode && ((WDSNavigationTreeNode) value).getIcon() != null) {
			setIcon(((WDSNavigationTreeNode) value).getIcon());
		}
		return this;
	}
}
