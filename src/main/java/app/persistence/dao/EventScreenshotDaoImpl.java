package app.persistence.dao;

import android.database.Cursor;

import com.talrivio.persistence.AppDatabase;
import com.talrivio.persistence.entity.DbEventScreenshot;

import io.sentry.SpanStatus;
import io.sentry.f2_2;
import io.sentry.k0;

import app.database.j_2;
import app.database.l_2;
import u1.g_2;

/**
 * The statement objects are built once in the constructor and reused by every call.
 */
public final class EventScreenshotDaoImpl implements EventScreenshotDao {
   public final j_2 __db;
   public final EventScreenshotDeleteStatement __preparedStmtOfDeleteById;
   public final EventScreenshotInsertStatement __insertionAdapterOfDbEventScreenshot;

   @Override
   public final void deleteById(long id) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.EventScreenshotDao");
      } else {
         span = null;
      }

      j_2 database = this.__db;
      database.b();
      EventScreenshotDeleteStatement deleteStatement = this.__preparedStmtOfDeleteById;
      // The statement is bound before the try, and the outer finally passes it back to c whether
      // or not the delete throws.
      g_2 statement = deleteStatement.a();
      statement.S(1, id);

      try {
         database.c();

         try {
            statement.v();
            // This is reached only if v() completes; j() and span.u() run in the finally
            // regardless.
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
   public final void insertAll(DbEventScreenshot[] screenshots) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.EventScreenshotDao");
      } else {
         span = null;
      }

      j_2 database = this.__db;
      database.b();
      database.c();

      try {
         // All screenshots go through one g call; a throw on any of them skips m() for the whole
         // array.
         this.__insertionAdapterOfDbEventScreenshot.g(screenshots);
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
   public final DbEventScreenshot[] getAll() {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.EventScreenshotDao");
      } else {
         span = null;
      }

      // The 0 matches the absence of ? placeholders.
      l_2 query = l_2.g(0, "SELECT * FROM event_screenshots ORDER BY id ASC");
      j_2 database = this.__db;
      database.b();
      Cursor cursor = s1.b_2.b(database, query, false);

      DbEventScreenshot[] screenshots;
      try {
         // Column indices are looked up by name once, so the column order in the table does not
         // matter here.
         int idColumn = s1.a_2.b(cursor, "id");
         int sessionIdColumn = s1.a_2.b(cursor, "session_id");
         int eventIdColumn = s1.a_2.b(cursor, "event_id");
         int timestampColumn = s1.a_2.b(cursor, "timestamp");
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
            span.u();
         }

         query.h();
      }

      return screenshots;
   }

   public EventScreenshotDaoImpl(AppDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfDbEventScreenshot = new EventScreenshotInsertStatement(database);
      this.__preparedStmtOfDeleteById = new EventScreenshotDeleteStatement(database);
   }
}
