/*
 * Shared prepared statement that sets num_screenshots for one session; the count binds first and
 * the id second.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SessionNumScreenshotsUpdate extends SharedSQLiteStatement {
   @Override
   public final String createQuery() {
      return "UPDATE sessions SET num_screenshots = ? WHERE id = ?";
   }

   public SessionNumScreenshotsUpdate(RoomDatabase database) {
      super(database);
   }
}
