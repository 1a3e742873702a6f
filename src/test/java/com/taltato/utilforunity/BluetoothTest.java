/*
 * Checks the bridge's Bluetooth receiver. While it is registered, ACL connect and disconnect
 * broadcasts log the device name and UUIDs to Unity, a BluetoothState message follows only for
 * devices that offer BleService.SERVICE_UUID, and adapter state changes are passed on. After it is
 * unregistered, no message arrives.
 */
package com.taltato.utilforunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.ParcelUuid;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BluetoothTest extends UnityBridgeTestBase {
    /**
     * Every device has the same hardware address; only the name and the advertised UUIDs differ
     * between the cases below.
     */
    private static BluetoothDevice device(String name, ParcelUuid... uuids) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(device).setUuids(uuids);
        return device;
    }

    /**
     * Puts the device into an intent with the given ACL action and returns the Unity messages that
     * the broadcast produced.
     */
    private List<String> acl(String action, BluetoothDevice device) {
        return broadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    @Test
    public void unityIsToldOfTheServiceDevicesAndTheAdapterState() {
        ParcelUuid service = new ParcelUuid(BleService.SERVICE_UUID);
        BluetoothDevice band = device("Band", service);
        // The expected log line for the service device, with its UUID array printed in brackets.
        String log = "ReceiveFromPlatform.AndroidReceive: log|deviceName = Band|uuid = [" + service + "]";
        taltato.registerBoradcastReceiver(true);

        assertEquals(Arrays.asList(log, "ReceiveFromPlatform.BluetoothState: " + BluetoothDevice.ACTION_ACL_CONNECTED),
                acl(BluetoothDevice.ACTION_ACL_CONNECTED, band));
        assertEquals(Arrays.asList(log, "ReceiveFromPlatform.BluetoothState: " + BluetoothDevice.ACTION_ACL_DISCONNECTED),
                acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, band));
        // A device that advertises a different UUID produces only the log line and no
        // BluetoothState message.
        ParcelUuid other = ParcelUuid.fromString("0000180f-0000-1000-8000-00805f9b34fb");
        assertEquals(Collections.singletonList("ReceiveFromPlatform.AndroidReceive: log|deviceName = Pen|uuid = [" + other + "]"),
                acl(BluetoothDevice.ACTION_ACL_CONNECTED, device("Pen", other)));
        // A device with no UUIDs is still logged, as "uuid = null", and is not skipped.
        assertEquals(Collections.singletonList("ReceiveFromPlatform.AndroidReceive: log|deviceName = Pen|uuid = null"),
                acl(BluetoothDevice.ACTION_ACL_CONNECTED, device("Pen", (ParcelUuid[]) null)));

        Intent stateChange = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        assertEquals(Collections.singletonList("ReceiveFromPlatform.BluetoothState: " + BluetoothAdapter.ACTION_STATE_CHANGED),
                broadcast(stateChange));

        // Once the receiver is unregistered, neither the adapter state change nor the ACL event
        // produces any message.
        taltato.registerBoradcastReceiver(false);
        assertEquals(Collections.emptyList(), broadcast(stateChange));
        assertEquals(Collections.emptyList(), acl(BluetoothDevice.ACTION_ACL_CONNECTED, band));
    }
}
