package app.persistence.dao;

import com.talrivio.persistence.entity.DbEventScreenshot;

import app.database.d_2;
import app.database.j_2;
import u1.g_2;

public final class EventScreenshotInsertStatement extends d_2 {
   @Override
   public final String b() {
      // nullif(?, 0) stores NULL in id when the entity's id is 0; any other id is inserted as
      // given.
      return "INSERT OR ABORT INTO `event_screenshots` (`id`,`session_id`,`event_id`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
   }

   @Override
   public final void d(g_2 statement, Object entity) {
      DbEventScreenshot screenshot = (DbEventScreenshot)entity;
      statement.S(1, screenshot.id);
      statement.S(2, screenshot.sessionId);
      statement.S(3, screenshot.eventId);
      statement.S(4, screenshot.timestamp);
   }

   public EventScreenshotInsertStatement(j_2 database) {
      super(database);
   }
}
