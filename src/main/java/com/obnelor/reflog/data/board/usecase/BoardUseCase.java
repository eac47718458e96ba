/*
 * Contract for a suspend operation on a Project and a flag, producing a Boolean and String pair.
 */
package com.obnelor.reflog.data.board.usecase;

import app.sorting.Project;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

public interface BoardUseCase {
   Object execute(Project project, boolean flag, Continuation<? super Pair<Boolean, String>> continuation);
}
