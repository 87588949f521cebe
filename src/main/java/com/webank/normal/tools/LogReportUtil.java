package com.webank.normal.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.webank.mbank.wehttp.WeHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志上报: sends a log entry to the log server; an entry whose upload fails is kept in a local
 * store and sent again by {@link #resendStored()}, which deletes it once the server queued it.
 */
public class LogReportUtil {
    private static final String TABLE = "wb_log";
    private final SQLiteOpenHelper helper;
    private final String url;

    /** The server's answer to an upload; status RESPONSE_LOG_QUEUE_SUCCESS means queued. */
    public static class GetResultReflectModeResponse {
        public String status;
    }

    public LogReportUtil(Context context, String url) {
        this.url = url;
        this.helper = new SQLiteOpenHelper(context, "wb_log.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, flag INTEGER, content TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Uploads a new entry; it is stored only if the upload fails. */
    public void report(String content) {
        send(System.currentTimeMillis(), content, false);
    }

    /** Uploads every stored entry again. */
    public void resendStored() {
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"id", "content"}, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                send(c.getLong(0), c.getString(1), true);
            }
        } finally {
            c.close();
        }
    }

    private void send(long logId, String content, boolean stored) {
        Map<String, Object> body = new HashMap<>();
        body.put("logId", logId);
        body.put("content", content);
        WeHttp.post(url).bodyJson(body)
                .execute(GetResultReflectModeResponse.class, new LogReportCallback(this, stored, logId, content));
    }

    void insertLog(long logId, int flag, String content) {
        ContentValues values = new ContentValues();
        values.put("id", logId);
        values.put("flag", flag);
        values.put("content", content);
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void deleteLog(long logId) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(logId)});
    }
}
