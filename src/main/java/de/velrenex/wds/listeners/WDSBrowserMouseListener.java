/*
 * Adds a context menu to HTML pages shown in BrowserPane tabs, with items to export the page to
 * PDF and to bookmark it. The popup check runs on both press and release because platforms differ
 * in which event is the popup trigger. The title and icon of the selected tab are read when the
 * menu opens and captured by both actions.
 */
package de.velrenex.wds.listeners;

import de.velrenex.wds.exporter.WDSDocumentExporter;
import de.velrenex.wds.fs.H2_FS;
import de.velrenex.wds.gui.WDSJTree;
import de.velrenex.wds.localization.Messages;
import de.velrenex.wds.navTree.WDSNavigationTreeNode;
import de.velrenex.wds.utils.WDSUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URI;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

import org.fit.cssbox.swingbox.BrowserPane;

public class WDSBrowserMouseListener implements MouseListener {

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  @Override
  public void mousePressed(MouseEvent e) {
    checkPopup(e);
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseReleased(MouseEvent e) {
    checkPopup(e);
  }

  private void checkPopup(MouseEvent e) {
    if (e.isPopupTrigger()) {
      final BrowserPane source = (BrowserPane)e.getSource();
      // Assumes the pane sits three levels below the tabbed pane, as it does when wrapped in a
      // JScrollPane: viewport, then scroll pane, then tabbed pane.
      final JTabbedPane tabbedPane = ((JTabbedPane)source.getParent().getParent().getParent());
      // The selected tab is taken as the clicked one, since a tabbed pane shows only the selected
      // tab's component.
      final String title = tabbedPane.getTitleAt(tabbedPane.getSelectedIndex());
      final Icon icon = tabbedPane.getIconAt(tabbedPane.getSelectedIndex());
      JPopupMenu pop = new JPopupMenu();
      pop.add(new AbstractAction(Messages.getString("BrowserExportDialog.title")) {
        private static final long serialVersionUID = -7387443438633027769L;
        public void actionPerformed(ActionEvent e) {
          // The page's URL encodes characters such as spaces; the file path has them decoded.
          String srcFile = new File(URI.create(source.getPage().toString())).getPath();
          
          JFileChooser chooseFile= new JFileChooser();
          FileNameExtensionFilter filterPDF = new FileNameExtensionFilter(Messages.getString("ScematicExportDialog.pdfExtFilter.text"), "pdf", "PDF");
          chooseFile.setFileFilter(filterPDF);
          
          // The default target is the user's default directory plus the tab title, with "/"
          // replaced by "_" so the title cannot add folders; for example "Main/Fuse" becomes
          // "Main_Fuse.pdf".
          chooseFile.setSelectedFile(new File(FileSystemView.getFileSystemView().getDefaultDirectory().getPath() + File.separator + title.replace("/", "_") + ".pdf"));
          int ret = chooseFile.showSaveDialog(null);
          // The export runs only when the user approves the dialog; cancelling writes nothing.
          if (ret == JFileChooser.APPROVE_OPTION) {
            WDSDocumentExporter.doExport(srcFile, chooseFile.getSelectedFile().toString());
          }
        
      }});
      pop.add(new AbstractAction(Messages.getString("Bookmark.add")) {
        private static final long serialVersionUID = -1657201174066899281L;

        public void actionPerformed(ActionEvent e) {
          // The item's parent is the popup built above, and its invoker is the browser pane, which
          // leads to the window holding the tree; if several trees exist, the last one listed is
          // used.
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
          // Builds a comma-separated list of node names from root to the selected node, e.g.
          // "Root,Engine,Wiring"; it stays null if no tree or no selection is found.
          String selectionPath = null;
          if (tree != null && tree.getSelectionPath() != null) {
            for (Object path : tree.getSelectionPath().getPath()) {
              WDSNavigationTreeNode node = (WDSNavigationTreeNode)path;
              if (selectionPath == null) {
                selectionPath = node.getName();
              } else {
                selectionPath += "," + node.getName();
              }
            }
          }
          // The bookmark stores the tab title, the tab icon and the tree path, which may be null.
          H2_FS.getInstance().add_bookmark(title, icon, selectionPath);
        }
      });
      pop.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseEntered(MouseEvent e) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseExited(MouseEvent e) {
  }
}
