/*
 * Maps permission-group names to the Android permissions in them, and each permission back to a
 * label. getPermissions expands a group name into its array and passes any other name through as a
 * one-element array. getPermissionsDesc searches the same group arrays in a fixed order to find
 * the label. Both methods share the nine GROUP_ arrays, so changing one group changes both the
 * expansion and the label lookup.
 */
package com.dortefen.financia.cheetahcore.permission;

import android.Manifest;

/**
 * Maps the permission groups the app asks for to their permissions, and a permission to the label
 * shown to the user.
 */
public final class PermissionConstants {
    /**
     * These are the platform's permission-group names; getPermissions matches a caller's string
     * against them exactly.
     */
    public static final String CALENDAR = "android.permission-group.CALENDAR";
    public static final String CAMERA = "android.permission-group.CAMERA";
    public static final String CONTACTS = "android.permission-group.CONTACTS";
    public static final String LOCATION = "android.permission-group.LOCATION";
    public static final String MICROPHONE = "android.permission-group.MICROPHONE";
    public static final String PHONE = "android.permission-group.PHONE";
    public static final String SENSORS = "android.permission-group.SENSORS";
    public static final String SMS = "android.permission-group.SMS";
    public static final String STORAGE = "android.permission-group.STORAGE";

    private static final String[] GROUP_CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private static final String[] GROUP_CAMERA = {Manifest.permission.CAMERA};
    private static final String[] GROUP_CONTACTS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
    private static final String[] GROUP_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] GROUP_MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    private static final String[] GROUP_PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS};
    private static final String[] GROUP_SENSORS = {Manifest.permission.BODY_SENSORS};
    private static final String[] GROUP_SMS = {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS};
    private static final String[] GROUP_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Private constructor: the class holds only static members.
     */
    private PermissionConstants() {
    }

    /** The permissions of a group; any other name stands for itself. */
    public static String[] getPermissions(String permission) {
        // A switch on a String throws NullPointerException for null, so callers must pass a
        // non-null name.
        switch (permission) {
            case CALENDAR:
                // Returns the shared static array itself, so callers must not write into it.
                return GROUP_CALENDAR;
            case CAMERA:
                return GROUP_CAMERA;
            case CONTACTS:
                return GROUP_CONTACTS;
            case LOCATION:
                return GROUP_LOCATION;
            case MICROPHONE:
                return GROUP_MICROPHONE;
            case PHONE:
                return GROUP_PHONE;
            case SENSORS:
                return GROUP_SENSORS;
            case SMS:
                return GROUP_SMS;
            case STORAGE:
                return GROUP_STORAGE;
            default:
                // Any other name, for example a single Manifest permission, comes back wrapped in
                // an array, so the result can always be passed on as a list of permissions.
                return new String[]{permission};
        }
    }

    /** The label of the group a permission belongs to, or the permission name itself. */
    public static String getPermissionsDesc(String permission) {
        // groups and labels are matched by index, so both arrays must list the groups in the same
        // order and have the same length.
        String[][] groups = {GROUP_CALENDAR, GROUP_CAMERA, GROUP_CONTACTS, GROUP_LOCATION, GROUP_MICROPHONE,
                GROUP_PHONE, GROUP_SENSORS, GROUP_SMS, GROUP_STORAGE};
        String[] labels = {"日历", "相机", "通讯录", "位置信息", "麦克风", "电话", "身体传感器", "短信", "存储空间"};
        // The first group holding the permission wins; e.g. ACCESS_COARSE_LOCATION is found in
        // groups[3] and gets labels[3].
        for (int i = 0; i < groups.length; i++) {
            for (String item : groups[i]) {
                if (item.equals(permission)) {
                    return labels[i];
                }
            }
        }
        // No match returns the input unchanged. This includes a group name such as LOCATION, which
        // is not itself inside any array.
        return permission;
    }
}
