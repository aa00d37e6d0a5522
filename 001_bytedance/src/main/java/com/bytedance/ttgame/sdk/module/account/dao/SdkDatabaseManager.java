/*
 * Opens one process-wide Room database file and upgrades older files in place through a chain of
 * schema steps. initContext must run before the first getInstance, because the private constructor
 * reads the stored application context when building the database. Each migration covers one
 * version increment, mostly adding columns to request_cloud and user_info, and the step to version
 * ten creates fusion_userinfo. Room runs these steps in sequence from the file's stored version.
 * If building fails, the error is logged and getDatabase returns null.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import timber.log.Timber;

public class SdkDatabaseManager {
    private SdkDatabase database;

    /**
     * Read only when the single instance is first constructed, so changing it afterwards has no
     * effect on the database already built.
     */
    public static String databaseName = "tt_sdk.db";

    /**
     * Holds the application context rather than the caller's, so an activity passed to initContext
     * is not kept alive by this static field.
     */
    private static Context appContext;

    public static void initContext(Context c) {
        appContext = c.getApplicationContext();
    }

    /**
     * volatile makes the fully constructed instance visible to other threads that pass the
     * unlocked null check.
     */
    private static volatile SdkDatabaseManager instance;

    public static SdkDatabaseManager getInstance() {
        // Double-checked locking: the outer check skips the lock once an instance exists, and the
        // inner check stops two threads that both saw null from building two databases.
        if (instance == null) {
            synchronized (SdkDatabaseManager.class) {
                if (instance == null) {
                    instance = new SdkDatabaseManager();
                }
            }
        }
        return instance;
    }

    private SdkDatabaseManager() {
        try {
            // Room needs a path of steps from the file's stored version to the version the
            // database class declares. For example, a file at version 11 with a target of 14 runs
            // 11→12, then 12→13, then 13→14. A gap in the chain makes opening fail, since no
            // destructive fallback is configured here.
            database = Room.databaseBuilder(appContext,
                    SdkDatabase.class, databaseName)
                    .addMigrations(
                            migration1To2,
                            migration2To3,
                            migration3To4,
                            migration4To5,
                            migration5To6,
                            migration6To7,
                            migration7To8,
                            migration8To9,
                            migration9To10,
                            migration10To11,
                            migration11To12,
                            migration12To13,
                            migration13To14
                    )
                    .build();
        } catch (Exception e) {
            // Any build failure is swallowed here and leaves database null, so callers of
            // getDatabase must cope with a null result.
            e.printStackTrace();
            Timber.tag("gsdk").e(e);
        }
    }

    public SdkDatabase getDatabase() {
        return database;
    }

    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud  ADD COLUMN little_helper TEXT");
        }
    };

    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info  ADD COLUMN email TEXT");
        }
    };

    private static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // NOT NULL columns need a DEFAULT because SQLite will not add a NOT NULL column
            // without one to a table that may already hold rows. Existing rows get the default, so
            // display_visitor becomes 1 for them.
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN display_visitor INTEGER NOT NULL DEFAULT 1");
        }
    };

    private static final Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN hide_login_way TEXT");
        }
    };

    private static final Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN one_key_conf TEXT");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN login_list TEXT");
        }
    };

    private static final Migration migration6To7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN aweme_name TEXT");
            database.execSQL("ALTER TABLE user_info ADD COLUMN toutiao_name TEXT");
            database.execSQL("ALTER TABLE user_info ADD COLUMN aweme_is_new INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE user_info ADD COLUMN toutiao_is_new INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE user_info ADD COLUMN can_bind_visitor INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE user_info ADD COLUMN login_way INTEGER NOT NULL DEFAULT 1");
        }
    };

    private static final Migration migration7To8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing rows receive 10 for unlimited_visitor_status and 0 for the other integer
            // columns added in this step.
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN unlimited_visitor_status INTEGER NOT NULL DEFAULT 10");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN multi_bind_status INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN to_resolve_domains TEXT");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN game_net_quality_report INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE user_info ADD COLUMN connect_infos TEXT");
        }
    };

    private static final Migration migration8To9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN zb_protocol_url TEXT");
            database.execSQL("ALTER TABLE user_info ADD COLUMN aweme_sec_platform_uid TEXT");
        }
    };

    private static final Migration migration9To10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // channel_userId is a NOT NULL primary key. Room checks the migrated table against its
            // entity, so the names, types and nullability here must match that entity exactly.
            database.execSQL("CREATE TABLE fusion_userinfo (channel_userId TEXT PRIMARY KEY NOT NULL," +
                    "sdkOpenId TEXT," +
                    "accessToken TEXT," +
                    "create_time TEXT)");
        }
    };

    private static final Migration migration10To11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN is_can_unbind INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN bind_limit INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN pass_emulator INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE user_info ADD COLUMN uuid TEXT");
        }
    };

    private static final Migration migration11To12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN multi_bind_status INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE user_info ADD COLUMN conflict_user_id INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN display_visitor_conf INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN gate_type INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE request_cloud ADD COLUMN age_limit INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration migration12To13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN is_sc_login INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration migration13To14 = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE user_info ADD COLUMN encrypted INTEGER NOT NULL DEFAULT 0");
            // fusion_userinfo exists only from version 10 on. A file older than that reaches this
            // step only after the 9→10 step has created the table.
            database.execSQL("ALTER TABLE fusion_userinfo ADD COLUMN encrypted INTEGER NOT NULL DEFAULT 0");
        }
    };
}
