/*
 * Maps each bean type to its table and row layout: save writes, the two query methods, queryList,
 * count and loadHistory read, and the delete family and update remove rows. Token and device
 * records are kept one per key by deleting the old row before the insert, while alive reports,
 * pending messages, history and unsent reports each add a row. Every public method is synchronized
 * on the single instance, so calls from different threads of one process run one at a time, and
 * nested calls such as count into queryList re-enter the same lock. Errors inside the database
 * work are caught and logged, and the call then does nothing or returns null, an empty list or
 * zero.
 */
package com.dortefen.wbpush.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortefen.wbpush.common.JsonUtils;
import com.dortefen.wbpush.parameter.bean.AliveReportParameter;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.DeviceResponseInfo;
import com.dortefen.wbpush.parameter.bean.HistoryMessage;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.parameter.bean.TokenParameter;
import com.dortefen.wbpush.parameter.bean.UnCallBackMessage;
import com.dortefen.wbpush.parameter.bean.UserInfo;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.util.PushUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK's records in the tables PushDatabaseHelper creates. The bean passed in picks the
 * table: TokenParameter (one row per app id), DeviceResponseInfo (one per device id),
 * AliveReportParameter (last successful alive report), UnCallBackMessage (messages no listener
 * has had yet), HistoryMessage (received ids) and ArriveReportParameter (reports not yet sent,
 * kept as JSON in UnReportMessage). All values go in as bound parameters.
 */
public class MessageStore {
    private static final String TAG = "MessageStore";
    private static final String DB_NAME = "wbpush.db";
    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile MessageStore instance;
    private final PushDatabaseHelper helper;
    private final Gson gson = new Gson();

    private MessageStore(Context context) {
        helper = new PushDatabaseHelper(context.getApplicationContext(), DB_NAME);
    }

    /**
     * Every caller shares one store and so one database helper; the context matters only on the
     * first call, which keeps its application context.
     */
    public static MessageStore getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageStore.class) {
                if (instance == null) {
                    instance = new MessageStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Apart from ArriveReportParameter, the table name is the bean's simple class name, so the
     * class name and the table name have to match.
     */
    private static String tableOf(Object bean) {
        if (bean instanceof ArriveReportParameter) {
            return "UnReportMessage";
        }
        return bean.getClass().getSimpleName();
    }

    /**
     * Keeps null as null instead of the text "null" when a key is bound as a where argument.
     */
    private static String s(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    public synchronized void save(Object bean) {
        if (bean == null) {
            return;
        }
        try {
            // getWritableDatabase can throw; the catch below logs it and the save is dropped.
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues v = new ContentValues();
            if (bean instanceof TokenParameter) {
                TokenParameter t = (TokenParameter) bean;
                // Removing the row with this app id first keeps a single token record per app id.
                db.delete("TokenParameter", "appid=?", new String[]{s(t.appid)});
                v.put("appid", t.appid);
                v.put("version", t.version);
                v.put("devid", t.devid);
                // The whole token list is stored as one JSON text column.
                v.put("tokens", gson.toJson(t.token_list));
                // Without device details these columns are left unset.
                if (t.info != null) {
                    v.put("brand", t.info.brand);
                    v.put("imei", t.info.imei);
                    v.put("mac", t.info.mac);
                    v.put("appver", t.info.appver);
                    v.put("devtmodel", t.info.devtmodel);
                    v.put("osver", t.info.osver);
                    v.put("pn", t.info.pn);
                }
            } else if (bean instanceof DeviceResponseInfo) {
                DeviceResponseInfo d = (DeviceResponseInfo) bean;
                // The same replace-by-key step as for tokens, keyed on the device id.
                db.delete("DeviceResponseInfo", "devid=?", new String[]{s(d.devid)});
                v.put("devid", d.devid);
                v.put("msgCode", d.msgCode);
                v.put("msgdesc", d.msgdesc);
                // The access list goes in as JSON, and query turns it back into an ArrayList of
                // AccessInfo.
                v.put("accessinfo", gson.toJson(d.push));
                // Stored as the text "true" or "false"; query reads it back with
                // Boolean.parseBoolean.
                v.put("binduser", String.valueOf(d.binduser));
            } else if (bean instanceof ArriveReportParameter) {
                ArriveReportParameter a = (ArriveReportParameter) bean;
                // An unsent report keeps only msgid as its own column, which update deletes by;
                // the full bean is the JSON in data.
                v.put("msgid", a.msgid);
                v.put("data", gson.toJson(a));
            } else if (bean instanceof AliveReportParameter) {
                AliveReportParameter a = (AliveReportParameter) bean;
                v.put("appid", a.appid);
                v.put("version", a.version);
                v.put("devid", a.devid);
                v.put("userid", a.userInfo == null ? null : a.userInfo.getUserid());
                v.put("time", a.time);
            } else if (bean instanceof UnCallBackMessage) {
                PushMessageModel m = ((UnCallBackMessage) bean).pushMessageModel;
                // A pending message without its server message has nothing to store and is
                // dropped.
                if (m == null || m.serveMessage == null) {
                    return;
                }
                MessageInfo i = m.serveMessage;
                v.put("userid", i.user);
                v.put("source", i.source);
                v.put("msgid", i.msgid);
                v.put("customer", i.customer);
                // Booleans in this table are stored as 1 or 0 and read back by comparing with 1.
                v.put("passthrough", i.passthrough ? 1 : 0);
                v.put("intent_uri", i.intent_uri);
                v.put("web_uri", i.web_uri);
                v.put("custom_info_type", i.custom_info_type);
                v.put("appid", i.appid);
                v.put("channel_id", i.channel_id);
                v.put("channel_name", i.channel_name);
                v.put("isReceiver", m.isReceiver ? 1 : 0);
                v.put("pushType", m.pushType);
                // Only PassThrough is stored as 1; query turns 1 into PassThrough and anything
                // else into Notify, so any other message type comes back as Notify.
                v.put("messageType", m.messageType == Push.MessageType.PassThrough ? 1 : 0);
                v.put("title", m.title);
                v.put("description", m.description);
            } else if (bean instanceof HistoryMessage) {
                HistoryMessage h = (HistoryMessage) bean;
                v.put("msgid", h.msgid);
                v.put("customer", h.customer);
                // Unlike UnCallBackMessage, history keeps passthrough as "true"/"false" text,
                // which loadHistory parses back.
                v.put("passthrough", String.valueOf(h.passthrough));
                v.put("receivertime", h.receivertime);
            } else {
                // Beans of any other type are ignored.
                return;
            }
            db.insert(tableOf(bean), null, v);
        } catch (Exception e) {
            PushUtils.logError(TAG, "save error: " + e);
        }
    }

    /**
     * One stored record by key: a TokenParameter by app id or a DeviceResponseInfo by device id.
     */
    public synchronized Object query(Object request, String key) {
        Cursor c = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            if (request instanceof TokenParameter) {
                // Ordered by id descending with a limit of 1, so if several rows share the key,
                // the one with the highest id is returned.
                c = db.query("TokenParameter", null, "appid=?", new String[]{s(key)}, null, null, "id DESC", "1");
                // No row for the key gives null.
                if (!c.moveToFirst()) {
                    return null;
                }
                return new TokenParameter(str(c, "appid"), c.getInt(c.getColumnIndex("version")), str(c, "devid"),
                        str(c, "tokens"), str(c, "brand"), str(c, "imei"), str(c, "mac"), str(c, "appver"),
                        str(c, "devtmodel"), str(c, "osver"), str(c, "pn"));
            } else if (request instanceof DeviceResponseInfo) {
                c = db.query("DeviceResponseInfo", null, "devid=?", new String[]{s(key)}, null, null, "id DESC", "1");
                if (!c.moveToFirst()) {
                    return null;
                }
                // Gson needs the TypeToken to know the list's element type.
                ArrayList<DeviceResponseInfo.AccessInfo> push = gson.fromJson(str(c, "accessinfo"),
                        new TypeToken<ArrayList<DeviceResponseInfo.AccessInfo>>() {
                        }.getType());
                return new DeviceResponseInfo(c.getInt(c.getColumnIndex("msgCode")), str(c, "msgdesc"),
                        str(c, "devid"), Boolean.parseBoolean(str(c, "binduser")), push);
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "query error: " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Also reached for request types other than the two handled above.
        return null;
    }

    /**
     * Every stored UnCallBackMessage or unsent ArriveReportParameter, oldest first.
     */
    public synchronized List<?> query(Object request) {
        Cursor c = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // tableOf picks the table; for a request type not handled below the cursor is still
            // opened, but the method ends in null.
            c = db.query(tableOf(request), null, null, null, null, null, "id ASC");
            if (request instanceof UnCallBackMessage) {
                ArrayList<UnCallBackMessage> list = new ArrayList<>();
                while (c.moveToNext()) {
                    MessageInfo i = new MessageInfo();
                    i.user = str(c, "userid");
                    i.source = str(c, "source");
                    i.msgid = str(c, "msgid");
                    i.customer = str(c, "customer");
                    i.passthrough = c.getInt(c.getColumnIndex("passthrough")) == 1;
                    i.intent_uri = str(c, "intent_uri");
                    i.web_uri = str(c, "web_uri");
                    i.custom_info_type = c.getInt(c.getColumnIndex("custom_info_type"));
                    i.appid = str(c, "appid");
                    i.channel_id = str(c, "channel_id");
                    i.channel_name = str(c, "channel_name");
                    PushMessageModel m = new PushMessageModel();
                    m.serveMessage = i;
                    m.isReceiver = c.getInt(c.getColumnIndex("isReceiver")) == 1;
                    m.pushType = str(c, "pushType");
                    m.messageType = c.getInt(c.getColumnIndex("messageType")) == 1
                            ? Push.MessageType.PassThrough : Push.MessageType.Notify;
                    m.title = str(c, "title");
                    m.description = str(c, "description");
                    UnCallBackMessage u = new UnCallBackMessage();
                    u.pushMessageModel = m;
                    list.add(u);
                }
                return list;
            } else if (request instanceof ArriveReportParameter) {
                ArrayList<ArriveReportParameter> list = new ArrayList<>();
                while (c.moveToNext()) {
                    // A row whose data column is null makes Gson return null and is skipped;
                    // malformed JSON throws, and the whole call returns null.
                    ArriveReportParameter a = gson.fromJson(str(c, "data"), ArriveReportParameter.class);
                    if (a != null) {
                        list.add(a);
                    }
                }
                return list;
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "query list error: " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Null both for unsupported request types and after any error, unlike loadHistory, which
        // returns a list.
        return null;
    }

    public synchronized int count(AliveReportParameter request) {
        List<AliveReportParameter> list = queryList(request);
        // A failed query counts as 0.
        return list == null ? 0 : list.size();
    }

    /**
     * The saved alive reports of this app id, newest first.
     */
    public synchronized List<AliveReportParameter> queryList(AliveReportParameter request) {
        Cursor c = null;
        try {
            // Filtered only by the request's app id; its devid and other fields don't narrow the
            // result.
            c = helper.getReadableDatabase().query("AliveReportParameter", null, "appid=?",
                    new String[]{s(request.appid)}, null, null, "id DESC");
            ArrayList<AliveReportParameter> list = new ArrayList<>();
            while (c.moveToNext()) {
                list.add(new AliveReportParameter(str(c, "appid"), c.getInt(c.getColumnIndex("version")),
                        str(c, "devid"), new UserInfo(str(c, "userid"), ""), str(c, "time")));
            }
            return list;
        } catch (Exception e) {
            PushUtils.logError(TAG, "queryList error: " + e);
            // Null here, which count turns into 0.
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized void delete(AliveReportParameter request) {
        // Removes every alive report of the app id, not just the newest.
        delete(request, "appid=?", new String[]{s(request.appid)});
    }

    public synchronized void delete(Object bean, String where, String[] args) {
        try {
            // A null where clause deletes every row of the bean's table.
            helper.getWritableDatabase().delete(tableOf(bean), where, args);
        } catch (Exception e) {
            PushUtils.logError(TAG, "delete error: " + e);
        }
    }

    /**
     * Marks the stored record with this message id as handled: it has been handed to a listener
     * or passed on for reporting, so it leaves the pending table (a report that fails again is
     * saved again).
     */
    public synchronized void update(Object bean, String msgid) {
        delete(bean, "msgid=?", new String[]{s(msgid)});
    }

    public synchronized void deleteBefore(HistoryMessage request, long timeSeconds) {
        // Strictly older only: with timeSeconds 1000, a record received at 999 is removed and one
        // received at 1000 stays.
        delete(request, "receivertime<?", new String[]{String.valueOf(timeSeconds)});
    }

    public synchronized List<HistoryMessage> loadHistory(HistoryMessage request) {
        // Created before the query, so an error part way through still returns the rows read so
        // far, never null.
        ArrayList<HistoryMessage> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = helper.getReadableDatabase().query("HistoryMessage", null, null, null, null, null, "id ASC");
            while (c.moveToNext()) {
                list.add(new HistoryMessage(str(c, "msgid"), str(c, "customer"),
                        Boolean.parseBoolean(str(c, "passthrough")), c.getLong(c.getColumnIndex("receivertime"))));
            }
        } catch (Exception e) {
            PushUtils.logError(TAG, "loadHistory error: " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    private static String str(Cursor c, String column) {
        // A column that the table lacks makes this fail, and the calling method's catch logs it.
        return c.getString(c.getColumnIndex(column));
    }
}
