/*
 * Immutable pair of double coordinates, set once in the constructor.
 */
package app.value;

public final class DoublePoint {

	public final double pointX;

	public final double pointY;

	public DoublePoint(double x, double y) {
		this.pointX = x;
		this.pointY = y;
	}

}
