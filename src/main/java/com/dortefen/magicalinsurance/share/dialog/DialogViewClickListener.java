/*
 * Callback from ShareDialog carrying the integer code of the tapped item.
 */
package com.dortefen.magicalinsurance.share.dialog;

public interface DialogViewClickListener {

    void onClick(int pos);
}
