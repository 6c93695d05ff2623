/*
 * Insertion adapter that maps DbScreenshot fields to the four screenshots columns, with the
 * conflict policy ABORT.
 */
package app.persistence.dao;

import com.talrivio.persistence.entity.DbScreenshot;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ScreenshotInsertStatement extends EntityInsertionAdapter {
   @Override
   public final String createQuery() {
      // Unlike event_screenshots, the id here has no nullif, so an id of 0 is passed as 0.
      return "INSERT OR ABORT INTO `screenshots` (`id`,`timestamp`,`app`,`session_id`) VALUES (?,?,?,?)";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object entity) {
      // Positions 1 to 4 follow the column list order: id, timestamp, app, session_id; a
      // non-DbScreenshot entity fails the cast.
      DbScreenshot screenshot = (DbScreenshot)entity;
      statement.bindLong(1, screenshot.id);
      statement.bindLong(2, screenshot.timestamp);
      statement.bindString(3, screenshot.app);
      statement.bindLong(4, screenshot.sessionId);
   }

   public ScreenshotInsertStatement(RoomDatabase database) {
      super(database);
   }
}
