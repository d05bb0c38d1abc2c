/*
 * Handles main menu commands; only "exit" does anything, shutting down the H2 store before ending
 * the process, and all other commands are ignored.
 */
package de.velrenex.wds.listeners;

import de.velrenex.wds.fs.H2_FS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listeners for Main menu
 *
 */
public class MainMenuActionListener implements ActionListener {

  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    switch (e.getActionCommand()) {
      case "exit":
        H2_FS.getInstance().shutdown_h2();
        System.exit(0);
      default:
        break;
    }
  }

}
