package com.obnelor.reflog.features.note

import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import java.time.ZoneId
import java.time.ZonedDateTime

data class NoteRepetitionState(
    val repeatMode: RepeatMode,
    val metadata: RepetitionMetadata,
    val endTime: ZonedDateTime?,
    val timezone: ZoneId = ZoneId.systemDefault()
)
