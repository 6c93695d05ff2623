package com.talrivio.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.codec.NudityDetectionStore;

import app.persistence.dao.AppNoAutoStopDao;
import app.persistence.dao.AppNoAutoStopDaoImpl;
import app.persistence.dao.EventScreenshotDao;
import app.persistence.dao.EventScreenshotDaoImpl;
import app.persistence.dao.ExcludedAppDao;
import app.persistence.dao.ExcludedAppDeleteStatement;
import app.persistence.dao.ExcludedAppInsertStatement;
import dao.ExtraDao;
import app.persistence.dao.KeyValueDao;
import app.persistence.dao.LocationDao;
import app.persistence.dao.LocationDaoImpl;
import app.persistence.dao.NotificationDao;
import app.persistence.dao.NotificationDaoImpl;
import app.persistence.dao.NudityDetectionDao;
import app.persistence.dao.NudityDetectionInsertAdapter;
import app.persistence.dao.NudityDetectionDeleteStatement;
import app.persistence.dao.ScreenshotDao;
import app.persistence.dao.ScreenshotDaoImpl;
import app.persistence.dao.SessionDao;
import app.persistence.dao.SessionDaoImpl;
import app.persistence.dao.SessionEventDao;
import app.persistence.dao.SessionEventDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import migrations.Migration2To3;
import migrations.Migration3To4;
import migrations.Migration4To5;
import migrations.Migration5To6;
import migrations.Migration6To7;
import migrations.Migration7To8;
import migrations.Migration8To9;

import storage.ExcludedAppDaoImpl;
import storage.KeyValueDaoImpl;

/**
 * Concrete Room database for AppDatabase. It creates, validates and migrates the eleven tables
 * below, and hands out one lazily built DAO of each kind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile so that the double-checked getters publish a fully built instance
  // to other threads.
  public volatile AppNoAutoStopDaoImpl _appNoAutoStopDao;

  public volatile KeyValueDaoImpl _keyValueDao;

  public volatile ExcludedAppDaoImpl _excludedAppDao;

  public volatile NudityDetectionStore _nudityDetectionDao;

  public volatile LocationDaoImpl _locationDao;

  public volatile NotificationDaoImpl _notificationDao;

  public volatile SessionDaoImpl _sessionDao;

  public volatile SessionEventDaoImpl _sessionEventDao;

  public volatile ScreenshotDaoImpl _screenshotDao;

  public volatile EventScreenshotDaoImpl _eventScreenshotDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 9. Opening a file at an older version applies the migrations from
    // getAutoMigrations in sequence up to 9. Raising this number needs a matching migration step
    // and new identity hashes, or the open fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_no_auto_stop` (`app_id` TEXT NOT NULL, PRIMARY KEY(`app_id`))");
        // AUTOINCREMENT (also used by locations, notifications and event_screenshots) stops SQLite
        // from reusing ids after the highest rows are deleted. It costs a row in sqlite_sequence
        // per table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `exceptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `exception` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `key_to_value` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `exclude_app_from_vpn` (`app_id` TEXT NOT NULL, PRIMARY KEY(`app_id`))");
        // This id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid. When
        // the caller leaves it unset, SQLite may reuse the id of a deleted last row. sessions,
        // session_events and screenshots follow the same rule.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nudity_detection` (`id` INTEGER NOT NULL, `neutral` REAL NOT NULL, `explicit` REAL NOT NULL, `suggestive` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `has_image` INTEGER NOT NULL, `event_model_type` TEXT, `cast_id` TEXT, `confidence` TEXT, PRIMARY KEY(`id`))");
        // The DEFAULT 0.0 on accuracy must match the "0.0" default expected in onValidateSchema,
        // because column defaults are part of the comparison. Rows written before this column
        // existed read back as 0.0.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `time` INTEGER NOT NULL, `network_type` INTEGER NOT NULL, `accuracy` REAL NOT NULL DEFAULT 0.0)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notifications` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notif_json` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`id` INTEGER NOT NULL, `start_timestamp` INTEGER NOT NULL, `remote_id` INTEGER NOT NULL, `end_timestamp` INTEGER NOT NULL, `end_timestamp_synced` INTEGER NOT NULL, `num_screenshots` INTEGER NOT NULL, `num_events` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `session_events` (`id` INTEGER NOT NULL, `spec` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `screenshots` (`id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `app` TEXT, `session_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event_screenshots` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `session_id` INTEGER NOT NULL, `event_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        // Room reads the identity hash back from this table on every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored in row 42 must equal the first hash passed to RoomOpenHelper in the same
        // change. On open, Room compares the stored value with that expected hash and with the
        // second, legacy one. If neither matches, the open fails. If this file changes without
        // both hashes being updated, existing installs can no longer open the database.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '636b37ddd941fef40049a7d22e61b8c2')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Every table created in createAllTables needs a DROP here, or it survives a destructive
        // migration and keeps stale data. room_master_table is not dropped, since createAllTables
        // rewrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `app_no_auto_stop`");
        _db.execSQL("DROP TABLE IF EXISTS `exceptions`");
        _db.execSQL("DROP TABLE IF EXISTS `key_to_value`");
        _db.execSQL("DROP TABLE IF EXISTS `exclude_app_from_vpn`");
        _db.execSQL("DROP TABLE IF EXISTS `nudity_detection`");
        _db.execSQL("DROP TABLE IF EXISTS `locations`");
        _db.execSQL("DROP TABLE IF EXISTS `notifications`");
        _db.execSQL("DROP TABLE IF EXISTS `sessions`");
        _db.execSQL("DROP TABLE IF EXISTS `session_events`");
        _db.execSQL("DROP TABLE IF EXISTS `screenshots`");
        _db.execSQL("DROP TABLE IF EXISTS `event_screenshots`");
        // Called on a destructive migration after every table is gone. It lets registered
        // callbacks react to the data loss. mCallbacks is null when no callback was registered, so
        // the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and internalInitInvalidationTracker runs before user callbacks.
        // Callbacks can therefore already use DAOs and the invalidation tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before migrating. None of these tables is FTS,
        // so this only affects files that already contain such triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity matches the column count of each table, here 1. A column added to a
        // CREATE statement must also be added here, or validation reports a mismatch.
        final HashMap<String, TableInfo.Column> _columnsAppNoAutoStop = new HashMap<String, TableInfo.Column>(1);
        _columnsAppNoAutoStop.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppNoAutoStop = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppNoAutoStop = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppNoAutoStop = new TableInfo("app_no_auto_stop", _columnsAppNoAutoStop, _foreignKeysAppNoAutoStop, _indicesAppNoAutoStop);
        final TableInfo _existingAppNoAutoStop = TableInfo.read(_db, "app_no_auto_stop");
        if (!_infoAppNoAutoStop.equals(_existingAppNoAutoStop)) {
          // The message names the table, the entity it maps to, and both shapes. It is meant for
          // diagnosing a failed migration.
          return new RoomOpenHelper.ValidationResult(false, "app_no_auto_stop(com.talrivio.persistence.entity.DbAppNoAutoStop).\n"
                  + " Expected:\n" + _infoAppNoAutoStop + "\n"
                  + " Found:\n" + _existingAppNoAutoStop);
        }
        final HashMap<String, TableInfo.Column> _columnsExceptions = new HashMap<String, TableInfo.Column>(2);
        _columnsExceptions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsExceptions.put("exception", new TableInfo.Column("exception", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExceptions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExceptions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExceptions = new TableInfo("exceptions", _columnsExceptions, _foreignKeysExceptions, _indicesExceptions);
        final TableInfo _existingExceptions = TableInfo.read(_db, "exceptions");
        if (!_infoExceptions.equals(_existingExceptions)) {
          return new RoomOpenHelper.ValidationResult(false, "exceptions(com.talrivio.persistence.entity.DbException).\n"
                  + " Expected:\n" + _infoExceptions + "\n"
                  + " Found:\n" + _existingExceptions);
        }
        final HashMap<String, TableInfo.Column> _columnsKeyToValue = new HashMap<String, TableInfo.Column>(2);
        _columnsKeyToValue.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        _columnsKeyToValue.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyToValue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeyToValue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeyToValue = new TableInfo("key_to_value", _columnsKeyToValue, _foreignKeysKeyToValue, _indicesKeyToValue);
        final TableInfo _existingKeyToValue = TableInfo.read(_db, "key_to_value");
        if (!_infoKeyToValue.equals(_existingKeyToValue)) {
          return new RoomOpenHelper.ValidationResult(false, "key_to_value(com.talrivio.persistence.entity.DbKeyValue).\n"
                  + " Expected:\n" + _infoKeyToValue + "\n"
                  + " Found:\n" + _existingKeyToValue);
        }
        final HashMap<String, TableInfo.Column> _columnsExcludeAppFromVpn = new HashMap<String, TableInfo.Column>(1);
        _columnsExcludeAppFromVpn.put("app_id", new TableInfo.Column("app_id", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExcludeAppFromVpn = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExcludeAppFromVpn = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExcludeAppFromVpn = new TableInfo("exclude_app_from_vpn", _columnsExcludeAppFromVpn, _foreignKeysExcludeAppFromVpn, _indicesExcludeAppFromVpn);
        final TableInfo _existingExcludeAppFromVpn = TableInfo.read(_db, "exclude_app_from_vpn");
        if (!_infoExcludeAppFromVpn.equals(_existingExcludeAppFromVpn)) {
          return new RoomOpenHelper.ValidationResult(false, "exclude_app_from_vpn(com.talrivio.persistence.entity.DbExcludeAppFromVpn).\n"
                  + " Expected:\n" + _infoExcludeAppFromVpn + "\n"
                  + " Found:\n" + _existingExcludeAppFromVpn);
        }
        final HashMap<String, TableInfo.Column> _columnsNudityDetection = new HashMap<String, TableInfo.Column>(9);
        _columnsNudityDetection.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsNudityDetection.put("neutral", new TableInfo.Column("neutral", "REAL", true, 0, null, 1));
        _columnsNudityDetection.put("explicit", new TableInfo.Column("explicit", "REAL", true, 0, null, 1));
        _columnsNudityDetection.put("suggestive", new TableInfo.Column("suggestive", "REAL", true, 0, null, 1));
        _columnsNudityDetection.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsNudityDetection.put("has_image", new TableInfo.Column("has_image", "INTEGER", true, 0, null, 1));
        _columnsNudityDetection.put("event_model_type", new TableInfo.Column("event_model_type", "TEXT", false, 0, null, 1));
        _columnsNudityDetection.put("cast_id", new TableInfo.Column("cast_id", "TEXT", false, 0, null, 1));
        _columnsNudityDetection.put("confidence", new TableInfo.Column("confidence", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNudityDetection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNudityDetection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNudityDetection = new TableInfo("nudity_detection", _columnsNudityDetection, _foreignKeysNudityDetection, _indicesNudityDetection);
        final TableInfo _existingNudityDetection = TableInfo.read(_db, "nudity_detection");
        if (!_infoNudityDetection.equals(_existingNudityDetection)) {
          return new RoomOpenHelper.ValidationResult(false, "nudity_detection(com.talrivio.persistence.entity.DbNudityDetection).\n"
                  + " Expected:\n" + _infoNudityDetection + "\n"
                  + " Found:\n" + _existingNudityDetection);
        }
        final HashMap<String, TableInfo.Column> _columnsLocations = new HashMap<String, TableInfo.Column>(6);
        _columnsLocations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLocations.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
        _columnsLocations.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, 1));
        _columnsLocations.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsLocations.put("network_type", new TableInfo.Column("network_type", "INTEGER", true, 0, null, 1));
        // The "0.0" here must stay in step with the DEFAULT clause in the locations CREATE
        // statement.
        _columnsLocations.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, "0.0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocations = new TableInfo("locations", _columnsLocations, _foreignKeysLocations, _indicesLocations);
        final TableInfo _existingLocations = TableInfo.read(_db, "locations");
        if (!_infoLocations.equals(_existingLocations)) {
          return new RoomOpenHelper.ValidationResult(false, "locations(com.talrivio.network_api.entities.location.Location).\n"
                  + " Expected:\n" + _infoLocations + "\n"
                  + " Found:\n" + _existingLocations);
        }
        final HashMap<String, TableInfo.Column> _columnsNotifications = new HashMap<String, TableInfo.Column>(2);
        _columnsNotifications.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsNotifications.put("notif_json", new TableInfo.Column("notif_json", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotifications = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotifications = new TableInfo("notifications", _columnsNotifications, _foreignKeysNotifications, _indicesNotifications);
        final TableInfo _existingNotifications = TableInfo.read(_db, "notifications");
        if (!_infoNotifications.equals(_existingNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "notifications(com.talrivio.persistence.entity.DbNotification).\n"
                  + " Expected:\n" + _infoNotifications + "\n"
                  + " Found:\n" + _existingNotifications);
        }
        final HashMap<String, TableInfo.Column> _columnsSessions = new HashMap<String, TableInfo.Column>(7);
        _columnsSessions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSessions.put("start_timestamp", new TableInfo.Column("start_timestamp", "INTEGER", true, 0, null, 1));
        _columnsSessions.put("remote_id", new TableInfo.Column("remote_id", "INTEGER", true, 0, null, 1));
        _columnsSessions.put("end_timestamp", new TableInfo.Column("end_timestamp", "INTEGER", true, 0, null, 1));
        _columnsSessions.put("end_timestamp_synced", new TableInfo.Column("end_timestamp_synced", "INTEGER", true, 0, null, 1));
        _columnsSessions.put("num_screenshots", new TableInfo.Column("num_screenshots", "INTEGER", true, 0, null, 1));
        _columnsSessions.put("num_events", new TableInfo.Column("num_events", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSessions = new TableInfo("sessions", _columnsSessions, _foreignKeysSessions, _indicesSessions);
        final TableInfo _existingSessions = TableInfo.read(_db, "sessions");
        if (!_infoSessions.equals(_existingSessions)) {
          return new RoomOpenHelper.ValidationResult(false, "sessions(com.talrivio.persistence.entity.DbSession).\n"
                  + " Expected:\n" + _infoSessions + "\n"
                  + " Found:\n" + _existingSessions);
        }
        final HashMap<String, TableInfo.Column> _columnsSessionEvents = new HashMap<String, TableInfo.Column>(2);
        _columnsSessionEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSessionEvents.put("spec", new TableInfo.Column("spec", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessionEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessionEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSessionEvents = new TableInfo("session_events", _columnsSessionEvents, _foreignKeysSessionEvents, _indicesSessionEvents);
        final TableInfo _existingSessionEvents = TableInfo.read(_db, "session_events");
        if (!_infoSessionEvents.equals(_existingSessionEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "session_events(com.talrivio.persistence.entity.DbSessionEvent).\n"
                  + " Expected:\n" + _infoSessionEvents + "\n"
                  + " Found:\n" + _existingSessionEvents);
        }
        final HashMap<String, TableInfo.Column> _columnsScreenshots = new HashMap<String, TableInfo.Column>(4);
        _columnsScreenshots.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsScreenshots.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsScreenshots.put("app", new TableInfo.Column("app", "TEXT", false, 0, null, 1));
        _columnsScreenshots.put("session_id", new TableInfo.Column("session_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScreenshots = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScreenshots = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScreenshots = new TableInfo("screenshots", _columnsScreenshots, _foreignKeysScreenshots, _indicesScreenshots);
        final TableInfo _existingScreenshots = TableInfo.read(_db, "screenshots");
        if (!_infoScreenshots.equals(_existingScreenshots)) {
          return new RoomOpenHelper.ValidationResult(false, "screenshots(com.talrivio.persistence.entity.DbScreenshot).\n"
                  + " Expected:\n" + _infoScreenshots + "\n"
                  + " Found:\n" + _existingScreenshots);
        }
        final HashMap<String, TableInfo.Column> _columnsEventScreenshots = new HashMap<String, TableInfo.Column>(4);
        _columnsEventScreenshots.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEventScreenshots.put("session_id", new TableInfo.Column("session_id", "INTEGER", true, 0, null, 1));
        _columnsEventScreenshots.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0, null, 1));
        _columnsEventScreenshots.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventScreenshots = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventScreenshots = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventScreenshots = new TableInfo("event_screenshots", _columnsEventScreenshots, _foreignKeysEventScreenshots, _indicesEventScreenshots);
        final TableInfo _existingEventScreenshots = TableInfo.read(_db, "event_screenshots");
        if (!_infoEventScreenshots.equals(_existingEventScreenshots)) {
          return new RoomOpenHelper.ValidationResult(false, "event_screenshots(com.talrivio.persistence.entity.DbEventScreenshot).\n"
                  + " Expected:\n" + _infoEventScreenshots + "\n"
                  + " Found:\n" + _existingEventScreenshots);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "636b37ddd941fef40049a7d22e61b8c2", "1931635b5b37881a00b11879f33a8a01");
    // The file name comes from the configuration. SupportSQLiteOpenHelper treats a null name as an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    super.beginTransaction();
    try {
      _db.execSQL("DELETE FROM `app_no_auto_stop`");
      _db.execSQL("DELETE FROM `exceptions`");
      _db.execSQL("DELETE FROM `key_to_value`");
      _db.execSQL("DELETE FROM `exclude_app_from_vpn`");
      _db.execSQL("DELETE FROM `nudity_detection`");
      _db.execSQL("DELETE FROM `locations`");
      _db.execSQL("DELETE FROM `notifications`");
      _db.execSQL("DELETE FROM `sessions`");
      _db.execSQL("DELETE FROM `session_events`");
      _db.execSQL("DELETE FROM `screenshots`");
      _db.execSQL("DELETE FROM `event_screenshots`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // The maps are empty because there are no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every table must be listed so that writes to it notify observers. A table left out would
    // never re-run the observed queries that read it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_no_auto_stop","exceptions","key_to_value","exclude_app_from_vpn","nudity_detection","locations","notifications","sessions","session_events","screenshots","event_screenshots");
  }

  @Override
  public final List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Each step moves the schema by exactly one version, from 2 through 9. Room chains them to
    // reach version 9 from any of those starting points.
    List<Migration> autoMigrations = new ArrayList<Migration>();
    autoMigrations.add(new Migration2To3(2, 3));
    autoMigrations.add(new Migration3To4(3, 4));
    autoMigrations.add(new Migration4To5(4, 5));
    autoMigrations.add(new Migration5To6(5, 6));
    autoMigrations.add(new Migration6To7(6, 7));
    autoMigrations.add(new Migration7To8(7, 8));
    autoMigrations.add(new Migration8To9(8, 9));
    return autoMigrations;
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // None of the migration steps needs an AutoMigrationSpec, so the set stays empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists every DAO interface with an empty list, meaning none of them needs a type converter
    // supplied by the builder.
    Map<Class<?>, List<Class<?>>> daosMap = new HashMap<Class<?>, List<Class<?>>>();
    daosMap.put(AppNoAutoStopDao.class, Collections.<Class<?>>emptyList());
    daosMap.put(ExtraDao.class, Collections.<Class<?>>emptyList());
    daosMap.put(KeyValueDao.class, Collections.<Class<?>>emptyList());
    daosMap.put(ExcludedAppDao.class, Collections.<Class<?>>emptyList());
    daosMap.put(NudityDetectionDao.class, Collections.<Class<?>>emptyList());
    daosMap.put(LocationDao.class, Collections.<Class<?>>emptyList());
    daosMap.put(NotificationDao.class, Collections.<Class<?>>emptyList());
    daosMap.put(SessionDao.class, Collections.<Class<?>>emptyList());
    daosMap.put(SessionEventDao.class, Collections.<Class<?>>emptyList());
    daosMap.put(ScreenshotDao.class, Collections.<Class<?>>emptyList());
    daosMap.put(EventScreenshotDao.class, Collections.<Class<?>>emptyList());
    return daosMap;
  }

  // Double-checked lazy creation gives one DAO per database instance. The unlocked read keeps
  // later calls off the lock. The second null check under the lock stops two racing threads from
  // each creating an instance. Both checks rely on the field being volatile.
  @Override
  public final AppNoAutoStopDao noAutoStopDao() {
    if (_appNoAutoStopDao != null) {
      return _appNoAutoStopDao;
    } else {
      synchronized(this) {
        if(_appNoAutoStopDao == null) {
          _appNoAutoStopDao = new AppNoAutoStopDaoImpl(this);
        }
        return _appNoAutoStopDao;
      }
    }
  }

  @Override
  public final EventScreenshotDao eventScreenshotDao() {
    if (_eventScreenshotDao != null) {
      return _eventScreenshotDao;
    } else {
      synchronized(this) {
        if(_eventScreenshotDao == null) {
          _eventScreenshotDao = new EventScreenshotDaoImpl(this);
        }
        return _eventScreenshotDao;
      }
    }
  }

  @Override
  public final ExcludedAppDao excludedAppDao() {
    if (_excludedAppDao != null) {
      return _excludedAppDao;
    } else {
      synchronized(this) {
        if(_excludedAppDao == null) {
          // All three fields are set before the instance is stored in the volatile field. That way
          // a thread taking the unlocked fast path never sees a half-built DAO.
          ExcludedAppDaoImpl daoImpl = new ExcludedAppDaoImpl();
          daoImpl.__db = this;
          daoImpl.__insertionAdapterOfDbExcludeAppFromVpn = new ExcludedAppInsertStatement(this);
          daoImpl.__deletionAdapterOfDbExcludeAppFromVpn = new ExcludedAppDeleteStatement(this);
          _excludedAppDao = daoImpl;
        }
        return _excludedAppDao;
      }
    }
  }

  @Override
  public final KeyValueDao keyValueDao() {
    if (_keyValueDao != null) {
      return _keyValueDao;
    } else {
      synchronized(this) {
        if(_keyValueDao == null) {
          _keyValueDao = new KeyValueDaoImpl(this);
        }
        return _keyValueDao;
      }
    }
  }

  @Override
  public final LocationDao locationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public final NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDaoImpl(this);
        }
        return _notificationDao;
      }
    }
  }

  @Override
  public final NudityDetectionDao nudityDetectionDao() {
    if (_nudityDetectionDao != null) {
      return _nudityDetectionDao;
    } else {
      synchronized(this) {
        if(_nudityDetectionDao == null) {
          // As with the excluded-app DAO, the fields are filled in before publication on the
          // volatile field.
          NudityDetectionStore dao = new NudityDetectionStore();
          dao.database = this;
          new NudityDetectionInsertAdapter(this);
          dao.statementPool = new NudityDetectionDeleteStatement(this);
          _nudityDetectionDao = dao;
        }
        return _nudityDetectionDao;
      }
    }
  }

  @Override
  public final ScreenshotDao screenshotDao() {
    if (_screenshotDao != null) {
      return _screenshotDao;
    } else {
      synchronized(this) {
        if(_screenshotDao == null) {
          _screenshotDao = new ScreenshotDaoImpl(this);
        }
        return _screenshotDao;
      }
    }
  }

  @Override
  public final SessionDao sessionDao() {
    if (_sessionDao != null) {
      return _sessionDao;
    } else {
      synchronized(this) {
        if(_sessionDao == null) {
          _sessionDao = new SessionDaoImpl(this);
        }
        return _sessionDao;
      }
    }
  }

  @Override
  public final SessionEventDao sessionEventDao() {
    if (_sessionEventDao != null) {
      return _sessionEventDao;
    } else {
      synchronized(this) {
        if(_sessionEventDao == null) {
          _sessionEventDao = new SessionEventDaoImpl(this);
        }
        return _sessionEventDao;
      }
    }
  }
}
