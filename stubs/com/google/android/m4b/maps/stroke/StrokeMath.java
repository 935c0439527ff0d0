// Plain stand-in of an absent map SDK class: the stroke tessellation calls under the names PolylineExtruder uses; each hands on to CircleTessellator, which does the work.
package com.google.android.m4b.maps.stroke;

import com.google.android.m4b.maps.buffer.IndexBuffer;
import com.google.android.m4b.maps.buffer.TexCoordBuffer;
import com.google.android.m4b.maps.buffer.VertexBuffer;
import com.google.android.m4b.maps.geometry.Point2;

final class StrokeMath {
    static final StrokeMath instance = new StrokeMath();

    private StrokeMath() {
    }

    static int capVertexCount(float deltaAngleRad) {
        return CircleTessellator.halfCircleSegments(deltaAngleRad);
    }

    static int capIndexCount(float deltaAngleRad) {
        return CircleTessellator.halfCircleIndexCount(deltaAngleRad);
    }

    static int dotVertexCount(float deltaAngleRad) {
        return CircleTessellator.fanVertexCount(deltaAngleRad);
    }

    static int dotIndexCount(float deltaAngleRad) {
        return CircleTessellator.fanIndexCount(deltaAngleRad);
    }

    static int arcVertexCount(float deltaAngleRad, float totalAngleRad) {
        return CircleTessellator.arcVertexCount(deltaAngleRad, totalAngleRad);
    }

    static int arcIndexCount(float deltaAngleRad, float totalAngleRad) {
        return CircleTessellator.arcIndexCount(deltaAngleRad, totalAngleRad);
    }

    /** A half-circle cap. */
    void addCapArc(Point2 center, float radius, float initialAngle, float deltaAngleRad, int centerIndex,
            int firstArcIndex, int lastArcIndex, int firstHalfTexCoordIndex, int firstHalfAuxIndex,
            int secondHalfTexCoordIndex, int secondHalfAuxIndex, int unitSize, CircleVertexGenerator generator,
            VertexBuffer vertexBuffer, IndexBuffer indexBuffer, TexCoordBuffer texCoordBuffer) {
        CircleTessellator.fillHalfCircle(center, radius, initialAngle, deltaAngleRad, centerIndex, firstArcIndex,
                lastArcIndex, firstHalfTexCoordIndex, firstHalfAuxIndex, secondHalfTexCoordIndex, secondHalfAuxIndex,
                unitSize, generator, vertexBuffer, indexBuffer, texCoordBuffer);
    }

    /** An arc round a joint. */
    void addJoinArc(Point2 center, float radius, float initialAngle, float deltaAngleRad, float totalAngleRad,
            int centerIndex, int firstArcIndex, int lastArcIndex, int centerTexCoordIndex, int arcTexCoordIndex,
            int unitSize, CircleVertexGenerator generator, VertexBuffer vertexBuffer, IndexBuffer indexBuffer,
            TexCoordBuffer texCoordBuffer) {
        CircleTessellator.fillArc(center, radius, initialAngle, deltaAngleRad, totalAngleRad, centerIndex,
                firstArcIndex, lastArcIndex, centerTexCoordIndex, arcTexCoordIndex, unitSize, generator,
                vertexBuffer, indexBuffer, texCoordBuffer);
    }

    /** A dot: a full fan. */
    void addDot(Point2 center, float radius, float deltaAngleRad, int halfCircleBevel, int centerTexCoordIndex,
            int arcTexCoordIndex, int oddNumberedTexCoordIndex, int unitSize, CircleVertexGenerator generator,
            VertexBuffer vertexBuffer, IndexBuffer indexBuffer, TexCoordBuffer texCoordBuffer) {
        CircleTessellator.fillFan(center, radius, deltaAngleRad, halfCircleBevel, centerTexCoordIndex,
                arcTexCoordIndex, oddNumberedTexCoordIndex, unitSize, generator, vertexBuffer, indexBuffer,
                texCoordBuffer);
    }
}
