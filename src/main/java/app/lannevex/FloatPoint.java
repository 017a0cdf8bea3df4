/*
 * Pooled x,y pair. obtain takes an instance from a shared pool created with size 32 and sets its
 * coordinates, and instantiate supplies new points for the pool.
 */
package app.lannevex;

public final class FloatPoint extends PooledObject {
    public static final ObjectPool pool = ObjectPool.create(32, new FloatPoint());
    public float x;
    public float y;

    static {
        pool.replenishRatio = 0.5F;
    }

    public FloatPoint() {
        x = 0.0F;
        y = 0.0F;
    }

    /** Берёт точку из пула и задаёт ей координаты. */
    public static FloatPoint obtain(float x, float y) {
        FloatPoint point = (FloatPoint) pool.obtain();
        point.x = x;
        point.y = y;
        return point;
    }

    @Override
    public final PooledObject instantiate() {
        return new FloatPoint();
    }

    /**
     * Leaves both coordinates at the default 0.
     */
    public FloatPoint(int ignored) {}
}
