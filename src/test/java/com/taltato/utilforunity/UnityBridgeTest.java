/*
 * Exercises the Taltato bridge and MainForUnityActivity side by side under Robolectric. For each,
 * it checks the messages sent to Unity and the intents, values and dialogs produced. Covered are
 * the installed-app scan and lookups, battery and time broadcasts, APK install, opening other apps
 * with data strings, device model and sensor facts, language, audio, and the fallbacks before an
 * activity is set.
 */
package com.taltato.utilforunity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UnityBridgeTest extends UnityBridgeTestBase {
    /**
     * Pops the next activity start that Robolectric recorded, or null when none is left, so each
     * call sees only a newer intent.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startScansTheInstalledApps() {
        List<String> messages = received();
        // The base class waits for the scan's message without draining the log, so the messages
        // from the start-up scan are still here.
        assertTrue(messages.contains("ReceiveFromPlatform.Receive: SeachThread"));
        int apps = activity.getPackageManager().getInstalledPackages(0).size();
        // The expected summary has the form "allsize = N 0 N", where N is the installed package
        // count.
        assertTrue(messages.contains("ReceiveFromPlatform.Receive: allsize = " + apps + " 0 " + apps));
    }

    @Test
    public void batteryOnBothBridges() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100);
        taltato.registerBattery(true);
        // With no health extra in the intent, the last field of the message is empty.
        assertEquals(Collections.singletonList("ReceiveFromPlatform.Receive: battery|45|100|"), broadcast(battery));
        taltato.registerBattery(false);
        assertEquals(Collections.emptyList(), broadcast(battery));

        activity.registerBattery(true);
        // Adding a health extra to the same intent fills the last field, here with "dead".
        battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_DEAD);
        assertEquals(Collections.singletonList("ReceiveFromPlatform.Receive: battery|45|100|dead"), broadcast(battery));
        activity.registerBattery(false);
        assertEquals(Collections.emptyList(), broadcast(battery));
    }

    @Test
    public void timeIsSentNowAndAtEachTickInTheLastFormat() {
        // The "yyyy" pattern keeps the expected value equal to the bridge's answer for the length
        // of the test.
        String year = new SimpleDateFormat("yyyy").format(new Date());
        assertEquals(year, taltato.getSysTime("yyyy"));
        // The activity's own getSysTime takes no pattern and gives text shaped like HH:mm:ss.
        assertTrue(activity.getSysTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        received();
        taltato.registerTime(true);
        // Registering sends the current time at once, using the last pattern passed to getSysTime.
        assertEquals(Collections.singletonList("ReceiveFromPlatform.Receive: curtime|" + year), received());
        // Each ACTION_TIME_TICK sends the time again in that same pattern.
        assertEquals(Collections.singletonList("ReceiveFromPlatform.Receive: curtime|" + year),
                broadcast(new Intent(Intent.ACTION_TIME_TICK)));
        taltato.registerTime(false);
        assertEquals(Collections.emptyList(), broadcast(new Intent(Intent.ACTION_TIME_TICK)));
    }

    /**
     * Builds a minimal PackageInfo with a fixed version code 7 and version name "1.2", so lookups
     * can be compared as "package|versionCode|versionName".
     */
    private static PackageInfo app(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 7;
        info.versionName = "1.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        return info;
    }

    @Test
    public void installedAppsAreFoundByKeywordAndPackage() throws InterruptedException {
        shadowOf(activity.getPackageManager()).installPackage(app("com.example.player", 0));
        shadowOf(activity.getPackageManager()).installPackage(app("com.example.sysplayer", ApplicationInfo.FLAG_SYSTEM));
        received();
        // Rescans so that the two packages just installed are included; the scan runs on another
        // thread, hence the wait for its message.
        taltato.initAllApps();
        waitForMessage("allsize = ");

        // Lookup by keyword matches a substring of the package name.
        assertEquals("com.example.player|7|1.2", taltato.getAppPackageName("example.pl"));
        assertNull(taltato.getAppPackageName("sysplayer")); // system apps are not searched
        // isAppInstalled matches the exact package name, and system apps are included.
        assertEquals("com.example.sysplayer|7|1.2", taltato.isAppInstalled("com.example.sysplayer"));
        assertNull(taltato.isAppInstalled("com.example.unknown"));
    }

    @Test
    public void installApkStartsTheInstallerOnlyForAnExistingFile() throws Exception {
        // A real temporary file is used so the existence check passes; deleteOnExit removes it
        // later.
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        taltato.installApk(apk.getPath());
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("file://" + apk.getPath(), intent.getDataString());

        // A path with no file behind it starts nothing.
        activity.installApk(apk.getPath() + ".missing");
        assertNull(nextStarted());
    }

    /**
     * Opens a fixed package and activity with the given data string, checks the started component
     * and returns that intent's extras.
     */
    private Bundle openWithData(String data) {
        taltato.openAppByPackageName("com.example.player", "com.example.player.Play", data);
        Intent intent = nextStarted();
        assertEquals(new ComponentName("com.example.player", "com.example.player.Play"), intent.getComponent());
        return intent.getExtras();
    }

    @Test
    public void appsOpenByPackageActivityAndData() {
        // Opening this app's own package starts its launch activity, MainActivity.
        taltato.openAppByPackageName(activity.getPackageName());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        received();
        activity.openAppByPackageName("com.example.unknown");
        assertNull(nextStarted());
        // An unknown package starts nothing and sends a log message to Unity instead.
        assertTrue(received().get(0).startsWith("ReceiveFromPlatform.AndroidReceive: log|"));

        taltato.openAppByPackageName("com.example.player", "com.example.player.Play");
        assertEquals("com.example.player.Play", nextStarted().getComponent().getClassName());

        // Data fields are split on "|". For Cinema, the fourth and fifth fields choose the type:
        // 2D gives 1 whatever the layout, 3D with LR gives 2, and 3D with TB gives 3.
        assertEquals(1, openWithData("x|Cinema|http://v/1.mp4|2D|LR").getInt("type"));
        assertEquals(3, openWithData("x|Cinema|http://v/1.mp4|3D|TB").getInt("type"));
        assertEquals(1, openWithData("x|Cinema|http://v/1.mp4|2D|").getInt("type")); // field 4 left empty
        // Fields after the layout: name, current play time, an eighth field not checked here,
        // movie id and episode, each put into the extras.
        Bundle cinema = openWithData("x|Cinema|http://v/1.mp4|3D|LR|Film|120|x|42|3");
        assertEquals(2, cinema.getInt("type"));
        assertEquals("http://v/1.mp4", cinema.getString("playurl"));
        assertEquals("Film", cinema.getString("name"));
        assertEquals(120, cinema.getInt("curplaytime"));
        assertEquals(42, cinema.getInt("movieid"));
        assertEquals(3, cinema.getInt("curepisode"));

        Bundle picture = openWithData("x|Pano|file:///sdcard/a.jpg");
        assertEquals(1, picture.getInt("type"));
        assertEquals("/sdcard/a.jpg", picture.getString("playurl"));
        Bundle video = openWithData("x|Pano|file:///sdcard/a.mp4");
        assertEquals(2, video.getInt("type"));
        assertEquals("file:///sdcard/a.mp4", video.getString("playurl"));
    }

    @Test
    public void deviceFactsFollowTheModelAndSensors() {
        // Each row holds a model string, then the expected results of the three checks in call
        // order. The last row's model stays set, so getSystemInfo below reports "ZTE A2015".
        String[][] models = {{"SM-G920F", "true", "1", "false"}, {"ZTE A2017", "false", "2", "false"},
                {"ZTE A2015", "false", "0", "true"}};
        for (String[] model : models) {
            ShadowBuild.setModel(model[0]);
            assertEquals(model[0], Boolean.parseBoolean(model[1]), taltato.isSamsungVrSupported());
            assertEquals(model[0], Integer.parseInt(model[2]), taltato.isSensorSupported());
            assertEquals(model[0], Boolean.parseBoolean(model[3]), taltato.isSupportFocusModel());
        }
        String[] info = taltato.getSystemInfo();
        // The first entry is compared with the text "null", not with a null reference.
        assertFalse(info[0].equals("null"));
        // Entries 1 to 3 are the Android release, the model and the build display string.
        assertArrayEquals(new String[]{Build.VERSION.RELEASE, "ZTE A2015", Build.DISPLAY}, Arrays.copyOfRange(info, 1, 4));

        // The same bridge gives a different answer once a gyroscope is added, so the check is made
        // on each call.
        assertFalse(taltato.isHaveGYROSCOPE());
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        assertTrue(taltato.isHaveGYROSCOPE());

        received();
        // getMyContextName both returns the activity's class name and sends it to Unity.
        assertEquals(MainForUnityActivity.class.getName(), taltato.getMyContextName());
        assertEquals(Collections.singletonList("ReceiveFromPlatform.Receive: " + MainForUnityActivity.class.getName()), received());
        assertEquals(5, taltato.mySum(2, 3));
        assertEquals(5, MainForUnityActivity.getSum(2, 3));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void systemLanguageIsTheLanguageCode() {
        // The qualifier sets the locale to zh_CN; the return value keeps only the language, while
        // the log line carries the full locale.
        assertEquals("zh", taltato.getSystemLanguage());
        assertTrue(received().contains("ReceiveFromPlatform.AndroidReceive: log|getSystemLanguage=zh_CN"));
    }

    @Test
    public void audioAndTheCallsBeforeAnActivityIsSet() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        ShadowAudioManager shadowAudio = shadowOf(audio);
        shadowAudio.setStreamMaxVolume(20);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        assertEquals(20, taltato.getAudioMaxValue());
        assertEquals(6, taltato.getAudioCurrentValue());

        // A Taltato that was never given an activity falls back to -1 for audio, 0 for memory and
        // null for the network type.
        Taltato withoutActivity = new Taltato();
        assertEquals(-1, withoutActivity.getAudioMaxValue());
        assertEquals(-1, withoutActivity.getAudioCurrentValue());
        assertEquals(0, withoutActivity.getAvailMemory());
        assertNull(withoutActivity.getConnectedType());
    }

    @Test
    public void activityShowsDialogsToastsAndVibrates() {
        activity.ShowDialog("Title", "Message");
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Title", dialog.getTitle());
        assertEquals("Message", dialog.getMessage());
        activity.ShowToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        activity.openView();
        assertEquals("android openView", ShadowToast.getTextOfLatestToast());
        activity.SetVibrator();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrator patterns alternate wait and vibrate durations in milliseconds, starting with a
        // wait.
        assertArrayEquals(new long[]{200, 2000, 2000, 200, 200, 200}, shadowOf(vibrator).getPattern());
    }
}
