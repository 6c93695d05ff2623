/*
 * Contract for reading, bulk-inserting and deleting no-auto-stop entries keyed by app id.
 */
package app.persistence.dao;

import java.util.List;

import model.AppNoAutoStopEntry;

public interface AppNoAutoStopDao {
    void deleteByAppId(String appId);

    AppNoAutoStopEntry[] getByAppId(String appId);

    void insertAll(List<AppNoAutoStopEntry> entries);
}
