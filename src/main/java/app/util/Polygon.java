/*
 * A reusable 2D polygon that keeps its own bounding box current and can be transformed, offset,
 * hit-tested and drawn onto an Android Canvas. Vertex objects live in a list that is only ever
 * grown; pointCount marks how many are in use, so clear() followed by addPoint reuses the old
 * objects. Drawing with a clip rectangle runs the polygon through a lazily created Clipper, which
 * clips against the four rectangle edges in turn, alternating between two work polygons, and then
 * draws the result. The clipped polygon belongs to the Clipper and is overwritten by the next
 * clip.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

public final class Polygon
{
    /**
     * Created on the first clipped draw and reused after that, so its two work polygons are
     * allocated only once per Polygon.
     */
    private Clipper clipper = null;
    /**
     * Kept current by updateBounds as points are added and by offset. draw compares it with the
     * clip area to skip polygons that cannot be visible.
     */
    private final RectF bounds = new RectF();
    /**
     * May hold more entries than pointCount; entries at pointCount and beyond are spare objects
     * kept for reuse.
     */
    private final List<Vertex> vertices = new ArrayList<>();
    private int pointCount = 0;

    private float tolerance = 0f;
    private boolean closed = false;
    private boolean filled = false;

    public Polygon()
    {
    }

    /**
     * Reads coordinates as x, y pairs. An odd count drops the last value, so five floats give two
     * points.
     */
    public Polygon(float ... vertices)
    {
        if (vertices != null)
        {
            pointCount = vertices.length / 2;
            for (int i = 0, n = pointCount; i < n; i++)
            {
                this.vertices.add(new Vertex(vertices[(i * 2)], vertices[(i * 2) + 1]));
                updateBounds(i);
            }
        }
    }

    /**
     * Reuses a spare Vertex where one exists, otherwise appends a new one. Passing update as false
     * lets the caller set the coordinates before the bounds are widened.
     */
    private final Vertex addPoint(boolean update, float x, float y)
    {
        pointCount++;

        if (pointCount > vertices.size())
            vertices.add(new Vertex(x, y));
        else
            vertices.get(pointCount - 1).set(x, y);

        if (update)
            updateBounds(pointCount - 1);

        return vertices.get(pointCount - 1);
    }

    /**
     * Index 0 resets the box to that single point, and later indices only widen it, so vertices
     * must be added in order starting from 0. Indices outside 0..pointCount-1 are ignored.
     */
    private final void updateBounds(int vtxIdx)
    {
        if (MathUtils.isBetween(vtxIdx, 0, pointCount - 1))
        {
            final Vertex vtx = vertices.get(vtxIdx);
            final float vx = vtx.getX(), vy = vtx.getY();

            if (vtxIdx == 0)
            {
                bounds.left = vx;
                bounds.top = vy;
                bounds.right = vx;
                bounds.bottom = vy;
            }
            else
            {
                bounds.left = Math.min(bounds.left, vx);
                bounds.top = Math.min(bounds.top, vy);
                bounds.right = Math.max(bounds.right, vx);
                bounds.bottom = Math.max(bounds.bottom, vy);
            }
        }
    }

    /**
     * Builds an open path from the first vertex through the rest without closing it; how it
     * renders depends on tempPaint.
     */
    private final void drawPolygon(Canvas canvas, Path path, Paint tempPaint)
    {
        path.reset();

        for (int i = 0, n = pointCount; i < n; i++)
        {
            final float vx = vertices.get(i).getX(), vy = vertices.get(i).getY();

            if (i == 0)
                path.moveTo(vx, vy);
            else
                path.lineTo(vx, vy);
        }

        canvas.drawPath(path, tempPaint);
    }

    private final void ensureClipper() { if (clipper == null) clipper = new Clipper(); }

    private final void copyStateFrom(Polygon p)
    {
        if (p != null)
        {
            tolerance = p.tolerance;
            closed = p.closed;
            filled = p.filled;
        }
    }

    /**
     * Returns this for chaining; a null canvas or path does nothing. A null clipArea draws the
     * polygon unclipped.
     */
    public final Polygon draw(Canvas canvas, Path path, Paint tempPaint, RectF clipArea)
    {
        if ((canvas != null) && (path != null))
        {
            // Skips both clipping and drawing when the bounding box misses the clip area entirely.
            if ((clipArea == null) || RectF.intersects(bounds, clipArea))
            {
                if (clipArea != null)
                {
                    ensureClipper();
                    clipper.clip(this, clipArea).drawPolygon(canvas, path, tempPaint);
                }
                else
                    drawPolygon(canvas, path, tempPaint);
            }
            else if (Logger.enabled)
              Logger.log(this, "does not intersect: (" + bounds + ")");
        }

        return this;
    }

    public final RectF getBounds() { return bounds; }

    /**
     * Maps into a temporary polygon, then adopts its vertex objects, count and bounds. Passing
     * this as the source cannot recurse, because the temporary polygon is a different object.
     */
    public final Polygon transform(Matrix m)
    {
        Polygon p = new Polygon();

        p.transformFrom(m, this);

        this.pointCount = p.pointCount;
        this.vertices.clear();
        this.vertices.addAll(p.vertices);
        this.bounds.set(p.bounds);

        return this;
    }

    public final Polygon transformFrom(Matrix m, Polygon src)
    {
        // An in-place request goes through transform, since clearing first would wipe the source
        // points.
        if (src == this)
            transform(m);
        else
        {
            clear();

            if ((m != null) && (src != null))
            {
                for (int i = 0, n = src.pointCount; i < n; i++)
                {
                    // Adds a placeholder vertex and lets Matrix.mapPoints write straight into its
                    // coordinate array. The bounds are updated only afterwards, which is why
                    // addPoint is called with update false.
                    float[] destPt = addPoint(false, 0, 0).coords;
                    m.mapPoints(destPt, src.vertices.get(i).coords);

                    updateBounds(i);
                }

                // Only a successful mapping copies the tolerance, closed and filled flags; a null
                // matrix or source leaves an empty polygon.
                copyStateFrom(src);
            }
        }

        return this;
    }

    public final Polygon offset(float deltaX, float deltaY)
    {
        if ((deltaX != 0) || (deltaY != 0))
        {
            for (int i = 0, n = pointCount; i < n; i++)
            {
                vertices.get(i).coords[0] += deltaX;
                vertices.get(i).coords[1] += deltaY;
            }

            // Moving every point by the same delta moves the box by that delta too, so no
            // recomputation is needed.
            bounds.offset(deltaX, deltaY);
        }

        return this;
    }

    /**
     * Keeps the vertex objects for reuse by addPoint and only resets the count and bounds.
     */
    public final Polygon clear()
    {
        pointCount = 0;
        bounds.setEmpty();

        return this;
    }

    // Even-odd ray casting point-in-polygon test.
    public final boolean contains(float x, float y)
    {
        int i, j;
        boolean result = false;

        // j trails i by one and starts at the last vertex, so the closing edge is tested as well.
        // The first condition excludes horizontal edges before the division by their y difference.
        for (i = 0, j = pointCount - 1; i < pointCount; j = i++)
            if (((vertices.get(i).getY() > y) != (vertices.get(j).getY() > y)) && (x < (vertices.get(j).getX() - vertices.get(i).getX()) * (y - vertices.get(i).getY()) / (vertices.get(j).getY() - vertices.get(i).getY()) + vertices.get(i).getX()))
                result = !result;

        return result;
    }

    public final boolean containsPoint(PointF p)
    {
        return (p != null) ? contains(p.x, p.y) : false;
    }

    private enum Edge
    {
        cbLeft, cbTop, cbRight, cbBottom
    }

    ;

    /**
     * Sutherland-Hodgman style clipping of a polygon against an axis-aligned rectangle, one edge
     * at a time.
     */
    private static final class Clipper
    {
        private final Polygon[] workBuffers = new Polygon[] { new Polygon(), new Polygon() };

        private Clipper() { }

        /**
         * Each pass reads the previous pass's output: left goes into buffer 0, top into buffer 1,
         * right into buffer 0, bottom into buffer 1. Buffer 1 is therefore the result, and the
         * input polygon is left untouched.
         */
        private final Polygon clip(Polygon p, final RectF clipArea)
        {
          if (Logger.enabled)
            Logger.log(this, "clip Polygon");
            clipEdge(p, workBuffers[0], Edge.cbLeft, clipArea);
            clipEdge(workBuffers[0], workBuffers[1], Edge.cbTop, clipArea);
            clipEdge(workBuffers[1], workBuffers[0], Edge.cbRight, clipArea);
            clipEdge(workBuffers[0], workBuffers[1], Edge.cbBottom, clipArea);

            return workBuffers[1];
        }

        private static final void clipEdge(final Polygon src, Polygon dest, final Edge edge, final RectF clipArea)
        {
            dest.clear();

            if (src.pointCount > 0)
            {
                final PointF pt = new PointF();
                // v starts at the last vertex, so the first segment examined is the closing one
                // from the last point to the first.
                Vertex u, v = src.vertices.get(src.pointCount - 1);

                for (int i = 0; i < src.pointCount; i++)
                {
                    u = src.vertices.get(i);

                    // Four cases per segment from v to u: both inside keeps u; entering adds the
                    // crossing point and then u; leaving adds only the crossing point; both
                    // outside adds nothing.
                    if (isInside(u, edge, clipArea))
                    {
                        if (!isInside(v, edge, clipArea))
                        {
                            intersectEdge(v, u, edge, clipArea, pt);

                            dest.addPoint(true, pt.x, pt.y);
                        }

                        dest.addPoint(true, u.getX(), u.getY());
                    }
                    else if (isInside(v, edge, clipArea))
                    {
                        intersectEdge(v, u, edge, clipArea, pt);

                        dest.addPoint(true, pt.x, pt.y);
                    }

                    v = u;
                }
            }
        }

        /**
         * The comparisons are strict, so a vertex lying exactly on a clip line counts as outside.
         */
        private static final boolean isInside(final Vertex u, final Edge edge, final RectF clipArea)
        {
            boolean ret;

            switch (edge)
            {
                case cbLeft:    ret = u.getX() > clipArea.left; break;
                case cbTop:     ret = u.getY() > clipArea.top; break;
                case cbRight:   ret = u.getX() < clipArea.right; break;
                case cbBottom:  ret = u.getY() < clipArea.bottom; break;
                default:        ret = false;
            }

            return ret;
        }

        private static final void intersectEdge(final Vertex v, final Vertex u, final Edge edge, final RectF clipArea, PointF pt)
        {
            float x = v.getX(), y = v.getY();
            float dx = u.getX() - x, dy = u.getY() - y;

            // Only diagonal segments need interpolation; a segment with zero dx or dy keeps v's
            // other coordinate.
            if ((dx != 0) && (dy != 0))
            {
                switch (edge)
                {
                    case cbRight:   pt.x = clipArea.right;
                                    // The product is rounded to an int, shifted up by 8 bits,
                                    // divided by the delta, rounded again and shifted back, so the
                                    // offset added is a whole number. For v=(0,0), u=(10,20) and a
                                    // left edge at 5: 20*5=100, 100<<8=25600, 25600/10=2560,
                                    // 2560>>8=10, giving (5,10).
                                    pt.y = y + (float) (Math.round((Math.round(dy * (pt.x - x)) << 8) / dx) >> 8);
                                    break;

                    case cbLeft:    pt.x = clipArea.left;
                                    pt.y = y + (float) (Math.round((Math.round(dy * (pt.x - x)) << 8) / dx) >> 8);
                                    break;

                    case cbTop:     pt.y = clipArea.top;
                                    pt.x = x + (float) (Math.round((Math.round(dx * (pt.y - y)) << 8) / dy) >> 8);
                                    break;

                    case cbBottom:  pt.y = clipArea.bottom;
                                    pt.x = x + (float) (Math.round((Math.round(dx * (pt.y - y)) << 8) / dy) >> 8);
                                    break;

                    default:        pt.x = x;
                                    pt.y = y;
                }
            }
            else
                switch (edge)
                {
                    case cbLeft:    pt.x = clipArea.left;
                                    pt.y = y;
                                    break;

                    case cbRight:   pt.x = clipArea.right;
                                    pt.y = y;
                                    break;

                    case cbTop:     pt.x = x;
                                    pt.y = clipArea.top;
                                    break;

                    case cbBottom:  pt.x = x;
                                    pt.y = clipArea.bottom;
                                    break;

                    default:        pt.x = x;
                                    pt.y = y;
                }
        }
    }
}
