/*
 * Callback whose dismiss method is handed the BaseDialogFragment concerned.
 */
package com.dortefen.financia.cheetahcore.dialog.baselib;

public abstract interface DialogDismissListener {
    void dismiss(BaseDialogFragment dialogFragment);
}
