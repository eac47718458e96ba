package app.card

/** A coloured group of the week barcode with its minutes and kind. */
data class BarcodeGroup(val id: String, val name: String, val color: Long, val minutes: Int, val kind: GroupKind)
