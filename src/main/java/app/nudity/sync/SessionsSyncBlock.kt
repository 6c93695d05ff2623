package app.nudity.sync

import android.content.Context
import com.talrivio.persistence.AppDatabase

/** Syncs every stored session with the server (Sessions.sync); a session that fails waits for the next run. */
class SessionsSyncBlock(private val context: Context) : Runnable {
    override fun run() {
        synchronized(Sessions) {
            for (session in AppDatabase.getInstance(context).sessionDao().getAll()) {
                try {
                    Sessions.sync(context, session)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
