/*
 * Checks under Robolectric that the app's packaged content is served: the menu_resume string
 * resolves to Resume, and both the raw resource cut and the asset mdpi/menu_background.png open
 * and yield at least one byte.
 */
package com.renrolia.pizzacut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesAndAssetsAreServed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Resume", context.getString(R.string.menu_resume));
        try (InputStream in = context.getResources().openRawResource(R.raw.cut)) {
            // read() returns -1 at the end of the stream, so an empty file fails this check.
            assertTrue(in.read() >= 0);
        }
        try (InputStream in = context.getAssets().open("mdpi/menu_background.png")) {
            assertTrue(in.read() >= 0);
        }
    }
}
