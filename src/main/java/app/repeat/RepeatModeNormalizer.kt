package app.repeat

// every day of the week or of the month at interval 1 is the same as daily
fun RepetitionMetadata.normalize(mode: RepeatMode): RepeatMode {
    // An interval above 1 keeps the mode, because skipping weeks or months is not the same as
    // repeating daily.
    when {
        mode == RepeatMode.WEEKLY && interval == 1 && weekly.filter { it == 1 }.size == 7 -> {
            return RepeatMode.DAILY
        }
        mode == RepeatMode.MONTHLY &&
                interval == 1 &&
                this.daysOfMonth.size == 31 -> {
            return RepeatMode.DAILY
        }
        else -> {}
    }

    return mode
}
