/*
 * Adds a third value to Doublet; WdsFS.getModelList returns folder name, label and icon this way.
 */
package de.velrenex.wds.fs;

/**
 * Immutable group of three values.
 */
public class Triplet<A, B, C> extends Doublet<A, B> {

	private final C _third;

	public Triplet(A first, B second, C third) {
		super(first, second);
		this._third = third;
	}

	public C getThird() {
		return _third;
	}
}
