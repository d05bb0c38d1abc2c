/*
 * Starts the application: chooses a look and feel, asks the user for a model, loads that model's
 * navigation XML into a tree, and builds the main window around it. The steps run in a fixed
 * order. The model is set before its navigation XML is requested, and the tree is built before the
 * protocol handler is registered with it. Cancelling the model choice, failing to load the XML or
 * failing to build the tree shuts down WdsFS and exits the JVM. The window holds a search bar, a
 * split pane and a status bar; the split pane has the tree on the left and closable tabs on the
 * right.
 */
package de.velrenex.wds.main;

import de.velrenex.wds.dialogs.WDSSelectModelDialog;
import de.velrenex.wds.fs.Doublet;
import de.velrenex.wds.fs.H2_FS;
import de.velrenex.wds.fs.WdsFS;
import de.velrenex.wds.gui.JStatusBar;
import de.velrenex.wds.gui.JTabbedPaneCloseButton;
import de.velrenex.wds.gui.WDSJTree;
import de.velrenex.wds.listeners.BookmarkActionListener;
import de.velrenex.wds.listeners.MainMenuActionListener;
import de.velrenex.wds.listeners.WDSSearchActionListener;
import de.velrenex.wds.localization.Messages;
import de.velrenex.wds.navTree.WDSNavigationTree;
import de.velrenex.wds.navTree.WDSNavigationTreeNode;
import de.velrenex.wds.protocolHandler.WDS_ProtocolHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.DefaultTreeModel;

import org.apache.batik.swing.JSVGScrollPane;
import org.apache.batik.util.ParsedURL;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom2.JDOMException;

public class Main
{
    private static Logger _logger = LogManager.getLogger();

    public static void main(String[] args)
    {
        _logger.info("WDS started");

        try
        {            
            _logger.debug("Available look & feels:");
            // This first pass over the installed list only logs the names. The next loop does the
            // selection.
            for(UIManager.LookAndFeelInfo info: UIManager.getInstalledLookAndFeels())
            {                
                _logger.debug(" --- "+info.getName());
            }
            _logger.debug("End available look & feels");
            
            // try to use 'Nimbus' look & feel            
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
            {                                
                // Names are compared ignoring case. If Nimbus is not installed, the loop ends and
                // the look and feel is left unchanged.
                if ("Nimbus".equalsIgnoreCase(info.getName()))
                {
                    _logger.info("Trying to set Nimbus look & feel");
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // Reached only when setting Nimbus throws. A failure of this fallback is ignored too,
            // leaving the current look and feel in place.
            try
            {
                _logger.info("Nimbus not available, setting cross platform look & feel");
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            }
            catch (Exception e1)
            {
            }
        }

        // create a central file system handling object
        final WdsFS fs = new WdsFS();

        // ask the user for a model to parse
        WDSSelectModelDialog dialog = new WDSSelectModelDialog();
        String model = dialog.showDialog();
        // A null result counts as no selection and ends the program with status 0. The load
        // failures below exit with -1.
        if(model == null)
        {
            _logger.info("No model selected --> exiting");
            WdsFS.shutdown();
            System.exit(0);
        }
        _logger.info("Choosen model: "+model);
        fs.setModel(model);

        // try to get xml of navigation tree
        final String navigationXML = fs.getNavigationXML();
        if (navigationXML == null)
        {
            _logger.error("Could not load navigation xml, exiting");
            WdsFS.shutdown();
            System.exit(-1);
        }

        // create navigational tree (model)
        final WDSNavigationTree tree = new WDSNavigationTree(navigationXML);

        // create TreeModel for JTree which is derived from navigational tree model
        DefaultTreeModel treeModel = null;
        // Declared outside the try so the code after it can use them. The paths where they would
        // stay null have already exited.
        WDSJTree navTree = null;

        //
        // FRAME ###################################################
        //
        final JFrame frame = new JFrame();
        frame.setIconImage(WdsFS.getLogo());
        // Because the preferred size is set explicitly, the pack() at the end keeps the frame at
        // 1024x768 instead of sizing it from its contents.
        frame.setPreferredSize(new Dimension(1024, 768));
        frame.setSize(frame.getPreferredSize());
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setLayout(new BorderLayout());

        try
        {
            // JTree
            treeModel = tree.getTreeModel();
            // If building the model fails, the program exits as it does without navigation XML.
            navTree = new WDSJTree(treeModel);
            
            // frame title
            frame.setTitle(Messages.getString("Frame.title") +" - " + ((WDSNavigationTreeNode) treeModel.getRoot()).getName());
        }
        catch (JDOMException | IOException ex)
        {
            _logger.error("Error building navigation tree", ex);
            WdsFS.shutdown();
            System.exit(-1);
        }

        // NODE LOADER #########################################    
        // registering a protocol handler backed by the navigation tree
        ParsedURL.registerHandler(new WDS_ProtocolHandler(navTree));

        // ########################## STATUS BAR ##################   
        final JStatusBar statusBar = new JStatusBar();

        // ########################## MENU ########################
        JMenuBar menuBar = new JMenuBar();
        // One shared listener serves the menu, and items are told apart by their action command.
        final MainMenuActionListener mmal = new MainMenuActionListener();

        JMenu file = new JMenu(Messages.getString("MainMenu.file"));
        JMenuItem menuItemExit = new JMenuItem(Messages.getString("MainMenu.exit"));
        menuItemExit.setActionCommand("exit");
        menuItemExit.addActionListener(mmal);
        file.add(menuItemExit);

        // Bookmarks
        JMenu bookmarks = new JMenu(Messages.getString("Bookmarks.title"));
        // List of nodes IDs + bookmark strings
        bookmarks.addMenuListener(new MenuListener()
        {
            @Override
			public void menuSelected(final MenuEvent e)
            {
                final JMenu source = (JMenu) e.getSource();
                // Clearing first keeps items from piling up across openings.
                source.removeAll();
                final List<Doublet<Integer, String>> bookmarkList = H2_FS.getInstance().getBookmarkList();

                for (final Doublet<Integer, String> bookmark : bookmarkList)
                {
                    final JMenuItem item = new JMenuItem(bookmark.getSecond());
                    item.setIcon(WdsFS.getIconForId(bookmark.getFirst()));
                    // The bookmark text is both the label and the action command, so
                    // BookmarkActionListener gets the bookmark string, not the node ID.
                    item.setActionCommand(bookmark.getSecond());
                    item.addActionListener(new BookmarkActionListener());
                    source.add(item);
                }
            }

            @Override
			public void menuDeselected(final MenuEvent e)
            {
            }

            @Override
			public void menuCanceled(final MenuEvent e)
            {
            }
        });

        menuBar.add(file);
        menuBar.add(bookmarks);
        frame.setJMenuBar(menuBar);

        // ########################## NORTH PANEL #################
        final JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        northPanel.setBackground(WdsFS.getGreyColor());

        // Search
        final JLabel label = new JLabel(Messages.getString("Frame.Search.label"));
        label.setFont(WdsFS.globalProBold().deriveFont(14f));
        label.setForeground(WdsFS.getCyanColor());
        northPanel.add(label);

        // One instance serves the field's Enter key and the button. The listener finds the field
        // from the button through child index 1 of this panel, so the order label, field, button
        // must stay.
        final WDSSearchActionListener wdsSearchActionListener = new WDSSearchActionListener();

        final JTextField searchText = new JTextField(20);
        searchText.setFont(WdsFS.globalProRegular().deriveFont(14f));
        searchText.setBackground(WdsFS.getCyanColor());
        searchText.addActionListener(wdsSearchActionListener);
        northPanel.add(searchText);

        final JButton btnSearch = new JButton(Messages.getString("Frame.Search.buttonText"));
        btnSearch.setFont(WdsFS.globalProBold().deriveFont(14f));
        btnSearch.setBackground(WdsFS.getGreyColor());
        btnSearch.setForeground(WdsFS.getCyanColor());
        btnSearch.addActionListener(wdsSearchActionListener);
        northPanel.add(btnSearch);

        // ########################## SCROLL PANE #################
        final JScrollPane navScrollPane = new JScrollPane(navTree);
        navScrollPane.setViewportView(navTree);

        // ########################## SPLIT PANE ##################
        final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
        split.setContinuousLayout(true);
        split.setOneTouchExpandable(true);
        split.setLeftComponent(navScrollPane);

        
        
        // ########################## TABBED PANE ##################
        final JTabbedPane tabbed = new JTabbedPaneCloseButton();
        tabbed.setTabPlacement(JTabbedPane.TOP);
        tabbed.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        tabbed.addKeyListener(new KeyListener()
        {
            @Override
            public void keyTyped(KeyEvent e)
            {
                // Ctrl+W closes the selected tab
                if (e.getKeyChar() == 23 && tabbed.getSelectedIndex() >= 0)
                {
                      tabbed.remove(tabbed.getSelectedIndex());
                }
            }

            @Override
            public void keyPressed(KeyEvent e)
            {
            }

            @Override
            public void keyReleased(KeyEvent e)
            {
            }
        });

        tabbed.addMouseListener(new MouseListener()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
            }

            @Override
            public void mouseExited(MouseEvent e)
            {
            }

            @Override
            public void mousePressed(MouseEvent e)
            {
                mouseReleased(e);
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Popup triggers are checked on press and on release: X11 reports them on press,
                // other platforms on release.
                if (e.isPopupTrigger())
                {
                    // A new popup is built on every trigger. Its actions reach the tab pane
                    // through the popup's invoker, which show() sets to the clicked component.
                    JPopupMenu pop = new JPopupMenu();
                    pop.add(new AbstractAction(Messages.getString("TabbedPane.menu.closeThis"))
                    {
                        private static final long serialVersionUID = 4035185457815728676L;

                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            final JComponent source = (JComponent) e.getSource();
                            final JTabbedPane tabbedPane = (JTabbedPane) ((JPopupMenu) source.getParent()).getInvoker();
                            final Component selectedComponent = tabbedPane.getSelectedComponent();

                            // Only scroll-pane tabs (SVG or plain) are closed here, and tabs with
                            // other content stay open. Close Others uses the same rule.
                            if (selectedComponent instanceof JSVGScrollPane || selectedComponent instanceof JScrollPane)
                            {
                                tabbed.remove(selectedComponent);
                            }
                        }
                    });

                    pop.add(new AbstractAction(Messages.getString("TabbedPane.menu.closeOthers"))
                    {
                        private static final long serialVersionUID = -8126005506415018823L;

                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            final JComponent source = (JComponent) e.getSource();
                            final JTabbedPane tabbedPane = (JTabbedPane) ((JPopupMenu) source.getParent()).getInvoker();
                            final Component selectedComponent = tabbedPane.getSelectedComponent();

                            // getComponents() returns an array, so removing tabs inside the loop
                            // does not shift the entries still to visit.
                            for (final Component comp : tabbedPane.getComponents())
                            {
                                if ((comp instanceof JSVGScrollPane || comp instanceof JScrollPane) && comp != selectedComponent)
                                {
                                    tabbed.remove(comp);
                                }
                            }
                        }
                    });

                    pop.add(new AbstractAction(Messages.getString("TabbedPane.menu.closeAll"))
                    {
                        private static final long serialVersionUID = -7387443438633027769L;

                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            final JComponent source = (JComponent) e.getSource();
                            final JTabbedPane tabbedPane = (JTabbedPane) ((JPopupMenu) source.getParent()).getInvoker();
                            // Unlike the other two actions, this removes every tab, whatever its
                            // content type.
                            tabbedPane.removeAll();
                        }
                    });

                    pop.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });

        // ########################## ASSEMBLE SPLIT PANE ########
        split.setRightComponent(tabbed);

        // The strings North, Center and South are BorderLayout's position names.
        frame.add("North", northPanel);
        frame.add("Center", split);
        frame.add("South", statusBar);

        // Packed and shown only after every component is added, so the first layout already
        // includes them all.
        frame.pack();
        frame.setVisible(true);
    }
}
