/*
 * Tests that the SDK's preferences outlive their process-wide instance: values written through one
 * instance are read back by a fresh one, and clear empties them. freshLookup, which the wall test
 * also uses, resets the private static instance by reflection and then looks it up again. That way
 * every read comes from storage, not from memory.
 */
package com.ixtevel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtevel.sdk.model.AdData;
import com.ixtevel.sdk.storage.SdkPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SdkPreferencesTest {

    /** Drops the process-wide instance, so the next lookup reads the preferences file anew. */
    static SdkPreferences freshLookup() throws Exception {
        // The reflection depends on the field being named instance. Renaming the field breaks both
        // test classes that use this helper.
        Field instance = SdkPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return SdkPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        freshLookup();
    }

    @Test
    public void storedValuesSurviveANewLookupUntilCleared() throws Exception {
        assertNull(SdkPreferences.getInstance(RuntimeEnvironment.getApplication()).getData());

        HashMap<String, String> params = new HashMap<>();
        params.put("s1", "home");
        // The setters return the instance, so they can be chained.
        SdkPreferences.getInstance(RuntimeEnvironment.getApplication())
                .setVideoWatchedAndClosed(true)
                .setData(new AdData("wall-1", "user-1", params));

        // A fresh instance here proves the values were written to storage rather than only held in
        // the old instance.
        SdkPreferences again = freshLookup();
        assertTrue(again.isVideoWatchedAndClosed());
        assertEquals("wall-1", again.getData().wallCode);
        assertEquals("user-1", again.getData().userId);
        assertEquals(params, again.getData().params);

        again.clear();
        SdkPreferences cleared = freshLookup();
        assertFalse(cleared.isVideoWatchedAndClosed());
        assertNull(cleared.getData());
    }
}
