package app.persistence.dao;

import android.database.Cursor;

import com.talrivio.persistence.AppDatabase;

import io.sentry.SpanStatus;
import io.sentry.f2_2;
import io.sentry.k0;

import java.util.List;

import model.AppNoAutoStopEntry;
import app.database.j_2;
import app.database.l_2;
import u1.g_2;

/**
 * Each method creates a child span only when f2_2.d() returns a parent; otherwise span stays null
 * and every span call is skipped.
 */
public final class AppNoAutoStopDaoImpl implements AppNoAutoStopDao {
   public final AppNoAutoStopDeleteStatement __preparedStmtOfDeleteByAppId;
   public final KindedInsertStatement __insertAdapterOfAppNoAutoStopEntry;
   public final j_2 __db;

   @Override
   public final void deleteByAppId(String appId) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.AppNoAutoStopDao");
      } else {
         span = null;
      }

      j_2 database = this.__db;
      database.b();
      AppNoAutoStopDeleteStatement deleteStatement = this.__preparedStmtOfDeleteByAppId;
      // The bound statement is passed back to deleteStatement.c in the outer finally, even when
      // database.c() or the delete throws.
      g_2 statement = deleteStatement.a();
      statement.r(1, appId);

      try {
         database.c();

         try {
            statement.v();
            // m() is reached only when v() did not throw; j() in the finally runs either way.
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
   public final AppNoAutoStopEntry[] getByAppId(String appId) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.AppNoAutoStopDao");
      } else {
         span = null;
      }

      // The 1 matches the single ? placeholder in the SQL.
      l_2 query = l_2.g(1, "SELECT * FROM app_no_auto_stop WHERE app_id = ?");
      query.r(1, appId);
      j_2 database = this.__db;
      database.b();
      Cursor cursor = s1.b_2.b(database, query, false);

      AppNoAutoStopEntry[] entries;
      try {
         int appIdColumn = s1.a_2.b(cursor, "app_id");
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
            span.u();
         }

         query.h();
      }

      return entries;
   }

   @Override
   public final void insertAll(List<AppNoAutoStopEntry> entries) {
      k0 parentSpan = f2_2.d();
      k0 span;
      if (parentSpan != null) {
         span = parentSpan.s("db.sql.room", "com.talrivio.persistence.dao.AppNoAutoStopDao");
      } else {
         span = null;
      }

      j_2 database = this.__db;
      database.b();
      database.c();

      try {
         // The whole list goes through one f call; if it throws, m() is skipped and j() still
         // runs.
         this.__insertAdapterOfAppNoAutoStopEntry.f(entries);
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

   public AppNoAutoStopDaoImpl(AppDatabase database) {
      this.__db = database;
      // Kind 0 selects the app_no_auto_stop SQL in KindedInsertStatement.
      this.__insertAdapterOfAppNoAutoStopEntry = new KindedInsertStatement(database, 0);
      this.__preparedStmtOfDeleteByAppId = new AppNoAutoStopDeleteStatement(database);
   }
}
