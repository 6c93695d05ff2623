package app.persistence.dao;

/**
 * The DAO of locations. Nothing in the app reads or writes it yet.
 */
public interface LocationDao {
}
