/*
 * Insertion adapter that writes one ExcludedAppEntry per row into exclude_app_from_vpn, with the
 * conflict policy ABORT.
 */
package app.persistence.dao;

import model.ExcludedAppEntry;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ExcludedAppInsertStatement extends EntityInsertionAdapter {
   @Override
   public final String createQuery() {
      return "INSERT OR ABORT INTO `exclude_app_from_vpn` (`app_id`) VALUES (?)";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      // Only appId is written, at the single placeholder; any entity that is not an
      // ExcludedAppEntry fails the cast.
      statement.bindString(1, ((ExcludedAppEntry)entity).appId);
   }

   public ExcludedAppInsertStatement(RoomDatabase database) {
      super(database);
   }
}
