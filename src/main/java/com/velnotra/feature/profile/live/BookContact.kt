package com.velnotra.feature.profile.live

/** Um contato do livro de endereços. */
data class BookContact(
    val id: Long,
    val name: String,
    val phones: List<String>,
    val emails: List<String>,
)
