/*
 * Holds two values that are set once at construction; H2_FS returns bookmarks as these pairs.
 */
package de.velrenex.wds.fs;

/**
 * Immutable pair of two values.
 */
public class Doublet<A, B> {

	/**
	 * Stays null when null is passed in; nothing here checks for it.
	 */
	private final A _first;
	private final B _second;

	public Doublet(A first, B second) {
		this._first = first;
		this._second = second;
	}

	public A getFirst() {
		return _first;
	}

	public B getSecond() {
		return _second;
	}
}
