/*
 * Creates and migrates the push SQLite database, whose current schema is version 7 with six
 * tables. onCreate builds every table directly in its latest layout. onUpgrade switches on the old
 * version and runs, in order, one step helper for each later version up to the new one. Most steps
 * drop a table and create it again, so rows in a rebuilt table are lost; onDowngrade drops all six
 * tables and then calls onCreate. SQL failures are caught and logged, never rethrown.
 */
package com.dortefen.wbpush.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortefen.wbpush.util.PushUtils;

public class PushDatabaseHelper extends SQLiteOpenHelper {
    private final static int C_VERSION_1 = 1;

    //新增未上报表
    private final static int C_VERSION_2 = 2;

    //token表，设备表
    private final static int C_VERSION_3 = 3;
    //回调表
    private final static int C_VERSION_4 = 4;
    /**
     * The step to version 5 puts TokenParameter back to a single tokens column, replacing the mi
     * and gt columns it had in versions 3 and 4.
     */
    private final static int C_VERSION_5 = 5;
    //回调表加入customer字段
    private final static int C_VERSION_6 = 6;
    //当前版本
    private final static int C_VERSION_7 = 7;

    public PushDatabaseHelper(Context context, String name) {
        // When the stored version differs from this one, onUpgrade or onDowngrade runs. A new
        // version needs a new constant, a case in onUpgrade and the matching layout in onCreate.
        super(context, name, null, C_VERSION_7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These layouts must equal the result of the full upgrade chain: TokenParameter matches
        // recreateTokenTable and UnCallBackMessage matches recreateUnCallBackTableV7.
        // AliveReportParameter and HistoryMessage are created only here, and no upgrade step
        // touches them.
        try {
            db.execSQL("CREATE TABLE TokenParameter (id integer primary key autoincrement,appid varchar(128),version integer(64),devid varchar(128),tokens varchar(4000),brand varchar(64),imei varchar(64),mac varchar(64),appver varchar(64),devtmodel varchar(64),osver varchar(64),pn varchar(64))");
            db.execSQL("CREATE TABLE AliveReportParameter (id integer primary key autoincrement,appid varchar(128),version integer(64),devid varchar(128),userid varchar(128),time integer(64))");
            db.execSQL("CREATE TABLE UnCallBackMessage (id integer primary key autoincrement,userid varchar(128),source varchar(128),msgid varchar(128),customer TEXT,passthrough integer(64),intent_uri TEXT,web_uri TEXT,custom_info_type integer(64),appid varchar(128),channel_id varchar(256),channel_name TEXT,isReceiver integer(64),pushType varchar(256), messageType integer(64),title varchar(256),description varchar(512))");
            db.execSQL("CREATE TABLE DeviceResponseInfo (id integer primary key autoincrement,devid varchar(128),msgCode integer(128),msgdesc varchar(256),accessinfo varchar(512),binduser varchar(64))");
            db.execSQL("CREATE TABLE HistoryMessage (id integer primary key autoincrement,msgid varchar(128),customer varchar(256),passthrough varchar(64),receivertime integer(64))");
            db.execSQL("CREATE TABLE UnReportMessage (id integer primary key autoincrement,msgid varchar(128),data TEXT NOT NULL)");
            PushUtils.logDebug("DBOpenHelper", "execSQL success:");
        } catch (Exception e) {
            PushUtils.logError("DBOpenHelper", "execSQL error:" + e.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PushUtils.logDebug("DBOpenHelper", "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
        try {
            // Each case runs the steps from oldVersion + 1 through newVersion in order. For
            // example, old 3 to new 7 runs recreateUnCallBackTableV4, recreateTokenTable,
            // recreateUnCallBackTableV5 and then recreateUnCallBackTableV7. Each UnCallBackMessage
            // step drops the previous table, so only the last layout remains.
            switch (oldVersion) {
                // Version 1 databases lack UnReportMessage, so only this path creates it, with a
                // plain CREATE TABLE.
                case C_VERSION_1:
                    if (newVersion == C_VERSION_2) {
                        createUnReportTable(db);
                    } else if (newVersion == C_VERSION_3) {
                        createUnReportTable(db);
                        recreateTokenAndDeviceTables(db);
                    } else if (newVersion == C_VERSION_4) {
                        createUnReportTable(db);
                        recreateTokenAndDeviceTables(db);
                        recreateUnCallBackTableV4(db);
                    } else if (newVersion == C_VERSION_5) {
                        createUnReportTable(db);
                        recreateTokenAndDeviceTables(db);
                        recreateUnCallBackTableV4(db);
                        recreateTokenTable(db);
                    } else if (newVersion == C_VERSION_6) {
                        createUnReportTable(db);
                        recreateTokenAndDeviceTables(db);
                        recreateUnCallBackTableV4(db);
                        recreateTokenTable(db);
                        recreateUnCallBackTableV5(db);
                    } else if (newVersion == C_VERSION_7) {
                        createUnReportTable(db);
                        recreateTokenAndDeviceTables(db);
                        recreateUnCallBackTableV4(db);
                        recreateTokenTable(db);
                        recreateUnCallBackTableV5(db);
                        recreateUnCallBackTableV7(db);
                    }
                    break;
                case C_VERSION_2:
                    if (newVersion == C_VERSION_3) {
                        recreateTokenAndDeviceTables(db);
                    } else if (newVersion == C_VERSION_4) {
                        recreateTokenAndDeviceTables(db);
                        recreateUnCallBackTableV4(db);
                    } else if (newVersion == C_VERSION_5) {
                        recreateTokenAndDeviceTables(db);
                        recreateUnCallBackTableV4(db);
                        recreateTokenTable(db);
                    } else if (newVersion == C_VERSION_6) {
                        recreateTokenAndDeviceTables(db);
                        recreateUnCallBackTableV4(db);
                        recreateTokenTable(db);
                        recreateUnCallBackTableV5(db);
                    } else if (newVersion == C_VERSION_7) {
                        recreateTokenAndDeviceTables(db);
                        recreateUnCallBackTableV4(db);
                        recreateTokenTable(db);
                        recreateUnCallBackTableV5(db);
                        recreateUnCallBackTableV7(db);
                    }
                    break;
                case C_VERSION_3:
                    if (newVersion == C_VERSION_4) {
                        recreateUnCallBackTableV4(db);
                    } else if (newVersion == C_VERSION_5) {
                        recreateUnCallBackTableV4(db);
                        recreateTokenTable(db);
                    } else if (newVersion == C_VERSION_6) {
                        recreateUnCallBackTableV4(db);
                        recreateTokenTable(db);
                        recreateUnCallBackTableV5(db);
                    } else if (newVersion == C_VERSION_7) {
                        recreateUnCallBackTableV4(db);
                        recreateTokenTable(db);
                        recreateUnCallBackTableV5(db);
                        recreateUnCallBackTableV7(db);
                    }
                    break;

                case C_VERSION_4:
                    if (newVersion == C_VERSION_5) {
                        recreateTokenTable(db);
                    } else if (newVersion == C_VERSION_6) {
                        recreateTokenTable(db);
                        recreateUnCallBackTableV5(db);
                    } else if (newVersion == C_VERSION_7) {
                        recreateTokenTable(db);
                        recreateUnCallBackTableV5(db);
                        recreateUnCallBackTableV7(db);
                    }
                    break;
                case C_VERSION_5:
                    if (newVersion == C_VERSION_6) {
                        recreateUnCallBackTableV5(db);
                    } else if (newVersion == C_VERSION_7) {
                        recreateUnCallBackTableV5(db);
                        recreateUnCallBackTableV7(db);
                    }
                    break;
                case C_VERSION_6:
                    if (newVersion == C_VERSION_7) {
                        recreateUnCallBackTableV7(db);
                    }
                    break;
                // An old version of 7 or any unlisted value runs no step, and so does a newVersion
                // that matches no branch.
                default:
                    break;
            }
        } catch (Exception e) {
            PushUtils.logError("DBOpenHelper", "onUpgrade error:" + e.toString());
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped whatever the two versions are, so any downgrade discards all
        // stored data.
        try {
            db.execSQL("DROP TABLE IF EXISTS TokenParameter");
            db.execSQL("DROP TABLE IF EXISTS AliveReportParameter");
            db.execSQL("DROP TABLE IF EXISTS UnCallBackMessage");
            db.execSQL("DROP TABLE IF EXISTS DeviceResponseInfo");
            db.execSQL("DROP TABLE IF EXISTS HistoryMessage");
            db.execSQL("DROP TABLE IF EXISTS UnReportMessage");
        } catch (Exception e) {
            PushUtils.logError("DBOpenHelper", "onDowngrade error:" + e.toString());
        }
        // This call sits outside the try, so the tables are rebuilt even when a drop failed;
        // onCreate catches its own errors.
        onCreate(db);
    }

    /**
     * A plain CREATE TABLE fails if the table already exists, so this is only called on the
     * version 1 path.
     */
    private void createUnReportTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE UnReportMessage (id integer primary key autoincrement,msgid varchar(128),data TEXT NOT NULL)");
    }

    /**
     * Step to version 3: TokenParameter gets mi and gt columns instead of tokens, and
     * DeviceResponseInfo is rebuilt in the same layout onCreate uses.
     */
    private void recreateTokenAndDeviceTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS TokenParameter");
        db.execSQL("CREATE TABLE TokenParameter (id integer primary key autoincrement,appid varchar(128),version integer(64),devid varchar(128),mi varchar(256),gt varchar(256),brand varchar(64),imei varchar(64),mac varchar(64),appver varchar(64),devtmodel varchar(64),osver varchar(64),pn varchar(64))");
        db.execSQL("DROP TABLE IF EXISTS DeviceResponseInfo");
        db.execSQL("CREATE TABLE DeviceResponseInfo (id integer primary key autoincrement,devid varchar(128),msgCode integer(128),msgdesc varchar(256),accessinfo varchar(512),binduser varchar(64))");
    }

    /**
     * Step to version 4: UnCallBackMessage gets message-prefixed columns such as messageid and
     * messagecontent.
     */
    private void recreateUnCallBackTableV4(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS UnCallBackMessage");
        db.execSQL("CREATE TABLE UnCallBackMessage (id integer primary key autoincrement,userid varchar(128),messageid varchar(128),messagecontent varchar(4000),messagetype integer(64),messageoinfos varchar(256),passthrough varchar(64),messagetitle varchar(128),messagedesc varchar(256),messagecontenttype integer(64))");
    }

    /**
     * Produces the same TokenParameter layout that onCreate builds.
     */
    private void recreateTokenTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS TokenParameter");
        db.execSQL("CREATE TABLE TokenParameter (id integer primary key autoincrement,appid varchar(128),version integer(64),devid varchar(128),tokens varchar(4000),brand varchar(64),imei varchar(64),mac varchar(64),appver varchar(64),devtmodel varchar(64),osver varchar(64),pn varchar(64))");
    }

    /**
     * Run as the step to version 6: UnCallBackMessage changes to msgid, customer, URI, channel,
     * title and description columns.
     */
    private void recreateUnCallBackTableV5(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS UnCallBackMessage");
        db.execSQL("CREATE TABLE UnCallBackMessage (id integer primary key autoincrement,userid varchar(128),msgid varchar(128),customer TEXT,passthrough integer(64),intent_uri TEXT,web_uri TEXT,custom_info_type integer(64),appid varchar(128),channel_id varchar(256),channel_name TEXT,isReceiver integer(64),pushType varchar(256), messageType integer(64),title varchar(256),description varchar(512))");
    }

    /**
     * Step to version 7: the version 6 layout plus a source column after userid, the same layout
     * onCreate builds.
     */
    private void recreateUnCallBackTableV7(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS UnCallBackMessage");
        db.execSQL("CREATE TABLE UnCallBackMessage (id integer primary key autoincrement,userid varchar(128),source varchar(128),msgid varchar(128),customer TEXT,passthrough integer(64),intent_uri TEXT,web_uri TEXT,custom_info_type integer(64),appid varchar(128),channel_id varchar(256),channel_name TEXT,isReceiver integer(64),pushType varchar(256), messageType integer(64),title varchar(256),description varchar(512))");
    }
}
