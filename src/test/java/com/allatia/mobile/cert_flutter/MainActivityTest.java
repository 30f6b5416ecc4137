/*
 * Robolectric test that resolves the app's launcher intent and checks that it targets
 * MainActivity. It then drives that activity through setup to confirm it ends resumed and not
 * finishing.
 */
package com.allatia.mobile.cert_flutter;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherIntentStartsMainActivity() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.allatia.mobile.cert_flutter");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        // try-with-resources closes the controller, which tears the activity down after the checks
        // so it does not outlive the test.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent)) {
            MainActivity activity = controller.setup().get();
            assertTrue(activity.isResumed());
            assertFalse(activity.isFinishing());
        }
    }
}
