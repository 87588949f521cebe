/*
 * Receives the card list response; it declares no failure callback.
 */
package com.dortefen.magicalinsurance.profile.view

import com.dortefen.magicalinsurance.profile.bean.response.CardListResponse

interface CardListView {

    fun onGetCardDataSucceed(response: CardListResponse)
}
