package com.dortefen.loginsdk.login.network.toolbox;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A GET request's parameters join those already in its url, each encoded once.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {

    @Test
    public void encodedValuesInTheUrlAreNotEncodedAgain() {
        assertEquals("https://passport.example/login?name=a+b%26c&k=v",
                RequestUtils.buildUrlWithParams("https://passport.example/login?name=a%20b%26c",
                        Collections.singletonMap("k", "v")));
    }
}
