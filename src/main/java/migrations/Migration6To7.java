package migrations;

import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema step 6 to 7. Its changes are not known here, so it changes nothing.
 */
public final class Migration6To7 extends Migration {
   public Migration6To7(int startVersion, int endVersion) {
      super(startVersion, endVersion);
   }

   @Override
   public void migrate(SupportSQLiteDatabase db) {
   }
}
