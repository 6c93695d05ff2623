package dao;

/**
 * The DAO of exceptions. Nothing in the app reads or writes it yet.
 */
public interface ExtraDao {
}
