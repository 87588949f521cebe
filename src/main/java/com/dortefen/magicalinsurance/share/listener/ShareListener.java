/*
 * Reports success, cancellation or failure of a share, tagged with its share type.
 */
package com.dortefen.magicalinsurance.share.listener;

public interface ShareListener {

    void onResult(int shareType);

    void onCancel(int shareType);

    void onError(int shareType);
}
