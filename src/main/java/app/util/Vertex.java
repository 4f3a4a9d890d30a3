/*
 * Mutable 2D point whose coordinate array Polygon and Matrix.mapPoints write directly, so no
 * copies are needed.
 */
package app.util;

public final class Vertex
{
    protected final float[] coords = new float[] { 0, 0 };

    protected Vertex(float x, float y)
    {
        set(x, y);
    }

    public final float getX() { return coords[0]; }

    public final float getY() { return coords[1]; }

    protected Vertex set(float x, float y)
    {
        coords[0] = x;
        coords[1] = y;

        return this;
    }
}
