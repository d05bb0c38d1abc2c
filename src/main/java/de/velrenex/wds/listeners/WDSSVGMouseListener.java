/*
 * Lets the user pan an SVG canvas by dragging, and opens a context menu on right presses and
 * releases with items for schematic export and bookmarking. The fields hold the canvas, its
 * rendering transform and the pointer position saved at each non-right press. mouseDragged reads
 * them, so a press must come before any drag. The tree listener registers one instance as both
 * mouse and motion listener on each canvas.
 */
package de.velrenex.wds.listeners;

import de.velrenex.wds.dialogs.WDSScematicExportDialog;
import de.velrenex.wds.fs.H2_FS;
import de.velrenex.wds.gui.WDSJTree;
import de.velrenex.wds.localization.Messages;
import de.velrenex.wds.navTree.WDSNavigationTreeNode;
import de.velrenex.wds.utils.WDSUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.JSVGCanvas;

public class WDSSVGMouseListener implements MouseMotionListener, MouseListener {

  JSVGCanvas canvas = null;
  AffineTransform pressTransform = null;
  Point2D pressPoint = null;
  
  @Override
  public void mouseDragged(MouseEvent e) {
      // Pans by the distance moved since the press, in screen space (before the zoom), starting
      // from a copy of the transform saved then, so the offset does not add up over drag events.
      // A right press opens the menu and saves no drag state, so a drag with the right button
      // does not pan.
      if (SwingUtilities.isRightMouseButton(e)) {
        return;
      }
      AffineTransform transform = (AffineTransform) pressTransform.clone();
      // For example, a press at (100, 50) and a drag to (130, 40) shift the drawing by (30, -10)
      // pixels on screen, applied after the zoom and pan saved at the press.
      transform.preConcatenate(AffineTransform.getTranslateInstance(e.getX() - pressPoint.getX(), e.getY() - pressPoint.getY()));
      // The second argument makes the canvas redraw at once.
      canvas.setRenderingTransform(transform, true);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Button 3 is the right button; its presses leave the saved drag state as it was.
    if (e.getButton() == MouseEvent.BUTTON3) {
      checkPopup(e);
    } else {
      if(e.getSource() instanceof JSVGCanvas){
          canvas = (JSVGCanvas) e.getSource();
          // The transform in effect at the press is the base that every later drag offset is
          // applied to.
          pressTransform = canvas.getRenderingTransform();
          pressPoint = e.getPoint();
          e.getComponent().setCursor(new Cursor(Cursor.MOVE_CURSOR));
      }
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (e.getButton() == MouseEvent.BUTTON3) {
      checkPopup(e);
    } else {
      // Any non-right release restores the default cursor that the press replaced.
      e.getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  private void checkPopup(MouseEvent ev) {
    final JSVGCanvas canvas = (JSVGCanvas) ev.getSource();
    final String uri = canvas.getURI();
    // The canvas's parent is its JSVGScrollPane and that pane's parent the tabbed pane, so this
    // holds only while the scroll pane sits directly in a tab.
    final JTabbedPane tabbedPane = ((JTabbedPane)canvas.getParent().getParent());
    final String title = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
    final Icon icon = tabbedPane.getIconAt(tabbedPane.getSelectedIndex());
    JPopupMenu pop = new JPopupMenu();
    pop.add(new AbstractAction(Messages.getString("ScematicExportDialog.title")) {
      private static final long serialVersionUID = 6468131087245587689L;
      public void actionPerformed(ActionEvent e) {
        // The dialog gets the tab title and the canvas's document URI as they were when the menu
        // opened.
        WDSScematicExportDialog dialog = new WDSScematicExportDialog();
        dialog.setName(title);
        dialog.setSourceUri(uri);
        dialog.setVisible(true);
        
      }});
    pop.add(new AbstractAction(Messages.getString("Bookmark.add")) {
      private static final long serialVersionUID = 9022990447046897033L;

      public void actionPerformed(ActionEvent e) {
        // The invoker is the canvas, which leads to its window and the tree; if several trees
        // exist, the last one listed is used.
        final JPopupMenu popup = (JPopupMenu) ((JMenuItem) e.getSource()).getParent();
        final Component invoker = popup.getInvoker();
        final Component root = SwingUtilities.getRoot(invoker);
        final List<Component> allComponents = WDSUtils.getAllComponents((Container) root);
        WDSJTree tree = null;
        for (Component component : allComponents) {
          if (component instanceof WDSJTree) {
            tree = (WDSJTree)component; 
          }
        }
        // The selection path stays null when nothing is selected in the tree.
        String selectionPath = null;
        if (tree.getSelectionPath() != null) {
          for (Object path : tree.getSelectionPath().getPath()) {
            WDSNavigationTreeNode node = (WDSNavigationTreeNode)path;
            if (selectionPath == null) {
              selectionPath = node.getName();
            } else {
              selectionPath += "," + node.getName();
            }
          }
        }
        // Stores the tab title, the tab icon and the tree path, which is null when nothing is
        // selected.
        H2_FS.getInstance().add_bookmark(title, icon, selectionPath);
      }
    });
    pop.show(ev.getComponent(), ev.getX(), ev.getY());
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    
  }

  @Override
  public void mouseExited(MouseEvent e) {
    
  }
}
