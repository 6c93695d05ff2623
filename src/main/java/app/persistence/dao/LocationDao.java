package app.persistence.dao;

import com.talrivio.network_api.entities.location.Location;

/**
 * The DAO of locations. The location worker stores each fix it gets.
 */
public interface LocationDao {
    void insertAll(Location... locations);
}
