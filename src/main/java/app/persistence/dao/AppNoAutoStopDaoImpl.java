package app.persistence.dao;

import android.database.Cursor;

import com.talrivio.persistence.AppDatabase;

import io.sentry.SpanStatus;
import io.sentry.Sentry;
import io.sentry.ISpan;

import java.util.List;

import model.AppNoAutoStopEntry;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Each method creates a child span only when Sentry.getSpan() returns a parent; otherwise span stays null
 * and every span call is skipped.
 */
public final class AppNoAutoStopDaoImpl implements AppNoAutoStopDao {
   public final AppNoAutoStopDeleteStatement __preparedStmtOfDeleteByAppId;
   public final KindedInsertStatement __insertAdapterOfAppNoAutoStopEntry;
   public final RoomDatabase __db;

   @Override
   public final void deleteByAppId(String appId) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.AppNoAutoStopDao");
      } else {
         span = null;
      }

      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      AppNoAutoStopDeleteStatement deleteStatement = this.__preparedStmtOfDeleteByAppId;
      // The bound statement is passed back to deleteStatement.release in the outer finally, even when
      // beginTransaction() or the delete throws.
      SupportSQLiteStatement statement = deleteStatement.acquire();
      statement.bindString(1, appId);

      try {
         database.beginTransaction();

         try {
            statement.executeUpdateDelete();
            // setTransactionSuccessful() is reached only when executeUpdateDelete() did not throw; endTransaction() in the finally runs either way.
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
   public final AppNoAutoStopEntry[] getByAppId(String appId) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.AppNoAutoStopDao");
      } else {
         span = null;
      }

      // The 1 matches the single ? placeholder in the SQL.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM app_no_auto_stop WHERE app_id = ?", 1);
      query.bindString(1, appId);
      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(database, query, false);

      AppNoAutoStopEntry[] entries;
      try {
         int appIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_id");
         // The array is sized from the row count before iterating, so no match yields an empty
         // array.
         entries = new AppNoAutoStopEntry[cursor.getCount()];

         for(int index = 0; cursor.moveToNext(); ++index) {
            AppNoAutoStopEntry entry = new AppNoAutoStopEntry();
            entry.appId = cursor.getString(appIdColumn);
            entries[index] = entry;
         }
      } finally {
         // Cursor, span and query are all released here, even when reading a column throws.
         cursor.close();
         if (span != null) {
            span.finish();
         }

         query.release();
      }

      return entries;
   }

   @Override
   public final void insertAll(List<AppNoAutoStopEntry> entries) {
      ISpan parentSpan = Sentry.getSpan();
      ISpan span;
      if (parentSpan != null) {
         span = parentSpan.startChild("db.sql.room", "com.talrivio.persistence.dao.AppNoAutoStopDao");
      } else {
         span = null;
      }

      RoomDatabase database = this.__db;
      database.assertNotSuspendingTransaction();
      database.beginTransaction();

      try {
         // The whole list goes through one insert call; if it throws, setTransactionSuccessful() is skipped and endTransaction() still
         // runs.
         this.__insertAdapterOfAppNoAutoStopEntry.insert(entries);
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

   public AppNoAutoStopDaoImpl(AppDatabase database) {
      this.__db = database;
      // Kind 0 selects the app_no_auto_stop SQL in KindedInsertStatement.
      this.__insertAdapterOfAppNoAutoStopEntry = new KindedInsertStatement(database, 0);
      this.__preparedStmtOfDeleteByAppId = new AppNoAutoStopDeleteStatement(database);
   }
}
