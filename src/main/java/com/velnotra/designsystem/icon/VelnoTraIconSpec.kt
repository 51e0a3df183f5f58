package com.velnotra.designsystem.icon

/**
 * The icon identity, decoupled from how it is rasterized.
 *
 * @param name the catalogue key; also keys the vector cache.
 * @param paths the SVG path data, one string per path.
 * @param filled true for glyphs drawn with a fill; everything else is stroked line-art.
 * @param viewport the design-pixel grid the paths are authored on.
 */
public class VelnoTraIconSpec(
    public val name: String,
    public val filled: Boolean,
    public val paths: List<String>,
    public val viewport: Float = 24f,
)
