/*
 * Contract for listing, bulk-inserting and deleting event screenshot records by numeric id.
 */
package app.persistence.dao;

import com.talrivio.persistence.entity.DbEventScreenshot;

public interface EventScreenshotDao {
    void deleteById(long id);

    void insertAll(DbEventScreenshot[] screenshots);

    DbEventScreenshot[] getAll();
}
