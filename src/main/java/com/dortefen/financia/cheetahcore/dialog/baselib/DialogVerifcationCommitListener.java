/*
 * Callback handing back a typed value together with the VerifcationPhoneDialog and its phone text,
 * verification-button text and code input views.
 */
package com.dortefen.financia.cheetahcore.dialog.baselib;

import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.financia.cheetahcore.dialog.customdialog.VerifcationPhoneDialog;

public interface DialogVerifcationCommitListener<T> {
    void result(T t, VerifcationPhoneDialog dialogFragment, TextView phoneTv, TextView getVerifcationTv, EditText verifcationEt);
}
