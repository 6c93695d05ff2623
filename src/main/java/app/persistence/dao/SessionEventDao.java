/*
 * Contract for listing, bulk-inserting and deleting session events by numeric id.
 */
package app.persistence.dao;

import com.talrivio.persistence.entity.DbSessionEvent;

public interface SessionEventDao {
    void deleteById(long id);

    void insertAll(DbSessionEvent[] events);

    DbSessionEvent[] getAll();
}
