/*
 * Exercises the account database that the SDK's manager opens: a hand-built version 1 file is
 * migrated and its rows read back, and the user, cloud-config and channel-user DAOs are checked
 * for replacing on a repeated key, the order of their results and LiveData updates. Every test
 * clears the manager's static instance before and after it runs, so each open() builds the
 * database again from the application context. DAO calls go through off(), which hands them to one
 * worker thread and blocks until they return. LiveData values are caught by Probe, whose wait
 * idles the main looper between checks.
 */
package com.bytedance.ttgame.sdk.module.account.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.sdk.module.account.pojo.FusionUserInfoData;
import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.StartSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** The account database through SdkDatabaseManager; DAO calls run on a worker, as Room requires. */
@RunWith(RobolectricTestRunner.class)
public class SdkDatabaseTest {
    /**
     * A single thread that is shut down in tearDown; since off() blocks on each job, DAO calls run
     * strictly one after another.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Cleared before each test as well, so no instance from an earlier test class can hand
        // this test its database.
        resetManager();
    }

    @After
    public void tearDown() throws Exception {
        // Closing and clearing here releases the database file before the next test opens its own.
        resetManager();
        worker.shutdown();
    }

    /** The manager is a process-wide singleton; each test starts it afresh on its own files. */
    private static void resetManager() throws Exception {
        // The private static field is read and written by reflection, which is why get and set
        // take null as the target.
        Field field = SdkDatabaseManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        SdkDatabaseManager manager = (SdkDatabaseManager) field.get(null);
        // A manager with no database, as when a test fails before open(), is only cleared, not
        // closed.
        if (manager != null && manager.getDatabase() != null) {
            manager.getDatabase().close();
        }
        field.set(null, null);
    }

    /**
     * Called once per test after the reset, so the database returned is built for this test's
     * application context.
     */
    private SdkDatabase open() {
        SdkDatabaseManager.initContext(context);
        return SdkDatabaseManager.getInstance().getDatabase();
    }

    /**
     * Waits at most 20 seconds; a timeout, or an exception thrown by the call, fails the test as a
     * checked exception.
     */
    private <T> T off(Callable<T> call) throws Exception {
        return worker.submit(call).get(20, TimeUnit.SECONDS);
    }

    @Test
    public void migratesVersion1AndKeepsRows() throws Exception {
        // The version 1 file is written at tt_sdk.db before the manager exists, so the manager's
        // open finds an old schema to migrate instead of creating a new one.
        File file = context.getDatabasePath("tt_sdk.db");
        // The databases directory may not exist yet for a fresh application, and
        // openOrCreateDatabase needs it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Only version 1 columns exist here, so every column added since must get its value from
        // the migration, as the assertions below check.
        old.execSQL("CREATE TABLE user_info (user_id INTEGER NOT NULL PRIMARY KEY, nickname TEXT, avatar_url TEXT,"
                + " token TEXT, is_verified INTEGER NOT NULL, user_type INTEGER NOT NULL, is_pay INTEGER NOT NULL,"
                + " is_bound INTEGER NOT NULL, login_time INTEGER NOT NULL, has_pwd INTEGER NOT NULL, mobile TEXT,"
                + " sdk_open_id TEXT, tt_user_id INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE request_cloud (id INTEGER NOT NULL PRIMARY KEY, logo_url TEXT, protocol TEXT,"
                + " policy_url TEXT, protocol_check INTEGER NOT NULL, identity_type INTEGER NOT NULL)");
        // Values in column order: user 7, is_verified 1, user_type 2, is_pay 0, is_bound 1,
        // login_time 100, has_pwd 0, sdk_open_id open7, tt_user_id 70; avatar_url and mobile are
        // null.
        old.execSQL("INSERT INTO user_info VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {7, "old", null, "tok", 1, 2, 0, 1, 100, 0, null, "open7", 70});
        old.execSQL("INSERT INTO request_cloud VALUES (?,?,?,?,?,?)", new Object[] {3, "logo", "p", null, 1, 4});
        // The stored user version of 1 is what makes the open run the migrations from version 1.
        old.setVersion(1);
        old.close();

        SdkDatabase db = open();
        List<UserInfoData> users = off(() -> db.userInfoDao().getAllUsers());
        assertEquals(1, users.size());
        UserInfoData user = users.get(0);
        assertEquals(7, user.userId);
        assertEquals("old", user.nickname);
        assertEquals("open7", user.sdkOpenId);
        // isAwemeNew, loginWay, connect_infos and encrypted were not in the version 1 table, so
        // their values here come from the migration.
        assertTrue(user.isVerified && user.isBound && user.isAwemeNew);
        assertEquals(1, user.loginWay);
        assertNull(user.connect_infos);
        assertFalse(user.encrypted);

        RequestCloudData cloud = off(() -> db.requestCloudDao().findLatest());
        assertEquals(3, cloud.id);
        assertEquals("logo", cloud.logoUrl);
        assertEquals(4, cloud.identityType);
        // The visitor and emulator flags and loginList are likewise absent from the old
        // request_cloud table.
        assertTrue(cloud.display_visitor && cloud.unlimited_visitor_status && cloud.pass_emulator);
        assertNull(cloud.loginList);
        // The fusion table had no version 1 form: it must exist after the migration, and be empty.
        assertTrue(off(() -> db.fusionUserInfoDao().queryByChannelUserId("c")).isEmpty());
        // Read through the open helper on the worker; after the open the file reports version 14.
        assertEquals(14, (int) off(() -> db.getOpenHelper().getWritableDatabase().getVersion()));
    }

    @Test
    public void userInfoDaoKeepsLoginHistoryAndItsLiveDataFollows() throws Exception {
        UserInfoDao dao = open().userInfoDao();
        Probe<List<UserInfoData>> live = new Probe<>();
        // held here as a host would hold it: the table observer is registered weakly
        LiveData<List<UserInfoData>> users = dao.getAllUsersLive();
        users.observeForever(live);
        // The first emission comes from the empty table; waiting for it here means the later waits
        // see updates.
        live.await(List::isEmpty);

        JsonArray connected = JsonParser.parseString("[{\"platform\":\"aweme\"}]").getAsJsonArray();
        // User 1 is inserted twice: the second insert, with login time 300 and connect info,
        // replaces the first, so two rows remain.
        off(() -> {
            dao.insertUser(user(1, 100, "a", null));
            dao.insertUser(user(2, 200, "b", null));
            dao.insertUser(user(1, 300, "a2", connected));
            return null;
        });
        List<UserInfoData> all = off(dao::getAllUsers);
        assertEquals(2, all.size());
        // User 1 (login time 300) now comes ahead of user 2 (login time 200).
        assertEquals("a2", all.get(0).nickname);
        // The JsonArray is stored and read back as an equal array.
        assertEquals(connected, all.get(0).connect_infos);
        assertEquals(2, all.get(1).userId);
        live.await(list -> list.size() == 2 && "a2".equals(list.get(0).nickname));

        // deleteUser returns the number of rows removed: 1 for user 2, then 0 once that row is
        // gone.
        assertEquals(1, (int) off(() -> dao.deleteUser(all.get(1))));
        assertEquals(0, (int) off(() -> dao.deleteUser(all.get(1))));
        assertEquals(1, live.await(list -> list.size() == 1).get(0).userId);
        users.removeObserver(live);
    }

    @Test
    public void requestCloudDaoServesLatestConfigAndItsLiveDataFollows() throws Exception {
        RequestCloudDao dao = open().requestCloudDao();
        // With an empty table findLatest gives null, and observeLatest's first emission is null
        // too.
        assertNull(off(dao::findLatest));
        Probe<RequestCloudData> live = new Probe<>();
        LiveData<RequestCloudData> latestLive = dao.observeLatest();
        latestLive.observeForever(live);
        live.await(value -> value == null);

        off(() -> {
            // Ids 1 and 2; findLatest must return the second, id 2.
            dao.insert(cloud(1, "first"));
            dao.insert(cloud(2, "second"));
            return null;
        });
        RequestCloudData latest = off(dao::findLatest);
        assertEquals(2, latest.id);
        assertEquals("second", latest.logoUrl);
        // The lists set by cloud() come back equal; hide_login_way, never set, stays null.
        assertEquals(Arrays.asList(1, 3), latest.loginList);
        assertEquals(Arrays.asList("a.example"), latest.to_resolve_domains);
        assertNull(latest.hide_login_way);
        live.await(value -> value != null && "second".equals(value.logoUrl));

        off(() -> {
            // Inserting id 2 again replaces that row, and the LiveData emits the new logo for the
            // same id.
            dao.insert(cloud(2, "replaced"));
            return null;
        });
        assertEquals(2, live.await(value -> "replaced".equals(value.logoUrl)).id);
        latestLive.removeObserver(live);
    }

    @Test
    public void fusionUserDaoMapsChannelUser() throws Exception {
        FusionUserInfoDao dao = open().fusionUserInfoDao();
        off(() -> {
            // Two rows name ch1, yet the query below returns one, holding the second insert's open
            // id and token.
            dao.insert(fusion("ch1", "open1"));
            dao.insert(fusion("ch1", "open2"));
            dao.insert(fusion("ch2", "open3"));
            return null;
        });
        List<FusionUserInfoData> rows = off(() -> dao.queryByChannelUserId("ch1"));
        assertEquals(1, rows.size());
        assertEquals("open2", rows.get(0).sdkOpenId);
        assertEquals("tok-open2", rows.get(0).accessToken);
        assertEquals("1700000000", rows.get(0).createTime);
        assertTrue(rows.get(0).encrypted);
        // A null channel user id matches no row and yields an empty list.
        assertTrue(off(() -> dao.queryByChannelUserId(null)).isEmpty());
    }

    /**
     * Only the fields the tests compare are set; the rest keep their defaults.
     */
    private static UserInfoData user(long id, long loginTime, String nickname, JsonArray connected) {
        UserInfoData user = new UserInfoData();
        user.userId = id;
        user.loginTime = loginTime;
        user.nickname = nickname;
        user.connect_infos = connected;
        return user;
    }

    private static RequestCloudData cloud(int id, String logoUrl) {
        RequestCloudData cloud = new RequestCloudData();
        cloud.id = id;
        cloud.logoUrl = logoUrl;
        cloud.loginList = Arrays.asList(1, 3);
        cloud.to_resolve_domains = Arrays.asList("a.example");
        return cloud;
    }

    /**
     * The token is derived from the open id, so a row read back shows which insert it came from.
     */
    private static FusionUserInfoData fusion(String channelUserId, String openId) {
        FusionUserInfoData data = new FusionUserInfoData();
        data.channelUserId = channelUserId;
        data.sdkOpenId = openId;
        data.accessToken = "tok-" + openId;
        data.createTime = "1700000000";
        data.encrypted = true;
        return data;
    }

    /** Records what a LiveData emits; values arrive on the main looper, which the test idles. */
    private static final class Probe<T> implements Observer<T> {
        /**
         * Read by await's condition after each idle of the main looper, so the latest emission is
         * always the one tested.
         */
        private volatile T value;
        /**
         * Keeps a null emission apart from no emission yet; the cloud test's wait for null depends
         * on it.
         */
        private volatile boolean received;

        @Override
        public void onChanged(T value) {
            this.value = value;
            received = true;
        }

        /**
         * Waits until something has been emitted and the latest value meets the condition; an
         * earlier value that met it but was replaced is missed, so conditions describe the final
         * state expected.
         */
        T await(Predicate<T> until) throws InterruptedException {
            StartSupport.await("the expected LiveData value", () -> received && until.test(value));
            return value;
        }
    }
}
