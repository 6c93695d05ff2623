package app.persistence.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.persistence.entity.CacheEntry;

public final class NudityDetectionInsertAdapter extends EntityInsertionAdapter<CacheEntry> {
   @Override
   public final String createQuery() {
      return "INSERT OR ABORT INTO `nudity_detection` (`id`,`neutral`,`explicit`,`suggestive`,`timestamp`,`has_image`,`event_model_type`,`cast_id`,`confidence`) VALUES (?,?,?,?,?,?,?,?,?)";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, CacheEntry entry) {
      statement.bindLong(1, entry.id);
      statement.bindDouble(2, entry.neutral);
      statement.bindDouble(3, entry.explicit);
      statement.bindDouble(4, entry.suggestive);
      statement.bindLong(5, entry.timestamp);
      statement.bindLong(6, entry.hasImage ? 1 : 0);
      bindText(statement, 7, entry.eventModelType);
      bindText(statement, 8, entry.castId);
      bindText(statement, 9, entry.confidence);
   }

   private static void bindText(SupportSQLiteStatement statement, int index, String value) {
      if (value == null) {
         statement.bindNull(index);
      } else {
         statement.bindString(index, value);
      }
   }

   public NudityDetectionInsertAdapter(RoomDatabase database) {
      super(database);
   }
}
