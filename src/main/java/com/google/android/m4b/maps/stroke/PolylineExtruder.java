/*
 * Turns a polyline into GPU triangle geometry by writing vertex positions, matching texture
 * coordinates and triangle indices into caller-supplied buffers. extrudeSolid and extrudeDashed
 * each bind a per-thread LineCursor to the polyline and reserve buffer space through
 * GeometryEmitter. They then walk the polyline junction by junction, filling a reused
 * JunctionBuffer and handing it to GeometryEmitter, which emits caps, joins, dots or dash quads.
 * Open edges carry from one junction to the next in TriIndices or IndexRange objects, with -1
 * marking an absent vertex. All scratch state is per thread, so a thread reuses the same objects
 * on every call and never allocates per junction. StrokePattern turns PatternItem lists into
 * scaled lengths that drive the dashed walk.
 */
package com.google.android.m4b.maps.stroke;

import android.util.Log;

import com.google.android.m4b.maps.buffer.IndexBuffer;
import com.google.android.m4b.maps.buffer.TexCoordBuffer;
import com.google.android.m4b.maps.buffer.VertexBuffer;
import com.google.android.m4b.maps.geometry.JunctionBuffer;
import com.google.android.m4b.maps.geometry.LineCursor;
import com.google.android.m4b.maps.geometry.LineCursorLocal;
import com.google.android.m4b.maps.geometry.Point2;
import com.google.android.m4b.maps.geometry.Point2Local;
import com.google.android.m4b.maps.geometry.Polyline2;
import com.google.android.m4b.maps.geometry.Vector2D;
import com.google.android.m4b.maps.geometry.Vector2DLocal;
import com.google.android.m4b.maps.model.PatternItem;
import com.google.android.m4b.maps.util.Log2;
import com.google.android.m4b.maps.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility for extruding polylines, i.e., converting them to a data format
 * better suited to GPU rendering.
 */
public class PolylineExtruder {
    /**
     * Log tag used only for the warning about skipped zero-length pattern items.
     */
    private static final String TAG = "m";

    /**
     * All members are static, so the class is never instantiated.
     */
    private PolylineExtruder() {}

    /**
     * Computes the number of vertices required to represent a given polyline
     * when extruded as a solid wide stroke.
     *
     * @param polyline the polyline to query
     * @return the number of vertices that will be generated
     */
    public static int getVertexCount(Polyline2 polyline) {
        Preconditions.checkNotNull(polyline, "polyline");
        // Four vertices per input point form the base budget, so a 5-point polyline gives 20.
        // reserveCapBuffers and reserveStrokeBuffers add cap, joint, dot and dash vertices on top
        // of this.
        return 4 * polyline.getPointCount();
    }

    /**
     * Per-thread scratch for extrudeSolid. The same JunctionBuffer and TriIndices are reused on
     * every call made on a thread.
     */
    private static final ThreadLocal<PolylineState> polylineStateLocal =
            new PolylineStateLocal();

    /**
     * Per-thread cursor for extrudeSolid. It is bound at the start of each call and reset at the
     * end, so a thread must finish one solid extrusion before starting another.
     */
    private static final ThreadLocal<LineCursor> strokePatternLocal =
            new LineCursorLocal();

    /**
     * Extrudes the input {@code polyline} as a solid stroke.  The vertex data is
     * written to {@code vertexBuffer}, and the triangles defining the solid
     * stroke are written to {@code indexBuffer}.
     *
     * @param polyline the polyline to render
     * @param extrusionDist half the stroke width
     * @param capTypeStart start cap type
     * @param capTypeEnd end cap type
     * @param jointType joint type
     * @param circDeltaAngleRad angle in radians between vertices around corners,
     *     in radians
     * @param origin a point within close proximity to {@code polyline}
     * @param unitSize scaling factor to convert vertex coordinates to integer
     *     representation
     * @param vertexBuffer buffer to store vertex positions
     * @param indexBuffer buffer to store triangle data
     * @param texCoordBuffer buffer to store texture coordinates
     */
    public static void extrudeSolid(Polyline2 polyline, float extrusionDist,
            int capTypeStart, int capTypeEnd, int jointType,
            float circDeltaAngleRad, Point2 origin, int unitSize,
            VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
            TexCoordBuffer texCoordBuffer) {
        Preconditions.checkNotNull(polyline, "polyline");
        // All arguments are validated before any buffer is reserved or written, so an invalid call
        // produces no partial output.
        Preconditions.checkArgument(extrusionDist > 0.f, new StringBuilder(42)
                .append("extrusionDist must be > 0: ").append(extrusionDist)
                .toString());
        Preconditions.checkArgument(circDeltaAngleRad > 0.f, new StringBuilder(46)
                .append("circDeltaAngleRad must be > 0: ")
                .append(circDeltaAngleRad).toString());
        Preconditions.checkNotNull(origin, "origin");
        Preconditions.checkArgument(unitSize > 0, new StringBuilder(33)
                .append("unitSize must be > 0: ").append(unitSize).toString());
        Preconditions.checkNotNull(vertexBuffer, "vertexBuffer");
        Preconditions.checkNotNull(indexBuffer, "indexBuffer");
        Preconditions.checkNotNull(texCoordBuffer, "texCoordBuffer");
        // These objects are shared per thread or per process, so the loop below creates no
        // per-junction objects.
        final LineCursor strokePattern = strokePatternLocal.get();
        final GeometryEmitter emitter = GeometryEmitter.instance;
        final StrokeMath strokeMath = StrokeMath.instance;

        final PolylineState state = polylineStateLocal.get();
        try {
            // The cursor starts at point 0. If binding is rejected, the method returns before any
            // buffer is reserved.
            strokePattern.bind(polyline, 0);
        } catch (IllegalArgumentException e) {
            // the polyline could not be bound, so there is nothing to extrude
            return;
        }

        // Space for the worst case is reserved before the first vertex is written, so the emit
        // calls below do not need to grow the buffers.
        emitter.reserveCapBuffers(polyline, capTypeStart, capTypeEnd,
                jointType, circDeltaAngleRad, vertexBuffer, indexBuffer,
                texCoordBuffer);

        // computeJunction overwrites state.segment in place. startCapSegment and xfParams below
        // are the same object, so each holds the current junction only until the next
        // computeJunction call.
        strokePattern.computeJunction(origin, extrusionDist, extrusionDist, state.segment);
        JunctionBuffer startCapSegment = state.segment;
        final TriIndices segmentIndices = state.indices;
        // A type 0 first junction gets an end cap. The requested start cap style applies only when
        // the cursor is at the true start of the polyline; otherwise style 0 gives a plain edge
        // with no shift and no arc. Any other type only opens the first edge through emitFlatCap.
        if (startCapSegment.type == 0) {
            emitter.emitSquareCap(startCapSegment, extrusionDist, unitSize, segmentIndices,
                    strokePattern.isAtStart() ? capTypeStart : 0, circDeltaAngleRad,
                    strokeMath, vertexBuffer, indexBuffer, texCoordBuffer);
        } else {
            emitter.emitFlatCap(startCapSegment, extrusionDist, unitSize, segmentIndices,
                    vertexBuffer, texCoordBuffer);
        }
        // Each advance moves to the next junction. Junctions of nonzero type are joins that close
        // the previous edge held in state.indices and open a new one. Type 0 junctions close the
        // stroke with a cap, using capTypeEnd only at the real end.
        while (strokePattern.advance()) {
            strokePattern.computeJunction(origin, extrusionDist, extrusionDist,
                    state.segment);
            final JunctionBuffer xfParams = state.segment;
            if (xfParams.type != 0) {
                emitter.emitJoin(xfParams, jointType, extrusionDist, unitSize,
                        circDeltaAngleRad, strokeMath, state.indices, vertexBuffer,
                        indexBuffer, texCoordBuffer);
            } else if (strokePattern.isAtEnd() || strokePattern.hasNext()) {
                emitter.emitRoundCap(state.segment, extrusionDist, unitSize,
                        state.indices, strokePattern.isAtEnd() ? capTypeEnd : 0,
                        circDeltaAngleRad, strokeMath, vertexBuffer, indexBuffer,
                        texCoordBuffer);
            }
        }

        // Unbinds the cursor so the next call on this thread starts from a fresh bind.
        strokePattern.reset();
    }

    /**
     * Per-thread scratch for extrudeDashed, kept separate from the solid-stroke state.
     */
    private static final ThreadLocal<RenderState> renderStateLocal =
            new RenderStateLocal();

    /**
     * Extrudes the input {@code polyline} as a dashed stroke.  The vertex data
     * is written to {@code vertexBuffer}, and the triangles defining
     * the dashed stroke are written to {@code indexBuffer}.
     *
     * @param polyline the polyline to render
     * @param extrusionDist half the stroke width
     * @param strokePattern the pattern to use as a template for dotted/dash styles
     * @param jointType the type of joints used for the lines
     * @param circDeltaAngleRad circle arc rasterization resolution, in radians
     * @param origin a point within close proximity to {@code polyline}
     * @param unitSize scaling factor to convert vertex coordinates to integer
     *     representation
     * @param vertexBuffer buffer to store vertex positions
     * @param indexBuffer buffer to store triangle data
     * @param texCoordBuffer buffer to store texture coordinates
     */
    public static void extrudeDashed(Polyline2 polyline, float extrusionDist,
            StrokePattern strokePattern, int jointType, float circDeltaAngleRad, Point2 origin,
            int unitSize, VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
            TexCoordBuffer texCoordBuffer) {
        Preconditions.checkNotNull(polyline, "polyline");
        Preconditions.checkArgument(extrusionDist > 0.f, new StringBuilder(42)
                .append("extrusionDist must be > 0: ").append(extrusionDist)
                .toString());
        Preconditions.checkNotNull(strokePattern, "strokePattern");
        Preconditions.checkArgument(!strokePattern.isEmpty(), "strokePattern must not be empty");
        Preconditions.checkArgument(circDeltaAngleRad > 0.f, new StringBuilder(46)
                .append("circDeltaAngleRad must be > 0: ")
                .append(circDeltaAngleRad).toString());
        Preconditions.checkNotNull(origin, "origin");
        Preconditions.checkArgument(unitSize > 0, new StringBuilder(33)
                .append("unitSize must be > 0: ").append(unitSize).toString());
        Preconditions.checkNotNull(vertexBuffer, "vertexBuffer");
        Preconditions.checkNotNull(indexBuffer, "indexBuffer");
        Preconditions.checkNotNull(texCoordBuffer, "texCoordBuffer");
        final GeometryEmitter emitter = GeometryEmitter.instance;
        final StrokeMath strokeMath = StrokeMath.instance;

        final RenderState state = renderStateLocal.get();
        try {
            state.pattern.bind(polyline, 0);
        } catch (IllegalArgumentException e) {
            // the polyline could not be bound, so there is nothing to extrude
            return;
        }

        // The reservation is sized from how many times the whole pattern repeats over the polyline
        // length.
        emitter.reserveStrokeBuffers(polyline, strokePattern, jointType,
                circDeltaAngleRad, vertexBuffer, indexBuffer, texCoordBuffer);

        // The first junction's overlap becomes the starting offset, so the first pattern item
        // starts that far along the first junction.
        state.pattern.computeJunction(origin, extrusionDist, extrusionDist, state.segment);
        JunctionBuffer segment = state.segment;
        // remainingDistance is the offset, along the current junction, where the next pattern item
        // starts. After each junction it is rebased onto the next one.
        float remainingDistance = segment.overlap;

        // The pattern always restarts from item 0 with its full length on every call, so dashes
        // are anchored to the polyline start.
        int patternIndex = 0;
        int patternType = strokePattern.getType(patternIndex);
        float patternLength = strokePattern.getLength(patternIndex);

        // Holds the two vertex indices of a dash's open edge. -1 means no dash is open, and the
        // first dash segment then emits a fresh start edge.
        final IndexRange indexRange = state.jointIndices;
        indexRange.clear();
        while (state.pattern.advance()) {
            final LineCursor cursor = state.pattern;
            cursor.computeJunction(origin, extrusionDist, extrusionDist, state.segment);
            segment = state.segment;
            // Pattern items are consumed while they start within this junction. A dash that
            // continues past the junction keeps its remaining length in patternLength for the next
            // junction.
            while (remainingDistance < segment.length) {
                if (patternType == 1) {
                    // dot
                    if (!GeometryEmitter.emitDashSegment(segment, patternLength,
                                remainingDistance, !cursor.isAtEnd(), circDeltaAngleRad,
                                unitSize, strokeMath, vertexBuffer, indexBuffer, texCoordBuffer)) {
                        // The dot stays current and is retried on the next junction, at an offset
                        // reduced by this junction's length.
                        break;
                    }
                    // The whole dot is consumed: a 4-unit dot at offset 10 moves the offset to 14,
                    // and the zero length selects the next item.
                    remainingDistance += patternLength;
                    patternLength = 0;
                } else if (patternType == 0) {
                    // dash
                    final boolean emitted = GeometryEmitter.emitPatternSegment(segment,
                                remainingDistance, remainingDistance + patternLength,
                                cursor.isAtEnd() || cursor.hasNext(), jointType, extrusionDist,
                                unitSize, circDeltaAngleRad, strokeMath, indexRange, state.cursor,
                                vertexBuffer, indexBuffer, texCoordBuffer);
                    // emitPatternSegment reports where to continue. remaining is 0 when the dash
                    // finished; otherwise it is the part of the dash that carries into the next
                    // junction.
                    remainingDistance = state.cursor.offset;
                    patternLength = state.cursor.remaining;
                    if (!emitted) {
                        // dash starts beyond the current junction
                        break;
                    }
                } else {
                    // a gap only advances the offset; other types are skipped
                    if (patternType == 2) {
                        // For example, a 6-unit gap at offset 14 moves the offset to 20 with
                        // nothing drawn.
                        remainingDistance += patternLength;
                    }
                    patternLength = 0;
                }

                // Items cycle through the pattern: with 3 items, index 2 wraps to 0.
                if (patternLength <= 0) {
                    // advance to next pattern index
                    patternIndex = (patternIndex + 1) % strokePattern.size();
                    patternType = strokePattern.getType(patternIndex);
                    patternLength = strokePattern.getLength(patternIndex);
                }
            }

            // move the remaining distance offset to the next junction
            remainingDistance -= segment.length;
        }

        // Releases the per-thread cursor so the next dashed call can bind it again.
        state.pattern.reset();
    }

    /**
     * Per-thread scratch for extrudeDashed: the cursor, the current junction, the open dash edge
     * and the continuation result written by emitPatternSegment.
     */
    static final class RenderState {
        public final LineCursor pattern;
        public final JunctionBuffer segment;
        public final IndexRange jointIndices;
        public final DashResult cursor;

        private RenderState() {
            this.pattern = new LineCursor();
            this.segment = new JunctionBuffer();
            this.jointIndices = new IndexRange();
            this.cursor = new DashResult();
        }
    }

    /**
     * Per-thread scratch for extrudeSolid: the current junction and the open trailing edge of the
     * stroke.
     */
    static final class PolylineState {
        public final JunctionBuffer segment;
        public final TriIndices indices;

        private PolylineState() {
            this.segment = new JunctionBuffer();
            this.indices = new TriIndices();
        }
    }

    /**
     * Creates one RenderState per thread on the first get.
     */
    static final class RenderStateLocal
            extends ThreadLocal<RenderState> {
        @Override
        protected final RenderState initialValue() {
            return new RenderState();
        }
    }

    /**
     * Creates one PolylineState per thread on the first get.
     */
    static final class PolylineStateLocal
            extends ThreadLocal<PolylineState> {
        @Override
        protected final PolylineState initialValue() {
            return new PolylineState();
        }
    }

    /**
     * Represents a dashed stroke pattern as a series of dot, dash, and gap
     * items.
     */
    public static final class StrokePattern {

        /**
         * Copies the pattern to the receiver, converting it to the format used
         * for rendering.
         *
         * @param pattern {@link List<PatternItem>} defining the stroke pattern
         * @param strokeWidth stroke width, which scales the pattern
         * @param primitiveDotDiameter size of the dot primitives; only used if the pattern
         *        includes dots
         */
        public final void setPattern(List<PatternItem> pattern, float strokeWidth,
                float primitiveDotDiameter) {
            // Dots always take primitiveDotDiameter, whatever their own length. Every other item
            // is scaled by strokeWidth and is kept only if its length is positive.
            Preconditions.checkNotNull(pattern, "pattern");
            Preconditions.checkArgument(strokeWidth > 0, new StringBuilder(38)
                    .append("pixelSize must be > 0: ").append(strokeWidth)
                    .toString());
            Preconditions.checkArgument(primitiveDotDiameter > 0, new StringBuilder(40)
                    .append("dotDiameter must be > 0: ").append(primitiveDotDiameter)
                    .toString());
            // Clearing first makes each call replace the pattern instead of appending to it.
            clear();
            for (PatternItem item : pattern) {
                // Null entries are dropped silently, so they take no index in the pattern.
                if (item == null) {
                    continue;
                }
                final int type = item.getType();
                if (type == 1) {
                    // dots take the dot diameter as their length
                    types.add(type);
                    // types and lengths are appended together, so the same index always refers to
                    // the same item in both lists.
                    lengths.add(primitiveDotDiameter);
                    totalLength += primitiveDotDiameter;
                    ++dotCount;
                } else {
                    final float length = item.getLength();
                    if (length > 0.f) {
                        // other items are scaled by the stroke width
                        types.add(type);
                        // For example, strokeWidth 3 and item length 10 give a stored length of
                        // 30.
                        final float scaledLength = strokeWidth * length;
                        lengths.add(scaledLength);
                        totalLength += scaledLength;
                        // Only type 0 items count as dashes; other kept items, such as gaps, add
                        // only to totalLength.
                        if (type == 0) {
                            ++dashCount;
                        }
                    } else if (Log2.isLoggable(TAG, Log.WARN)) {
                        Log.w(TAG, new StringBuilder(34)
                                .append("Skipping zero-length PatternItem: ")
                                .append(item).toString());
                    }
                }
            }
        }

        /**
         * Returns {@code true} if the pattern is empty.
         */
        public final boolean isEmpty() {
            // extrudeDashed rejects an empty pattern, because its item loop would have nothing to
            // cycle through.
            return types.isEmpty();
        }

        /**
         * Returns the pattern type at the ith index.
         */
        public final int getType(int i) {
            // i must be in [0, size()); extrudeDashed keeps it there by wrapping with the modulo
            // of size().
            return types.get(i);
        }

        /**
         * Returns the length of the pattern segment at the ith index.
         */
        public final float getLength(int i) {
            return lengths.get(i);
        }

        /**
         * Clears any pattern data stored in the pattern.
         */
        public final void clear() {
            types.clear();
            lengths.clear();
            dotCount = 0;
            dashCount = 0;
            totalLength = 0;
        }

        /**
         * Returns the number of pattern elements.
         */
        public final int size() {
            // Counts only items that were kept, so skipped null and zero-length items do not
            // affect the index range.
            return types.size();
        }

        /**
         * Returns the number of dot pattern elements.
         */
        public final int getDotCount() {
            return dotCount;
        }

        /**
         * Returns the number of dash pattern elements.
         */
        public final int getDashCount() {
            return dashCount;
        }

        /**
         * Returns the total length of the pattern.
         */
        public final float getTotalLength() {
            // Used as the divisor in reserveStrokeBuffers to estimate how many pattern repeats fit
            // along the polyline.
            return totalLength;
        }

        /**
         * Parallel lists of item types and scaled lengths, rebuilt by each setPattern call.
         */
        private final List<Integer> types = new ArrayList<Integer>();
        private final List<Float> lengths = new ArrayList<Float>();
        /**
         * The counters and totalLength are updated only by setPattern and clear, so they always
         * match the lists.
         */
        private int dotCount = 0;
        private int dashCount = 0;
        private float totalLength = 0;
    }

    /**
     * Computes the number of indices required to write a given polyline when
     * extruded as a wide stroke.
     *
     * @param polyline the polyline to query
     * @return the number of indices that will be generated
     */
    public static int getIndexCount(Polyline2 polyline) {
        Preconditions.checkNotNull(polyline, "polyline");
        final int pointCount = polyline.getPointCount();
        // Sizes triangles from pointCount: 5 points give (10 + 8) * 3 = 54 indices. Caps and joins
        // are added on top in the reserve methods.
        return (pointCount * 2 + (pointCount - 1) * 2) * 3;
    }

    /**
     * Vertex indices of the stroke's open trailing edge. first and last are the two sides; middle
     * is a centre vertex, or -1 when there is none.
     */
    static final class TriIndices {
        public int first;
        public int middle;
        public int last;
    }

    /**
     * Written by computeJoin: first and second are the edge that closes the incoming segment, and
     * third and fourth are the edge that opens the outgoing one.
     */
    static final class QuadIndices {
        public int first;
        public int second;
        public int third;
        public int fourth;

        private QuadIndices() {}
    }

    static final class QuadIndicesLocal
            extends ThreadLocal<QuadIndices> {
        @Override
        protected final QuadIndices initialValue() {
            return new QuadIndices();
        }
    }

    /**
     * An edge across a dash as two vertex indices. A value of -1 in start or end means no edge is
     * open.
     */
    static final class IndexRange {
        public int start = -1;
        public int end = -1;

        public final void clear() {
            start = -1;
            end = -1;
        }
    }

    static final class IndexRangeLocal
            extends ThreadLocal<IndexRange> {
        @Override
        protected final IndexRange initialValue() {
            return new IndexRange();
        }
    }

    /**
     * Internally defined type, modeling extrusion operations used when
     * constructing geometry for a polyline.
     */
    static final class GeometryEmitter {
        /**
         * Each helper uses its own per-thread scratch, so nested calls do not overwrite each
         * other. For example, computeSegmentCorners uses transformPairLocal while
         * emitPatternSegment uses secondTransformLocal, and computeJoin's JoinScratch is separate
         * from the cap scratch.
         */
        private static final ThreadLocal<JoinScratch> joinScratchLocal =
                new JoinScratchLocal();
        private static final ThreadLocal<Point2> pointLocal =
                new Point2Local();
        private static final ThreadLocal<SegmentScratch> vectorStateLocal =
                new SegmentScratchLocal();
        private static final ThreadLocal<Vector2D> scratchMatrixLocal =
                new Vector2DLocal();
        private static final ThreadLocal<SegmentScratch> endVectorLocal =
                new SegmentScratchLocal();
        private static final ThreadLocal<QuadIndices> quadLocal =
                new QuadIndicesLocal();
        private static final ThreadLocal<SegmentBuffers> transformLocal =
                new SegmentBuffersLocal();
        private static final ThreadLocal<IndexRange> capIndexLocal =
                new IndexRangeLocal();
        private static final ThreadLocal<IndexRange> jointIndexLocal =
                new IndexRangeLocal();
        private static final ThreadLocal<QuadIndices> quadIndicesLocal =
                new QuadIndicesLocal();
        private static final ThreadLocal<ScratchPair> transformPairLocal =
                new ScratchPairLocal();
        private static final ThreadLocal<ScratchPair> secondTransformLocal =
                new ScratchPairLocal();

        /**
         * The methods are static; callers keep this shared reference only to call them through it.
         */
        public static final GeometryEmitter instance =
                new GeometryEmitter();

        private GeometryEmitter() {}

        /**
         * Writes the texture coordinate (32768, 0) and then the vertex at the given point without
         * an offset, returning the new vertex index. It is used for the centre vertex of cap and
         * join arcs.
         */
        private static int emitEndVertex(Point2 vertex, int edge, int texVoffset,
                VertexBuffer vertexBuffer, TexCoordBuffer texCoordBuffer) {
            texCoordBuffer.addTexCoord(32768, 0);
            return vertexBuffer.addVertex(vertex, edge);
        }

        /**
         * Rounds origin + xfVector into the shared per-thread point and adds the vertex there. The
         * texture coordinate is written just before the vertex, so both buffers advance together
         * and vertex indices line up with texture coordinates. The scratch point is overwritten by
         * the next call on this thread.
         */
        private static int transformVertex(Point2 origin, Vector2D xfVector,
                int edge, int texVoffset,
                VertexBuffer vertexBuffer, TexCoordBuffer texCoordBuffer) {
            final Point2 point = pointLocal.get();
            Vector2D.addRounded(origin, xfVector, point);
            texCoordBuffer.addTexCoord(texVoffset, 0);
            return vertexBuffer.addVertex(point, edge);
        }

        /**
         * One texture coordinate is reserved per vertex, because every emit helper writes them in
         * pairs.
         */
        private static void emitSegmentRange(int vertexCount, int indexCount,
                VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
                TexCoordBuffer texCoordBuffer) {
            vertexBuffer.reserve(vertexCount);
            texCoordBuffer.reserve(vertexCount);
            indexBuffer.reserve(indexCount);
        }

        public static void reserveCapBuffers(Polyline2 polyline, int startCapType,
                int endCapType, int jointType, float circArcRadians,
                VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
                TexCoordBuffer texCoordBuffer) {
            // Only cap type 2 and joint type 2 add arc geometry. A type 2 joint arc is budgeted
            // for a full PI span at every point, because the actual bend is not known in advance.
            final int circArcVertexCount = StrokeMath.capVertexCount(circArcRadians);
            final int capVertexCount =
                    (startCapType == 2 ? circArcVertexCount : 0)
                    + (endCapType == 2 ? circArcVertexCount : 0);
            final int jointVertexCount =
                    (jointType == 2
                     ? StrokeMath.arcVertexCount(circArcRadians, (float) Math.PI) : 0);
            final int polylineVertexCount =
                    PolylineExtruder.getVertexCount(polyline)
                    + (capVertexCount + (jointVertexCount * polyline.getPointCount()));

            // Each type 2 cap adds 3 indices on top of its arc indices, which covers the extra
            // triangle that emitTriIndices adds when the end edge has a middle vertex.
            final int circArcIndexCount = StrokeMath.capIndexCount(circArcRadians) + 3;
            final int capIndexCount =
                    (startCapType == 2 ? circArcIndexCount : 0)
                    + (endCapType == 2 ? circArcIndexCount : 0);
            final int jointIndexCount =
                    (jointType == 2
                     ? StrokeMath.arcIndexCount(circArcRadians, (float) Math.PI) : 0);
            final int polylineIndexCount =
                    PolylineExtruder.getIndexCount(polyline)
                    + (capIndexCount + (jointIndexCount * polyline.getPointCount()));

            emitSegmentRange(polylineVertexCount, polylineIndexCount, vertexBuffer,
                    indexBuffer, texCoordBuffer);
        }

        public static void reserveStrokeBuffers(Polyline2 polyline,
                StrokePattern strokePattern, int jointType, float circArcRadians,
                VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
                TexCoordBuffer texCoordBuffer) {
            // reserve room for every dot and dash of the repeated pattern
            final float patternLength = strokePattern.getTotalLength();
            // For example, a length of 100 and a pattern of 30 give ceil(3.33) = 4 repeats. With
            // one dot and one dash per pattern, that reserves 4 dots and 4 dashes.
            final int numPatterns = (int) Math.ceil(polyline.getLength() / patternLength);
            final int numDots = numPatterns * strokePattern.getDotCount();
            final int numDashes = numPatterns * strokePattern.getDashCount();
            final int numDotVertices = StrokeMath.dotVertexCount(circArcRadians);
            final int numDotIndices = StrokeMath.dotIndexCount(circArcRadians);
            final int jointVertexCount =
                (jointType == 2
                 ? StrokeMath.arcVertexCount(circArcRadians, (float) Math.PI) : 0);
            // Each dash gets 4 extra vertices and 6 extra indices (two triangles), added on top of
            // the whole solid-stroke budget and the per-point joint arcs.
            final int polylineVertexCount =
                numDotVertices * numDots + 4 * numDashes + getVertexCount(polyline)
                + (jointVertexCount * polyline.getPointCount());
            final int jointIndexCount =
                    (jointType == 2
                     ? StrokeMath.arcIndexCount(circArcRadians, (float) Math.PI) : 0);
            final int polylineIndexCount = numDotIndices * numDots + 3 * 2 * numDashes
                    + getIndexCount(polyline) + (jointIndexCount * polyline.getPointCount());
            emitSegmentRange(polylineVertexCount, polylineIndexCount, vertexBuffer,
                    indexBuffer, texCoordBuffer);
        }

        /**
         * Connects the previous edge in indices to a new edge (v1, v2, v3), where -1 in middle or
         * v2 means that side has no centre vertex. Two plain edges need one quad. If only one side
         * has a centre vertex, a quad and a fan triangle are used. If both have one, two quads are
         * used.
         */
        private static void emitTriIndices(TriIndices indices, int v1, int v2, int v3,
                IndexBuffer indexBuffer) {
            if (indices.middle == -1 && v2 == -1) {
                indexBuffer.addQuad(indices.first, indices.last, v1, v3);
            } else if (v2 == -1) {
                indexBuffer.addQuad(indices.first, indices.middle, v1, v3);
                indexBuffer.addTriangle(indices.middle, indices.last, v3);
            } else if (indices.middle == -1) {
                indexBuffer.addQuad(indices.first, indices.last, v1, v2);
                indexBuffer.addTriangle(indices.last, v3, v2);
            } else {
                indexBuffer.addQuad(indices.first, indices.middle, v1, v2);
                indexBuffer.addQuad(indices.middle, indices.last, v2, v3);
            }
        }

        /**
         * Emits a closing edge at the given offsets, joins it to the open range with one quad, and
         * then clears the range, so the next dash starts a fresh edge.
         */
        private static void emitSegmentQuad(JunctionBuffer params, float prevStartOffset,
                float curStartOffset, int edge, IndexRange indexRange, VertexBuffer vertexBuffer,
                IndexBuffer indexBuffer, TexCoordBuffer texCoordBuffer) {
            final IndexRange capIndices = capIndexLocal.get();
            computeSegmentCorners(params, prevStartOffset, curStartOffset, edge, capIndices,
                    vertexBuffer, texCoordBuffer);
            // Texture coordinate 0 is always written on the same side of each edge (see
            // computeSegmentCorners), so this quad's corners keep matching sides.
            indexBuffer.addQuad(indexRange.start, indexRange.end, capIndices.start, capIndices.end);
            indexRange.clear();
        }

        /**
         * Finds the centre at startPoint - inDirection * prevStartOffset, then places two vertices
         * at -inNormal * curStartOffset and +inNormal * curStartOffset from it. Callers pass the
         * half-width as curStartOffset.
         */
        private static void computeSegmentCorners(JunctionBuffer params, float prevStartOffset,
                float curStartOffset, int edge, IndexRange capIndices, VertexBuffer vertexBuffer,
                TexCoordBuffer texCoordBuffer) {
            final ScratchPair pair = transformPairLocal.get();
            Vector2D.scaleInto(pair.vector.copyFrom(params.inDirection), -prevStartOffset, pair.vector);
            Vector2D.addRounded(params.startPoint, pair.vector, pair.point);
            Vector2D.scaleInto(pair.vector.copyFrom(params.inNormal), -curStartOffset, pair.vector);
            capIndices.start = transformVertex(pair.point, pair.vector, edge, 0,
                    vertexBuffer, texCoordBuffer);
            // The second vertex mirrors the first across the centre and gets the opposite texture
            // coordinate value.
            Vector2D.negateInto(pair.vector, pair.vector);
            capIndices.end = transformVertex(pair.point, pair.vector, edge,
                    65536, vertexBuffer, texCoordBuffer);
        }

        /**
         * Builds the start edge at the junction point across miterNormal. Style 1 moves both
         * corners by extrusionDist against outDirection. Style 2 adds a centre vertex and an arc
         * fan. Any other style leaves a plain edge with middle set to -1.
         */
        public static void emitSquareCap(JunctionBuffer params, float extrusionDist,
                int capUnitSize, TriIndices triIndices, int style, float capAngleRad,
                StrokeMath strokeMath, VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
                TexCoordBuffer texCoordBuffer) {
            final SegmentScratch vec2s = vectorStateLocal.get();
            if (style == 1) {
                Vector2D.scaleInto(vec2s.shift.copyFrom(params.outDirection), -extrusionDist,
                        vec2s.shift);
            } else {
                vec2s.shift.set(0.f, 0.f);
            }

            Vector2D.scaleInto(vec2s.vector.copyFrom(params.miterNormal), -extrusionDist,
                    vec2s.vector).add(vec2s.shift);
            triIndices.first = transformVertex(params.point, vec2s.vector,
                    capUnitSize, 0, vertexBuffer, texCoordBuffer);
            Vector2D.scaleInto(vec2s.vector.copyFrom(params.miterNormal), extrusionDist,
                    vec2s.vector).add(vec2s.shift);
            triIndices.last = transformVertex(params.point, vec2s.vector,
                    capUnitSize, 65536, vertexBuffer, texCoordBuffer);
            triIndices.middle = (style == 2)
                    ? emitEndVertex(params.point, capUnitSize, 32768,
                            vertexBuffer, texCoordBuffer)
                    : -1;

            if (style == 2) {
                // The arc's starting angle comes from outNormal; the arc runs between the first
                // and last corners around the centre vertex.
                final float arcSpanRad = params.outNormal.angle();
                strokeMath.addCapArc(params.point, extrusionDist, arcSpanRad, capAngleRad,
                        triIndices.middle, triIndices.first, triIndices.last,
                        0, 0, 65536, 0, capUnitSize, vec2s.arcScratch,
                        vertexBuffer, indexBuffer, texCoordBuffer);
            }
        }

        /**
         * Opens the first edge without a cap. One vertex sits at miterNormal * miterLength and the
         * other at outNormal * extrusionDist. For type 1 junctions the second offset is negated
         * and first and last are swapped, so each index keeps its side of the stroke.
         */
        public static void emitFlatCap(JunctionBuffer params, float extrusionDist,
                int capUnitSize, TriIndices triIndices, VertexBuffer vertexBuffer,
                TexCoordBuffer texCoordBuffer) {
            final Vector2D xfMatrix = scratchMatrixLocal.get();
            final boolean interleave = params.type == 1;
            final int s11VtxIndex = transformVertex(params.point,
                    Vector2D.scaleInto(xfMatrix.copyFrom(params.miterNormal), params.miterLength,
                            xfMatrix),
                    capUnitSize, interleave ? 0 : 65536,
                    vertexBuffer, texCoordBuffer);

            final int flipFactor = interleave ? -1 : 1;
            final int s21VtxIndex =
                transformVertex(params.point,
                    Vector2D.scaleInto(xfMatrix.copyFrom(params.outNormal),
                                       flipFactor * extrusionDist, xfMatrix),
                    capUnitSize, interleave ? 65536 : 0,
                    vertexBuffer, texCoordBuffer);
            triIndices.first = interleave ? s11VtxIndex : s21VtxIndex;
            triIndices.last = interleave ? s21VtxIndex : s11VtxIndex;
            triIndices.middle = -1;
        }

        /**
         * Emits three base vertices: s11 on the miter, s21 across inNormal and s22 across
         * outNormal. isInner (type 1) flips the normal signs and the texture coordinate sides.
         * Style 1 fills the corner with one triangle, style 2 with an arc fan around centre s3,
         * and any other style with a miter tip sN.
         */
        private static void computeJoin(JunctionBuffer params, int jointStyle,
                float extrusionDist, int jointUnitSize, float jointAngleRad,
                StrokeMath strokeMath, QuadIndices quadIndices,
                VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
                TexCoordBuffer texCoordBuffer) {
            final JoinScratch vec2s = joinScratchLocal.get();
            final boolean isInner = params.type == 1;

            final int interleave = isInner ? 0 : 65536;
            final int noInterleave = isInner ? 65536 : 0;
            final int flipFactor = isInner ? 1 : -1;

            final int s11 = transformVertex(params.point,
                    Vector2D.scaleInto(vec2s.vector.copyFrom(params.miterNormal),
                                       params.miterLength, vec2s.vector),
                    jointUnitSize, interleave, vertexBuffer, texCoordBuffer);
            final int s21 = transformVertex(params.point,
                    Vector2D.scaleInto(vec2s.vector.copyFrom(params.inNormal),
                                       flipFactor * extrusionDist, vec2s.vector),
                    jointUnitSize, noInterleave, vertexBuffer, texCoordBuffer);
            final int s22 = transformVertex(params.point,
                    Vector2D.scaleInto(vec2s.vector.copyFrom(params.outNormal),
                                       -flipFactor * extrusionDist, vec2s.vector),
                    jointUnitSize, noInterleave, vertexBuffer, texCoordBuffer);

            int startVtx;
            int endVtx;
            if (jointStyle == 1) {
                // The vertex order depends on isInner so the triangle has the same winding on
                // either bend direction.
                indexBuffer.addTriangle(s11, isInner ? s21 : s22, isInner ? s22 : s21);
            } else {
                if (jointStyle == 2) {
                    // fan of triangles around the corner
                    final float jointStartAngleRad =
                            (isInner ? params.inNormal : params.outNormal).angle();

                    // The arc spans PI minus twice the bend angle: bendY 0 with positive bendX
                    // gives PI, and bendY equal to bendX gives PI/2.
                    final float jointArcRadians =
                            (float) (Math.PI - (2 * Math.atan2(params.bendY, params.bendX)));
                    final int s3 = emitEndVertex(params.point, jointUnitSize,
                            32768, vertexBuffer, texCoordBuffer);
                    final int arcStartVtx = isInner ? s21 : s22;
                    endVtx = isInner ? s22 : s21;

                    strokeMath.addJoinArc(params.point, extrusionDist, jointStartAngleRad,
                            jointAngleRad, jointArcRadians, s3, arcStartVtx, endVtx, noInterleave,
                            0, jointUnitSize, vec2s.arcScratch, vertexBuffer, indexBuffer,
                            texCoordBuffer);
                    // This triangle fills the wedge between the miter vertex, the arc's first
                    // vertex and the centre. The later triangle (s11, s3, endVtx) closes the other
                    // side.
                    indexBuffer.addTriangle(s11, arcStartVtx, s3);
                    startVtx = s3;
                } else {
                    // miter
                    final int sN = transformVertex(params.point,
                            Vector2D.scaleInto(vec2s.vector.copyFrom(params.miterNormal),
                                               -extrusionDist, vec2s.vector),
                            jointUnitSize, noInterleave, vertexBuffer, texCoordBuffer);
                    // The miter tip lies on the opposite side from s11, at -miterNormal *
                    // extrusionDist.
                    indexBuffer.addTriangle(s11, isInner ? s21 : s22, sN);
                    startVtx = sN;
                    endVtx = isInner ? s22 : s21;
                }
                // The same closing triangle serves both the arc and the miter case; only startVtx
                // differs.
                indexBuffer.addTriangle(s11, startVtx, endVtx);
            }

            // s11 is shared by the incoming and outgoing edges. The ordering swaps with isInner so
            // each edge lists its vertices side by side in the same order as the open edge it
            // meets.
            quadIndices.first = isInner ? s11 : s21;
            quadIndices.second = isInner ? s21 : s11;
            quadIndices.third = isInner ? s11 : s22;
            quadIndices.fourth = isInner ? s22 : s11;
        }

        /**
         * Closes the incoming segment by joining the previous edge to the join's first and second
         * vertices, then stores third and fourth as the new open edge with no middle vertex.
         */
        public static void emitJoin(JunctionBuffer params, int jointStyle,
                float extrusionDist, int jointUnitSize, float jointAngleRad,
                StrokeMath strokeMath, TriIndices triIndices,
                VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
                TexCoordBuffer texCoordBuffer) {
            final QuadIndices quadIndices = quadLocal.get();
            computeJoin(params, jointStyle, extrusionDist, jointUnitSize, jointAngleRad,
                    strokeMath, quadIndices, vertexBuffer, indexBuffer, texCoordBuffer);
            emitTriIndices(triIndices, quadIndices.first, -1, quadIndices.second, indexBuffer);
            triIndices.first = quadIndices.third;
            triIndices.last = quadIndices.fourth;
            triIndices.middle = -1;
        }

        /**
         * Places one round dot whose radius is half of dashLength. Without isEnd the whole dot
         * must fit between the offset and the junction length; with isEnd only half must fit. For
         * example, length 20, offset 15 and a dot of 8 fail without isEnd (5 < 8) but pass with it
         * (5 >= 4).
         */
        public static boolean emitDashSegment(JunctionBuffer jp,
                float dashLength, float semiRemainingDistance, boolean isEnd,
                float dotCircArcRadians, int capUnitSize, StrokeMath strokeMath,
                VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
                TexCoordBuffer texCoordBuffer) {
            final SegmentBuffers buf = transformLocal.get();
            final float semiDashLength = dashLength * 0.5f;
            float reqDashLen;
            if (isEnd) {
                reqDashLen = semiDashLength;
            } else {
                reqDashLen = dashLength;
            }
            if (jp.length - semiRemainingDistance < reqDashLen) {
                return false;
            }

            // emit a dot centred half its length past the current offset
            Vector2D.negateInto(buf.vector.copyFrom(jp.inDirection), buf.vector);
            // The centre lies along the negated inDirection at offset + half the dot, so with the
            // numbers above it is 19 units from startPoint.
            Vector2D.scaleInto(buf.vector, semiRemainingDistance + semiDashLength, buf.vector);
            Vector2D.addRounded(jp.startPoint, buf.vector, buf.point);
            strokeMath.addDot(buf.point, semiDashLength,
                    dotCircArcRadians, 32768, 0,
                    65536, 0, capUnitSize, buf.arcScratch,
                    vertexBuffer, indexBuffer, texCoordBuffer);
            return true;
        }

        /**
         * Emits the part of a dash running from {@code prevStartOffset} to
         * {@code endOffset} that lies on the junction {@code jp}. The offset and
         * remaining length to continue from are written to {@code cursor}.
         * Returns false if the dash starts beyond this junction.
         */
        public static boolean emitPatternSegment(JunctionBuffer jp,
                float prevStartOffset, float endOffset, boolean addCaps,
                int jointType, float dotWidth, int jointUnitSize,
                float dotCircArcRadians, StrokeMath strokeMath,
                IndexRange indexRange, DashResult cursor,
                VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
                TexCoordBuffer texCoordBuffer) {
            // For example, length 20 and overlap 2 give 18 and 22. A dash from 5 to 15 closes
            // here. A dash from 5 to 30 through a joint carries on with offset 22 and 8 remaining,
            // which the caller rebases to offset 2.
            final float endDistAlongSeg = jp.length;
            final float startCapOverlap = jp.overlap;
            final float startCapEndDist = endDistAlongSeg - startCapOverlap;
            final float startSegStartDist = endDistAlongSeg + startCapOverlap;

            if (prevStartOffset > startCapEndDist) {
                // the dash starts past this junction; let the caller carry
                // it over to the next one
                cursor.offset = startSegStartDist;
                cursor.remaining = endOffset - prevStartOffset;
                return false;
            }

            // Only the first junction a dash touches creates its start edge; later junctions
            // continue from the edge left in indexRange.
            if (indexRange.start == -1 || indexRange.end == -1) {
                // start edge of the dash not emitted yet, add it
                computeSegmentCorners(jp, prevStartOffset, dotWidth, jointUnitSize, indexRange,
                        vertexBuffer, texCoordBuffer);
            }

            // The dash is closed at endOffset with the same half-width, and the open range is
            // cleared.
            if (endOffset <= startCapEndDist) {
                // the dash ends on this junction, close it
                emitSegmentQuad(jp, endOffset, dotWidth, jointUnitSize, indexRange,
                        vertexBuffer, indexBuffer, texCoordBuffer);
                cursor.offset = endOffset;
                cursor.remaining = 0;
                return true;
            }

            // A type 0 junction has no joint, so without caps the dash stays open and is carried
            // over by the code at the bottom.
            if (jp.type == 0) {
                // no joint here; close the dash at the junction if caps are wanted
                if (addCaps) {
                    emitSegmentQuad(jp, endDistAlongSeg, dotWidth, jointUnitSize,
                            indexRange, vertexBuffer, indexBuffer, texCoordBuffer);
                    cursor.offset = endDistAlongSeg;
                    cursor.remaining = 0;
                    return true;
                }
            } else {
                // the dash runs through the joint
                final QuadIndices connectingVertices = quadIndicesLocal.get();
                computeJoin(jp, jointType, dotWidth, jointUnitSize,
                        dotCircArcRadians, strokeMath, connectingVertices,
                        vertexBuffer, indexBuffer, texCoordBuffer);
                // Joins the open dash edge to the incoming side of the joint, then makes the
                // outgoing side the new open edge.
                indexBuffer.addQuad(indexRange.start, indexRange.end, connectingVertices.first,
                        connectingVertices.second);
                indexRange.start = connectingVertices.third;
                indexRange.end = connectingVertices.fourth;
                // The dash is closed just past the joint when caps are asked for or when the dash
                // ends within the overlap. The closing edge is centred at point + outDirection *
                // overlap and spans +/- outNormal * dotWidth.
                if (addCaps || endOffset <= startSegStartDist) {
                    // Equal to jp.overlap, since startSegStartDist is length + overlap.
                    final float endOverlap = startSegStartDist - endDistAlongSeg;
                    final IndexRange endCapIndices = jointIndexLocal.get();
                    final ScratchPair pair = secondTransformLocal.get();
                    Vector2D.scaleInto(pair.vector.copyFrom(jp.outDirection), endOverlap,
                            pair.vector);
                    Vector2D.addRounded(jp.point, pair.vector, pair.point);
                    Vector2D.scaleInto(pair.vector.copyFrom(jp.outNormal), dotWidth, pair.vector);
                    endCapIndices.start = transformVertex(pair.point, pair.vector,
                            jointUnitSize, 0, vertexBuffer, texCoordBuffer);
                    Vector2D.negateInto(pair.vector, pair.vector);
                    endCapIndices.end = transformVertex(pair.point, pair.vector,
                            jointUnitSize, 65536, vertexBuffer, texCoordBuffer);
                    indexBuffer.addQuad(indexRange.start, indexRange.end, endCapIndices.start,
                            endCapIndices.end);
                    indexRange.clear();
                    cursor.offset = startSegStartDist;
                    cursor.remaining = 0;
                    return true;
                }
            }

            // can't complete the current segment, yet
            cursor.offset = startSegStartDist;
            cursor.remaining = endOffset - startSegStartDist;
            return true;
        }

        /**
         * Builds the end edge across miterNormal at the junction point. Style 1 shifts it by
         * -extrusionDist along inDirection, and style 2 adds a centre vertex and an arc starting
         * from inNormal's angle. emitTriIndices then joins the previous open edge to this end
         * edge.
         */
        public static void emitRoundCap(JunctionBuffer params, float extrusionDist,
                int capUnitSize, TriIndices triIndices, int jointStyle,
                float capAngleRad, StrokeMath strokeMath,
                VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
                TexCoordBuffer texCoordBuffer) {
            final SegmentScratch vec2s = endVectorLocal.get();

            if (jointStyle == 1) {
                Vector2D.scaleInto(vec2s.shift.copyFrom(params.inDirection), -extrusionDist,
                        vec2s.shift);
            } else {
                vec2s.shift.set(0.f, 0.f);
            }

            Vector2D.scaleInto(vec2s.vector.copyFrom(params.miterNormal), -extrusionDist,
                    vec2s.vector).add(vec2s.shift);
            final int sBufferStartVtx = transformVertex(
                    params.point, vec2s.vector, capUnitSize, 0, vertexBuffer, texCoordBuffer);
            Vector2D.scaleInto(vec2s.vector.copyFrom(params.miterNormal), extrusionDist,
                    vec2s.vector).add(vec2s.shift);
            final int e1Vtx = transformVertex(params.point, vec2s.vector,
                    capUnitSize, 65536, vertexBuffer, texCoordBuffer);

            final float arcSpanRad = params.inNormal.angle();
            final int edge = (jointStyle == 2)
                    ? emitEndVertex(params.point, capUnitSize, 32768,
                            vertexBuffer, texCoordBuffer)
                    : -1;

            if (jointStyle == 2) {
                strokeMath.addCapArc(params.point, extrusionDist, arcSpanRad, capAngleRad,
                        edge, e1Vtx, sBufferStartVtx, 65536, 0, 0, 0,
                        capUnitSize, vec2s.arcScratch, vertexBuffer, indexBuffer, texCoordBuffer);
            }

            // edge is -1 unless style is 2, which decides whether emitTriIndices adds the fan
            // triangle through the centre vertex.
            emitTriIndices(triIndices, sBufferStartVtx, edge, e1Vtx, indexBuffer);
        }
    }
}
