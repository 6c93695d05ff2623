package app.persistence.dao;

import android.database.Cursor;

import com.talrivio.persistence.AppDatabase;
import com.talrivio.persistence.entity.DbSession;

import io.sentry.SpanStatus;
import io.sentry.Sentry;
import io.sentry.ISpan;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * There is one statement object per write operation, created in the constructor and reused across
 * calls. Each method opens a child span only when Sentry.getSpan() returns a parent.
 */
public final class SessionDaoImpl implements SessionDao {
   public final SessionEndTimestampSyncedUpdate __preparedStmtOfSetEndTimestampSynced;
   public final SessionEndTimestampUpdate __preparedStmtOfUpdateEndTimestamp;
   public final SessionDeleteStatement __preparedStmtOfDeleteById;
   public final SessionNumEventsUpdate __preparedStmtOfUpdateNumEvents;
   public final SessionNumScreenshotsUpdate __preparedStmtOfUpdateNumScreenshots;
   public final SessionInsertStatement __insertionAdapterOfDbSession;
   public final SessionRemoteIdUpdate __preparedStmtOfUpdateRemoteId;
   public final RoomDatabase __db;

   @Override
   public final void deleteById(long id) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      SessionDeleteStatement deleteStatement = this.__preparedStmtOfDeleteById;
      SupportSQLiteStatement statement = deleteStatement.acquire();
      // The statement is bound before the try; the outer finally passes it back to
      // deleteStatement.release even if beginTransaction() or executeUpdateDelete() throws.
      statement.bindLong(1, id);

      try {
         database.beginTransaction();

         try {
            statement.executeUpdateDelete();
            // This is reached only when executeUpdateDelete() succeeded, and SpanStatus.OK is likewise set only
            // then.
            database.setTransactionSuccessful();
            if (span != null) {
               span.setStatus(SpanStatus.OK);
            }
         } finally {
            database.endTransaction();
            if (span != null) {
               span.finish();
            }

         }
      } finally {
         deleteStatement.release(statement);
      }

   }

   @Override
   public final DbSession[] getById(long id) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      // The 1 matches the single ? placeholder.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sessions WHERE id = ?", 1);
      query.bindLong(1, id);
      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(database, query, false);

      DbSession[] sessions;
      try {
         int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int startTimestampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "start_timestamp");
         int remoteIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "remote_id");
         int endTimestampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "end_timestamp");
         int endTimestampSyncedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "end_timestamp_synced");
         int numScreenshotsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "num_screenshots");
         int numEventsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "num_events");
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
            span.finish();
         }

         query.release();
      }

      return sessions;
   }

   @Override
   public final void updateNumEvents(int numEvents, long id) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      SessionNumEventsUpdate updateStatement = this.__preparedStmtOfUpdateNumEvents;
      SupportSQLiteStatement statement = updateStatement.acquire();
      // numEvents goes to position 1 and id to 2, matching "SET num_events = ? WHERE id = ?".
      statement.bindLong(1, numEvents);
      statement.bindLong(2, id);

      try {
         database.beginTransaction();

         try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            if (span != null) {
               span.setStatus(SpanStatus.OK);
            }
         } finally {
            database.endTransaction();
            if (span != null) {
               span.finish();
            }

         }
      } finally {
         updateStatement.release(statement);
      }

   }

   @Override
   public final void setEndTimestampSynced(long id) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      SessionEndTimestampSyncedUpdate updateStatement = this.__preparedStmtOfSetEndTimestampSynced;
      SupportSQLiteStatement statement = updateStatement.acquire();
      // Only the id is bound; the SQL itself supplies TRUE, so this can set the flag but never
      // clear it.
      statement.bindLong(1, id);

      try {
         database.beginTransaction();

         try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            if (span != null) {
               span.setStatus(SpanStatus.OK);
            }
         } finally {
            database.endTransaction();
            if (span != null) {
               span.finish();
            }

         }
      } finally {
         updateStatement.release(statement);
      }

   }

   @Override
   public final void insertAll(DbSession[] sessions) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      database.beginTransaction();

      try {
         // All sessions go through one insert call; a throw on any element skips setTransactionSuccessful() for the whole
         // array, while endTransaction() still runs.
         this.__insertionAdapterOfDbSession.insert(sessions);
         database.setTransactionSuccessful();
         if (span != null) {
            span.setStatus(SpanStatus.OK);
         }
      } finally {
         database.endTransaction();
         if (span != null) {
            span.finish();
         }

      }

   }

   @Override
   public final void updateEndTimestamp(long id, long endTimestamp) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      SessionEndTimestampUpdate updateStatement = this.__preparedStmtOfUpdateEndTimestamp;
      SupportSQLiteStatement statement = updateStatement.acquire();
      // The method takes id first, but the SQL needs endTimestamp at position 1 and id at 2.
      statement.bindLong(1, endTimestamp);
      statement.bindLong(2, id);

      try {
         database.beginTransaction();

         try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            if (span != null) {
               span.setStatus(SpanStatus.OK);
            }
         } finally {
            database.endTransaction();
            if (span != null) {
               span.finish();
            }

         }
      } finally {
         updateStatement.release(statement);
      }

   }

   @Override
   public final void updateNumScreenshots(int numScreenshots, long id) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      SessionNumScreenshotsUpdate updateStatement = this.__preparedStmtOfUpdateNumScreenshots;
      SupportSQLiteStatement statement = updateStatement.acquire();
      // This uses the same order as updateNumEvents: the count at 1, id at 2.
      statement.bindLong(1, numScreenshots);
      statement.bindLong(2, id);

      try {
         database.beginTransaction();

         try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            if (span != null) {
               span.setStatus(SpanStatus.OK);
            }
         } finally {
            database.endTransaction();
            if (span != null) {
               span.finish();
            }

         }
      } finally {
         updateStatement.release(statement);
      }

   }

   @Override
   public final DbSession[] getAll() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      // Rows come back in ascending id order; the 0 matches the absence of ? placeholders.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM sessions ORDER BY id ASC", 0);
      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(database, query, false);

      DbSession[] sessions;
      try {
         // This is the same column mapping as getById; keep both in step when the sessions table
         // changes.
         int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int startTimestampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "start_timestamp");
         int remoteIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "remote_id");
         int endTimestampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "end_timestamp");
         int endTimestampSyncedColumn = CursorUtil.getColumnIndexOrThrow(cursor, "end_timestamp_synced");
         int numScreenshotsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "num_screenshots");
         int numEventsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "num_events");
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
            span.finish();
         }

         query.release();
      }

      return sessions;
   }

   @Override
   public final void updateRemoteId(long id, long remoteId) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.SessionDao");
      } else {
         span = null;
      }

      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      SessionRemoteIdUpdate updateStatement = this.__preparedStmtOfUpdateRemoteId;
      SupportSQLiteStatement statement = updateStatement.acquire();
      // remoteId goes to position 1 and id to 2, the reverse of this method's parameter order.
      statement.bindLong(1, remoteId);
      statement.bindLong(2, id);

      try {
         database.beginTransaction();

         try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            if (span != null) {
               span.setStatus(SpanStatus.OK);
            }
         } finally {
            database.endTransaction();
            if (span != null) {
               span.finish();
            }

         }
      } finally {
         updateStatement.release(statement);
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
