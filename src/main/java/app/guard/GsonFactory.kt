package app.guard

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The Gson the API clients and the registration screen share. */
object GsonFactory {
    @JvmStatic
    val instance: Gson = GsonBuilder().create()
}
