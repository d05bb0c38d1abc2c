package de.velrenex.wds.main;

import static de.velrenex.wds.main.GuiTestSupport.exitStatusOf;
import static de.velrenex.wds.main.GuiTestSupport.find;
import static de.velrenex.wds.main.GuiTestSupport.onEdt;
import static de.velrenex.wds.main.GuiTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.velrenex.wds.dialogs.WDSSelectModelDialog;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The model dialog closed without a choice, in a JVM of its own: the dialog remembers a choice for
 * the rest of the run.
 */
public class StartTest {

	@Test
	public void closingTheModelDialogWithoutAChoiceExits() {
		WDSSelectModelDialog dialog = startMain();

		// Swing wants the event dispatched on the event dispatch thread.
		int status = exitStatusOf(() -> onEdt(() -> {
			// A closing event runs the window listeners as the close button would; dispose would
			// skip them.
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			return null;
		}));

		assertEquals(0, status);
		assertNull(onEdt(() -> find(JFrame.class, true)));
	}
}
