package com.bytedance.game.geditor.egl;

import android.opengl.Matrix;

import com.bytedance.game.geditor.api.GScaleType;

/**
 * Quad coordinates and the matrices that fit a source of one size into a target of another.
 * The quad is a 4-vertex triangle strip: bottom-left, bottom-right, top-left, top-right.
 */
public final class MatrixUtils {

    private MatrixUtils() {
    }

    public static float[] identityMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    public static float[] defaultVertexCoords() {
        return new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    }

    public static float[] defaultTextureCoords() {
        return new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    }

    public static float[] flippedTextureCoords() {
        return new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    }

    /**
     * A scale matrix that places a srcWidth x srcHeight source in a dstWidth x dstHeight target
     * the way the scale type says (as ImageView does), centered.
     */
    public static float[] createScaleMatrix(GScaleType scaleType, int srcWidth, int srcHeight,
                                            int dstWidth, int dstHeight) {
        float[] scale = scaleFactors(scaleType, srcWidth, srcHeight, dstWidth, dstHeight);
        float[] matrix = identityMatrix();
        Matrix.scaleM(matrix, 0, scale[0], scale[1], 1f);
        return matrix;
    }

    /**
     * Writes the same placement into the 8 vertex coordinates of the quad.
     */
    public static void fillScaleMatrix(float[] vertexCoords, int srcWidth, int srcHeight,
                                       int dstWidth, int dstHeight, GScaleType scaleType) {
        float[] scale = scaleFactors(scaleType, srcWidth, srcHeight, dstWidth, dstHeight);
        float[] base = defaultVertexCoords();
        for (int i = 0; i < base.length; i += 2) {
            vertexCoords[i] = base[i] * scale[0];
            vertexCoords[i + 1] = base[i + 1] * scale[1];
        }
    }

    /**
     * The share of the target each side of the source covers, e.g. a 100x50 source in a 200x200
     * target with TYPE_CENTER gives 0.5 and 0.25.
     */
    private static float[] scaleFactors(GScaleType scaleType, int srcWidth, int srcHeight,
                                        int dstWidth, int dstHeight) {
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0
                || scaleType == GScaleType.TYPE_FIT_XY) {
            return new float[]{1f, 1f};
        }
        float widthRatio = dstWidth * 1f / srcWidth;
        float heightRatio = dstHeight * 1f / srcHeight;
        float factor;
        switch (scaleType) {
            case TYPE_CENTER_CROP:
                factor = Math.max(widthRatio, heightRatio);
                break;
            case TYPE_CENTER_INSIDE:
                factor = Math.min(1f, Math.min(widthRatio, heightRatio));
                break;
            default:
                factor = 1f;
                break;
        }
        return new float[]{srcWidth * factor / dstWidth, srcHeight * factor / dstHeight};
    }
}
