package com.obnelor.reflog.data.db.repository

/**
 * The name the callers give BoardRepository's companion: getInstance() is the shared board-list
 * repository.
 */
typealias BoardListRepositoryProvider = BoardRepository
