package migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema step 2 to 3. Its changes are not known here, so it changes nothing.
 */
public final class Migration2To3 extends Migration {
   public Migration2To3(int startVersion, int endVersion) {
      super(startVersion, endVersion);
   }

   @Override
   public void migrate(SupportSQLiteDatabase db) {
   }
}
