/*
 * Contract for looking up, listing, bulk-inserting and deleting excluded-app entries keyed by app
 * id.
 */
package app.persistence.dao;

import java.util.List;

import model.ExcludedAppEntry;

public interface ExcludedAppDao {
    void deleteByAppId(String appId);

    ExcludedAppEntry[] getByAppId(String appId);

    ExcludedAppEntry[] getAll();

    void insertAll(List<ExcludedAppEntry> entries);
}
