package de.velrenex.wds.fs;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Bookmarks, kept in an embedded H2 database in the folder ".wds" of the user's home.
 */
public class H2_FS {
	private static Logger _logger = LogManager.getLogger();

	private static H2_FS _instance = null;

	private Connection _connection = null;

	private H2_FS() {
		String url = "jdbc:h2:" + new File(System.getProperty("user.home"), ".wds" + File.separator + "bookmarks").getAbsolutePath();
		try {
			// If opening fails, _connection stays null and later calls on this instance end in a
			// NullPointerException.
			_connection = DriverManager.getConnection(url);
			try (Statement statement = _connection.createStatement()) {
				statement.execute("CREATE TABLE IF NOT EXISTS BOOKMARKS (ID INT AUTO_INCREMENT PRIMARY KEY, "
						+ "TITLE VARCHAR(1024), IMAGE_ID INT, SELECTION_PATH VARCHAR(4096))");
			}
		} catch (SQLException e) {
			_logger.error("Could not open bookmark database " + url, e);
		}
	}

	/**
	 * @return the open bookmark database; opens it again after {@link #shutdown_h2()}
	 */
	public static synchronized H2_FS getInstance() {
		// static synchronized locks H2_FS.class, the same lock shutdown_h2 takes, so closing and
		// reopening never interleave.
		if (_instance == null) {
			_instance = new H2_FS();
		}
		return _instance;
	}

	/**
	 * @param title title of the bookmark
	 * @param icon icon whose description is the image id
	 * @param selectionPath names of the nodes from the root to the bookmarked one
	 */
	public void add_bookmark(String title, Icon icon, String selectionPath) {
		try (PreparedStatement statement = _connection.prepareStatement("INSERT INTO BOOKMARKS (TITLE, IMAGE_ID, SELECTION_PATH) VALUES (?, ?, ?)")) {
			statement.setString(1, title);
			// The icon must be an ImageIcon whose description is a number; "11" stores 11.
			// Anything else throws, and that exception isn't caught here.
			statement.setInt(2, Integer.parseInt(((ImageIcon) icon).getDescription()));
			statement.setString(3, selectionPath);
			statement.executeUpdate();
		} catch (SQLException e) {
			_logger.error("Could not add bookmark " + title, e);
		}
	}

	/**
	 * @return (image id, title) of every bookmark, in the order added
	 */
	public List<Doublet<Integer, String>> getBookmarkList() {
		List<Doublet<Integer, String>> bookmarks = new ArrayList<Doublet<Integer, String>>();
		try (Statement statement = _connection.createStatement();
				ResultSet result = statement.executeQuery("SELECT IMAGE_ID, TITLE FROM BOOKMARKS ORDER BY ID")) {
			while (result.next()) {
				// getInt gives 0 for a NULL IMAGE_ID.
				bookmarks.add(new Doublet<Integer, String>(result.getInt(1), result.getString(2)));
			}
		} catch (SQLException e) {
			_logger.error("Could not read bookmarks", e);
		}
		// After a read error, the bookmarks read so far are returned, possibly none.
		return bookmarks;
	}

	/**
	 * Closes the database.
	 */
	public void shutdown_h2() {
		synchronized (H2_FS.class) {
			try {
				if (_connection != null) {
					_connection.close();
				}
			} catch (SQLException e) {
				_logger.error("Could not close bookmark database", e);
			}
			// Cleared even when close fails, so the next getInstance opens a fresh connection.
			_instance = null;
		}
	}
}
