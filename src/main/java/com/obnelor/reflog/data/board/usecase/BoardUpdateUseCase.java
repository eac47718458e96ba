/*
 * Single asynchronous operation that updates a board (an app.sorting.Project), flagged with whether it is synced.
 */
package com.obnelor.reflog.data.board.usecase;

import app.sorting.Project;
import kotlin.coroutines.Continuation;

public interface BoardUpdateUseCase {
    Object updateBoard(Project board, boolean isSynced, Continuation $completion);
}
