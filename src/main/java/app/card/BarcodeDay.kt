package app.card

import java.time.LocalDate

/** One day of the week barcode with its blocks. */
data class BarcodeDay(val date: LocalDate, val blocks: List<WeekBlock>)
