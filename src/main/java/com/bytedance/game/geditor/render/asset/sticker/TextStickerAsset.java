/*
 * Renders a text sticker into a bitmap with Android's text layout and uploads it as the sticker's
 * texture; the sticker's size is exactly the bitmap's size. createLayout builds a paint and a
 * StaticLayout from the sticker's shadow, color, size, font and width settings. renderTextBitmap
 * uses it for the fill pass and, for FILL_AND_STROKE text, builds it a second time for an outline
 * pass drawn underneath.
 */
package com.bytedance.game.geditor.render.asset.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.bytedance.game.geditor.api.source.visual.GTextSticker;
import com.bytedance.game.geditor.egl.GlUtils;
import com.bytedance.game.geditor.egl.MatrixUtils;
import com.bytedance.game.geditor.model.inner.InnerSticker;
import com.bytedance.game.geditor.util.EditorLogger;
import com.bytedance.game.geditor.util.UnitConverter;

public class TextStickerAsset extends StickerAsset {
    private final GTextSticker textSticker;

    public TextStickerAsset(InnerSticker sticker) {
        super(sticker);
        textSticker = (GTextSticker) sticker.getSticker();
    }

    @Override
    public boolean load() {
        Bitmap bitmap = renderTextBitmap();
        if (bitmap == null) {
            return false;
        }
        // No vertex matrix is set here, unlike the image stickers; the texture maps at bitmap
        // size, and the display ratio was already applied in createLayout.
        displayWidth = bitmap.getWidth();
        displayHeight = bitmap.getHeight();
        setSize(displayWidth, displayHeight);
        setFrameSize(displayWidth, displayHeight);

        program.setSize(displayWidth, displayHeight);
        program.setFrameSize(displayWidth, displayHeight);
        program.setTextureCoords(MatrixUtils.defaultTextureCoords());

        // The upload goes to whatever texture is bound to GL_TEXTURE_2D, which here has to be the
        // one just created.
        textureId = GlUtils.createTexture(false);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        program.setTextureId(textureId);
        bitmap.recycle();

        return true;
    }

    /**
     * Passing FILL_AND_STROKE builds the outline layout; any other value, including null, builds
     * the normal fill layout.
     */
    public static StaticLayout createLayout(GTextSticker sticker, Paint.Style styleForStroke) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        GTextSticker.TextShadow shadow = sticker.getTextShadow();
        if (shadow != null) {
            // A shadow color that parseColor rejects throws out of createLayout, because this call
            // has no catch.
            paint.setShadowLayer(shadow.getShadowRadius(), shadow.getShadowDx(), shadow.getShadowDy(), Color.parseColor(shadow.getShadowColor()));
        }
        paint.setFakeBoldText(true);
        try {
            // A bad text color keeps the paint's default color.
            paint.setColor(Color.parseColor(sticker.getTextColor()));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // The size is in points, scaled by the display ratio and then converted to pixels; zero or
        // a negative value keeps the paint default.
        if (sticker.getTextSize() > 0) {
            paint.setTextSize(UnitConverter.INSTANCE.pointsToPixels((float) (sticker.getTextSize() * sticker.getDisplayRatio())));
        }

        try {
            Typeface typeface = null;
            // A font file takes priority over a family name, and a failed load keeps the default
            // typeface.
            if (!TextUtils.isEmpty(sticker.getFontPath())) {
                typeface = Typeface.createFromFile(sticker.getFontPath());
            } else if (!TextUtils.isEmpty(sticker.getFontFamilyName())) {
                typeface = Typeface.create(sticker.getFontFamilyName(), Typeface.NORMAL);
            }
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // The stroke pass draws only the outline in the stroke color.
        if (styleForStroke == Paint.Style.FILL_AND_STROKE) {
            paint.setStyle(Paint.Style.STROKE);
            // Opaque black is used when the stroke color cannot be parsed.
            int color = 0xFF000000;
            try {
                color = Color.parseColor(sticker.getTextStrokeColor());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            paint.setColor(color);
            float textStrokeWidth = sticker.getTextStrokeWidth();
            // A negative width becomes 1, while zero passes through, which Paint treats as a
            // hairline.
            paint.setStrokeWidth(textStrokeWidth < 0 ? 1 : textStrokeWidth);
        }

        // Without a fixed width, the layout is as wide as the widest line plus 1, each line
        // measured separately. Example: lines of 120.4 and 87.9 px give 121 and 88, so the width
        // is 121.
        int layoutWidth = sticker.getTextWidth();
        if (layoutWidth <= 0) {
            for (String line : sticker.getText().split("\n")) {
                int width = (int) (paint.measureText(line) + 1);
                layoutWidth = Math.max(width, layoutWidth);
            }
        } else {
            // A fixed width is scaled by the display ratio and truncated.
            layoutWidth = (int) (layoutWidth * sticker.getDisplayRatio());
        }
        // Uses a line spacing multiplier of 1, no extra spacing and no font padding.
        return new StaticLayout(sticker.getText(), paint, layoutWidth, sticker.getTextAlignmentModel().toLayoutAlign(), 1.0F, 0, false);
    }

    public Bitmap renderTextBitmap() {
        long t0 = System.currentTimeMillis();
        StaticLayout staticLayout = createLayout(textSticker, null);

        // The fill layout sets the bitmap size, and the stroke layout is drawn onto the same
        // canvas.
        Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The draw filter adds bitmap filtering and anti-aliasing to every draw on this canvas and
        // clears no flags.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));

        // The outline is drawn first, so the fill covers the stroke's inner half and leaves the
        // outer part visible around the glyphs.
        if (textSticker.getTextStyle() == Paint.Style.FILL_AND_STROKE) {
            StaticLayout strokeLayout = createLayout(textSticker, Paint.Style.FILL_AND_STROKE);
            strokeLayout.draw(canvas);
        }

        staticLayout.draw(canvas);

        long t1 = System.currentTimeMillis();
        EditorLogger.INSTANCE.debug("draw text tp bitmap cost time: " + (t1 - t0) + " ms, size: " + bitmap.getByteCount() + " byte");
        return bitmap;
    }
}
