package com.velnotra.designsystem.component.shell

/** Mutable holder for a top-bar title and the view it belongs to. */
class TitleRelay {
    /**
     * Null until set. Internal, so only code in this module can change either field.
     */
    internal var view: Int? = null
    internal var title: String? = null
}
