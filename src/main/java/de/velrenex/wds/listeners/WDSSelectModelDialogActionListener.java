/*
 * Closes the dialog that holds the component firing the action, by disposing the source's root
 * window. The cast requires that root to be a WDSSelectModelDialog.
 */
package de.velrenex.wds.listeners;

import de.velrenex.wds.dialogs.WDSSelectModelDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class WDSSelectModelDialogActionListener implements ActionListener
{
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final Component component = (Component) e.getSource();
        final WDSSelectModelDialog root = (WDSSelectModelDialog) SwingUtilities.getRoot(component);
        root.dispose();
    }

}
