/*
 * Handles mouse input on the navigation tree. A left double click on a leaf opens its document in
 * a new tab of the right-hand tabbed pane, and the popup trigger shows a menu that collapses the
 * tree. The node's image id picks the viewer: 11 opens an SVG drawing in a Batik canvas that
 * reports loading, building and rendering in the status bar, and the odd ids 13 to 27 open an HTML
 * page in a BrowserPane. The new tab is then selected and gets the full node name as its tooltip.
 */
package de.velrenex.wds.listeners;

import de.velrenex.wds.fs.WdsFS;
import de.velrenex.wds.gui.JStatusBar;
import de.velrenex.wds.gui.WDSJTree;
import de.velrenex.wds.localization.Messages;
import de.velrenex.wds.navTree.WDSNavigationTreeNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.JSVGScrollPane;
import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;
import org.apache.batik.swing.svg.SVGDocumentLoaderAdapter;
import org.apache.batik.swing.svg.SVGDocumentLoaderEvent;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fit.cssbox.swingbox.BrowserPane;

public class WDSJTreeMouseListener implements MouseListener {

  private static final Logger _logger = LogManager.getLogger();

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
    final WDSJTree source = (WDSJTree) e.getSource();
    // May be null when nothing is selected; processLeftDoubleClick checks for that.
    final WDSNavigationTreeNode selected = (WDSNavigationTreeNode) source.getLastSelectedPathComponent();
    // The double-click test comes first, so a double click never opens the popup, even on
    // platforms where the press is the trigger.
    if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
      processLeftDoubleClick(e, selected);
    } else if (e.isPopupTrigger()) {
      checkPopup(e);
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  @Override
  public void mouseReleased(MouseEvent e) {
    // Checked on release as well, because some platforms fire the popup trigger on release rather
    // than on press.
    if (e.isPopupTrigger()) {
      checkPopup(e);
    }
  }

  /**
   * Method to handle double left click events
   * 
   * @param e mouse event
   * @param selected {@link WDSNavigationTreeNode}, selected node in tree
   */
  private void processLeftDoubleClick(MouseEvent e, WDSNavigationTreeNode selected) {
    // Repeats the caller's test and also requires a selected leaf, so double clicks on folders or
    // on empty space open nothing.
    if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && selected != null && selected.isLeaf()) {
      JFrame root = (JFrame) SwingUtilities.getRoot((WDSJTree) e.getSource());
      // Only the frame's top-level components are scanned, and each JSplitPane found must hold a
      // JTabbedPane on its right; the tree's root must be a JFrame.
      for (Component comp : root.getContentPane().getComponents()) {
        if (comp instanceof JSplitPane) {
          JSplitPane split = (JSplitPane)comp;
          JTabbedPane tab = (JTabbedPane) split.getRightComponent();
          Component pane = null;
          String leafInfo = "Image id: " + selected.getImageId() + " Link : " + selected.getLink() + ", is leaf: " + selected.isLeaf();
          String link = selected.getLink();
          String toolTip = selected.getName();
          String paneName = null;
          // Tab titles keep at most 15 characters; for example "Instrument Cluster Wiring" becomes
          // "Instrument Clus", and the full name goes into the tooltip.
          if (selected.getName().length() > 15) {
            paneName = selected.getName().substring(0, 15);
          } else {
            paneName = selected.getName();
          }
          switch(selected.getImageId()) {
          case 11:
            // Maps the tree link to a file under the SVG folder; for example "../svg/sp/a12.htm"
            // becomes "a12.svgz".
            link = link.replace("../svg/sp/", "").replace("htm", "svgz");
            File svgFile = new File(WdsFS.getSVGLocation() + link);
            JSVGCanvas canvas = new JSVGCanvas();
            canvas.setDocumentState(JSVGCanvas.ALWAYS_INTERACTIVE);
            pane = new JSVGScrollPane(canvas);
            ((JSVGScrollPane)pane).setScrollbarsAlwaysVisible(true);
            // One instance serves both presses and drags, because dragging needs the transform and
            // point saved at the press.
            WDSSVGMouseListener listener = new WDSSVGMouseListener();
            canvas.addMouseWheelListener(new WDSSVGMouseWheelListener());
            canvas.addMouseMotionListener(listener);
            canvas.addMouseListener(listener);
            canvas.addSVGDocumentLoaderListener(new SVGDocumentLoaderAdapter() {

              @Override
              public void documentLoadingStarted(SVGDocumentLoaderEvent e) {
                JStatusBar.setMessage(Messages.getString("SVGDocument.loading"));
              } 

              public void documentLoadingCompleted(SVGDocumentLoaderEvent e) {
                JStatusBar.setMessage(Messages.getString("SVGDocument.loaded"));
              }
            });
            canvas.addGVTTreeBuilderListener(new GVTTreeBuilderAdapter() {

              @Override
              public void gvtBuildStarted(GVTTreeBuilderEvent e) {
                JStatusBar.setMessage(Messages.getString("SVGDocument.build"));
              }

              public void gvtBuildCompleted(GVTTreeBuilderEvent e) {
                JStatusBar.setMessage(Messages.getString("SVGDocument.buildDone"));
              }
            });
            canvas.addGVTTreeRendererListener(new GVTTreeRendererAdapter() {

              @Override
              public void gvtRenderingPrepare(GVTTreeRendererEvent e) {
                JStatusBar.setMessage(Messages.getString("SVGDocument.rendering"));
              }

              public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
                JStatusBar.setMessage(Messages.getString("SVGDocument.rendered"));
              }
            });
            tab.addTab(paneName, selected.getIcon(), pane);
            // Loading starts only once the tab exists; Batik loads in the background, and the
            // listeners above update the status bar as each stage ends.
            canvas.setURI(svgFile.toURI().toString());
            break;
          case 13:
          case 15:
          case 17:
          case 19:
          case 21:
          case 23:
          case 25:
          case 27:
            pane = new BrowserPane();
            pane.addMouseListener(new WDSBrowserMouseListener());
            link.replace("../zinfo/", "");
            File htmlFile = new File(WdsFS.getHTMLLocation() + link);
            // The page scrolls only vertically; the horizontal bar is never shown.
            tab.addTab(paneName, selected.getIcon(), new JScrollPane(pane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
            tab.setToolTipTextAt(tab.getTabCount() - 1, toolTip);
            tab.setSelectedIndex(tab.getTabCount() - 1);
            // A failed load is logged and the tab stays open with no content.
            try {
              ((BrowserPane)pane).setPage(htmlFile.toURI().toString());
            } catch (IOException e1) {
              _logger.error("Error while loading html page", e1);
            }
            // Clears any message left by an earlier SVG load.
            JStatusBar.setMessage("");
            break;
          // Unknown image ids add no tab.
          default :
            _logger.error("DEFAULT case, text: " + leafInfo);
          }
          // Applied when a tab was added; for HTML tabs it repeats the calls above.
          if (pane != null) {
            tab.setToolTipTextAt(tab.getTabCount() - 1, toolTip);
            tab.setSelectedIndex(tab.getTabCount() - 1);
          }
        }
      }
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

  /**
   * Builds a new one-item menu on each trigger; its action reaches the tree through the popup's
   * invoker, which is the tree the menu was shown on.
   */
  private void checkPopup(MouseEvent ev) {
    JPopupMenu pop = new JPopupMenu();
    pop.add(new AbstractAction(Messages.getString("NavigationTree.collapseAll")) {
      private static final long serialVersionUID = 6569259934117634456L;

      public void actionPerformed(ActionEvent e) {
        final JPopupMenu source = (JPopupMenu) ((JMenuItem)e.getSource()).getParent();
        final WDSJTree invoker = (WDSJTree) source.getInvoker();
        invoker.collapseAll();
      }
    });
    pop.show(ev.getComponent(), ev.getX(), ev.getY());
  }
}
