/*
 * Keeps solitaire statistics for each game type plus totals shared by all types, and stores them
 * as semicolon-separated text lines in an internal file and, when storage permission allows, in a
 * copy on external storage. Statistics holds a StatFile, which maps each GameType to a StatLine,
 * and tracks the StatLine currently in use. load reads the internal copy and switches to the
 * external one when it has more total time; if permission is denied, it requests it and resume
 * retries later. victory and failed fold a GameStat into the current line and then save, and
 * getStatisticsView renders "section;key;value" rows. load must run before setGameType or any
 * other member, because statFile and statLine are lateinit.
 */
package com.prinetra.solitaire.model.common

import com.prinetra.lib.collections.ArrayLst
import com.prinetra.lib.collections.ArrayMap
import com.prinetra.lib.collections.Chars
import com.prinetra.lib.collections.Lst
import com.prinetra.lib.collections.SimpleLst
import com.prinetra.lib.files.PermissionDeniedException
import com.prinetra.lib.files.StorageNotAvailableException
import com.prinetra.lib.files.readInputStreamAsLst
import com.prinetra.lib.files.readInternalFile
import com.prinetra.lib.files.saveInternalFile
import com.prinetra.lib.files.writeOutputStreamAsString
import com.prinetra.lib.system.Permission
import com.prinetra.lib.system.System
import com.prinetra.solitaire.addTime
import com.prinetra.solitaire.files
import java.io.IOException

/**
 * Must be the first saved line; StatFile ignores any content that starts with something else and
 * begins with empty statistics.
 */
private const val VERSION = "VERSION=1"

class Statistics(private val system: System) {
    /**
     * Set only after checkWritePossibility succeeds; save mirrors to external storage only while
     * this is true.
     */
    private var externalAllowed = false
    private var loaded = false
    /**
     * True only after a PermissionDeniedException in load, so that resume retries the external
     * check exactly once.
     */
    private var permissionRequested = false
    private lateinit var statFile: StatFile
    private lateinit var statLine: StatLine
    /**
     * Remembered so that load and resume can pick the matching line again after statFile is
     * replaced.
     */
    private var gameTypeInternal = GameType.NONE
    val totalScore: Int get() = statLine.totalScore

    fun setGameType(value: GameType) {
        gameTypeInternal = value
        statLine = statFile[value]
    }

    /**
     * The loaded flag makes this run once per instance; later calls return at once.
     */
    fun load() {
        if (loaded) return

        loaded = true
        statFile = StatFile(readInternalFile("statistics"))
        if (!externalAllowed) {
            val file = files.createFile("external:prinetra/solitaire/statistics")
            try {
                file.checkWritePossibility()
                externalAllowed = true
                permissionRequested = false
                val externalStatFile = StatFile(readExternalFile())
                // The copy with more accumulated play time wins: internal 500 against external
                // 1200 selects external, and equal times keep the internal copy.
                if (statFile.totalTime < externalStatFile.totalTime)
                    statFile = externalStatFile
            } catch (ignore: StorageNotAvailableException) {
                externalAllowed = false
                permissionRequested = false
            } catch (ignore: PermissionDeniedException) {
                externalAllowed = false
                permissionRequested = true
                system.requestPermission(Permission.WRITE_EXTERNAL_STORAGE, 0)
            }
        }

        // Picked after statFile is final so that the line belongs to the file actually kept.
        statLine = statFile[gameTypeInternal]
    }

    /**
     * Meant for coming back after the permission request; it does nothing unless load was denied.
     */
    fun resume() {
        if (!permissionRequested) return

        permissionRequested = false
        val file = files.createFile("external:prinetra/solitaire/statistics")
        try {
            file.checkWritePossibility()
            externalAllowed = true
            permissionRequested = false
            val externalStatFile = StatFile(readExternalFile())
            if (statFile.totalTime < externalStatFile.totalTime) {
                statFile = externalStatFile
                // The old statLine belongs to the discarded file, so without this, later updates
                // would be lost on save.
                statLine = statFile[gameTypeInternal]
            }
        } catch (ignore: IOException) {
            externalAllowed = false
            permissionRequested = false
        }
    }

    /**
     * Both copies get identical text, so whichever one is loaded next time holds the same data.
     */
    fun save() {
        val data = statFile.save()
        saveInternalFile("statistics", data)
        if (externalAllowed)
            saveExternalFile(data)
    }

    /**
     * On an IOException it returns an empty list, which StatFile reads as totalTime 0, so load
     * keeps the internal copy.
     */
    private fun readExternalFile(): Lst<String> {
        return try {
            readInputStreamAsLst(files.createFile("external:prinetra/solitaire/statistics").openForRead())
        } catch (ignore: IOException) {
            ArrayLst()
        }
    }

    private fun saveExternalFile(content: String) {
        try {
            val dir = files.createFile("external:prinetra/solitaire")
            if (!dir.mkdirs()) return
            // IO errors are swallowed so that a failed external write never undoes the internal
            // save that already happened.
            writeOutputStreamAsString(dir.createFile("statistics").openForWrite(), content)
        } catch (ignore: IOException) {
        }
    }

    /**
     * A win counts as both a played game and a won game.
     */
    fun victory(game: GameStat) {
        statLine.numberOfWins++
        statLine.numberOfGames++
        game.calcBonus()
        statLine.totalWinsScore += game.score
        // Zero serves as "no minimum yet": with min 0 and a score of 250, min becomes 250; a later
        // score of 180 then lowers it to 180.
        if (statLine.minWinsScore > game.score || statLine.minWinsScore == 0) statLine.minWinsScore = game.score
        if (statLine.maxWinsScore < game.score) statLine.maxWinsScore = game.score

        statLine.totalWinsTime += game.time
        if (statLine.minWinsTime > game.time || statLine.minWinsTime == 0L) statLine.minWinsTime = game.time
        if (statLine.maxWinsTime < game.time) statLine.maxWinsTime = game.time

        statLine.totalWinsBonus += game.bonus
        if (statLine.minWinsBonus > game.bonus || statLine.minWinsBonus == 0) statLine.minWinsBonus = game.bonus
        if (statLine.maxWinsBonus < game.bonus) statLine.maxWinsBonus = game.bonus

        // The min and max here are of the sum for one game, not the sum of the separate min and
        // max values.
        statLine.totalWinsScoreWithBonus += game.score + game.bonus
        if (statLine.minWinsScoreWithBonus > game.score + game.bonus || statLine.minWinsScoreWithBonus == 0)
            statLine.minWinsScoreWithBonus = game.score + game.bonus
        if (statLine.maxWinsScoreWithBonus < game.score + game.bonus) statLine.maxWinsScoreWithBonus = game.score + game.bonus

        // totalScore excludes the bonus; getStatisticsView adds totalWinsBonus separately.
        statLine.totalScore += game.score
        statLine.totalGameTime += game.time

        // Redo and undo totals are kept per file, not per game type.
        statFile.totalNumberOfRedo += game.numberOfRedo
        statFile.totalNumberOfUndo += game.numberOfUndo

        // Marking the game finished stops getStatisticsView from adding this game's score, redo
        // and undo a second time.
        game.finish()

        save()
    }


    /**
     * A loss only updates the played count and running totals; every win field stays as it was.
     */
    fun failed(game: GameStat) {
        statLine.numberOfGames++
        statLine.totalScore += game.score
        statLine.totalGameTime += game.time

        statFile.totalNumberOfRedo += game.numberOfRedo
        statFile.totalNumberOfUndo += game.numberOfUndo

        game.finish()

        save()
    }

    /**
     * Only held in memory until the next save; this total also decides which copy load prefers.
     */
    fun addTotalTimeDelta(delta: Int) {
        statFile.totalTime += delta
    }

    /**
     * Resets only the current game type's line; the other lines and the file totals are kept, and
     * nothing is written until save.
     */
    fun clear() {
        statLine.clear()
    }

    private fun toTimeString(time: Long): String {
        val result = Chars(64)
        result.addTime(time)
        return result.toString()
    }

    /**
     * Each row is "section;key;value", and rows appear only when the game's show flags allow them.
     */
    fun getStatisticsView(game: GameStat): Lst<String> {
        val result = SimpleLst<String>()

        val type = statLine.type.toString()
        if (statLine.numberOfGames == 0) {
            result.add("$type;won;0")
            result.add("$type;lost;0")
        } else {
            // Adding 0.5 before truncating rounds to the nearest value: 2 wins of 3 gives 66.67 +
            // 0.5, which truncates to 67, so lost shows 33.
            val winsPercent = (statLine.numberOfWins.toDouble() /
                    statLine.numberOfGames.toDouble() * 100.0 + 0.5).toInt()
            result.add("$type;won;${statLine.numberOfWins} ($winsPercent%)")
            result.add("$type;lost;${statLine.numberOfGames - statLine.numberOfWins} (${100 - winsPercent}%)")
        }
        // The stored score plus the running game's score while it is unfinished, plus the
        // accumulated win bonuses.
        if (game.isShowScore)
            result.add(
                "$type;score;" +
                        (statLine.totalScore + (if (game.finished) 0 else game.score) +
                                statLine.totalWinsBonus)
            )

        result.add("current;current_time;${toTimeString(game.time)}")
        if (game.isShowScore) {
            result.add("current;current_score;${game.score}")
            // Bonus rows are shown only for a non-zero bonus.
            if (game.bonus != 0) {
                result.add("current;current_bonus;${game.bonus}")
                result.add("current;current_bonus_score;${game.score + game.bonus}")
            }
        }
        result.add("current;current_redo;${game.numberOfRedo}")
        result.add("current;current_undo;${game.numberOfUndo}")

        if (game.isShowWonStats) {
            result.add("won;won_time;${toTimeString(statLine.totalWinsTime)}")
            result.add("won;won_min_time;${toTimeString(statLine.minWinsTime)}")
            result.add("won;won_max_time;${toTimeString(statLine.maxWinsTime)}")

            if (game.isShowScore) {
                result.add("won;won_score;${statLine.totalWinsScoreWithBonus}")
                result.add("won;won_max_score;${statLine.maxWinsScoreWithBonus}")
                result.add("won;won_min_score;${statLine.minWinsScoreWithBonus}")
            }
        }

        result.add("totals;time;${toTimeString(statFile.totalTime)}")
        result.add(
            "totals;redo;${statFile.totalNumberOfRedo + if (game.finished) 0 else game.numberOfRedo}"
        )
        result.add(
            "totals;undo;${statFile.totalNumberOfUndo + if (game.finished) 0 else game.numberOfUndo}"
        )

        return result
    }

    /**
     * Counters for one game type; the field order is shared by save and the parsing constructor.
     */
    class StatLine {
        val type: GameType
        var numberOfGames = 0
        var numberOfWins = 0

        var minWinsScore = 0
        var maxWinsScore = 0
        var totalWinsScore = 0

        var minWinsTime = 0L
        var maxWinsTime = 0L
        var totalWinsTime = 0L

        var minWinsBonus = 0
        var maxWinsBonus = 0
        var totalWinsBonus = 0

        var minWinsScoreWithBonus = 0
        var maxWinsScoreWithBonus = 0
        var totalWinsScoreWithBonus = 0

        var totalScore = 0
        var totalGameTime = 0L

        constructor(type: GameType) {
            this.type = type
        }

        /**
         * Expects 17 fields: the type name at index 0, then 16 values in save's order; any other
         * count leaves everything at zero.
         */
        constructor(gameType: GameType, fields: List<String>) : this(gameType) {
            if (fields.size != 17) return
            try {
                var i = 1
                numberOfGames = fields[i++].toInt()
                numberOfWins = fields[i++].toInt()

                minWinsScore = fields[i++].toInt()
                maxWinsScore = fields[i++].toInt()
                totalWinsScore = fields[i++].toInt()

                minWinsTime = fields[i++].toLong()
                maxWinsTime = fields[i++].toLong()
                totalWinsTime = fields[i++].toLong()

                minWinsBonus = fields[i++].toInt()
                maxWinsBonus = fields[i++].toInt()
                totalWinsBonus = fields[i++].toInt()

                minWinsScoreWithBonus = fields[i++].toInt()
                maxWinsScoreWithBonus = fields[i++].toInt()
                totalWinsScoreWithBonus = fields[i++].toInt()

                totalScore = fields[i++].toInt()
                totalGameTime = fields[i].toLong()
            } catch (ignore: Exception) {
                // One bad field resets the whole line, so a partly parsed line is never kept.
                clear()
            }
        }

        fun clear() {
            numberOfGames = 0
            numberOfWins = 0

            minWinsScore = 0
            maxWinsScore = 0
            totalWinsScore = 0

            minWinsTime = 0
            maxWinsTime = 0
            totalWinsTime = 0

            minWinsBonus = 0
            maxWinsBonus = 0
            totalWinsBonus = 0

            minWinsScoreWithBonus = 0
            maxWinsScoreWithBonus = 0
            totalWinsScoreWithBonus = 0

            totalScore = 0
            totalGameTime = 0
        }

        /**
         * The field order must match the parsing constructor above, or values would load into the
         * wrong counters.
         */
        fun save(): String {
            return "$type;" +
                    "$numberOfGames;$numberOfWins;" +
                    "$minWinsScore;$maxWinsScore;$totalWinsScore;" +
                    "$minWinsTime;$maxWinsTime;$totalWinsTime;" +
                    "$minWinsBonus;$maxWinsBonus;$totalWinsBonus;" +
                    "$minWinsScoreWithBonus;$maxWinsScoreWithBonus;$totalWinsScoreWithBonus;" +
                    "$totalScore;$totalGameTime"
        }
    }

    /**
     * Builds itself from saved lines; an empty or unversioned list gives zero totals and no stored
     * lines.
     */
    class StatFile(list: Lst<String>) {
        private val statLines = ArrayMap<GameType, StatLine>()

        var totalTime = 0L

        var totalNumberOfRedo = 0
        var totalNumberOfUndo = 0

        init {
            if (list.length > 0 && list[0] == VERSION) {
                val length = list.length
                for (i in 1 until length) {
                    val fields = list[i].split(';')
                    // The "common" line holds totalTime, redo and undo; if a number fails to
                    // parse, all three reset to zero.
                    if (fields[0] == "common") {
                        if (fields.size != 4) continue
                        try {
                            var j = 1
                            totalTime = fields[j++].toLong()
                            totalNumberOfRedo = fields[j++].toInt()
                            totalNumberOfUndo = fields[j].toInt()
                        } catch (ignore: Exception) {
                            clearTotals()
                        }
                    } else try {
                        // Lines whose type lookup or parsing throws are skipped, so the rest of
                        // the file still loads.
                        val gameType = GameType[fields[0]]
                        statLines[gameType] = StatLine(gameType, fields)
                    } catch (ignore: Exception) {
                    }
                }
            }
        }

        /**
         * A missing type gets a fresh zeroed line that is stored at once, so it is also written by
         * the next save.
         */
        operator fun get(gameType: GameType): StatLine {
            return statLines.getOrNull(gameType) ?: StatLine(gameType).also {
                statLines[gameType] = it
            }
        }

        private fun clearTotals() {
            totalTime = 0
            totalNumberOfRedo = 0
            totalNumberOfUndo = 0
        }

        /**
         * The version header comes first and the common line second, followed by one line per
         * stored game type.
         */
        fun save(): String {
            val result = StringBuilder()
            result.append("$VERSION\ncommon;$totalTime;$totalNumberOfRedo;$totalNumberOfUndo")
            val length = statLines.length
            for (i in 0 until length) {
                result.append('\n')
                result.append(statLines.valueAt(i).save())
            }
            return result.toString()
        }
    }
}
