package app.guard

import com.google.gson.Gson

/**
 * The app's Gson for the blocking model and screentime JSON (the same instance as GsonFactory's).
 */
object BlockingGson {
    @JvmStatic
    val gson: Gson get() = GsonFactory.instance
}
