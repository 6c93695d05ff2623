package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SessionEventDeleteStatement extends SharedSQLiteStatement {
   @Override
   public final String createQuery() {
      return "DELETE FROM session_events WHERE id = ?";
   }

   public SessionEventDeleteStatement(RoomDatabase database) {
      super(database);
   }
}
