package app.persistence.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talrivio.persistence.AppDatabase;
import com.talrivio.persistence.entity.DbSessionEvent;

public final class SessionEventDaoImpl implements SessionEventDao {
   public final RoomDatabase __db;
   public final SessionEventInsertStatement __insertionAdapterOfDbSessionEvent;
   public final SessionEventDeleteStatement __preparedStmtOfDeleteById;

   @Override
   public final void deleteById(long id) {
      __db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = __preparedStmtOfDeleteById.acquire();
      statement.bindLong(1, id);
      try {
         __db.beginTransaction();
         try {
            statement.executeUpdateDelete();
            __db.setTransactionSuccessful();
         } finally {
            __db.endTransaction();
         }
      } finally {
         __preparedStmtOfDeleteById.release(statement);
      }
   }

   @Override
   public final void insertAll(DbSessionEvent[] events) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         __insertionAdapterOfDbSessionEvent.insert(events);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public final DbSessionEvent[] getAll() {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM session_events ORDER BY id ASC", 0);
      __db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(__db, query, false);
      try {
         int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int specColumn = CursorUtil.getColumnIndexOrThrow(cursor, "spec");
         DbSessionEvent[] events = new DbSessionEvent[cursor.getCount()];
         for (int index = 0; cursor.moveToNext(); ++index) {
            DbSessionEvent event = new DbSessionEvent();
            event.id = cursor.getLong(idColumn);
            event.spec = cursor.getString(specColumn);
            events[index] = event;
         }
         return events;
      } finally {
         cursor.close();
         query.release();
      }
   }

   public SessionEventDaoImpl(AppDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfDbSessionEvent = new SessionEventInsertStatement(database);
      this.__preparedStmtOfDeleteById = new SessionEventDeleteStatement(database);
   }
}
