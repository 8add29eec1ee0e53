/*
 * Loads a still image file into a sticker texture in one pass through load. The sticker is sized
 * from the requested image size, or else from the bitmap's own size, and scaled by the display
 * ratio. The bitmap is fitted into that box with the sticker's scale type and recycled after
 * upload, so only the texture keeps the pixels.
 */
package com.bytedance.game.geditor.render.asset.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.TypedValue;

import com.bytedance.game.geditor.api.source.visual.GImageSticker;
import com.bytedance.game.geditor.egl.GlUtils;
import com.bytedance.game.geditor.egl.MatrixUtils;
import com.bytedance.game.geditor.egl.TransformMatrix;
import com.bytedance.game.geditor.model.inner.InnerSticker;

public class ImageStickerAsset extends StickerAsset {
    private final GImageSticker imageSticker;

    public ImageStickerAsset(InnerSticker sticker) {
        super(sticker);
        imageSticker = (GImageSticker) sticker.getSticker();
    }

    private Bitmap decodeBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        TypedValue value = new TypedValue();
        options.inTargetDensity = value.density;
        // With scaling off, the file decodes at its own pixel size regardless of density.
        options.inScaled = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    @Override
    public boolean load() {
        // A missing or undecodable file gives null and load fails, so isReady releases the
        // sticker.
        Bitmap bitmap = decodeBitmap(imageSticker.getFilePath());
        if (bitmap == null) {
            return false;
        }
        displayWidth = imageSticker.getImageWidth();
        displayHeight = imageSticker.getImageHeight();
        if (displayWidth <= 0 || displayHeight <= 0) {
            displayWidth = bitmap.getWidth();
            displayHeight = bitmap.getHeight();
        }

        // Example: 400x300 with display ratio 0.5 gives 200x150.
        displayWidth = (int) (displayWidth * sticker.getDisplayRatio());
        displayHeight = (int) (displayHeight * sticker.getDisplayRatio());
        setSize(displayWidth, displayHeight);
        setFrameSize(displayWidth, displayHeight);

        program.setSize(bitmap.getWidth(), bitmap.getHeight());
        program.setFrameSize(displayWidth, displayHeight);
        program.setTextureCoords(MatrixUtils.defaultTextureCoords());

        TransformMatrix transformMatrix = new TransformMatrix();
        float[] matrixData = MatrixUtils.createScaleMatrix(imageSticker.getScaleType(), bitmap.getWidth(), bitmap.getHeight(), displayWidth, displayHeight);
        transformMatrix.setMatrix(matrixData);
        program.setVertexMatrix(transformMatrix.getMatrix());

        textureId = GlUtils.createTexture(false);
        // The upload goes to whatever texture is bound to GL_TEXTURE_2D, which here has to be the
        // one just created.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        program.setTextureId(textureId);
        // Recycled once its pixels are in GL memory; the bitmap is not used afterwards.
        bitmap.recycle();

        return true;
    }
}
