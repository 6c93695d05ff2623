package com.talrivio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.talrivio.host.Host
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): launches the app as the host does and shows its first screen, printing its
 * visible texts and writing a screenshot to app/target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = Host.start().get()
        val root: View = activity.window.decorView
        // The screen fills in as the controller answers on its own thread: let it settle.
        repeat(300) { Host.idle(); Thread.sleep(10) }
        println("== ${activity.javaClass.name}")
        Host.visibleTexts(root).forEach { println(it) }
        val width = if (root.width > 0) root.width else 1080
        val height = if (root.height > 0) root.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath}")
    }
}
