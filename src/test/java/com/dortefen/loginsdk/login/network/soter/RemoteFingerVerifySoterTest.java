/*
 * Feeds RemoteFingerVerifySoter a refused result (code 1) directly through onResult, with no
 * network, and checks that the callback, collected into a list, fires with isVerified false while
 * the bean stays readable.
 */
package com.dortefen.loginsdk.login.network.soter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dortefen.loginsdk.model.PassportCommonBean;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The fingerprint-verify signature upload tells SOTER its outcome once; a refusal keeps the server's answer.
 */
public class RemoteFingerVerifySoterTest {

    @Test
    public void refusedUploadIsReportedOnce() {
        RemoteFingerVerifySoter upload = new RemoteFingerVerifySoter(null);
        List<IWrapUploadSignature.UploadSignatureResult> results = new ArrayList<>();
        upload.setCallback(results::add);
        PassportCommonBean refused = new PassportCommonBean();
        refused.setCode(1);
        upload.onResult(refused);
        // A list size of 1 shows the callback fired only once.
        assertEquals(1, results.size());
        assertFalse(results.get(0).isVerified);
        assertEquals(refused, upload.getCommonBean());
    }
}
