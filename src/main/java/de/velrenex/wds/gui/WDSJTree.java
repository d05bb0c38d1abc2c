/*
 * A navigation tree with single selection that responds to link clicks by selecting, expanding and
 * scrolling to the node whose id matches. It also finds leaves whose names contain a search text,
 * ignoring case, and can collapse every node below the root. The link lookup and the name search
 * cast nodes to WDSNavigationTreeNode, and the lookup and collapse cast them to
 * DefaultMutableTreeNode, so the model must hold WDSNavigationTreeNode nodes.
 */
package de.velrenex.wds.gui;

import de.velrenex.wds.cellRenderer.WDSCellRenderer;
import de.velrenex.wds.fs.WdsFS;
import de.velrenex.wds.interfaces.SVGLinkClickEventListener;
import de.velrenex.wds.listeners.WDSJTreeMouseListener;
import de.velrenex.wds.navTree.WDSNavigationTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WDSJTree extends JTree implements SVGLinkClickEventListener {

  private static final long serialVersionUID = -639433747451954412L;

  private static final Logger _logger = LogManager.getLogger();
  
  public WDSJTree(DefaultTreeModel t_model) {
    super();
    setBackground(WdsFS.getCyanColor());
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    setCellRenderer(new WDSCellRenderer());
    addMouseListener(new WDSJTreeMouseListener());
    setModel(t_model);
  }

  /* (non-Javadoc)
   * @see de.velrenex.wds.interfaces.SVGLinkClickEventListener#linkClicked(java.lang.String)
   */
  @Override
  public void linkClicked(String id) {
    // The lookup is breadth-first, so with duplicate ids the node nearest the root wins; an
    // unknown id leaves the tree unchanged.
    WDSNavigationTreeNode node = searchNode(id, this.getModel());
    if (node != null) {
      TreePath treePath = new TreePath(node.getPath());
      this.expandPath(treePath);
      this.setSelectionPath(treePath);
      this.scrollPathToVisible(this.getSelectionPath());
    }
  }
  
  @SuppressWarnings("unchecked")
  private WDSNavigationTreeNode searchNode(String id, TreeModel t_model) {

    WDSNavigationTreeNode node = null;
    Enumeration<TreeNode> e = ((DefaultMutableTreeNode)t_model.getRoot()).breadthFirstEnumeration();
  
    while (e.hasMoreElements()) {
      node = (WDSNavigationTreeNode) e.nextElement();
      // The comparison is called on id, so a node with a null id simply does not match.
      if (id.equals(node.getId())) {
        return node;
      }
    }
    return null;
  }
  
  /**
   * Returns the paths of all matching leaves at any depth, in depth-first pre-order; the root
   * itself is never tested. For example, "wir" matches a leaf named "Engine Wiring".
   */
  public List<TreePath> findNodes(String searchString) {
    WDSNavigationTreeNode root = (WDSNavigationTreeNode) this.getModel().getRoot();
    List<TreePath> paths = new ArrayList<TreePath>();
    getChildrenWithFilter(root, paths, searchString);
    return paths;
  }
  
  @SuppressWarnings("unchecked")
  private void getChildrenWithFilter(WDSNavigationTreeNode node, List<TreePath> paths, String filter) {
    Enumeration<?> children = node.children();
    while (children.hasMoreElements()) {
      WDSNavigationTreeNode child = (WDSNavigationTreeNode) children.nextElement();
      // Only leaves are collected, but the recursion still enters every child, so a matching
      // folder is skipped while its descendants are searched.
      if (child.getName().toUpperCase().contains(filter.toUpperCase()) && child.isLeaf()) {
        _logger.debug(new TreePath(child.getPath()).toString());
        paths.add(new TreePath(child.getPath()));
      }
      getChildrenWithFilter(child, paths, filter);
    }
  }
  
  /**
   * Collapse all nodes
   */
  public void collapseAll()
  {
     DefaultMutableTreeNode root = (DefaultMutableTreeNode) this.getModel().getRoot();
     setNodeExpandedState(this, root, false);
  }

  /**
   * Expand or collapse a node in a tree.
   * Does the same for all children.
   * @param  tree
   * @param  node
   * @param  expanded
   */
  private void setNodeExpandedState(JTree tree, TreeNode node, boolean expanded)
  {
     // Children are handled before their parent, so each nested node is collapsed itself rather
     // than just hidden, and it stays folded when its parent is reopened.
     ArrayList<? extends TreeNode> list = Collections.list(node.children());
     for (TreeNode treeNode : list)
     {
        setNodeExpandedState(tree, treeNode, expanded);
     }

     // When collapsing, the root stays expanded so its direct children remain listed.
     if (!expanded && ((DefaultMutableTreeNode)node).isRoot())
        return;

     TreePath path = new TreePath(((DefaultMutableTreeNode)node).getPath());
     if (expanded)
     {
        tree.expandPath(path);
     }
     else
        tree.collapsePath(path);
  }
  
}
