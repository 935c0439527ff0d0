/*
 * Supplies polygon tests for any shape, needing only a vertex list and a point-containment test
 * from the subclass. intersects and containsShape both begin by rejecting shapes whose bounding
 * boxes do not meet. They then use vertex containment and a pairwise edge-crossing check. That
 * check treats each shape as closed by pairing vertex 0 with lastVertex.
 */
package com.google.android.m4b.maps.geometry;

public abstract class Shape implements Geometry {
    // Tests every edge of this shape against every edge of the other shape.
    private final boolean edgesIntersect(Shape shape) {
        int myVertices = vertexCount();
        int shapeVertices = shape.vertexCount();
        if (myVertices == 0 || shapeVertices == 0) {
            return false;
        }
        // Starting from the last vertex makes the first edge tested the closing edge back to
        // vertex 0.
        Point2 myPrev = lastVertex();
        Point2 shapeLast = shape.lastVertex();
        for (int myCurrentVertex = 0; myCurrentVertex < myVertices; myCurrentVertex++) {
            Point2 myCurrent = vertex(myCurrentVertex);
            Point2 shapePrev = shapeLast;
            for (int shapeCurrentVertex = 0; shapeCurrentVertex < shapeVertices; shapeCurrentVertex++) {
                Point2 shapeCurrent = shape.vertex(shapeCurrentVertex);
                if (Point2.segmentsIntersect(myPrev, myCurrent, shapePrev, shapeCurrent)) {
                    return true;
                }
                shapePrev = shapeCurrent;
            }
            myPrev = myCurrent;
        }
        return false;
    }

    public boolean intersects(Shape shape) {
        if (!bounds().intersects(shape.bounds())) {
            return false;
        }
        // If either shape holds the other's first vertex, they overlap even when no edges cross,
        // as when one shape is nested inside the other.
        if (containsPoint(shape.vertex(0)) || shape.containsPoint(vertex(0))) {
            return true;
        }
        return edgesIntersect(shape);
    }

    public BoundingBox bounds() {
        // Requires at least one vertex, because vertex(0) seeds the extremes.
        int minX = vertex(0).x;
        int minY = vertex(0).y;
        int maxX = minX;
        int maxY = minY;
        for (int i = 1; i < vertexCount(); i++) {
            minX = Math.min(minX, vertex(i).x);
            maxX = Math.max(maxX, vertex(i).x);
            minY = Math.min(minY, vertex(i).y);
            maxY = Math.max(maxY, vertex(i).y);
        }
        return new BoundingBox(new Point2(minX, minY), new Point2(maxX, maxY));
    }

    public boolean containsShape(Shape shape) {
        if (!bounds().intersects(shape.bounds())) {
            return false;
        }
        for (int i = 0; i < shape.vertexCount(); i++) {
            if (!containsPoint(shape.vertex(i))) {
                return false;
            }
        }
        // Having every vertex inside is not enough for a non-convex container, so any edge
        // crossing also rules out containment.
        return !edgesIntersect(shape);
    }

    public abstract boolean containsPoint(Point2 point);

    public Point2 lastVertex() {
        return vertex(vertexCount() - 1);
    }

    public abstract int vertexCount();

    public abstract Point2 vertex(int i);
}
