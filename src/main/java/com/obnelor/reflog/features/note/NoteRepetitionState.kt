package com.obnelor.reflog.features.note

import repetition.RepeatMode
import repetition.RepetitionMetadata
import java.time.ZoneId
import java.time.ZonedDateTime

data class NoteRepetitionState(
    val repeatMode: RepeatMode,
    val metadata: RepetitionMetadata,
    val endTime: ZonedDateTime?,
    val timezone: ZoneId = ZoneId.systemDefault()
)
