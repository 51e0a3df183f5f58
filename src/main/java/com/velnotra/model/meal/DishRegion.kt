/*
 * Enumerates the fixed regions a dish catalog search can filter on.
 */
package com.velnotra.model.meal

enum class DishRegion {
    North,
    South,
    East,
    West,
    Northeast,
    Central,
}
