/*
 * Keeps a local SQLite list of logged-in accounts in the "user" table and converts rows to and
 * from LoginSession objects. openDatabase must run first: it creates the helper and the single
 * SQLiteDatabase handle that every other method uses until close. saveSession and updateSession
 * check for the user_id inside one transaction and then update that row or insert a new one. Each
 * insert also trims the table once it grows past a threshold. Readers order rows by cur_time, so
 * "latest" and "recent" mean the largest cur_time values, and each closes its cursor in a finally
 * block.
 */
package com.dortefen.loginsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.LoginSession;

import java.util.ArrayList;

/**
 * SQLite 数据库管理类。
 * 数据库文件login_user.db
 */
public class UserDatabase {

    /**
     * Created in openDatabase; it stays null until then.
     */
    private UserDbHelper dbHelper;
    /**
     * Shared by every query and write, and set only in openDatabase.
     */
    private SQLiteDatabase database;
    private Context mContext;
    private static final String DB_NAME = "login_user.db";
    private final String tableName = "user";
    /**
     * Row limit for rawQueryRecentUsers, so queryAllUsers(true) returns at most the 10 newest
     * rows.
     */
    private final int MAX_RECENT_USERS = 10;
    /**
     * Number of oldest rows deleted in one cleanup pass.
     */
    private final int CLEANUP_TARGET = 16;
    /**
     * A cleanup runs only when the row count after an insert is greater than this value, not equal
     * to it.
     */
    private final int CLEANUP_THRESHOLD = 25;

    public UserDatabase(Context context) {
        mContext = context;
    }

    /**
     * Must be called before any other method. If it fails, the exception is only logged and
     * database is left unset. getReadableDatabase normally returns a writable handle, which the
     * write methods here depend on.
     */
    public void openDatabase() {
        try {
            dbHelper = new UserDbHelper(mContext, DB_NAME, UserDbHelper.DB_VERSION);
            database = dbHelper.getReadableDatabase();
            LOGGER.d("DBHelper-DBManager", "getOldversion:" + database.getVersion());
        } catch (Exception e) {
            LOGGER.d("DBManager", "openDB-error", e);
        }
    }

    /**
     * Upsert keyed by user_id that overwrites every column, including remember_un and
     * remember_pwd. The transaction keeps the existence check and the write together, and any
     * trimming done by insertUser commits or rolls back with them.
     */
    public void saveSession(LoginSession session) {
        database.beginTransaction();
        try {
            if (userIdExists(session.userId)) {
                updateAllFields(session.userId, session);
            } else {
                insertUser(session);
            }
            // Without this call, endTransaction rolls back the update or insert.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same upsert as saveSession, but an existing row keeps its remember_un and remember_pwd
     * values. Only a new row gets them, through insertUser.
     */
    public void updateSession(LoginSession session) {
        database.beginTransaction();
        try {
            if (userIdExists(session.userId)) {
                updateUserFields(session.userId, session);
            } else {
                insertUser(session);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * session.mobile goes to remember_un and session.email goes to remember_pwd. biz_path and
     * biz_domain come from the LoginSetting static values, not from the session.
     */
    private void insertUser(LoginSession session) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", session.userId);
        cv.put("remember_un", session.mobile);
        cv.put("remember_pwd", session.email);
        cv.put("head_url", session.headImg);
        cv.put("user_name", session.userName);
        cv.put("user_ppu", session.ppu);
        cv.put("user_finger_token", session.token);
        cv.put("cur_time", session.timestamp);
        cv.put("user_ticket", session.ticketsToJson());
        cv.put("biz_path", LoginSetting.defaultDomainName);
        cv.put("biz_domain", LoginSetting.domainSuffix);
        database.insert(tableName, null, cv);
        // Example: the 26th row makes the count 26, which is over 25, so the 16 rows with the
        // smallest cur_time are deleted and 10 remain. getUserCount returns -1 when it gets no
        // cursor, so no cleanup runs then.
        if (getUserCount() > CLEANUP_THRESHOLD) {
            deleteRedundantUsers(CLEANUP_TARGET);
        }
    }

    /**
     * Removes every row with this user_id.
     */
    public void deleteByUserId(String userId) {
        String where = "user_id = ?";
        database.delete(tableName, where, new String[]{String.valueOf(userId)});
    }

    /**
     * Removes every row whose remember_un matches, which may cover more than one user_id.
     */
    public void deleteByRememberUn(String rememberUn) {
        String where = "remember_un = ?";
        database.delete(tableName, where, new String[]{String.valueOf(rememberUn)});
    }

    /**
     * Deletes the rows named by the max oldest user_id values, ordered by ascending cur_time. Each
     * delete removes all rows sharing that id.
     */
    private void deleteRedundantUsers(int max) {
        Cursor cursor = null;
        try {
            cursor = rawQueryUserIds(max);
            if(cursor != null){
                while(cursor.moveToNext()){
                    deleteByUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LOGGER.d("DBManager", "deleteRedundantItem-error", e);
                }
            }
        }
    }

    /**
     * Sets the token on one user and refreshes cur_time to now, which also makes that user the
     * latest. An empty userId targets the newest row instead.
     */
    public void updateUserToken(String userId, String token) {
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(userId))
                cursor = rawQueryLatestUsers(1); //query the latest user
            else
                cursor = rawQueryByUserId(userId);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // When several rows match, the last one read decides the id. When none match,
                    // userId stays as it was passed in.
                    userId = cursor.getString(cursor.getColumnIndex("user_id"));
                }
            }
            //put the token and current timeStamp for update.
            ContentValues value = new ContentValues();
            value.put("user_finger_token", token);
            value.put("cur_time", System.currentTimeMillis());
            //update the table.
            String where = "user_id = ?";
            // Any exception here or in the lookup is logged and swallowed, so callers get no
            // signal that the update failed.
            database.update(tableName, value, where, new String[]{userId});
        } catch (Exception e) {
            LOGGER.d("DBManager", "updateUserToken" + e.getMessage());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LOGGER.d("DBManager", "queryUIDByInputname-error", e);
                }
            }
        }
    }

    /**
     * Used by saveSession. It rewrites all stored columns except user_id.
     */
    public void updateAllFields(String userId, LoginSession session) {
        ContentValues cv = new ContentValues();
        cv.put("remember_un", session.mobile);
        cv.put("remember_pwd", session.email);
        cv.put("user_name", session.userName);
        cv.put("user_ppu", session.ppu);
        cv.put("head_url", session.headImg);
        cv.put("user_finger_token", session.token);
        cv.put("cur_time", session.timestamp);
        cv.put("user_ticket", session.ticketsToJson());
        cv.put("biz_path", LoginSetting.defaultDomainName);
        cv.put("biz_domain", LoginSetting.domainSuffix);
        String where = "user_id = ?";
        database.update(tableName, cv, where, new String[]{userId});
    }

    /**
     * Used by updateSession. It leaves remember_un and remember_pwd untouched.
     */
    public void updateUserFields(String userId, LoginSession session) {
        ContentValues cv = new ContentValues();
        cv.put("user_name", session.userName);
        cv.put("user_ppu", session.ppu);
        cv.put("head_url", session.headImg);
        cv.put("user_finger_token", session.token);
        cv.put("cur_time", session.timestamp);
        cv.put("user_ticket", session.ticketsToJson());
        cv.put("biz_path", LoginSetting.defaultDomainName);
        cv.put("biz_domain", LoginSetting.domainSuffix);
        String where = "user_id = ?";
        database.update(tableName, cv, where, new String[]{userId});
    }

    /**
     * 根据 userId 查询数据库中是否存在该用户
     */
    public boolean userIdExists(String userId) {
        // Empty or null ids never count as present, so saveSession and updateSession insert a new
        // row for them.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        boolean exist = false;
        Cursor cursor = null;
        try {
            // Scans every row and compares user_id in Java, returning as soon as it finds a match.
            // The finally block still closes the cursor on that early return.
            cursor = rawQueryAllUsers();
            if (cursor != null) {
                String uid = "";
                while (cursor.moveToNext()) {
                    uid = cursor.getString(cursor.getColumnIndex("user_id"));
                    if (userId.equals(uid)) {
                        exist = true;
                        return exist;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LOGGER.d("DBManager", "queryIDExist-error", e);

                }
            }
        }
        return exist;
    }

    /**
     * 根据 userid 返回 LoginSession 信息
     */
    public LoginSession queryByUserId(String userId) {
        // Never returns null. When nothing matches, the caller gets a fresh LoginSession with
        // default fields.
        LoginSession session = new LoginSession();
        Cursor cursor = null;
        try {
            cursor = rawQueryAllUsers();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String uid = cursor.getString(cursor.getColumnIndex("user_id"));
                    if (!TextUtils.isEmpty(uid)) {
                        // Rows with an empty user_id are skipped. Rows are read newest first, so
                        // if duplicates exist the last match, the oldest, fills the session.
                        if (uid.equals(userId)) {
                            session.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                            session.mobile = cursor.getString(cursor.getColumnIndex("remember_un"));
                            session.email = cursor.getString(cursor.getColumnIndex("remember_pwd"));
                            session.headImg = cursor.getString(cursor.getColumnIndex("head_url"));
                            session.userName = cursor.getString(cursor.getColumnIndex("user_name"));
                            session.ppu = cursor.getString(cursor.getColumnIndex("user_ppu"));
                            session.token = cursor.getString(cursor.getColumnIndex("user_finger_token"));
                            session.timestamp = cursor.getLong(cursor.getColumnIndex("cur_time"));
                            session.tickets = session.parseTickets(cursor.getString(cursor.getColumnIndex("user_ticket")));
                            // The columns map across names: biz_path is read into sessionId and
                            // biz_domain into sessionToken.
                            session.sessionId = cursor.getString(cursor.getColumnIndex("biz_path"));
                            session.sessionToken = cursor.getString(cursor.getColumnIndex("biz_domain"));
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LOGGER.d("DBManager", "queryByUID-error", e);

                }
            }
        }
        return session;
    }

    /**
     * 返回用户名列表
     */
    public ArrayList<String> queryRememberedUserNames() {
        ArrayList<String> nameList = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // SQL "<>" is not true for NULL, so rows whose remember_un is NULL are left out along
            // with empty ones. Names come back newest first and may repeat.
            cursor = rawQueryRememberedUsers();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String rememberUn = cursor.getString(cursor.getColumnIndex("remember_un"));
                    nameList.add(rememberUn);
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LOGGER.d("DBManager", "queryWubaUsers-error", e);
                }
            }
        }
        return nameList;
    }

    /**
     * 查询用户，recent 为 true 时只取最近的 10 条
     */
    public ArrayList<LoginSession> queryAllUsers(boolean recent) {
        ArrayList<LoginSession> users = new ArrayList<LoginSession>();
        Cursor cursor = null;
        try {
            // Each row is converted with the same column mapping as queryByUserId.
            cursor = recent ? rawQueryRecentUsers() : rawQueryAllUsers();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LoginSession session = new LoginSession();
                    session.userId = cursor.getString(cursor.getColumnIndex("user_id"));
                    session.mobile = cursor.getString(cursor.getColumnIndex("remember_un"));
                    session.email = cursor.getString(cursor.getColumnIndex("remember_pwd"));
                    session.headImg = cursor.getString(cursor.getColumnIndex("head_url"));
                    session.userName = cursor.getString(cursor.getColumnIndex("user_name"));
                    session.ppu = cursor.getString(cursor.getColumnIndex("user_ppu"));
                    session.token = cursor.getString(cursor.getColumnIndex("user_finger_token"));
                    session.timestamp = cursor.getLong(cursor.getColumnIndex("cur_time"));
                    session.tickets = session.parseTickets(cursor.getString(cursor.getColumnIndex("user_ticket")));
                    session.sessionId = cursor.getString(cursor.getColumnIndex("biz_path"));
                    session.sessionToken = cursor.getString(cursor.getColumnIndex("biz_domain"));
                    users.add(session);
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LOGGER.d("DBManager", "queryAllUsers-error", e);
                }
            }
        }
        return users;
    }

    /**
     * 根据 rememberUn 返回对应的 userid
     */
    public String queryUidByInputName(String rememberUn) {
        // Returns "" when nothing matches. The query has no ORDER BY, so with several matches
        // SQLite's row order decides which user_id is returned last.
        String userId = "";
        Cursor cursor = null;
        try {
            cursor = rawQueryByRememberUn(rememberUn);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    userId = cursor.getString(cursor.getColumnIndex("user_id"));
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LOGGER.d("DBManager", "queryUIDByInputname-error", e);
                }
            }
        }
        return userId;
    }

    /**
     * 根据 userId 查询 token，userId 为空时取最近的用户
     */
    public String queryTokenByInputName(String userId) {
        // An empty userId reads the newest row's token. The result is "" when no row is found, and
        // it can be null if the column is NULL.
        String token = "";
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(userId))
                cursor = rawQueryLatestUsers(1); //query the latest user
            else
                cursor = rawQueryByUserId(userId);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    token = cursor.getString(cursor.getColumnIndex("user_finger_token"));
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LOGGER.d("DBManager", "queryUIDByInputname-error", e);
                }
            }
        }
        return token;
    }


    /**
     * Returns user_name of the row with the largest cur_time, or "" when the table is empty.
     */
    public String queryFirstUserName() {
        String username = "";
        Cursor cursor = null;
        try {
            cursor = rawQueryLatestUsers(1);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    username = cursor.getString(cursor.getColumnIndex("user_name"));
                }
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LOGGER.d("DBManager", "queryUIDByInputname-error", e);
                }
            }
        }
        return username;
    }

    /**
     * 返回 user 表内用户的条目数目
     */
    public int getUserCount() {
        // -1 tells the caller the query produced no cursor. 0 means the table is empty.
        int count = -1;
        Cursor cursor = null;
        try {
            cursor = rawQueryAllUsers();
            if (cursor != null)
                count = cursor.getCount();

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    LOGGER.d("DBManager", "queryUserSize-error", e);
                }
            }
        }
        return count;
    }

    /**
     * Returns an open cursor, and the caller must close it. The same holds for every rawQuery
     * method below.
     */
    public Cursor rawQueryRememberedUsers() {
        String sql = "SELECT * FROM " + tableName + " WHERE remember_un <> '' ORDER BY cur_time DESC";
        return database.rawQuery(sql, null);
    }

    public Cursor rawQueryAllUsers() {
        String sql = "SELECT * FROM " + tableName + " ORDER BY cur_time DESC";
        return database.rawQuery(sql, null);
    }

    public Cursor rawQueryUserIds(int max){
        // Oldest first, so the LIMIT picks the rows that deleteRedundantUsers removes. The max
        // value is an int, which keeps the concatenated SQL numeric.
        String sql = "SELECT user_id FROM " + tableName + " ORDER BY cur_time ASC  LIMIT " + max;
        return database.rawQuery(sql, null);
    }

    public Cursor rawQueryRecentUsers() {
        String sql = "SELECT * FROM " + tableName + " ORDER BY cur_time DESC  LIMIT " + MAX_RECENT_USERS;
        return database.rawQuery(sql, null);
    }

    private Cursor rawQueryByRememberUn(String rememberUn) {
        String sql = "SELECT * FROM " + tableName + " WHERE remember_un = ?";
        // 未绑定的参数按 NULL 处理，不匹配任何行
        String[] args = rememberUn != null ? new String[]{rememberUn} : null;
        return database.rawQuery(sql, args);
    }

    public Cursor rawQueryLatestUsers(int count) {
        // With count 1, this yields the single most recently touched row, as used by
        // updateUserToken, queryTokenByInputName and queryFirstUserName.
        String sql = "SELECT * FROM " + tableName + " ORDER BY cur_time DESC  LIMIT " + count;
        return database.rawQuery(sql, null);
    }

    private Cursor rawQueryByUserId(String userId) {
        String sql = "SELECT * FROM " + tableName + " WHERE user_id = ?";
        // 未绑定的参数按 NULL 处理，不匹配任何行
        String[] args = userId != null ? new String[]{userId} : null;
        return database.rawQuery(sql, args);
    }

    /**
     * Calling it twice or before openDatabase does nothing. After closing, the field still refers
     * to the closed handle, so openDatabase must run again before further use.
     */
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
