/*
 * Moves UTF-8 text between streams and Lst lines, and reaches named data through the files object
 * using prefixed paths such as "string:" and "internal:". Reading splits a stream into lines.
 * Writing a Lst joins its lines with newlines and adds none after the last one. Failures are
 * handled differently per call: string lookups turn any exception into "" or null, reading an
 * internal file turns IOException into an empty list, and saving rethrows IOException as
 * RuntimeException.
 */
package com.prinetra.lib.files

import com.prinetra.lib.collections.ArrayLst
import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.MutableLst
import com.prinetra.lib.collections.SimpleLst
import com.prinetra.lib.collections.forEach
import com.prinetra.solitaire.files

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter

/**
 * use closes the reader, and with it the stream, even when reading throws; readLine strips the
 * line terminators.
 */
@Throws(IOException::class)
fun readInputStreamAsLst(inputStream: InputStream): Lst<String> =
        BufferedReader(InputStreamReader(inputStream, "UTF8")).use { reader ->
            val lst: MutableLst<String> = SimpleLst()
            var line: String? = reader.readLine()
            while (line != null) {
                lst.add(line)
                line = reader.readLine()
            }
            lst
        }

@Throws(IOException::class)
fun writeOutputStreamAsString(out: OutputStream, data: String) {
    BufferedWriter(OutputStreamWriter(out, "UTF8"))
            .use { writer ->
                writer.write(data)
                writer.flush()
            }
}

@Throws(IOException::class)
private fun writeOutputStreamAsLst(out: OutputStream, data: Lst<String>) {
    BufferedWriter(OutputStreamWriter(out, "UTF8"))
            .use { writer ->
                val length = data.length
                data.forEach { string, index ->
                    writer.append(string)
                    // Writes a newline only between lines, so ["a", "b"] becomes "a", newline, "b"
                    // with no trailing newline.
                    if (index != length - 1) {
                        writer.newLine()
                    }
                }
                writer.flush()
            }
}

/**
 * Any failure yields "", so a missing key cannot be told apart from an empty string.
 */
fun resString(key: String): String =
        try {
            files.createFile("string:$key").readAsString()
        } catch (e: Exception) {
            ""
        }

/**
 * Same lookup, but failure yields null so callers can tell it apart from empty content.
 */
fun resStringOrNull(key: String): String? =
        try {
            files.createFile("string:$key").readAsString()
        } catch (e: Exception) {
            null
        }


fun readInternalFile(path: String): Lst<String> {
    // Only IOException becomes an empty list; other exceptions still propagate.
    return try {
        readInputStreamAsLst(files.createFile("internal:$path").openForRead())
    } catch (e: IOException) {
        ArrayLst<String>()
    }
}

fun saveInternalFile(path: String, content: String) {
    try {
        writeOutputStreamAsString(files.createFile("internal:$path").openForWrite(), content)
    } catch (e: IOException) {
        // Wrapped unchecked so a failed save reaches the caller instead of being dropped.
        throw RuntimeException(e)
    }
}

fun saveInternalFile(path: String, content: Lst<String>) {
    try {
        writeOutputStreamAsLst(files.createFile("internal:$path").openForWrite(), content)
    } catch (e: IOException) {
        throw RuntimeException(e)
    }
}
