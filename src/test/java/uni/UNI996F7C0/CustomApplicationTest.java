/*
 * Checks what CustomApplication does at start-up under Robolectric, where the Application already
 * exists before each test body runs. The checks cover the system property and saved consent, the
 * entry Activity started after a one-second delay, no start when the process is a service, and
 * location permissions denied whatever is granted.
 */
package uni.UNI996F7C0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

    @Test
    public void appStartKeepsConsentAndStartsTheEntryActivityOneSecondLater() {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        // The property, the consent flag and a positive agreed_time must already be set by the
        // time the app object exists.
        assertEquals("false", System.getProperty("androidx.core.graphics.fonts.enable"));
        SharedPreferences prefs = app.getSharedPreferences("privacy_settings", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("privacy_agreed", false));
        assertTrue(prefs.getLong("agreed_time", 0) > 0);

        // Nothing starts until the main looper has advanced the full second.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MyPandoraEntry.class.getName(), started.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | CLEAR_TOP, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
    }

    @Test
    public void processStartedForAServiceStartsNoActivity() {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo service = new ActivityManager.RunningAppProcessInfo();
        service.pid = Process.myPid();
        service.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        // The process list is replaced after the app was created, yet no start is expected. The
        // importance check therefore happens when the delayed start runs, not in onCreate.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(service));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void locationIsDeniedEvenWhenGrantedAndOtherPermissionsAreLeftToAndroid() {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getSystemService(Context.LOCATION_SERVICE) instanceof LocationManager);
        // Grants all three permissions through the shadow, so any denial below comes from the app
        // itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);

        // Both checkSelfPermission and checkPermission for this pid and uid must report location
        // as denied. CAMERA must pass through as granted, and LOCATION_SERVICE must still yield a
        // LocationManager.
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION));
        assertEquals(PackageManager.PERMISSION_DENIED,
                app.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()));
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.CAMERA));
        assertEquals(PackageManager.PERMISSION_GRANTED,
                app.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()));
    }
}
