/*
 * Three no-argument callbacks for a finished, cancelled or failed operation.
 */
package com.dortefen.magicalinsurance.share.listener;

public interface PayListener {

    void onResult();

    void onCancel();

    void onError();

}
