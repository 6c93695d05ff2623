package app.persistence.dao;

import com.talrivio.persistence.entity.DbScreenshot;

import app.database.d_2;
import app.database.j_2;
import u1.g_2;

/**
 * INSERT OR ABORT makes a constraint conflict fail the insert rather than skip or replace the row.
 */
public final class ScreenshotInsertStatement extends d_2 {
   @Override
   public final String b() {
      return "INSERT OR ABORT INTO `screenshots` (`id`,`timestamp`,`app`,`session_id`) VALUES (?,?,?,?)";
   }

   @Override
   public final void d(g_2 statement, Object entity) {
      DbScreenshot screenshot = (DbScreenshot)entity;
      // Positions follow the column list: id 1, timestamp 2, app 3, session_id 4.
      statement.S(1, screenshot.id);
      statement.S(2, screenshot.timestamp);
      statement.r(3, screenshot.app);
      statement.S(4, screenshot.sessionId);
   }

   public ScreenshotInsertStatement(j_2 database) {
      super(database);
   }
}
