package app.persistence.dao;

/**
 * The DAO of notifications. Nothing in the app reads or writes it yet.
 */
public interface NotificationDao {
}
