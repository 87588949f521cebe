package com.dortefen.financia.idcardlib.listener;

/**
 * Outcome of the ID card SDK licence check, reported on the main thread.
 */
public interface IDcardUtilListener {
    void AllowSuccess();

    void allowFail();
}
