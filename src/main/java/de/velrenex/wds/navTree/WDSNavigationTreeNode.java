package de.velrenex.wds.navTree;

import de.velrenex.wds.fs.WdsFS;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Creates the data structure of the data tree.
 * 
 */
public class WDSNavigationTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 2613302033765905945L;

	private String _link;
	private Integer _imageId;
	private Icon _icon;
	private String _id;

	public WDSNavigationTreeNode() {
		super();
	}

	/**
	 * @param obj
	 */
	public WDSNavigationTreeNode(final Object obj) {
		super(obj);
	}

	/**
	 * @param obj
	 * @param allowsChildren
	 */
	public WDSNavigationTreeNode(final Object obj,
			final boolean allowsChildren) {
		super(obj, allowsChildren);
	}

	/**
	 * @param obj
	 * @param id
	 */
	public WDSNavigationTreeNode(final Object obj, String id) {
		super(obj);
		this._id = id;
	}

	/**
	 * @param name
	 * @param link
	 * @param image
	 */
	public WDSNavigationTreeNode(Object name, String link, int image) {
		// The name becomes the user object, which getName and the tree renderer show via toString.
		super(name);
		this._link = link;
		// The icon is resolved once here, so getIcon never reloads it; for folder nodes _imageId
		// and _icon stay null.
		this._imageId = image;
		this._icon = WdsFS.getIconForId(image);
	}

	public String getLink() {
		return _link;
	}

	public Integer getImageId() {
		return _imageId;
	}

	/**
	 * Gets the image id as Icon object
	 * 
	 * @return Icon
	 */
	public Icon getIcon() {
		return _icon;
	}

	/**
	 * Gets string representation of the tree node
	 * 
	 * @return the name
	 */
	public String getName() {
		// Throws NullPointerException for nodes built with the no-argument or a null-object
		// constructor.
		return this.getUserObject().toString();
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return this._id;
	}
}
