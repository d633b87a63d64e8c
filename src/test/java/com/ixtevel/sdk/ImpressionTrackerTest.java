/*
 * Checks that sending an impression logs the request line and its JSON body and, when the send
 * fails, an error, all under the SDK's tag.
 */
package com.ixtevel.sdk;

import static org.junit.Assert.assertTrue;

import com.ixtevel.sdk.model.ImpressionData;
import com.ixtevel.sdk.network.ImpressionTracker;
import com.seldara.android.Background;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {

    @Test
    public void sendImpressionLogsTheRequestAndTheFailure() {
        ImpressionTracker.sendImpression(new ImpressionData("ad-7", "user-1"), "test-agent");

        // The send runs in the background, so the test waits for the failure line before reading
        // the whole log.
        Background.until(() -> Background.logs("IxtevelSdk").contains("Unable to send an impression"));
        String messages = Background.logs("IxtevelSdk").toString();
        assertTrue(messages, messages.contains("Requesting POST https://video.impressions.example/apiv1/av/impression?os=android"));
        assertTrue(messages, messages.contains("With body {\"adId\":\"ad-7\",\"userId\":\"user-1\"}"));
    }
}
