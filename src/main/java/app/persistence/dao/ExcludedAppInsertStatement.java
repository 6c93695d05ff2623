package app.persistence.dao;

import model.ExcludedAppEntry;
import app.database.d_2;
import app.database.j_2;
import u1.g_2;

public final class ExcludedAppInsertStatement extends d_2 {
   @Override
   public final String b() {
      // With OR ABORT, an app_id that hits a uniqueness constraint fails the insert instead of
      // being skipped or replaced.
      return "INSERT OR ABORT INTO `exclude_app_from_vpn` (`app_id`) VALUES (?)";
   }

   @Override
   public final void d(g_2 statement, Object entity) {
      statement.r(1, ((ExcludedAppEntry)entity).appId);
   }

   public ExcludedAppInsertStatement(j_2 database) {
      super(database);
   }
}
