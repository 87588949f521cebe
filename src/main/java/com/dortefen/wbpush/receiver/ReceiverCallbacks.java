/*
 * Declares five empty interfaces, each extending one listener interface and through it the
 * matching PushCallbacks contract, so an implementation of any of them meets that contract without
 * adding methods.
 */
package com.dortefen.wbpush.receiver;

import com.dortefen.wbpush.receiver.listener.ClickListener;
import com.dortefen.wbpush.receiver.listener.ErrorListener;
import com.dortefen.wbpush.receiver.listener.MessageListener;
import com.dortefen.wbpush.receiver.listener.PermissionListener;
import com.dortefen.wbpush.receiver.listener.RegisterListener;

/**
 * The callbacks Push hands to PushInternal, one per listener slot.
 */
public class ReceiverCallbacks {
    public interface ErrorCallback extends ErrorListener {
    }

    /**
     * PushListener rests on MessageListener, while MessageCallback below rests on ClickListener.
     */
    public interface PushListener extends MessageListener {
    }

    public interface MessageCallback extends ClickListener {
    }

    public interface PermissionCallback extends PermissionListener {
    }

    public interface RegisterCallback extends RegisterListener {
    }
}
