package com.bytedance.game.geditor.egl;

import android.opengl.Matrix;

/**
 * A 4x4 vertex matrix built up from scale, rotation and translation steps, each applied after the
 * ones before it.
 */
public class TransformMatrix {

    private final float[] matrix = MatrixUtils.identityMatrix();

    public void reset() {
        Matrix.setIdentityM(matrix, 0);
    }

    public void setMatrix(float[] values) {
        System.arraycopy(values, 0, matrix, 0, 16);
    }

    public float[] getMatrix() {
        return matrix;
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(matrix, 0, x, y, z);
    }

    /**
     * Rotates by angle degrees around the z axis through the point (pivotX, pivotY).
     */
    public void rotate(float angle, float pivotX, float pivotY) {
        Matrix.translateM(matrix, 0, pivotX, pivotY, 0f);
        Matrix.rotateM(matrix, 0, angle, 0f, 0f, 1f);
        Matrix.translateM(matrix, 0, -pivotX, -pivotY, 0f);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(matrix, 0, x, y, z);
    }
}
