package app.persistence.dao;

import app.persistence.entity.CacheEntry;

public interface NudityDetectionDao {
    void deleteById(int id);

    /**
     * Rows sorted by id ascending.
     */
    CacheEntry[] getAll();
}
