package de.velrenex.wds.main;

import static org.junit.Assert.fail;

import de.velrenex.wds.dialogs.WDSSelectModelDialog;
import de.velrenex.wds.utils.WDSUtils;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Starts the program as a user does and reaches its windows and components.
 */
public class GuiTestSupport {

	/** Runs Main, as the start command does, and waits for the model dialog. */
	public static WDSSelectModelDialog startMain() {
		Thread main = new Thread(() -> Main.main(new String[0]), "main");
		// A daemon thread, so a Main that never returns doesn't keep the JVM alive.
		main.setDaemon(true);
		main.start();
		return waitFor(() -> find(WDSSelectModelDialog.class, true));
	}

	/** Polls until the call gives a value that is not null or false. */
	public static <T> T waitFor(Callable<T> call) {
		// Gives up after 30 seconds, checking every 100 ms.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			T value = onEdt(call);
			// False counts as "not yet", so boolean conditions can be polled too.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting");
		// fail always throws; Java still requires a return.
		return null;
	}

	public static <T> T onEdt(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		try {
			// invokeAndWait throws an Error on the event dispatch thread, so onEdt must be called
			// from another thread.
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception e) {
					// Carried out and rethrown on the calling thread as an AssertionError.
					error.set(e);
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		if (error.get() != null) {
			throw new AssertionError(error.get());
		}
		return result.get();
	}

	/** The first component of the type in any window, optionally only a showing one. */
	public static <T> T find(Class<T> type, boolean showing) {
		for (Window window : Window.getWindows()) {
			List<Component> components = new ArrayList<Component>(WDSUtils.getAllComponents(window));
			// getAllComponents leaves out the window itself, so it is checked first.
			components.add(0, window);
			for (Component component : components) {
				if (type.isInstance(component) && (!showing || component.isShowing())) {
					return type.cast(component);
				}
			}
		}
		return null;
	}

	/**
	 * Clicks the item of a showing popup menu, then hides the menu; returns when the action is done
	 * or, where it shows a modal dialog, once the dialog is up.
	 */
	public static void clickPopupItem(String text) {
		JMenuItem item = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				for (Component component : WDSUtils.getAllComponents(window)) {
					if (component instanceof JMenuItem && component.isShowing() && component.getParent() instanceof JPopupMenu
							&& text.equals(((JMenuItem) component).getText())) {
						return (JMenuItem) component;
					}
				}
			}
			return null;
		});
		SwingUtilities.invokeLater(() -> {
			item.doClick();
			// Hidden so that later lookups of showing menu items don't find this menu.
			item.getParent().setVisible(false);
		});
		// Queued behind the click, this returns once the click's action has run, or once a modal
		// dialog it opened runs its own event loop.
		onEdt(() -> null);
	}

	/** Sends a press, and for the left button a release and a click, as a mouse would. */
	public static void mouse(Component target, int x, int y, int button, int clicks) {
		int mask = button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : MouseEvent.BUTTON3_DOWN_MASK;
		// The right button sends only the press, carrying the popup trigger; any button but 1 gets
		// the BUTTON3 mask.
		boolean popup = button == MouseEvent.BUTTON3;
		onEdt(() -> {
			long now = System.currentTimeMillis();
			target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, now, mask, x, y, clicks, popup, button));
			if (!popup) {
				target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, now, 0, x, y, clicks, false, button));
				target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, now, 0, x, y, clicks, false, button));
			}
			return null;
		});
	}

	/** Runs the action while System.exit is refused, and gives the status it was called with. */
	public static int exitStatusOf(Runnable action) {
		AtomicReference<Integer> status = new AtomicReference<Integer>();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				// Only the first status is kept; every exit call is refused.
				status.compareAndSet(null, code);
				throw new SecurityException("exit refused by the test");
			}
		});
		try {
			try {
				action.run();
			} catch (AssertionError refused) {
				// the refused exit, thrown back from the event dispatch thread
			}
			return waitFor(() -> status.get());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
