package com.prinetra.solitaire_free

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The program's start: launches the app on a phone-sized display, plays the events of the file
 * named by -Devents (one a line: `tap X Y`, `drag X1 Y1 X2 Y2`, `back`; screen pixels, top-left
 * origin), leaves the app and prints its files. With no file it starts and stays on the menu.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = PHONE)
class StartApp {
  @Test
  fun run() {
    val host = AppHost().start()
    println("display ${host.width}x${host.height}")
    val events = System.getProperty("events").orEmpty()
    if (events.isNotEmpty()) {
      File(events).readLines().filter { it.isNotBlank() }.forEach { host.event(it) }
    }
    host.leave()
    print(host.files())
  }
}

const val PHONE = "w360dp-h640dp-port-xhdpi"
