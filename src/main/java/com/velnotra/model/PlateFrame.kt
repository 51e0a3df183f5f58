package com.velnotra.model

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import coil3.size.Size
import coil3.transform.Transformation

/**
 * Drops a photo into the round well of the plate frame.
 */
class PlateFrame(private val resources: Resources) : Transformation() {

    /**
     * Coil reuses results stored under this key, so any change to the drawing must change the key.
     */
    override val cacheKey = "plate-frame-v1"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // Cut-outs are returned untouched.
        if (input.isCutOut()) return input

        // Decoded on every call and recycled once drawn, since only out is returned.
        val frame = BitmapFactory.decodeResource(resources, R.drawable.plate_frame)
        val out = Bitmap.createBitmap(OUTPUT_PX, OUTPUT_PX, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        canvas.drawBitmap(frame, null, RectF(0f, 0f, OUTPUT_PX.toFloat(), OUTPUT_PX.toFloat()), paint)
        frame.recycle()

        // At 720 px the well starts at (108, 111.6) and is 500.4 px square.
        val well = RectF(
            WELL_LEFT * OUTPUT_PX,
            WELL_TOP * OUTPUT_PX,
            (WELL_LEFT + WELL_SIZE) * OUTPUT_PX,
            (WELL_TOP + WELL_SIZE) * OUTPUT_PX,
        )

        // The save and restore bound the circular clip, so the hairline below is not clipped.
        canvas.save()
        canvas.clipPath(Path().apply { addCircle(well.centerX(), well.centerY(), well.width() / 2, Path.Direction.CW) })
        // Fill the well first, so a photo that does not cover it leaves no
        // transparent gap.
        canvas.drawColor(WELL_FILL)
        // The cropped square is scaled into the well. A 1000 by 800 photo gives its centre 500 px
        // square.
        canvas.drawBitmap(input, centreCrop(input, PHOTO_ZOOM), well, paint)
        // Darken the edge of the well with a radial shade, its centre moved
        // slightly downwards.
        paint.shader = RadialGradient(
            well.centerX(), well.centerY() + .012f * OUTPUT_PX, well.width() / 2,
            intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, Color.argb((255 * .28f).toInt(), 40, 28, 16)),
            floatArrayOf(0f, .86f, 1f),
            Shader.TileMode.CLAMP,
        )
        canvas.drawCircle(well.centerX(), well.centerY(), well.width() / 2, paint)
        paint.shader = null
        canvas.restore()

        // One hairline along the inside of the well's rim.
        paint.style = Paint.Style.STROKE
        // 720 / 200 gives a 3.6 px stroke.
        paint.strokeWidth = OUTPUT_PX / 200f
        paint.color = Color.argb((255 * .08f).toInt(), 40, 28, 16)
        val r = well.width() / 2
        // Inset by half the stroke so the whole line lies inside the rim.
        canvas.drawCircle(well.centerX(), well.centerY(), r - paint.strokeWidth / 2, paint)

        return out
    }

    private companion object {
        const val OUTPUT_PX = 720
        private val WELL_FILL = Color.rgb(0xF3, 0xEE, 0xE6)

        // Geometry of the asset, as fractions of its own pixels.
        const val WELL_LEFT = .150f
        const val WELL_TOP = .155f
        const val WELL_SIZE = .695f
        const val PHOTO_ZOOM = 1.60f           // crop into the centre of the photo
    }
}
