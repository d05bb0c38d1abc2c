/*
 * A dialog that shows search results read-only in a single-column table, one row per TreePath,
 * displayed as its toString text.
 */
package de.velrenex.wds.dialogs;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

public class WDSSearchResultDialog extends JDialog {

	private static final long serialVersionUID = -8177443335345464723L;
	private DefaultTableModel model;
	
	public WDSSearchResultDialog() {
		super();
		setSize(new Dimension(600,400));
		
        model = new DefaultTableModel(){
			private static final long serialVersionUID = -1945916807951255596L;

		// Every cell refuses editing, so the table only displays results.
		public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        model.addColumn("Ergebnis");
        
        JTable resultSetTabel = new JTable(model);

		this.add(new JScrollPane(resultSetTabel));
	}

	public void addResultSets(List<TreePath> pathList) {

		// Rows are appended, so earlier results stay in the table, and an empty list adds nothing.
		for (TreePath path : pathList) {
			model.addRow(new Object[] {path.toString()});
		}
	}

}
