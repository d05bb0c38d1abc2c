/*
 * Handles search requests from a text field or its button: it finds matching nodes in the
 * navigation tree and steps through them, one per action. On first use it finds the tree by
 * walking every component under the event source's frame. The tree, last search string, match list
 * and position are static, so all instances share one search session. A changed string starts a
 * new search and reports the match count in the status bar. Repeating the same string selects the
 * next match, and after the last one a message shows and the cycle restarts.
 */
package de.velrenex.wds.listeners;

import de.velrenex.wds.dialogs.WDSSearchResultDialog;
import de.velrenex.wds.gui.JStatusBar;
import de.velrenex.wds.gui.WDSJTree;
import de.velrenex.wds.localization.Messages;
import de.velrenex.wds.utils.WDSUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WDSSearchActionListener implements ActionListener
{
    /** Logger. */
    private static final Logger _logger = LogManager.getLogger();

    /**
     * Session state: the last searched text, its matching tree paths, and the index of the next
     * match to select.
     */
    private static String _searchString = null;
    private static List<TreePath> _resultSet = null;
    private static int _entryNumber = 0;
    private static WDSJTree _tree = null;

    /**
     * Created once when the class loads, and shown with the result list only when trace logging is
     * enabled.
     */
    private static WDSSearchResultDialog _dialog = new WDSSearchResultDialog();

    private JTextField textField;

    // ************************************************************
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // The listener holds no reference to the tree, so the tree is found from the first event
        // source.
        if (_tree == null)
        {
            initialize((Component) e.getSource());
        }
        String searchString = null;
        textField = null;

        // Search button
        // JButton |- JPanel |- JTextField
        if (e.getSource() instanceof JButton)
        {
            final JButton btn = (JButton) e.getSource();
            // Relies on the button's parent panel holding the text field at child index 1 (label,
            // field, button).
            final JPanel panel = (JPanel) btn.getParent();
            textField = (JTextField) panel.getComponent(1);
        }
        // Simple Enter key
        else if (e.getSource() instanceof JTextField)
        {
            textField = (JTextField) e.getSource();
        }

        // get search string and try to find it
        searchString = textField.getText();

        // do new find or cycle through
        if (!searchString.equalsIgnoreCase(_searchString))
        {
            _logger.debug("Search string: " + searchString);
            _searchString = searchString;
            _resultSet = _tree.findNodes(searchString);
            _logger.debug("Result count:  " + _resultSet.size());

            JStatusBar.setMessage(_resultSet.size() + Messages.getString("Search.resultCount"));
            _entryNumber = 0;
        }

        // Example: with 3 matches, actions 1 to 3 select indices 0 to 2. The fourth shows the
        // message and resets to 0, so the fifth selects the first match again. With no matches,
        // every action shows the message.
        if (_entryNumber < _resultSet.size())
        {
            final TreePath treePath = _resultSet.get(_entryNumber);
            _tree.setSelectionPath(treePath);
            _tree.scrollPathToVisible(treePath);
            _entryNumber++;
        }
        else
        {
            JOptionPane.showMessageDialog(null, Messages.getString("Search.noMoreResults"), Messages.getString("Search.noMoreResults"), JOptionPane.INFORMATION_MESSAGE);
            _entryNumber = 0;
        }

        if (_logger.isTraceEnabled())
        {
            _dialog.addResultSets(_resultSet);
            _dialog.setVisible(true);
        }
    }

    // ************************************************************
    private void initialize(final Component component)
    {
        // Assumes the component's root window is a JFrame.
        final JFrame frame = (JFrame) SwingUtilities.getRoot(component);

        final List<Component> allComponents = WDSUtils.getAllComponents(frame);

        for (final Component comp : allComponents)
        {
            if (comp instanceof JSplitPane)
            {
                ((JSplitPane) comp).getLeftComponent();
            }

            // If several WDSJTree components exist, the last one in traversal order is kept.
            if (comp instanceof WDSJTree)
            {
                _tree = (WDSJTree) comp;
            }
        }
    }

}
