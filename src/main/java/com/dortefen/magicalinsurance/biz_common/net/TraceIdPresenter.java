/*
 * Builds a per-request trace id as the MD5 string of source, clientCode, cid, current millis and a
 * random UUID concatenated.
 */
package com.dortefen.magicalinsurance.biz_common.net;

import com.dortefen.financia.cheetahextension.utils.EncryptUtils;

import java.util.UUID;

class TraceIdPresenter {
    static String getTraceId(String source, String clientCode, String cid) {
        return EncryptUtils.encryptMD5ToString(source + clientCode + cid + System.currentTimeMillis() + UUID.randomUUID().toString());
    }
}
