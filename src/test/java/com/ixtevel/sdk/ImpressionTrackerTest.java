package com.ixtevel.sdk;

import static org.junit.Assert.assertTrue;

import com.ixtevel.sdk.model.ImpressionData;
import com.ixtevel.sdk.network.ImpressionTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {

    private static List<String> logged() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IxtevelSdk")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void sendImpressionLogsTheRequestAndTheFailure() throws Exception {
        ImpressionTracker.sendImpression(new ImpressionData("ad-7", "user-1"), "test-agent");

        long deadline = System.currentTimeMillis() + 30000;
        while (!logged().contains("Unable to send an impression") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        List<String> messages = logged();
        assertTrue(messages.toString(), messages.contains("Requesting POST https://video.impressions.example/apiv1/av/impression?os=android"));
        assertTrue(messages.toString(), messages.contains("With body {\"adId\":\"ad-7\",\"userId\":\"user-1\"}"));
        assertTrue(messages.toString(), messages.contains("Unable to send an impression"));
    }
}
