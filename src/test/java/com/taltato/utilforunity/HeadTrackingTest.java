/*
 * Feeds rotation-vector readings through Robolectric to check the head-pose path. The bridge
 * returns a 16-value matrix only after a reading arrives while the device service runs. It returns
 * an empty array when the service is stopped, destroyed or has no sensor. The test app shows each
 * reading as a toast and as a "sesor" log line.
 */
package com.taltato.utilforunity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HeadTrackingTest extends UnityBridgeTestBase {
    /**
     * Rotation-vector values x, y, z, w for a 90-degree turn about z: z is sin 45° ≈ 0.7071, and w
     * is cos 45°.
     */
    private static final float[] TURN_Z_90 = {0f, 0f, 0.7071068f, 0.7071068f};
    /**
     * The same turn as a 4x4 matrix, in the element order getSensorData returns; it is compared
     * within 1e-5.
     */
    private static final float[] TURN_Z_90_MATRIX = {0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    private Sensor rotation;
    private ShadowSensorManager sensors;

    /**
     * Registers a rotation-vector sensor with the activity's SensorManager;
     * noRotationSensorGivesNoPose covers the case without it.
     */
    private void addRotationSensor() {
        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
    }

    private void turn() {
        // Delivers one reading to every listener that is registered at this moment.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, TURN_Z_90).build());
    }

    @Test
    public void unityGetsThePoseOnlyWhileTheServiceRuns() {
        addRotationSensor();
        taltato.startTaltatoDeviceService(true);
        // The service has started but no reading has arrived yet, so the pose is an empty array
        // and not an identity matrix.
        assertEquals(0, taltato.getSensorData().length);
        // Drains earlier messages so that the UsbWorked count below covers only the reads that
        // follow.
        received();

        turn();
        assertArrayEquals(TURN_Z_90_MATRIX, taltato.getSensorData(), 1e-5f);
        assertTrue(taltato.isUsbUsered());
        // A second read after the first; the count below expects exactly one UsbWorked message
        // across both reads.
        taltato.getSensorData();
        assertEquals(1, received().stream().filter(m -> m.contains(".UsbWorked:")).count());

        taltato.startTaltatoDeviceService(false);
        // A reading sent while the service is stopped leaves no pose behind.
        turn();
        assertEquals(0, taltato.getSensorData().length);
        assertFalse(taltato.isUsbUsered());

        taltato.startTaltatoDeviceService(true);
        // A restart does not bring back the last pose; a fresh reading is needed before the matrix
        // returns.
        assertEquals(0, taltato.getSensorData().length);
        turn();
        assertEquals(16, taltato.getSensorData().length);

        taltato.destroyTaltatoDeviceService();
        assertEquals(0, taltato.getSensorData().length);
        // After destroy, starting again still tracks new readings.
        taltato.startTaltatoDeviceService(true);
        turn();
        assertEquals(16, taltato.getSensorData().length);
    }

    @Test
    public void noRotationSensorGivesNoPose() {
        taltato.startTaltatoDeviceService(true);
        assertEquals(0, taltato.getSensorData().length);
        assertFalse(taltato.isUsbUsered());
    }

    @Test
    public void testAppToastsAndLogsTheReading() throws InterruptedException {
        addRotationSensor();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity app = controller.get();
        turn();
        Thread.sleep(1300); // the app's timer asks for the toast after 1 s of real time
        // idleFor then runs whatever the timer thread posted to the main looper during the sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The toast and the "sesor" log line carry the same text: the type, then the four reading
        // values in the order they were sent.
        String expected = "type = 0 0.0 0.0 0.7071068 0.7071068";
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("sesor").stream().anyMatch(l -> l.msg.equals(expected)));
        assertEquals("UtilForUnity", app.getActionBar().getTitle());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("SystemInfo", dialog.getTitle());
        assertEquals("false", dialog.getMessage()); // no gyroscope here

        controller.destroy(); // stops the app's timer: no more toasts
        // Counted after destroy; two more seconds of real time and looper time must add no toast.
        int toasts = ShadowToast.shownToastCount();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
