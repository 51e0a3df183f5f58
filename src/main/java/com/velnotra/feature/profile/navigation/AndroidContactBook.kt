/*
 * Builds the contact list from two content-provider queries, phones first and then emails, merging
 * rows by contact id in shared maps. A contact's name comes from whichever query first reports
 * that id. Only ids with a non-null display name produce a contact.
 */
package com.velnotra.feature.profile.navigation

import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import com.velnotra.feature.profile.live.BookContact
import com.velnotra.feature.profile.live.ContactBook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the device contacts that have phone numbers or emails, grouped per contact id.
 *
 * Runs on an IO thread.
 */
class AndroidContactBook(private val context: Context) : ContactBook {
    override suspend fun read(): List<BookContact> = withContext(Dispatchers.IO) {
        val names = HashMap<Long, String>()
        val phones = HashMap<Long, MutableList<String>>()
        val emails = HashMap<Long, MutableList<String>>()

        // A null cursor skips this query without error, and use closes the cursor afterwards.
        context.contentResolver.query(
            Phone.CONTENT_URI,
            arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER),
            null, null, null
        )?.use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(0)
                // putIfAbsent keeps the first name seen, so the email query never replaces a name
                // taken from a phone row.
                c.getString(1)?.let { names.putIfAbsent(id, it) }
                c.getString(2)?.let { phones.getOrPut(id) { mutableListOf() }.add(it) }
            }
        }

        context.contentResolver.query(
            Email.CONTENT_URI,
            arrayOf(Email.CONTACT_ID, Email.DISPLAY_NAME, Email.ADDRESS),
            null, null, null
        )?.use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(0)
                c.getString(1)?.let { names.putIfAbsent(id, it) }
                c.getString(2)?.let { emails.getOrPut(id) { mutableListOf() }.add(it) }
            }
        }

        // HashMap order is unspecified, so the output order is too; a contact missing phones or
        // emails gets an empty list.
        names.map { (id, name) ->
            BookContact(id, name, phones[id].orEmpty(), emails[id].orEmpty())
        }
    }
}
