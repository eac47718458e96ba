/*
 * Declares one coroutine-style call that updates a Project with a boolean flag.
 */
package com.obnelor.reflog.data.board.usecase;

import dj.Continuation;

import app.sorting.Project;

public interface BoardItemUseCase {
    Object updateItem(Project project, boolean flag, Continuation continuation);
}
