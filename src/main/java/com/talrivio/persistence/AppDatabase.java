package com.talrivio.persistence;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.persistence.dao.AppNoAutoStopDao;
import app.persistence.dao.EventScreenshotDao;
import app.persistence.dao.ExcludedAppDao;
import app.persistence.dao.KeyValueDao;
import app.persistence.dao.LocationDao;
import app.persistence.dao.NotificationDao;
import app.persistence.dao.NudityDetectionDao;
import app.persistence.dao.ScreenshotDao;
import app.persistence.dao.SessionDao;
import app.persistence.dao.SessionEventDao;

/**
 * The app's Room database (schema version 9); AppDatabase_Impl implements it. One instance per
 * application, opened on first use.
 */
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;
    private static Context instanceContext;

    /**
     * The controller answers over AIDL, which runs its calls on the caller's thread when the caller
     * is in the same process, so queries on the main thread are allowed.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || !instance.isOpen() || instanceContext != appContext) {
            instance = Room.databaseBuilder(appContext, AppDatabase.class, "app_database")
                    .allowMainThreadQueries()
                    .build();
            instanceContext = appContext;
        }
        return instance;
    }

    public abstract AppNoAutoStopDao noAutoStopDao();

    public abstract ExcludedAppDao excludedAppDao();

    public abstract KeyValueDao keyValueDao();

    public abstract LocationDao locationDao();

    public abstract SessionDao sessionDao();

    public abstract NotificationDao notificationDao();

    public abstract NudityDetectionDao nudityDetectionDao();

    public abstract ScreenshotDao screenshotDao();

    public abstract SessionEventDao sessionEventDao();

    public abstract EventScreenshotDao eventScreenshotDao();
}
