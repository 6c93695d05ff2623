/*
 * Contract for reading, inserting, deleting and updating single fields of sessions keyed by a long
 * id.
 */
package app.persistence.dao;

import com.talrivio.persistence.entity.DbSession;

public interface SessionDao {
    void deleteById(long id);

    DbSession[] getById(long id);

    DbSession[] getAll();

    void insertAll(DbSession[] sessions);

    void updateEndTimestamp(long id, long endTimestamp);

    /**
     * The count comes before the id here and in updateNumScreenshots.
     */
    void updateNumEvents(int numEvents, long id);

    void setEndTimestampSynced(long id);

    void updateNumScreenshots(int numScreenshots, long id);

    void updateRemoteId(long id, long remoteId);

}
