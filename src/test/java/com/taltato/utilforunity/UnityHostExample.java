/*
 * Plays Unity's side from start to finish without assertions. It starts MainForUnityActivity, adds
 * a rotation-vector sensor and wires Taltato to it. It then prints the time in both forms, the
 * system info, the message from a battery broadcast and the pose after one reading.
 */
package com.taltato.utilforunity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

/** Does Unity's part: starts MainForUnityActivity, hands it to Taltato and calls the bridge. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        MainForUnityActivity activity = Robolectric.buildActivity(MainForUnityActivity.class).setup().get();
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // The sensor is in place before the device service starts below.
        sensors.addSensor(rotation);

        Taltato taltato = new Taltato();
        taltato.SetUnityActivity(activity);
        System.out.println("getSysTime(\"HH:mm\") = " + taltato.getSysTime("HH:mm"));
        System.out.println("MainForUnityActivity.getSysTime() = " + activity.getSysTime());
        System.out.println("getSystemInfo() = " + Arrays.toString(taltato.getSystemInfo()));

        // The battery message is printed by UnitySendMessage as it is sent, not by this test.
        taltato.registerBattery(true);
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Idling the main looper delivers the broadcast, which produces the battery message.
        shadowOf(Looper.getMainLooper()).idle();

        taltato.startTaltatoDeviceService(true);
        // A 90-degree turn about z; getSensorData then prints its 16-value matrix.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation,
                new float[]{0f, 0f, 0.7071068f, 0.7071068f}).build());
        System.out.println("getSensorData() = " + Arrays.toString(taltato.getSensorData()));
    }
}
