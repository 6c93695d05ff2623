package app.persistence.dao;

import com.talrivio.persistence.entity.DbSessionEvent;

import app.database.d_2;
import app.database.j_2;
import u1.g_2;

public final class SessionEventInsertStatement extends d_2 {
   @Override
   public final String b() {
      // id is bound as given with no nullif, so an id of 0 is stored as 0, not NULL as in
      // event_screenshots.
      return "INSERT OR ABORT INTO `session_events` (`id`,`spec`) VALUES (?,?)";
   }

   @Override
   public final void d(g_2 statement, Object entity) {
      DbSessionEvent event = (DbSessionEvent)entity;
      statement.S(1, event.id);
      statement.r(2, event.spec);
   }

   public SessionEventInsertStatement(j_2 database) {
      super(database);
   }
}
