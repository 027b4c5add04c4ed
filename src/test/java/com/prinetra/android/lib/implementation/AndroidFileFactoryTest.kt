/*
 * Checks three storages of AndroidFileFactory under Robolectric. string: names read the app's
 * string resources, internal: files live in the app's private storage, and external: files need
 * mounted storage plus the write permission. Each result is read back through a fresh createFile
 * by name, so the checks do not depend on the File object that wrote it.
 */
package com.prinetra.android.lib.implementation

import android.Manifest
import android.os.Environment
import com.prinetra.lib.files.PermissionDeniedException
import com.prinetra.lib.files.StorageNotAvailableException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class AndroidFileFactoryTest {
  /**
   * The factory gets the application context through apply at construction, before any createFile
   * call.
   */
  private val files = AndroidFileFactory().apply { setContext(RuntimeEnvironment.getApplication()) }

  @Test
  fun stringsComeFromTheResourcesAndAMissingKeyThrows() {
    assertEquals("Score", files.createFile("string:score").readAsString())
    assertThrows(IOException::class.java) { files.createFile("string:no_such_key").readAsString() }
  }

  @Test
  fun anInternalFileIsMissingUntilWrittenAndAWriteReplacesIt() {
    val file = files.createFile("internal:saved")
    assertThrows(IOException::class.java) { file.openForRead() }
    file.openForWrite().use { it.write("first game".toByteArray()) }
    file.openForWrite().use { it.write("second".toByteArray()) }
    // The expected result is "second" and not "secondgame". That shows the second openForWrite
    // replaces the file instead of writing over its first bytes in place.
    assertEquals("second", files.createFile("internal:saved").readAsString())
  }

  @Test
  fun anExternalFileIsWritableOnlyWhenMountedAndPermitted() {
    val dir = files.createFile("external:prinetra/solitaire")
    // The state changes between checks on the same dir object, so checkWritePossibility has to
    // read it at each call.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)
    assertThrows(StorageNotAvailableException::class.java) { dir.checkWritePossibility() }
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    // Once storage is mounted, the next check is the permission, and WRITE_EXTERNAL_STORAGE is not
    // granted yet.
    assertThrows(PermissionDeniedException::class.java) { dir.checkWritePossibility() }
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    dir.checkWritePossibility()
    assertTrue(dir.mkdirs())
    dir.createFile("statistics").openForWrite().use { it.write("1".toByteArray()) }
    // A child created from the folder and a file named by its full path reach the same file.
    assertEquals("1", files.createFile("external:prinetra/solitaire/statistics").readAsString())
  }
}
