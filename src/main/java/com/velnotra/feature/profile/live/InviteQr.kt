package com.velnotra.feature.profile.live

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder
import com.velnotra.designsystem.component.onboarding.QrModules

/**
 * Renders a share link as a QR matrix, shaped for the design system.
 *
 * A blank link has no QR.
 */
internal object InviteQr {
    /** The QR for [link], or null if it is blank or cannot be encoded. */
    fun modules(link: String): QrModules? {
        if (link.isBlank()) return null
        // Any encoder failure, such as a link too long for a QR, yields null.
        return runCatching {
            val code =
                Encoder.encode(
                    link,
                    ErrorCorrectionLevel.Q,
                    mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"),
                )
            val matrix = code.matrix
            val size = matrix.width
            // Row-major order: index i is x = i % size, y = i / size. With size 21, index 22 is x
            // 1, y 1.
            QrModules(size, BooleanArray(size * size) { matrix[it % size, it / size].toInt() == 1 })
        }.getOrNull()
    }
}
