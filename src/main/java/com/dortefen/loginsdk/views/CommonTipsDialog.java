package com.dortefen.loginsdk.views;

/**
 * The tips dialog of the code request page; PhoneCodeSenderPresenter only holds a field of this
 * type and calls nothing on it.
 */
public class CommonTipsDialog {
}
