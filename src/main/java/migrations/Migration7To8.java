package migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema step 7 to 8. Its changes are not known here, so it changes nothing.
 */
public final class Migration7To8 extends Migration {
   public Migration7To8(int startVersion, int endVersion) {
      super(startVersion, endVersion);
   }

   @Override
   public void migrate(SupportSQLiteDatabase db) {
   }
}
