package app.persistence.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class NudityDetectionDeleteStatement extends SharedSQLiteStatement {
   @Override
   public final String createQuery() {
      return "DELETE FROM nudity_detection WHERE id = ?";
   }

   public NudityDetectionDeleteStatement(RoomDatabase database) {
      super(database);
   }
}
