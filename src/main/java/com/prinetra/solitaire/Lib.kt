package com.prinetra.solitaire

import com.prinetra.lib.collections.Chars
import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.MutableLst
import com.prinetra.lib.collections.lstOf
import com.prinetra.lib.collections.mutableLst
import com.prinetra.lib.files.readInternalFile
import com.prinetra.lib.files.resString
import com.prinetra.lib.files.saveInternalFile

/**
 * Cached after the first read; each entry is a "key=value" line.
 */
private var prefs: Lst<String>? = null
fun getPrefString(key: String, default: String): String {
  if (prefs == null) prefs = readInternalFile("prefs")
  val p = prefs!!
  for (index in 0 until p.length) {
    // Matching on "key=" keeps key "a" from matching "ab=1"; the value is everything after the
    // first '=', so it may itself contain '='.
    if (p[index].startsWith("$key=")) return p[index].substring(p[index].indexOf("=") + 1)
  }
  return default
}

fun setPrefString(key: String, value: String) {
  if (prefs == null) {
    prefs = readInternalFile("prefs")
  }
  if (prefs !is MutableLst<*>) {
    prefs = mutableLst<String>()
  }
  val pref = prefs as MutableLst<String>
  // Every matching line is overwritten; when none matches, a new entry is appended.
  var matched = false
  for (index in 0 until pref.length) {
    if (pref[index].startsWith("$key=")) {
      pref.asArray[index] = "$key=$value"
      matched = true
    }
  }
  if (!matched) pref.add("$key=$value")
  // The whole list is rewritten on every call.
  saveInternalFile("prefs", prefs!!)
}

private var daysSuffix: Lst<String>? = null

/**
 * Добавляет время в формате `мм:сс`, `ч:мм:сс` или `N дней ч:мм:сс`
 *
 * @param time - значение времени в миллисекундах
 * @return оригинальный chars с добавленным в конец временем
 */
fun Chars.addTime(time: Long): Chars {
  // Rounds to the nearest second: 1499 ms gives 1 s, 1500 ms gives 2 s.
  val allSeconds = (time + 500) / 1000
  val seconds = (allSeconds % 60L).toInt()
  val minutes = ((allSeconds / 60) % 60L).toInt()
  val hours = ((allSeconds / 60 / 60) % 24).toInt()
  val days = (allSeconds / 60 / 60 / 24).toInt()
  if (days > 0) {
    // Индекс формы слова "день" для числа дней
    val suffixIndex = when (days) {
      1 -> 1
      11, 12, 13, 14 -> 0
      else -> when (days % 10) {
        1 -> 2
        2, 3, 4 -> 3
        else -> 0
      }
    }
    if (daysSuffix == null) {
      daysSuffix = lstOf(resString("day0"), resString("day1"), resString("day2"), resString("day3"))
    }
    this.add(days).add(' ').add(daysSuffix!![suffixIndex]).add(' ')
  }
  // Hours appear when nonzero or after days; minutes and seconds are always two digits, e.g.
  // 3725000 ms gives "1:02:05".
  if (hours > 0 || days > 0) this.add(hours).add(':')
  this.add(minutes, 2).add(':').add(seconds, 2)
  return this
}
