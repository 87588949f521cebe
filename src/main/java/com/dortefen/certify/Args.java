/*
 * Acts as a JS bridge plugin that answers the case-insensitive "get" action with a JSON string.
 * The string holds the current user's ppu, uid, appid, pid and certify version from CertifyApp,
 * plus the smart id and device id from DeviceIdSDK. The same string goes to the callback, if one
 * is given, and is also returned. Any other action is passed to BasePlugin.
 */
package com.dortefen.certify;

import com.dortefen.xxzl.common.kolkie.CallBackFunction;
import com.dortefen.xxzl.common.kolkie.Engine;
import com.dortefen.xxzl.common.kolkie.PageInterface;
import com.dortefen.xxzl.common.kolkie.plugin.BasePlugin;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class Args extends BasePlugin {
    @Override
    public String handleCommandThread(String action, JSONObject param, CallBackFunction function) {
        //默认参数
        if (action.equalsIgnoreCase("get")) {
            String ppu = CertifyApp.getInstance().getPPU();
            String uid = CertifyApp.getInstance().userId;
            // The JSON keys do not match the field names: "appid" carries authType and "pid"
            // carries accessKey.
            String appId = CertifyApp.getInstance().authType;
            String pid = CertifyApp.getInstance().accessKey;
            String cerV = CertifyApp.getVersion();
            JSONObject object = new JSONObject();
            try {
                object.put("ppu", ppu);
                object.put("uid", uid);
                object.put("appid", appId);
                object.put("pid", pid);
                object.put("cerV", cerV);
                object.put("smartId", DeviceIdSDK.getSmartId(getActivity()));
                object.put("deviceId", DeviceIdSDK.getDeviceId(getActivity()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (function != null) {
                function.onCallBack(object.toString());
            }
            return object.toString();
        }
        return super.handleCommandThread(action, param, function);
    }

    public Args(Engine jsBridge, PageInterface page) {
        super(jsBridge, page);
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * Returns an empty string for every action; the "get" reply is produced only in
     * handleCommandThread.
     */
    @Override
    public String handleCommand(String action, JSONObject param, CallBackFunction function) {
        return "";
    }
}
