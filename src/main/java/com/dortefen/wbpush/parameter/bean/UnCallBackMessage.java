/*
 * Wrapper holding a single PushMessageModel, with no behavior of its own.
 */
package com.dortefen.wbpush.parameter.bean;

public class UnCallBackMessage {

    /* 未回调receiver的推送消息 */
    public PushMessageModel pushMessageModel;
}
