/*
 * Single asynchronous operation that updates an f7.Board, flagged with whether it is synced.
 */
package com.obnelor.reflog.data.board.usecase;

import qi.Continuation;

public interface BoardUpdateUseCase {
    Object updateBoard(f7.Board board, boolean isSynced, Continuation $completion);
}
