package app.common.util

import com.google.gson.Gson
import java.io.File

private val gson = Gson()

/**
 * Parses this JSON into [cls]; null when the text is not valid JSON of that shape.
 */
fun <T> String.fromJson(cls: Class<T>): T? = try {
    gson.fromJson(this, cls)
} catch (e: Exception) {
    null
}

/**
 * Cuts this text to [max] characters, marking the cut with an ellipsis.
 */
fun String.ellipsize(max: Int): String = if (length > max) take(max) + "…" else this

/**
 * The file's name without its extension, as a list shows it.
 */
fun File.displayName(): String = nameWithoutExtension
