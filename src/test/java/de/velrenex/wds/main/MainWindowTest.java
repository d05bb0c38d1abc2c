/*
 * Starts the whole program once for the class, picks model vx100 in the model dialog as a user
 * would, and keeps the frame, tree and tabbed pane in static fields that every test shares. Tests
 * drive Swing through GuiTestSupport: work on the event dispatch thread goes through onEdt, and
 * later effects are polled with waitFor. Tabs, tree state and bookmarks carry over from test to
 * test, so each test sets up what it needs itself and checks only its own effects. The exit test
 * refuses System.exit, so the window stays up for any test that runs after it.
 */
package de.velrenex.wds.main;

import static de.velrenex.wds.main.GuiTestSupport.clickPopupItem;
import static de.velrenex.wds.main.GuiTestSupport.exitStatusOf;
import static de.velrenex.wds.main.GuiTestSupport.find;
import static de.velrenex.wds.main.GuiTestSupport.mouse;
import static de.velrenex.wds.main.GuiTestSupport.onEdt;
import static de.velrenex.wds.main.GuiTestSupport.startMain;
import static de.velrenex.wds.main.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.velrenex.wds.dialogs.WDSSearchResultDialog;
import de.velrenex.wds.dialogs.WDSSelectModelDialog;
import de.velrenex.wds.fs.Doublet;
import de.velrenex.wds.fs.H2_FS;
import de.velrenex.wds.fs.WdsFS;
import de.velrenex.wds.gui.JStatusBar;
import de.velrenex.wds.gui.WDSJTree;
import de.velrenex.wds.listeners.WDSSearchActionListener;
import de.velrenex.wds.navTree.WDSNavigationTreeNode;
import de.velrenex.wds.utils.WDSUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.JSVGScrollPane;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.fit.cssbox.swingbox.BrowserPane;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window of the sample model vx100 as Main builds it: tree, tabs, search, links, info page
 * export, bookmarks and exit.
 */
public class MainWindowTest {

	/**
	 * Tab titles and bookmark titles are the first 15 characters of the name: "Battery and sta"
	 * here and "Fuse box overvi" for the info page.
	 */
	private static final String SCHEMATIC = "Battery and starter circuit";
	private static final String INFO_PAGE = "Fuse box overview";

	/**
	 * Filled once by the setup and checked by the first test.
	 */
	private static List<String> _modelButtons = new ArrayList<String>();
	private static JFrame _frame;
	private static WDSJTree _tree;
	private static JTabbedPane _tabs;

	@BeforeClass
	public static void startAndChooseModel() {
		WDSSelectModelDialog dialog = startMain();
		onEdt(() -> {
			for (Component component : WDSUtils.getAllComponents(dialog.getContentPane())) {
				if (component instanceof JButton) {
					_modelButtons.add(((JButton) component).getText());
				}
			}
			for (Component component : WDSUtils.getAllComponents(dialog.getContentPane())) {
				// The model is picked by its action command, the folder name "vx100", while the
				// button shows the label "VX100".
				if (component instanceof JButton && "vx100".equals(((JButton) component).getActionCommand())) {
					((JButton) component).doClick();
				}
			}
			return null;
		});
		// These wait for the first showing component of each type once the main window is up.
		_frame = waitFor(() -> find(JFrame.class, true));
		_tree = waitFor(() -> find(WDSJTree.class, true));
		_tabs = waitFor(() -> find(JTabbedPane.class, true));
	}

	@Test
	public void choosingAModelOpensItsWindowWithItsTree() {
		assertEquals(List.of("VX100", "VX200"), _modelButtons);
		assertEquals("WDS - VX100 Sample", _frame.getTitle());

		WDSNavigationTreeNode leaf = node(SCHEMATIC);
		assertEquals("Power supply", ((WDSNavigationTreeNode) leaf.getParent()).getName());
		// the renderer shows the leaf with the icon of its image id
		JLabel cell = onEdt(() -> (JLabel) _tree.getCellRenderer().getTreeCellRendererComponent(_tree, leaf, false, false, true, 0, false));
		assertEquals("11", ((ImageIcon) cell.getIcon()).getDescription());
	}

	@Test
	public void collapseAllClosesEveryFolderButTheRoot() {
		TreePath deep = new TreePath(node("Head lamps").getPath());
		onEdt(() -> {
			// makeVisible expands every ancestor of the deep node, so the collapse has open
			// folders to close.
			_tree.makeVisible(deep);
			return null;
		});
		// A right click near the top left corner of the tree opens its popup menu; the item labels
		// are the program's German texts.
		mouse(_tree, 5, 5, MouseEvent.BUTTON3, 1);
		clickPopupItem("Alle zuklappen");

		assertFalse(_tree.isExpanded(deep.getParentPath()));
		assertFalse(_tree.isExpanded(deep.getParentPath().getParentPath()));
		// Row 0 is the root, which the test expects to stay open.
		assertTrue(_tree.isExpanded(0));
	}

	@Test
	public void doubleClickOnASchematicOpensItInATab() {
		JSVGCanvas canvas = openSchematic();

		int index = _tabs.indexOfComponent(canvas.getParent());
		assertEquals("Battery and sta", _tabs.getTitleAt(index));
		assertEquals(SCHEMATIC, _tabs.getToolTipTextAt(index));
		assertEquals("11", ((ImageIcon) _tabs.getIconAt(index)).getDescription());
		// The status text is polled because the schematic is drawn after the tab appears.
		waitFor(() -> "Schaltplan gezeichnet".equals(statusBarText()));
	}

	@Test
	public void wheelZoomsAroundThePointerAndDragPans() {
		JSVGCanvas canvas = openSchematic();
		Point2D pointer = new Point2D.Double(200, 150);
		// The document point under the pointer before zooming, found through the inverse of the
		// canvas transform.
		Point2D underPointer = onEdt(() -> canvas.getRenderingTransform().inverseTransform(pointer, null));

		onEdt(() -> {
			// Wheel rotation -2 at the pointer (200, 150); the test expects the scale to be 1.2
			// afterwards.
			canvas.dispatchEvent(new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 200, 150, 0,
					false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -2));
			return null;
		});
		AffineTransform zoomed = canvas.getRenderingTransform();
		assertEquals(1.2, zoomed.getScaleX(), 1e-9);
		// Mapping the same document point with the new transform must land on the pointer again,
		// so the zoom is centred on the pointer.
		assertEquals(pointer, zoomed.transform(underPointer, null));

		onEdt(() -> {
			long now = System.currentTimeMillis();
			// A press at (10, 10) and a drag to (40, 30) is a move of 30 right and 20 down, which
			// should add exactly 30 and 20 to the translation.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON1_DOWN_MASK, 10, 10, 1, false, MouseEvent.BUTTON1));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, now, MouseEvent.BUTTON1_DOWN_MASK, 40, 30, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		// the drawing moves by exactly the pointer's distance, whatever the zoom
		assertEquals(zoomed.getTranslateX() + 30, canvas.getRenderingTransform().getTranslateX(), 1e-9);
		assertEquals(zoomed.getTranslateY() + 20, canvas.getRenderingTransform().getTranslateY(), 1e-9);
		assertEquals(zoomed.getScaleX(), canvas.getRenderingTransform().getScaleX(), 1e-9);

		// a drag with the right button, which opens the menu, leaves the drawing where it is
		AffineTransform panned = canvas.getRenderingTransform();
		onEdt(() -> {
			// A drag with only the right button down, which must not pan.
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 100, 90, 1, false, MouseEvent.BUTTON3));
			return null;
		});
		assertEquals(panned, canvas.getRenderingTransform());
	}

	@Test
	public void clickOnALinkInASchematicShowsItsFolderInTheTree() {
		JSVGCanvas canvas = openSchematic();
		String uri = canvas.getURI();
		// the middle of the sample's link to the folder with id f2
		Point2D link = onEdt(() -> canvas.getRenderingTransform().transform(canvas.getViewBoxTransform().transform(new Point2D.Double(320, 245), null), null));

		// The point is cast to whole pixels, which is close enough to stay inside the link.
		mouse(canvas, (int) link.getX(), (int) link.getY(), MouseEvent.BUTTON1, 1);

		// Polls until the tree selects the node with id f2, the target of the link.
		waitFor(() -> _tree.getSelectionPath() != null && "f2".equals(((WDSNavigationTreeNode) _tree.getSelectionPath().getLastPathComponent()).getId()));
		assertTrue(_tree.isVisible(_tree.getSelectionPath()));
		// The canvas keeps its document and its tab stays selected, so the link only moves the
		// tree.
		assertEquals(uri, canvas.getURI());
		assertSame(canvas, ((JSVGScrollPane) _tabs.getSelectedComponent()).getCanvas());
	}

	@Test
	public void doubleClickOnAnInfoPageOpensItInATab() {
		BrowserPane page = openInfoPage();

		// getPage is the page's URL, so the test expects forward slashes whatever the platform.
		assertTrue(page.getPage().toString().endsWith("/zinfo/fuses.htm"));
		assertEquals("Fuse box overvi", _tabs.getTitleAt(_tabs.getSelectedIndex()));
	}

	@Test
	public void infoPageExportFromItsMenuWritesAPdfAlsoWhereTheDataSetPathHasASpace() throws Exception {
		String location = System.getProperty("wds.location");
		// The folder name contains a space, so the page's path and URL contain one too.
		File dataSet = new File(System.getProperty("user.home"), "data set");
		File page = new File(dataSet, "en/zinfo/fuses.htm");
		page.getParentFile().mkdirs();
		Files.copy(new File(WdsFS.getHTMLLocation(), "fuses.htm").toPath(), page.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The property is changed only while the page opens, so the page loads from the spaced
		// path and later tests see the sample data set again.
		System.setProperty("wds.location", dataSet.getPath());
		BrowserPane browser;
		try {
			browser = openInfoPage();
		} finally {
			System.setProperty("wds.location", location);
		}
		// nanoTime keeps the target new, since this folder in the home directory stays between
		// runs.
		File target = new File(dataSet, "fuses " + System.nanoTime() + ".pdf");

		mouse(browser, 20, 20, MouseEvent.BUTTON3, 1);
		clickPopupItem("Als PDF exportieren");
		JFileChooser chooser = waitFor(() -> find(JFileChooser.class, true));
		onEdt(() -> {
			chooser.setSelectedFile(target);
			chooser.approveSelection();
			return null;
		});

		// The export is not assumed to be done when the chooser is approved, so the test polls
		// until the file has content.
		waitFor(() -> target.length() > 0);
		try (PDDocument document = Loader.loadPDF(target)) {
			assertTrue(new PDFTextStripper().getText(document).contains("Fuse box overview"));
		}
	}

	@Test
	public void searchCountsSelectsEachHitInTurnAndSaysWhenNoneIsLeft() {
		// The search field is taken as the second child of the first showing button's parent, and
		// the search button as the third; a new layout of that panel breaks these lookups.
		JTextField field = onEdt(() -> (JTextField) find(JButton.class, true).getParent().getComponent(1));
		JButton button = (JButton) field.getParent().getComponent(2);
		onEdt(() -> {
			field.setText("A");
			field.postActionEvent();
			return null;
		});
		// The test expects two hits for "A", with the schematic selected first.
		waitFor(() -> "2 Treffer".equals(statusBarText()));
		assertEquals(SCHEMATIC, selectedName());

		onEdt(() -> {
			button.doClick();
			return null;
		});
		assertEquals("Head lamps", selectedName());

		// invokeLater, because the message is a modal dialog and would block invokeAndWait until
		// it closes.
		javax.swing.SwingUtilities.invokeLater(button::doClick);
		JOptionPane message = waitFor(() -> find(JOptionPane.class, true));
		assertEquals("Keine weiteren Treffer", message.getMessage());
		onEdt(() -> {
			// Setting the value closes the option pane's dialog, just as pressing OK would.
			message.setValue(JOptionPane.OK_OPTION);
			return null;
		});
		onEdt(() -> {
			button.doClick();
			return null;
		});
		// After the message, the next press starts again at the first hit.
		assertEquals(SCHEMATIC, selectedName());

		// with trace logging on, a new search lists its hits in the result dialog
		Configurator.setLevel(WDSSearchActionListener.class.getName(), Level.TRACE);
		onEdt(() -> {
			field.setText("lamp");
			button.doClick();
			return null;
		});
		WDSSearchResultDialog results = waitFor(() -> find(WDSSearchResultDialog.class, true));
		JTable table = find(JTable.class, true);
		assertEquals(1, table.getRowCount());
		// The single hit's row is expected to end with the leaf's name and a closing bracket.
		assertTrue(table.getValueAt(0, 0).toString().endsWith("Head lamps]"));
		onEdt(() -> {
			results.setVisible(false);
			return null;
		});
	}

	@Test
	public void tabsCloseByTheirButtonCtrlWAndTheTabMenu() {
		// Four new tabs, so that every way of closing has a tab left to remove.
		openSchematic();
		BrowserPane page = openInfoPage();
		openSchematic();
		openSchematic();
		int count = _tabs.getTabCount();

		// the close button of the info page's tab
		Component pageTab = page.getParent().getParent();
		onEdt(() -> {
			// The tab component holds the label at index 0 and the close button at index 1, in the
			// order JTabbedPaneCloseButton adds them; pageTab is the scroll pane around the page,
			// which is the tab's content.
			Container tabComponent = (Container) _tabs.getTabComponentAt(_tabs.indexOfComponent(pageTab));
			((JButton) tabComponent.getComponent(1)).doClick();
			return null;
		});
		assertEquals(count - 1, _tabs.getTabCount());
		assertEquals(-1, _tabs.indexOfComponent(pageTab));

		Component selected = _tabs.getSelectedComponent();
		onEdt(() -> {
			// Ctrl+W typed arrives as the control character 23, because W is the 23rd letter.
			_tabs.dispatchEvent(new KeyEvent(_tabs, KeyEvent.KEY_TYPED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK,
					KeyEvent.VK_UNDEFINED, (char) 23));
			return null;
		});
		assertEquals(count - 2, _tabs.getTabCount());
		assertEquals(-1, _tabs.indexOfComponent(selected));

		selected = _tabs.getSelectedComponent();
		mouse(_tabs, 5, 5, MouseEvent.BUTTON3, 1);
		clickPopupItem("Diesen Tab schließen");
		assertEquals(-1, _tabs.indexOfComponent(selected));

		selected = _tabs.getSelectedComponent();
		mouse(_tabs, 5, 5, MouseEvent.BUTTON3, 1);
		clickPopupItem("Andere Tabs schließen");
		// Closing the other tabs leaves only the selected one, which is now at index 0.
		assertEquals(1, _tabs.getTabCount());
		assertSame(selected, _tabs.getComponentAt(0));

		mouse(_tabs, 5, 5, MouseEvent.BUTTON3, 1);
		clickPopupItem("Alle Tabs schließen");
		assertEquals(0, _tabs.getTabCount());
	}

	@Test
	public void bookmarksAreAddedFromSchematicsAndInfoPagesAndOpenTheirNode() {
		JSVGCanvas canvas = openSchematic();
		// The bookmark is added from the popup menu of the open schematic, and then from the info
		// page's menu.
		mouse(canvas, 20, 20, MouseEvent.BUTTON3, 1);
		clickPopupItem("Lesezeichen hinzufügen");
		BrowserPane page = openInfoPage();
		mouse(page, 20, 20, MouseEvent.BUTTON3, 1);
		clickPopupItem("Lesezeichen hinzufügen");

		List<Doublet<Integer, String>> bookmarks = H2_FS.getInstance().getBookmarkList();
		Doublet<Integer, String> schematic = bookmarks.get(bookmarks.size() - 2);
		Doublet<Integer, String> infoPage = bookmarks.get(bookmarks.size() - 1);
		// Image id 11 and the truncated tab title are stored, as H2_FS lists them.
		assertEquals(List.of(11, "Battery and sta"), List.of(schematic.getFirst(), schematic.getSecond()));
		assertEquals(List.of(25, "Fuse box overvi"), List.of(infoPage.getFirst(), infoPage.getSecond()));

		// choosing the bookmark in the Bookmarks menu selects and shows its leaf
		onEdt(() -> {
			// Collapsing and clearing first makes sure the selection and the visible path checked
			// below come from the bookmark.
			_tree.collapseAll();
			_tree.clearSelection();
			// The second menu of the bar is the bookmarks menu; it is selected as though opened,
			// and deselected again afterwards.
			JMenu menu = _frame.getJMenuBar().getMenu(1);
			menu.setSelected(true);
			for (Component item : menu.getMenuComponents()) {
				if ("Battery and sta".equals(((JMenuItem) item).getText())) {
					assertEquals("11", ((ImageIcon) ((JMenuItem) item).getIcon()).getDescription());
					((JMenuItem) item).doClick();
					break;
				}
			}
			menu.setSelected(false);
			return null;
		});
		assertEquals(SCHEMATIC, selectedName());
		assertTrue(_tree.isVisible(_tree.getSelectionPath()));
	}

	@Test
	public void exitClosesTheBookmarkDatabaseAndEnds() {
		H2_FS open = H2_FS.getInstance();
		JMenuItem exit = _frame.getJMenuBar().getMenu(0).getItem(0);

		// The refused exit surfaces as a SecurityException inside the click, which onEdt rethrows
		// as the AssertionError that exitStatusOf catches.
		int status = exitStatusOf(() -> onEdt(() -> {
			exit.doClick();
			return null;
		}));

		assertEquals(0, status);
		// closed: the next use opens the database anew
		assertNotSame(open, H2_FS.getInstance());
	}

	private static WDSNavigationTreeNode node(String name) {
		// findNodes returns every path whose node matches; the first match is used.
		List<TreePath> paths = onEdt(() -> _tree.findNodes(name));
		return (WDSNavigationTreeNode) paths.get(0).getLastPathComponent();
	}

	private static String selectedName() {
		return onEdt(() -> ((WDSNavigationTreeNode) _tree.getSelectionPath().getLastPathComponent()).getName());
	}

	private static String statusBarText() {
		// The status text is the first child of the status bar, taken to be a JLabel.
		return ((JLabel) find(JStatusBar.class, true).getComponent(0)).getText();
	}

	/** Double-clicks the leaf, as a user does, and gives the new tab's content. */
	private static Component openLeaf(String name) {
		TreePath path = new TreePath(node(name).getPath());
		int count = _tabs.getTabCount();
		Rectangle row = onEdt(() -> {
			// The row is selected and scrolled into view so that its bounds lie inside the visible
			// tree for the double-click.
			_tree.setSelectionPath(path);
			_tree.scrollPathToVisible(path);
			return _tree.getPathBounds(path);
		});
		mouse(_tree, row.x + 5, row.y + 5, MouseEvent.BUTTON1, 2);
		// addTab appends, so the new tab's content is at the old count.
		waitFor(() -> _tabs.getTabCount() == count + 1);
		return _tabs.getComponentAt(count);
	}

	private static JSVGCanvas openSchematic() {
		JSVGCanvas canvas = ((JSVGScrollPane) openLeaf(SCHEMATIC)).getCanvas();
		// Waits until the document is loaded and built, so its transforms and links can be used.
		waitFor(() -> canvas.getSVGDocument() != null && canvas.getGraphicsNode() != null);
		return canvas;
	}

	private static BrowserPane openInfoPage() {
		// The info page tab holds a scroll pane whose view is the BrowserPane.
		return (BrowserPane) ((JScrollPane) openLeaf(INFO_PAGE)).getViewport().getView();
	}
}
