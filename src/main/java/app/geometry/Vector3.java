/*
 * Holds a mutable vector of three floats; the constructor copies another vector's components.
 */
package app.geometry;

public final class Vector3 {
    public float x, y, z;

    public Vector3(Vector3 source) {
        x = source.x;
        y = source.y;
        z = source.z;
    }
}
