/*
 * Handles a bookmark menu item. It finds the navigation tree in the item's window, searches it for
 * leaves whose names contain the item's action command, and selects and scrolls to the first hit.
 * The tree is kept in a static field that all instances share and that is refreshed on each event
 * before use.
 */
package de.velrenex.wds.listeners;

import de.velrenex.wds.gui.WDSJTree;
import de.velrenex.wds.utils.WDSUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BookmarkActionListener implements ActionListener {

  private static final Logger _logger = LogManager.getLogger();
  
  private static WDSJTree _tree = null;

  @Override
  public void actionPerformed(ActionEvent e) {
    JMenuItem item = (JMenuItem) e.getSource();

    String actionCommand = item.getActionCommand();
    String imageId = ((ImageIcon) item.getIcon()).getDescription();
    
    // Must run before the search. The item reaches its window only through its popup's invoking
    // JMenu, so the item has to sit in a menu's submenu. If several trees exist, the last one
    // found is used.
    initialize(item);
    // The bookmark's title names its leaf: the first hit is selected and shown, as the search does.
    List<TreePath> paths = _tree.findNodes(actionCommand);
    if (!paths.isEmpty()) {
      _tree.setSelectionPath(paths.get(0));
      _tree.scrollPathToVisible(paths.get(0));
    }
  }

  private void initialize(Component object) {
    JPopupMenu popup = (JPopupMenu) ((JMenuItem)object).getParent();
    JMenu invoker = (JMenu) popup.getInvoker();
    Component root = SwingUtilities.getRoot(invoker);
    List<Component> allComponents = WDSUtils.getAllComponents((Container) root);
    for (Component component : allComponents) {
      if (component instanceof WDSJTree) {
        _tree = (WDSJTree)component; 
      }
    }
  }

}
