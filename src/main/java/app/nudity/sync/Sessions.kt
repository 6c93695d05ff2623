package app.nudity.sync

import android.content.Context
import api.ApiClient
import app.guard.PrefKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrivio.network_api.entities.MetaResp
import com.talrivio.persistence.AppDatabase
import com.talrivio.persistence.entity.DbSession
import com.talrivio.util.ServiceController
import userapi.UserApiClient

/**
 * Screen sessions, kept in the sessions table (timestamps in seconds) and mirrored on the server:
 * a session gets a remote id when the server opens it, and its end is sent once it has ended.
 * Callers hold the Sessions lock while they start, sync or end one.
 */
object Sessions {
    /** remoteId until the server has opened the session. */
    const val NO_REMOTE_ID = -1L

    fun start(context: Context): DbSession {
        val session = DbSession()
        session.id = System.currentTimeMillis()
        session.startTimestamp = session.id / 1000
        session.remoteId = NO_REMOTE_ID
        AppDatabase.getInstance(context).sessionDao().insertAll(arrayOf(session))
        return session
    }

    fun find(context: Context, id: Long): DbSession? =
        AppDatabase.getInstance(context).sessionDao().getById(id).firstOrNull()

    /** Opens the session on the server if it has no remote id yet, then sends its end if it has ended. */
    fun sync(context: Context, session: DbSession) {
        val authToken = ServiceController(context).getStringPreference(PrefKey.AUTH_TOKEN) ?: return
        val dao = AppDatabase.getInstance(context).sessionDao()
        if (session.remoteId == NO_REMOTE_ID) {
            val response = UserApiClient.getInstance().service.updateSession(ApiClient.bearer(authToken)).blockingGet()
            if (!response.isSuccessful) return
            val type = object : TypeToken<MetaResp<Long>>() {}.type
            session.remoteId = Gson().fromJson<MetaResp<Long>>(response.body()!!.string(), type).spec
            dao.updateRemoteId(session.id, session.remoteId)
        }
        if (session.endTimestamp != 0L && !session.endTimestampSynced) {
            val response = ApiClient.getInstance().sessionApi
                .endSession(ApiClient.bearer(authToken), session.remoteId).blockingGet()
            if (response.isSuccessful) {
                dao.setEndTimestampSynced(session.id)
                session.endTimestampSynced = true
            }
        }
    }
}
