/*
 * Computes the next free board order, one past the last value that the repository stores for the
 * board.
 */
package com.obnelor.reflog.data.board.usecase

import app.mapper.BoardListRepository as BoardRepository

class BoardOrderUseCase(
    private val boardRepository: BoardRepository
) {
    // An empty board starts positions after 16384.
    suspend fun getNextPosition(): Float {
        val list = boardRepository.getBoardOrder()
        return (list?.last ?: 16384f) + 1
    }
}
