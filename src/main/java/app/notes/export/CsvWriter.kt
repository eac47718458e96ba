/*
 * Writes rows of text fields as CSV to a stream: UTF-8 with a leading byte order mark, fields
 * joined by commas, each row ended by CRLF, quoting a field only when it needs it.
 */
package app.notes.export

import java.io.BufferedWriter
import java.io.OutputStream
import java.io.OutputStreamWriter

object CsvWriter {
    // UTF-8 byte order mark written before the rows.
    private val UTF8_BOM = byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte())

    // Quotes a field that contains a separator, a quote or a line break.
    private fun escape(s: String): String {
        val needsQuotes = s.any { it == ',' || it == '"' || it == '\n' || it == '\r' }
        if (!needsQuotes) return s
        // Embedded quotes are doubled, e.g. a"b becomes "a""b".
        val inner = s.replace("\"", "\"\"")
        return "\"$inner\""
    }

    fun writeRows(rows: List<List<String>>, out: OutputStream) {
        out.write(UTF8_BOM)
        val writer = BufferedWriter(OutputStreamWriter(out, Charsets.UTF_8))
        for (row in rows) {
            writer.write(row.joinToString(",") { escape(it) })
            writer.write("\r\n")
        }
        // Flushes but never closes, so the stream stays open for the caller.
        writer.flush()
    }
}
