package com.velnotra.designsystem.theme

/** WCAG contrast thresholds. [Text] is normal body text; [LargeTextOrMark] is large text or a graphical mark. */
public object ContrastLevel {
    /**
     * A pair passes when contrastRatio(fg, bg) is at least the threshold.
     */
    public const val Text: Float = 4.5f
    public const val LargeTextOrMark: Float = 3f
}
