/*
 * Shared prepared statement that sets remote_id for one session; the remote id binds first and the
 * session id second.
 */
package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SessionRemoteIdUpdate extends SharedSQLiteStatement {
   @Override
   public final String createQuery() {
      return "UPDATE sessions SET remote_id = ? WHERE id = ?";
   }

   public SessionRemoteIdUpdate(RoomDatabase database) {
      super(database);
   }
}
