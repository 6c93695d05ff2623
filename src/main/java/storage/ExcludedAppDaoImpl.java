package storage;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

import app.persistence.dao.ExcludedAppDao;
import app.persistence.dao.ExcludedAppDeleteStatement;
import app.persistence.dao.ExcludedAppInsertStatement;
import model.ExcludedAppEntry;

/**
 * The DAO of exclude_app_from_vpn. AppDatabase_Impl fills the three fields before handing it out.
 */
public final class ExcludedAppDaoImpl implements ExcludedAppDao {
   public RoomDatabase __db;
   public ExcludedAppInsertStatement __insertionAdapterOfDbExcludeAppFromVpn;
   public ExcludedAppDeleteStatement __deletionAdapterOfDbExcludeAppFromVpn;

   @Override
   public void deleteByAppId(String appId) {
      __db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = __deletionAdapterOfDbExcludeAppFromVpn.acquire();
      statement.bindString(1, appId);
      try {
         __db.beginTransaction();
         try {
            statement.executeUpdateDelete();
            __db.setTransactionSuccessful();
         } finally {
            __db.endTransaction();
         }
      } finally {
         __deletionAdapterOfDbExcludeAppFromVpn.release(statement);
      }
   }

   @Override
   public ExcludedAppEntry[] getByAppId(String appId) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM exclude_app_from_vpn WHERE app_id = ?", 1);
      query.bindString(1, appId);
      return read(query);
   }

   @Override
   public ExcludedAppEntry[] getAll() {
      return read(RoomSQLiteQuery.acquire("SELECT * FROM exclude_app_from_vpn", 0));
   }

   @Override
   public void insertAll(List<ExcludedAppEntry> entries) {
      __db.assertNotSuspendingTransaction();
      __db.beginTransaction();
      try {
         __insertionAdapterOfDbExcludeAppFromVpn.insert(entries);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   private ExcludedAppEntry[] read(RoomSQLiteQuery query) {
      __db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(__db, query, false);
      try {
         int appIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "app_id");
         ExcludedAppEntry[] entries = new ExcludedAppEntry[cursor.getCount()];
         for (int index = 0; cursor.moveToNext(); ++index) {
            ExcludedAppEntry entry = new ExcludedAppEntry();
            entry.appId = cursor.getString(appIdColumn);
            entries[index] = entry;
         }
         return entries;
      } finally {
         cursor.close();
         query.release();
      }
   }
}
