/*
 * Runs WdsFS and H2_FS against the sample data set named by wds.location, and against a small data
 * set that one test builds in a temporary folder. The navigation test hands the xml text to
 * WDSNavigationTree and checks the node names, the icons, and that the links point at real files.
 * The bookmark test uses the real database in the user's home, so its rows remain from earlier
 * runs.
 */
package de.velrenex.wds.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.velrenex.wds.navTree.WDSNavigationTree;
import de.velrenex.wds.navTree.WDSNavigationTreeNode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The data set as WdsFS reads it for Main, and the bookmarks H2_FS keeps.
 */
public class WdsFSTest {

	@Rule
	public TemporaryFolder _temp = new TemporaryFolder();

	@Test
	public void modelListHoldsEachModelFolderSorted() {
		List<String> models = new ArrayList<String>();
		for (Triplet<String, String, Icon> model : WdsFS.getModelList()) {
			// The label is the folder name in upper case, so "vx200" becomes "VX200".
			models.add(model.getFirst() + "=" + model.getSecond());
		}
		// images, svg and zinfo hold no tree and are no models
		assertEquals(List.of("vx100=VX100", "vx200=VX200"), models);
	}

	@Test
	public void navigationXmlOfAModelGivesItsTreeIconsAndDocumentPaths() throws Exception {
		WdsFS fs = new WdsFS();
		fs.setModel("vx200");

		WDSNavigationTreeNode root = (WDSNavigationTreeNode) new WDSNavigationTree(fs.getNavigationXML()).getTreeModel().getRoot();

		assertEquals("VX200 Sample", root.getName());
		// The second child of the root's second child.
		WDSNavigationTreeNode leaf = (WDSNavigationTreeNode) root.getChildAt(1).getChildAt(1);
		assertEquals("Fuses", leaf.getName());
		ImageIcon icon = (ImageIcon) leaf.getIcon();
		// getNavigationXML gives each ImageIcon its image id as the description.
		assertEquals("25", icon.getDescription());
		// A width of 16 shows that the image file really loaded, not just that an icon object
		// exists.
		assertEquals(16, icon.getIconWidth());
		// the links of the leaves resolve as WDSJTreeMouseListener joins them
		assertTrue(new File(WdsFS.getHTMLLocation() + leaf.getLink()).isFile());
		assertTrue(new File(WdsFS.getSVGLocation() + "sp_power.svgz").isFile());
	}

	@Test
	public void modelWithoutReadableNavigationXmlGivesNull() throws Exception {
		String location = System.getProperty("wds.location");
		// The test expects the language folder to be "en", the folder these models are placed
		// under.
		File tree = new File(_temp.getRoot(), "en/broken/tree");
		tree.mkdirs();
		new File(_temp.getRoot(), "en/empty/tree").mkdirs();
		// The truncated xml makes SAXBuilder fail, so getNavigationXML logs the error and returns
		// null.
		Files.writeString(new File(tree, "navigation.xml").toPath(), "<navigation><imageList>");
		System.setProperty("wds.location", _temp.getRoot().getPath());
		try {
			WdsFS fs = new WdsFS();
			fs.setModel("broken");
			assertNull(fs.getNavigationXML());
			// This model has a tree folder but no xml in it, which gives the second way to null.
			fs.setModel("empty");
			assertNull(fs.getNavigationXML());
		} finally {
			// The property is put back so that the other tests read the sample data set again.
			System.setProperty("wds.location", location);
		}
	}

	@Test
	public void bookmarksStayInTheOrderAddedWhenTheDatabaseIsClosedAndOpenedAgain() {
		// nanoTime makes the titles unique, because rows from earlier runs stay in the database.
		String first = "first " + System.nanoTime();
		String second = "second " + System.nanoTime();
		// The icon's description "11" is parsed into the stored image id, so it must be a number.
		H2_FS.getInstance().add_bookmark(first, new ImageIcon(WdsFS.getLogo(), "11"), "Root,Power supply," + first);
		H2_FS.getInstance().add_bookmark(second, new ImageIcon(WdsFS.getLogo(), "25"), "Root," + second);
		// shutdown closes the connection and clears the singleton, so the next getInstance opens
		// the database from disk again.
		WdsFS.shutdown();

		List<Doublet<Integer, String>> bookmarks = H2_FS.getInstance().getBookmarkList();

		// Only the last two rows are checked, since older rows from other runs and tests come
		// before them.
		Doublet<Integer, String> last = bookmarks.get(bookmarks.size() - 1);
		Doublet<Integer, String> beforeLast = bookmarks.get(bookmarks.size() - 2);
		assertEquals(List.of(11, first), List.of(beforeLast.getFirst(), beforeLast.getSecond()));
		assertEquals(List.of(25, second), List.of(last.getFirst(), last.getSecond()));
	}
}
