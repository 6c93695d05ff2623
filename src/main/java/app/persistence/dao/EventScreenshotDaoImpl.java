package app.persistence.dao;

import android.database.Cursor;

import com.talrivio.persistence.AppDatabase;
import com.talrivio.persistence.entity.DbEventScreenshot;

import io.sentry.SpanStatus;
import io.sentry.Sentry;
import io.sentry.ISpan;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The statement objects are built once in the constructor and reused by every call.
 */
public final class EventScreenshotDaoImpl implements EventScreenshotDao {
   public final RoomDatabase __db;
   public final EventScreenshotDeleteStatement __preparedStmtOfDeleteById;
   public final EventScreenshotInsertStatement __insertionAdapterOfDbEventScreenshot;

   @Override
   public final void deleteById(long id) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.EventScreenshotDao");
      } else {
         span = null;
      }

      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      EventScreenshotDeleteStatement deleteStatement = this.__preparedStmtOfDeleteById;
      // The statement is bound before the try, and the outer finally passes it back to release whether
      // or not the delete throws.
      SupportSQLiteStatement statement = deleteStatement.acquire();
      statement.bindLong(1, id);

      try {
         database.beginTransaction();

         try {
            statement.executeUpdateDelete();
            // This is reached only if executeUpdateDelete() completes; endTransaction() and span.finish() run in the finally
            // regardless.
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
   public final void insertAll(DbEventScreenshot[] screenshots) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.EventScreenshotDao");
      } else {
         span = null;
      }

      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      database.beginTransaction();

      try {
         // All screenshots go through one insert call; a throw on any of them skips setTransactionSuccessful() for the whole
         // array.
         this.__insertionAdapterOfDbEventScreenshot.insert(screenshots);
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
   public final DbEventScreenshot[] getAll() {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.EventScreenshotDao");
      } else {
         span = null;
      }

      // The 0 matches the absence of ? placeholders.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM event_screenshots ORDER BY id ASC", 0);
      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(database, query, false);

      DbEventScreenshot[] screenshots;
      try {
         // Column indices are looked up by name once, so the column order in the table does not
         // matter here.
         int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int sessionIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "session_id");
         int eventIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "event_id");
         int timestampColumn = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
         // An empty table gives a zero-length array, not null; rows arrive in ascending id order.
         screenshots = new DbEventScreenshot[cursor.getCount()];

         for(int index = 0; cursor.moveToNext(); ++index) {
            DbEventScreenshot screenshot = new DbEventScreenshot();
            screenshot.id = cursor.getLong(idColumn);
            screenshot.sessionId = cursor.getLong(sessionIdColumn);
            screenshot.eventId = cursor.getLong(eventIdColumn);
            screenshot.timestamp = cursor.getLong(timestampColumn);
            screenshots[index] = screenshot;
         }
      } finally {
         cursor.close();
         if (span != null) {
            span.finish();
         }

         query.release();
      }

      return screenshots;
   }

   public EventScreenshotDaoImpl(AppDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfDbEventScreenshot = new EventScreenshotInsertStatement(database);
      this.__preparedStmtOfDeleteById = new EventScreenshotDeleteStatement(database);
   }
}
