package app.persistence.dao;

import android.database.Cursor;

import com.talrivio.persistence.AppDatabase;
import com.talrivio.persistence.entity.DbSession;

import io.sentry.SpanStatus;
import io.sentry.f2_2;
import io.sentry.k0;

import app.database.j_2;
import app.database.l_2;
import u1.g_2;

/**
 * There is one statement object per write operation, created in the constructor and reused across
 * calls. Each method opens a child span only when f2_2.d() returns a parent.
 */
public final class SessionDaoImpl implements SessionDao {
   public final SessionEndTimestampSyncedUpdate __preparedStmtOfSetEndTimestampSynced;
   public final SessionEndTimestampUpdate __preparedStmtOfUpdateEndTimestamp;
   public final SessionDeleteStatement __preparedStmtOfDeleteById;
   public final SessionNumEventsUpdate __preparedStmtOfUpdateNumEvents;
   public final SessionNumScreenshotsUpdate __preparedStmtOfUpdateNumScreenshots;
   public final SessionInsertStatement __insertionAdapterOfDbSession;
   public final SessionRemoteIdUpdate __preparedStmtOfUpdateRemoteId;
   public final j_2 __db;

   @Override
   public final void deleteById(long id) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      j_2 database = this.__db;
      database.b();
      SessionDeleteStatement deleteStatement = this.__preparedStmtOfDeleteById;
      g_2 statement = deleteStatement.a();
      // The statement is bound before the try; the outer finally passes it back to
      // deleteStatement.c even if database.c() or v() throws.
      statement.S(1, id);

      try {
         database.c();

         try {
            statement.v();
            // This is reached only when v() succeeded, and SpanStatus.OK is likewise set only
            // then.
            database.m();
            if (span != null) {
               span.b(SpanStatus.OK);
            }
         } finally {
            database.j();
            if (span != null) {
               span.u();
            }

         }
      } finally {
         deleteStatement.c(statement);
      }

   }

   @Override
   public final DbSession[] getById(long id) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      // The 1 matches the single ? placeholder.
      l_2 query = l_2.g(1, "SELECT * FROM sessions WHERE id = ?");
      query.S(1, id);
      j_2 database = this.__db;
      database.b();
      Cursor cursor = s1.b_2.b(database, query, false);

      DbSession[] sessions;
      try {
         int idColumn = s1.a_2.b(cursor, "id");
         int startTimestampColumn = s1.a_2.b(cursor, "start_timestamp");
         int remoteIdColumn = s1.a_2.b(cursor, "remote_id");
         int endTimestampColumn = s1.a_2.b(cursor, "end_timestamp");
         int endTimestampSyncedColumn = s1.a_2.b(cursor, "end_timestamp_synced");
         int numScreenshotsColumn = s1.a_2.b(cursor, "num_screenshots");
         int numEventsColumn = s1.a_2.b(cursor, "num_events");
         // When no row matches, the result is an empty array, never null.
         sessions = new DbSession[cursor.getCount()];

         for(int index = 0; cursor.moveToNext(); ++index) {
            DbSession session = new DbSession();
            session.id = cursor.getLong(idColumn);
            session.startTimestamp = cursor.getLong(startTimestampColumn);
            session.remoteId = cursor.getLong(remoteIdColumn);
            session.endTimestamp = cursor.getLong(endTimestampColumn);
            // The flag is read as an int; any nonzero value, including the TRUE written by
            // setEndTimestampSynced, maps to true.
            session.endTimestampSynced = cursor.getInt(endTimestampSyncedColumn) != 0;
            session.numScreenshots = cursor.getInt(numScreenshotsColumn);
            session.numEvents = cursor.getInt(numEventsColumn);
            sessions[index] = session;
         }
      } finally {
         cursor.close();
         if (span != null) {
            span.u();
         }

         query.h();
      }

      return sessions;
   }

   @Override
   public final void updateNumEvents(int numEvents, long id) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      j_2 database = this.__db;
      database.b();
      SessionNumEventsUpdate updateStatement = this.__preparedStmtOfUpdateNumEvents;
      g_2 statement = updateStatement.a();
      // numEvents goes to position 1 and id to 2, matching "SET num_events = ? WHERE id = ?".
      statement.S(1, numEvents);
      statement.S(2, id);

      try {
         database.c();

         try {
            statement.v();
            database.m();
            if (span != null) {
               span.b(SpanStatus.OK);
            }
         } finally {
            database.j();
            if (span != null) {
               span.u();
            }

         }
      } finally {
         updateStatement.c(statement);
      }

   }

   @Override
   public final void setEndTimestampSynced(long id) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      j_2 database = this.__db;
      database.b();
      SessionEndTimestampSyncedUpdate updateStatement = this.__preparedStmtOfSetEndTimestampSynced;
      g_2 statement = updateStatement.a();
      // Only the id is bound; the SQL itself supplies TRUE, so this can set the flag but never
      // clear it.
      statement.S(1, id);

      try {
         database.c();

         try {
            statement.v();
            database.m();
            if (span != null) {
               span.b(SpanStatus.OK);
            }
         } finally {
            database.j();
            if (span != null) {
               span.u();
            }

         }
      } finally {
         updateStatement.c(statement);
      }

   }

   @Override
   public final void insertAll(DbSession[] sessions) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      j_2 database = this.__db;
      database.b();
      database.c();

      try {
         // All sessions go through one g call; a throw on any element skips m() for the whole
         // array, while j() still runs.
         this.__insertionAdapterOfDbSession.g(sessions);
         database.m();
         if (span != null) {
            span.b(SpanStatus.OK);
         }
      } finally {
         database.j();
         if (span != null) {
            span.u();
         }

      }

   }

   @Override
   public final void updateEndTimestamp(long id, long endTimestamp) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      j_2 database = this.__db;
      database.b();
      SessionEndTimestampUpdate updateStatement = this.__preparedStmtOfUpdateEndTimestamp;
      g_2 statement = updateStatement.a();
      // The method takes id first, but the SQL needs endTimestamp at position 1 and id at 2.
      statement.S(1, endTimestamp);
      statement.S(2, id);

      try {
         database.c();

         try {
            statement.v();
            database.m();
            if (span != null) {
               span.b(SpanStatus.OK);
            }
         } finally {
            database.j();
            if (span != null) {
               span.u();
            }

         }
      } finally {
         updateStatement.c(statement);
      }

   }

   @Override
   public final void updateNumScreenshots(int numScreenshots, long id) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      j_2 database = this.__db;
      database.b();
      SessionNumScreenshotsUpdate updateStatement = this.__preparedStmtOfUpdateNumScreenshots;
      g_2 statement = updateStatement.a();
      // This uses the same order as updateNumEvents: the count at 1, id at 2.
      statement.S(1, numScreenshots);
      statement.S(2, id);

      try {
         database.c();

         try {
            statement.v();
            database.m();
            if (span != null) {
               span.b(SpanStatus.OK);
            }
         } finally {
            database.j();
            if (span != null) {
               span.u();
            }

         }
      } finally {
         updateStatement.c(statement);
      }

   }

   @Override
   public final DbSession[] getAll() {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      // Rows come back in ascending id order; the 0 matches the absence of ? placeholders.
      l_2 query = l_2.g(0, "SELECT * FROM sessions ORDER BY id ASC");
      j_2 database = this.__db;
      database.b();
      Cursor cursor = s1.b_2.b(database, query, false);

      DbSession[] sessions;
      try {
         // This is the same column mapping as getById; keep both in step when the sessions table
         // changes.
         int idColumn = s1.a_2.b(cursor, "id");
         int startTimestampColumn = s1.a_2.b(cursor, "start_timestamp");
         int remoteIdColumn = s1.a_2.b(cursor, "remote_id");
         int endTimestampColumn = s1.a_2.b(cursor, "end_timestamp");
         int endTimestampSyncedColumn = s1.a_2.b(cursor, "end_timestamp_synced");
         int numScreenshotsColumn = s1.a_2.b(cursor, "num_screenshots");
         int numEventsColumn = s1.a_2.b(cursor, "num_events");
         sessions = new DbSession[cursor.getCount()];

         for(int index = 0; cursor.moveToNext(); ++index) {
            DbSession session = new DbSession();
            session.id = cursor.getLong(idColumn);
            session.startTimestamp = cursor.getLong(startTimestampColumn);
            session.remoteId = cursor.getLong(remoteIdColumn);
            session.endTimestamp = cursor.getLong(endTimestampColumn);
            session.endTimestampSynced = cursor.getInt(endTimestampSyncedColumn) != 0;
            session.numScreenshots = cursor.getInt(numScreenshotsColumn);
            session.numEvents = cursor.getInt(numEventsColumn);
            sessions[index] = session;
         }
      } finally {
         cursor.close();
         if (span != null) {
            span.u();
         }

         query.h();
      }

      return sessions;
   }

   @Override
   public final void updateRemoteId(long id, long remoteId) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      j_2 database = this.__db;
      database.b();
      SessionRemoteIdUpdate updateStatement = this.__preparedStmtOfUpdateRemoteId;
      g_2 statement = updateStatement.a();
      // remoteId goes to position 1 and id to 2, the reverse of this method's parameter order.
      statement.S(1, remoteId);
      statement.S(2, id);

      try {
         database.c();

         try {
            statement.v();
            database.m();
            if (span != null) {
               span.b(SpanStatus.OK);
            }
         } finally {
            database.j();
            if (span != null) {
               span.u();
            }

         }
      } finally {
         updateStatement.c(statement);
      }

   }

   /**
    * Each of the seven statements is tied to this database, and the same object serves every call
    * of its method.
    */
   public SessionDaoImpl(AppDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfDbSession = new SessionInsertStatement(database);
      this.__preparedStmtOfUpdateRemoteId = new SessionRemoteIdUpdate(database);
      this.__preparedStmtOfUpdateEndTimestamp = new SessionEndTimestampUpdate(database);
      this.__preparedStmtOfSetEndTimestampSynced = new SessionEndTimestampSyncedUpdate(database);
      this.__preparedStmtOfUpdateNumScreenshots = new SessionNumScreenshotsUpdate(database);
      this.__preparedStmtOfUpdateNumEvents = new SessionNumEventsUpdate(database);
      this.__preparedStmtOfDeleteById = new SessionDeleteStatement(database);
   }
}
