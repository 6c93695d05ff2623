package migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema step 4 to 5. Its changes are not known here, so it changes nothing.
 */
public final class Migration4To5 extends Migration {
   public Migration4To5(int startVersion, int endVersion) {
      super(startVersion, endVersion);
   }

   @Override
   public void migrate(SupportSQLiteDatabase db) {
   }
}
