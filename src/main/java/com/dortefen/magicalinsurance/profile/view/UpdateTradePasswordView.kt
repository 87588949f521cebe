/*
 * Callback for a trade password update: success, or failure with a nullable message.
 */
package com.dortefen.magicalinsurance.profile.view

interface UpdateTradePasswordView {

    fun onUpdateSucceed()

    fun onUpdateFailed(msg: String?)
}
