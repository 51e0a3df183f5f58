/*
 * Predicate that is true only for ContactNumber.Indian values; null or any other type gives false.
 */
package com.velnotra.feature.profile.live

import com.velnotra.domain.profile.ContactNumber

private object IndianNumberFilter : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = value is ContactNumber.Indian
}
