/*
 * Runs under Robolectric with a bare Application, so the real resource table is loaded. One test
 * ties R fields to resource names and types. The other checks that compactCount and minutesText
 * resolve to exactly what Resources returns for the same id, quantity and arguments.
 */
package com.velnotra.model.text

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.velnotra.model.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Model texts formatted through the linked resources, so the resource step and the pinned ids are proven. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ModelTextTest {
    private val resources = ApplicationProvider.getApplicationContext<Application>().resources

    @Test
    fun givenIdsNameTheLinkedResources() {
        // The exact numeric id is pinned, so any change in how ids are assigned fails here.
        assertEquals(0x7f1101fa, R.string.count_thousands)
        assertEquals("count_thousands", resources.getResourceEntryName(R.string.count_thousands))
        assertEquals("plurals", resources.getResourceTypeName(R.plurals.cook_time_h_minutes))
    }

    @Test
    fun stringWithArgumentsAndPluralsFormat() {
        // 1234 must give the thousands string with "1.2", while 999 on the next line stays the
        // plain number.
        assertEquals(resources.getString(R.string.count_thousands, "1.2"), compactCount(1234).resolve(resources))
        assertEquals("999", compactCount(999).resolve(resources))
        // 135 minutes is 2 h 15 min, so the plural form is chosen by quantity 2 and given the
        // arguments 2 and 15.
        val twoAndAQuarter = minutesText(135, MinutesStyle.HMin).resolve(resources)
        assertEquals(resources.getQuantityString(R.plurals.cook_time_h_minutes, 2, 2, 15), twoAndAQuarter)
        // no arguments beyond the count: the count is the argument
        val five = minutesText(5, MinutesStyle.MinOnly).resolve(resources)
        assertEquals(resources.getQuantityString(R.plurals.cook_time_minutes, 5, 5), five)
        // The resolved text must begin with the count 5, so the count is written out and not only
        // used to pick the plural form.
        assertTrue(five.startsWith("5"))
    }
}
