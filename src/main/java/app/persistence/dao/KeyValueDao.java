package app.persistence.dao;

/**
 * The DAO of key_to_value. Nothing in the app reads or writes it yet.
 */
public interface KeyValueDao {
}
