/*
 * Creates and migrates the SQLite table user, which keeps remembered login fields per user, and
 * exposes its column names as constants for other code. The constructor passes name and version to
 * SQLiteOpenHelper, which calls onCreate for a new database or onUpgrade when the stored version
 * is lower than the one given.
 */
package com.dortefen.loginsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortefen.loginsdk.log.LOGGER;

/**
 * 数据库操作类
 * comment 1：数据库操作类，的数据库和表 创建在此
 * comment 2：提供user表各个字段的常量
 * comment 3：此类为SQLiteOpenHelper的子类，主要用于获取SQLiteDatabase数据库实例
 */
public class UserDbHelper extends SQLiteOpenHelper {

    /** 用户数据库版本 */
    public static final int DB_VERSION = 4;

    /** 数据库用户id */
    public static final String USER_ID = "user_id";

    /** 数据库用户登陆信息 */
    public static final String REMEMBER_USERNAME = "remember_un";

    /** 数据库用户登陆密码 */
    public static final String REMEMBER_PASSWORD = "remember_pwd";

    /** 数据库用户头像地址 */
    public static final String HEAD_URL = "head_url";

    /**
     * 数据库用户名称
     */
    public static final String USER_NAME = "user_name";

    /**
     * PPU 映射字段key
     */
    public static final String USER_PPU = "user_ppu";

    /**
     *  finger print token 映射字段key
     */
    public static final String USER_FINGER_TOKEN = "user_finger_token";

    /**
     * 用户信息最后插入修改的更新时间
     */
    public static final String CUR_TIME = "cur_time";

    /**
     * 用户login ticket
     */
    public static final String USER_TICKET = "user_ticket";

    public static final String BIZ_PATH = "biz_path";

    public static final String BIZ_DOMAIN = "biz_domain";

    /**
     * 数据库转换初期化方法 <br/>
     * @param context 上下文参数
     * @param name db的名称
     * @param version db版本号
     */
    public UserDbHelper(Context context, String name, int version) {
        // A null cursor factory makes SQLiteOpenHelper use its default cursors.
        super(context, name, null, version);
    }

    /**
     * 创建user表<br/>
     * 内容：用户id和用户登陆时用户输入的用户名称密码以及用户头像地址<br/>
     *
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets every column at once, including those onUpgrade adds, so a new
        // install never runs the ALTER steps. user_id is the only NOT NULL column and there is no
        // primary key, so the schema does not reject duplicate user ids.
        db.execSQL("CREATE TABLE user(" + USER_ID + " TEXT NOT NULL, "
                + REMEMBER_USERNAME + " TEXT, " + REMEMBER_PASSWORD
                + " TEXT, " + HEAD_URL + " TEXT, " + USER_NAME + " TEXT, "
                + USER_PPU + " TEXT, " + USER_TICKET + " TEXT, "
                + BIZ_PATH + " TEXT, " + BIZ_DOMAIN + " TEXT, "
                + USER_FINGER_TOKEN + " TEXT, " + CUR_TIME + " TEXT)");
    }

    /*
     * (non-Javadoc) 更新数据库
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
     * .SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LOGGER.d("DBHelper-onUpgrade", "oldVersion:" + oldVersion + ",newVersion:" + newVersion);
        // Returns without changes when the version has not increased.
        if (oldVersion >= newVersion) {
            return;
        }
        // Steps chain in order: a version-2 database gets the finger-token column, oldVersion
        // becomes 3, and the next block then adds ticket, biz_path and biz_domain, so going from 2
        // to 4 runs all four ALTERs.
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE user ADD user_finger_token TEXT;");
            oldVersion = 3;
        }
        // A version-3 database skips the first block and only adds the three columns. ALTER TABLE
        // ADD fails on a column that already exists, so each step must run once per database.
        if (oldVersion == 3) {
            db.execSQL("ALTER TABLE user ADD user_ticket TEXT;");
            db.execSQL("ALTER TABLE user ADD biz_path TEXT;");
            db.execSQL("ALTER TABLE user ADD biz_domain TEXT;");
        }

    }

}
