package de.velrenex.wds.fs;

import de.velrenex.wds.localization.Messages;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Access to the data set's folders and the program's look.
 * 
 * The data set lies below the system property "wds.location" (default: the working directory), in
 * the language folder named by {@link Messages#getLanguage()}. Each model is a folder holding its
 * navigation xml in a subfolder "tree"; schematics lie in "svg/sp", info pages in "zinfo".
 */
public class WdsFS {
	private static Logger _logger = LogManager.getLogger();

	/** Icons of the chosen model's imageList, keyed by image id. */
	private static final Map<Integer, ImageIcon> _icons = new HashMap<Integer, ImageIcon>();

	/** Blank placeholder logo. */
	private static final Image _logo = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);

	private String _model = null;

	/**
	 * @return the language folder of the data set
	 */
	private static File getLanguageFolder() {
		// For example, wds.location "/data" and language "en" give "/data/en".
		return new File(System.getProperty("wds.location", System.getProperty("user.dir")), Messages.getLanguage());
	}

	/**
	 * Gets the models of the data set, sorted by folder name.
	 * 
	 * @return (folder name, label, icon) for each model folder
	 */
	public static List<Triplet<String, String, Icon>> getModelList() {
		List<Triplet<String, String, Icon>> models = new ArrayList<Triplet<String, String, Icon>>();
		File languageFolder = getLanguageFolder();
		// Null when the language folder is missing or unreadable; only folders with a "tree"
		// subfolder count as models.
		File[] folders = languageFolder.listFiles(folder -> new File(folder, "tree").isDirectory());
		if (folders == null) {
			_logger.error("No data set found at " + languageFolder.getAbsolutePath());
			return models;
		}
		Arrays.sort(folders);
		for (File folder : folders) {
			// The label is the folder name upper-cased, so "vx100" becomes "VX100"; every model
			// shares the blank logo.
			models.add(new Triplet<String, String, Icon>(folder.getName(), folder.getName().toUpperCase(), new ImageIcon(_logo)));
		}
		return models;
	}

	public void setModel(String model) {
		this._model = model;
	}

	/**
	 * Reads the chosen model's navigation xml and takes the icons of its imageList.
	 * 
	 * @return the xml text, or null when it can't be read
	 */
	public String getNavigationXML() {
		File languageFolder = getLanguageFolder();
		// setModel must come first: a null _model makes new File throw a NullPointerException.
		File[] xmlFiles = new File(new File(languageFolder, _model), "tree").listFiles((dir, name) -> name.toLowerCase().endsWith(".xml"));
		if (xmlFiles == null || xmlFiles.length == 0) {
			_logger.error("No navigation xml found for model " + _model);
			return null;
		}
		// Of several xml files, only the first by name is read.
		Arrays.sort(xmlFiles);

		try {
			Document doc = new SAXBuilder().build(xmlFiles[0]);
			Element imageList = doc.getRootElement().getChild("imageList");
			// Cleared only after the file has parsed; a bad id further down leaves only the icons
			// read before it.
			_icons.clear();
			if (imageList != null) {
				for (Element image : imageList.getChildren("image")) {
					String id = image.getAttributeValue("name");
					// image files are named relative to the language folder
					String file = new File(languageFolder, image.getAttributeValue("file")).getPath();
					// The id string becomes the description, which H2_FS.add_bookmark parses back
					// into a number; a missing image file gives an icon of width -1, not an
					// exception.
					_icons.put(Integer.valueOf(id), new ImageIcon(file, id));
				}
			}
			return new XMLOutputter().outputString(doc);
		} catch (JDOMException | IOException | NumberFormatException e) {
			_logger.error("Could not read navigation xml " + xmlFiles[0], e);
			return null;
		}
	}

	/**
	 * @param id image id of the navigation xml
	 * @return the icon of that id, its description being the id; null for an unknown id
	 */
	public static ImageIcon getIconForId(int id) {
		// The icons are static and shared by every WdsFS instance; getNavigationXML on any
		// instance replaces them.
		return _icons.get(id);
	}

	/**
	 * @return folder of the schematics, with a trailing separator
	 */
	public static String getSVGLocation() {
		// Callers append file names directly, as in getSVGLocation() + "sp_power.svgz".
		return new File(new File(getLanguageFolder(), "svg"), "sp").getPath() + File.separator;
	}

	/**
	 * @return folder of the info pages, with a trailing separator
	 */
	public static String getHTMLLocation() {
		return new File(getLanguageFolder(), "zinfo").getPath() + File.separator;
	}

	public static Image getLogo() {
		return _logo;
	}

	public static Font globalProBold() {
		return new Font("Global Pro", Font.BOLD, 12);
	}

	public static Font globalProRegular() {
		return new Font("Global Pro", Font.PLAIN, 12);
	}

	public static Color getCyanColor() {
		return new Color(200, 240, 245);
	}

	public static Color getGreyColor() {
		return new Color(74, 74, 74);
	}

	/**
	 * Closes the bookmark database.
	 */
	public static void shutdown() {
		H2_FS.getInstance().shutdown_h2();
	}
}
