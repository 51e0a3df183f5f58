package com.velnotra.feature.discover.ui

/** Ermittelt den Inhaltstyp des Elements an der Position [index]. */
class MenuShelfItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws, but a null content type is allowed.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
