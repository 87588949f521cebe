/*
 * Groups the string and integer keys shared by the push code: Intent extra names, broadcast
 * actions, numeric codes for requests sent to and replies received from the push SDK, default
 * connection settings and error codes. FPushReceiver dispatches on the Action values and reads the
 * message, error code and error text through the Extra names.
 */
package com.dortefen.jr.push;

/**
 * Push用到的常量集合
 */
public class Constants {

    /**
     * Extra keys are plain names, so sender and receiver must use the same constant. APP_ID and
     * APP_KEY differ from their field names by a prefix.
     */
    public interface Extra {
        /**
         * 推送消息
         */
        String MESSAGE = "MESSAGE";
        /**
         * Push ID
         */
        String PUSH_ID = "PUSH_ID";
        /**
         * App ID
         */
        String APP_ID = "FPUSH_APP_ID";
        /**
         * App Key
         */
        String APP_KEY = "FPUSH_APP_KEY";

        /**
         * token
         */
        String WUBA_TOKEN = "WUBA_TOKEN";
        /**
         * 配置主机地址
         */
        String HOST = "HOST";

        /**
         * 消息错误码
         **/
        String ERROR_CODE = "ERROR_CODE";
        /**
         * 心跳包时间间隔
         */
        String HEARTBEAT = "HEARTBEAT";
        /**
         * 配置开启log
         */
        String LOG = "LOG";

        /**
         * 打开SSL模式安全
         */
        String ENABLE_SSL = "ENABLE_SSL";
        /**
         * 推送进程中的设备uuid
         */
        String DEVICE_ID = "DEVICE_ID";


        /**
         * app包名
         */
        String PKG_NAME = "PKG_NAME";
        /**
         * 错误信息
         */
        String ERROR_MSG = "ERROR_MSG";
    }

    /**
     * Every action string shares one package prefix. FPushReceiver handles only MESSAGE,
     * NOTIFICATION and ERROR; the rest fall through to its default branch.
     */
    public interface Action {

        String MESSAGE = "com.dortefen.jr.push.MESSAGE";

        String NOTIFICATION = "com.dortefen.jr.push.NOTIFICATION";

        String SUBSCRIBE = "com.dortefen.jr.push.SUBSCRIBE";

        String UNSUBSCRIBE = "com.dortefen.jr.push.UNSUBSCRIBE";

        String ERROR = "com.dortefen.jr.push.ERROR";

        String STRATEGY_HEARTBEAT = "com.dortefen.jr.push.strategy.heartbeat";
    }

    /**
     * 向push sdk发送的消息协议
     */
    public interface Req {
        /**
         * 初始化传递自身客户端的Messenger
         */
        int INIT_CLIENT_MESSENGER = 0;
        /**
         * 订阅消息
         */
        int SUBSCRIBE = 0xA0;
        /**
         * 取消订阅消息
         */
        int UNSUBSCRIBE = 0xA1;

        /**
         * 设置别名
         */
        int SET_ALIAS = 0xA2;

        /**
         * 取消别名
         */
        int UNSET_ALIAS = 0xA3;

        /**
         * 重连mqtt服务
         */
        int POST_RECONNECT = 0xA4;


        /**
         * 停止SDK
         */
        int STOP = 0xA5;


    }

    /**
     * 从push sdk应答的消息协议
     */
    public interface Resp {
        /**
         * log
         */
        int LOG = 0xFF;
        /**
         * Resp codes run from 0xB0 to 0xB9, plus LOG at 0xFF, and Req codes use 0 and 0xA0 to
         * 0xA5. Resp values are not in declaration order: subscribe failure is 0xB4 and connection
         * failure is 0xB5. Match them by constant, not by position.
         */
        int MQTT_CONNECTED = 0xB0;
        /**
         * 接收消息
         */
        int PASS_THROUGH_MESSAGE = 0xB1;
        /**
         * 通知消息
         */
        int NOTIFY_MESSAGE = 0xB2;
        /**
         * 连接丢失
         */
        int MQTT_CONN_LOST = 0XB3;

        /**
         * 连接失败
         */
        int MQTT_CONN_FAILED = 0xB5;
        /**
         * 订阅成功
         */
        int MQTT_SUB_SUCCESS = 0xB6;
        /**
         * 订阅失败
         */
        int MQTT_SUB_FAILED = 0xB4;

        /**
         * 取消订阅成功
         */
        int MQTT_UNSUB_SUCCESS = 0xB7;
        /**
         * 取消订阅失败
         */
        int MQTT_UNSUB_FAILED = 0xB8;

        /**
         * 重连MQTT服务结果
         */
        int MQTT_POST_RECONNECTED = 0xB9;
    }

    /**
     * Times are in seconds. The three keep-alive defaults are all 120 and the connect timeout is
     * 10; CONNECT_PORT is a port number.
     */
    public interface Default {
        /**
         * 默认保持120秒一次心跳包
         */
        int TIME_KEEP_ALIVE = 120;

        /**
         * 默认连接端口
         */
        int CONNECT_PORT = 8889;

        /**
         * 默认连接超时时间10秒
         */
        int CONNECT_TIME_OUT = 10;

        /**
         * 前台默认120秒的心跳频率
         */
        int FOREGROUND_KEEP_ALIVE = 120;
        /**
         * 后台默认120秒的心跳频率
         */
        int BACKGROUND_KEEP_ALIVE = 120;

    }

    /**
     * Error codes use 0xF1 to 0xF3, separate from the request and response ranges, and 0 means no
     * error.
     */
    public interface ErrorCode {
        /**
         * 无错误
         **/
        int NONE = 0;
        /**
         * appId或appKey不正确
         **/
        int INVALID_APP_INFO = 0xF1;

        /**
         * 反馈包无效
         **/
        int HANDLE_RESULT_INVALID_PKG = 0xF2;

        /**
         * 通知开关被禁止
         */
        int NOTIFICATION_SWITCH_FORBID = 0xF3;
    }
}
