package migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema step 5 to 6. Its changes are not known here, so it changes nothing.
 */
public final class Migration5To6 extends Migration {
   public Migration5To6(int startVersion, int endVersion) {
      super(startVersion, endVersion);
   }

   @Override
   public void migrate(SupportSQLiteDatabase db) {
   }
}
