package de.velrenex.wds.utils;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

public class WDSUtils {

	private WDSUtils() {
	}

	/**
	 * @param container
	 * @return every component below the container, at any depth, parents before their children
	 */
	public static List<Component> getAllComponents(final Container container) {
		List<Component> components = new ArrayList<Component>();
		// Depth first, without the container itself: a panel holding a button gives [panel,
		// button].
		for (Component component : container.getComponents()) {
			components.add(component);
			if (component instanceof Container) {
				components.addAll(getAllComponents((Container) component));
			}
		}
		return components;
	}
}
