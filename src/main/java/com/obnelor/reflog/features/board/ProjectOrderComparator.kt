package com.obnelor.reflog.features.board

import com.obnelor.reflog.domain.board.BoardList
import java.util.Comparator

class ProjectOrderComparator : Comparator<BoardList> {
    override fun compare(o1: BoardList, o2: BoardList): Int {
        // Orders by createdAt alone, so lists with equal createdAt compare as equal.
        return compareValues(o1.createdAt, o2.createdAt)
    }
}
