/*
 * Runs MainActivity under Robolectric with a gyroscope and a rotation-vector sensor present, then
 * feeds it two readings. It prints the action-bar title, the dialog, each toast and the matching
 * log lines, and asserts nothing.
 */
package com.taltato.utilforunity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Starts the test app (MainActivity) as a user would and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class TestAppExample {
    @Test
    public void run() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Both sensors are added before setup so that they are present when the activity starts.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowSensors.addSensor(rotation);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("action bar title: " + activity.getActionBar().getTitle());
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        System.out.println("dialog: " + dialog.getTitle() + " / " + dialog.getMessage());

        // A 90-degree turn about z, then a quaternion with all four parts at 0.5, which is a
        // 120-degree turn about the diagonal axis.
        float[][] readings = {{0f, 0f, 0.7071068f, 0.7071068f}, {0.5f, 0.5f, 0.5f, 0.5f}};
        for (float[] values : readings) {
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, values).build());
            // the toast comes from the activity's timer thread, every 2 s of real time
            Thread.sleep(2100);
            // Runs whatever the timer thread posted to the main looper during the sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only the "sesor" tag and tags starting with "=====" are printed; all other log
            // output is skipped.
            if (item.tag.equals("sesor") || item.tag.startsWith("=====")) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
    }
}
