/*
 * Writes rows as UTF-8 CSV to a stream: a byte-order mark first, then each row's escaped cells
 * joined by commas and ended with CRLF.
 */
package app.export

import java.io.BufferedWriter
import java.io.OutputStream
import java.io.OutputStreamWriter

object CsvWriter {

    // UTF-8 byte-order mark.
    private val utf8Bom = byteArrayOf(
        0xEF.toByte(),
        0xBB.toByte(),
        0xBF.toByte()
    )

    fun writeCsv(rows: List<List<String>>, out: OutputStream) {
        out.write(utf8Bom)
        val writer = out.writer(Charsets.UTF_8).buffered()
        rows.forEach { row ->
            writer.write(row.joinToString(",") { field -> escapeCell(field) })
            writer.write("\r\n")
        }
        // Flushes the buffered text but does not close the caller's stream.
        writer.flush()
    }

    private fun escape(s: String): String {
        // Quotes a field only if it holds a comma, quote or line break, and doubles inner quotes,
        // so a"b becomes "a""b".
        return if (s.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) {
            "\"" + s.replace("\"", "\"\"") + "\""
        } else {
            s
        }
    }

    private fun escapeCell(field: String) = escape(field)
}
