package de.velrenex.wds.navTree;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Creates the data tree for the JTree.
 * 
 */
public class WDSNavigationTree {
	private static Logger _logger = LogManager.getLogger();
	private String _xml = null;

	/**
	 * Initializes the xml content of the tree.
	 * 
	 * @param xml
	 */
	public WDSNavigationTree(String xml) {
		this._xml = xml;
	}

	/**
	 * Gets the data model created of the xml structure
	 * 
	 * @return DefaultTreeModel
	 * @throws JDOMException
	 * @throws IOException
	 */
	public DefaultTreeModel getTreeModel() throws JDOMException, IOException {
		_logger.debug("Loading navigation tree model");

		// Returns null when the document has no "imageList" child, so callers must handle a null
		// model.
		Element treeRoot = getTreeRoot();
		DefaultTreeModel treeModel = null;

		if (treeRoot != null) {
			// The root is parsed a second time here instead of reusing treeRoot, so the whole XML
			// string is built twice per call.
			treeModel = new DefaultTreeModel(
					traverseParialTree(getTreeRoot()));
		}

		_logger.debug("Loading navigation tree model done");
		return treeModel;
	}

	/**
	 * @return root node of the data tree
	 * @throws JDOMException
	 * @throws IOException
	 */
	private Element getTreeRoot() throws JDOMException, IOException {
		_logger.debug("Getting navigation tree model root");

		// parse tree from the xml string, without resolving external entities
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		Element treeRoot = null;

		// _xml holds the XML text itself, which is read through a StringReader, not a path.
		Document doc = builder.build(new StringReader(this._xml));
		Element rootElement = doc.getRootElement();

		// the tree root is only taken if child "imageList" could be removed
		if (rootElement.removeChild("imageList")) {
			_logger.debug("Child imageList removed from tree");
			// Null when no "root" child follows, which getTreeModel treats as no model.
			treeRoot = rootElement.getChild("root");
		}

		return treeRoot;
	}

	/**
	 * Creates recursively the tree model
	 * 
	 * @param domNode
	 * @return WDSNavigationTreeNode
	 */
	private WDSNavigationTreeNode traverseParialTree(Element domNode) {
		WDSNavigationTreeNode treeNode = null;

		// Only "leaf" elements get a link and icon; every other element name, including "root",
		// becomes a folder node keyed by its "id".
		if (domNode.getName().equals("leaf")) {
			// Integer.valueOf throws NumberFormatException when "image" is missing or not a
			// number, aborting the whole model build.
			treeNode = new WDSNavigationTreeNode(
					domNode.getAttributeValue("name"),
					domNode.getAttributeValue("link"),
					Integer.valueOf(domNode.getAttributeValue("image")));
		} else {
			treeNode = new WDSNavigationTreeNode(
					domNode.getAttributeValue("name"),
					domNode.getAttributeValue("id"));
		}

		List<Element> nodeList = domNode.getChildren();
		Iterator<Element> iterator = nodeList.iterator();

		while (iterator.hasNext()) {
			Element child = iterator.next();
			// Children are added in document order, so the XML order is the display order; leaves
			// are also recursed into.
			treeNode.add(traverseParialTree(child));
		}

		return treeNode;
	}
}
