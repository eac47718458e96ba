package com.obnelor.reflog.data.board.usecase;

import dj.d_2;

import app.sorting.Project;

public interface BoardUseCase {
   /**
    * The result comes back as a plain Object, which callers cast.
    */
   Object execute(Project project, boolean flag, d_2 continuation);
}
