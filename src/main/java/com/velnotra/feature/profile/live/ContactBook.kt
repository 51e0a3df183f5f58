package com.velnotra.feature.profile.live

/**
 * Porta de leitura do livro de endereços do aparelho.
 */
interface ContactBook {
    /**
     * Suspends until the whole book is read, then returns it as one list.
     */
    suspend fun read(): List<BookContact>
}
