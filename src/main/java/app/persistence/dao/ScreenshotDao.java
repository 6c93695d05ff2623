package app.persistence.dao;

/**
 * The DAO of screenshots. Nothing in the app reads or writes it yet.
 */
public interface ScreenshotDao {
}
