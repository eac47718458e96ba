package com.obnelor.reflog.features.board

/** What the board page did to a draft, as its analytics key (boardListDraftAction). */
enum class DraftActionType(val key: String) {
    MARK_AS_DONE("mark_as_done"),
    RESCHEDULE("reschedule"),
    PRIORITY("priority"),
    MOVE("move")
}
