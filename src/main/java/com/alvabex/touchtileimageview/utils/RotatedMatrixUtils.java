/*
 * Builds image matrices for quarter-turn orientations. The three 90-degree builders share one
 * pattern: rotate 90 degrees about the origin, then shift so the rotated destination's corner
 * returns to the origin. They then append a crop, fit or translate item computed against the
 * destination with width and height swapped. getMatrixByDegree chooses between a normal and a
 * 90-degree matrix, and derives 180 and 270 by turning either one half a turn about the mapped
 * center of a given rectangle.
 */
package com.alvabex.touchtileimageview.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.alvabex.touchtileimageview.ImageRotateDegrees;
import com.alvabex.touchtileimageview.matrixitem.CenterCropMatrixItem;
import com.alvabex.touchtileimageview.matrixitem.FitCenterMatrixItem;
import com.alvabex.touchtileimageview.matrixitem.MatrixItem;
import com.alvabex.touchtileimageview.matrixitem.TranslateMatrixItem;

public class RotatedMatrixUtils {

    public static MatrixItem cropCenter90(final RectF src, final RectF dst){
        final Matrix matrix = new Matrix();
        // Rotating by 90 degrees sends (x,y) to (-y,x). A dst of 0,0,300,200 maps to -200,0,0,300,
        // so the next step shifts by (200,0).
        matrix.postRotate(90f);
        RectF temp = new RectF(dst);
        matrix.mapRect(temp);
        matrix.postTranslate(-temp.left, -temp.top);

        // The item is computed against dst with its width and height swapped, 200x300 in the
        // example, which matches the rotated footprint.
        temp = new RectF(0f,0f,dst.height(),dst.width());
        MatrixItem item = new CenterCropMatrixItem(src,temp);
        // postConcat applies the item after the rotation and the shift, so the item works in the
        // already rotated space.
        matrix.postConcat(item.getMatrix());

        // The anonymous item returns the same matrix instance on every call, so changes made by a
        // caller persist.
        return new MatrixItem() {
            @NonNull
            @Override
            public Matrix getMatrix() {
                return matrix;
            }
        };
    }

    public static MatrixItem fitCenter90(final RectF src, final RectF dst){
        final Matrix matrix = new Matrix();
        matrix.postRotate(90f);
        RectF temp = new RectF(dst);
        matrix.mapRect(temp);
        matrix.postTranslate(-temp.left, -temp.top);

        temp = new RectF(0f,0f,dst.height(),dst.width());
        // Uses the same rotation and shift as cropCenter90, followed by the fit item instead of
        // the crop item.
        MatrixItem item = new FitCenterMatrixItem(src,temp);
        matrix.postConcat(item.getMatrix());

        return new MatrixItem() {
            @NonNull
            @Override
            public Matrix getMatrix() {
                return matrix;
            }
        };
    }

    public static MatrixItem fullCenter90(final RectF src, final RectF dst){
        final Matrix matrix = new Matrix();
        matrix.postRotate(90f);
        RectF temp = new RectF(dst);
        matrix.mapRect(temp);
        matrix.postTranslate(-temp.left, -temp.top);

        temp = new RectF(0f,0f,dst.height(),dst.width());
        // Uses the same rotation and shift, followed only by the translation that aligns the
        // centers.
        MatrixItem item = new TranslateMatrixItem(src,temp);
        matrix.postConcat(item.getMatrix());

        return new MatrixItem() {
            @NonNull
            @Override
            public Matrix getMatrix() {
                return matrix;
            }
        };
    }

   public static Matrix  getCropCenterMatrix(Matrix matrix,Matrix smallMatrix,RectF rectF, ImageRotateDegrees degrees){
       // Only forwards to getMatrixByDegree; the fit and full variants below do the same.
       return getMatrixByDegree(matrix,smallMatrix,rectF,degrees);
   }

    public static Matrix getFitCenterMatrix(Matrix normal,Matrix normal90,RectF rectF, ImageRotateDegrees degrees){
         return getMatrixByDegree(normal,normal90,rectF,degrees);
    }

    public static Matrix getFullCenterMatrix(Matrix normal,Matrix normal90,RectF rectF, ImageRotateDegrees degrees) {
        return getMatrixByDegree(normal,normal90,rectF,degrees);
    }

    /**
     * Always builds a new Matrix from the chosen input, so callers may change the result without
     * altering normal or normal90.
     */
    public static Matrix getMatrixByDegree(Matrix normal, Matrix normal90, RectF rectF, ImageRotateDegrees degrees) {
        Matrix temp;
        switch (degrees) {
            case ROTATE_NORMAL:
                temp = new Matrix(normal);
                break;
            case ROTATE_90:
                temp = new Matrix(normal90);
                break;
            case ROTATE_180:
                temp = new Matrix(normal);
                RectF centerRct = new RectF();
                // rectF is mapped through the chosen matrix to find where its center lands. The
                // half turn is made about that point, so the image stays centered there.
                temp.mapRect(centerRct,rectF);
                temp.postRotate(180, centerRct.centerX(), centerRct.centerY());
                break;
            case ROTATE_270:
                // 270 reuses the 90-degree matrix plus a half turn, since 90 + 180 = 270.
                temp = new Matrix(normal90);
                RectF centerRct90 = new RectF();
                temp.mapRect(centerRct90,rectF);
                temp.postRotate(180, centerRct90.centerX(), centerRct90.centerY());
                break;
            default:
                // A null degrees value already fails at the switch with NullPointerException. Any
                // constant without a case reaches this throw.
                throw new IllegalArgumentException("unknown imageRotateDegrees");
        }
        return temp;
    }
}
