/*
 * Watches Bluetooth adapter state and device link changes and relays them to the Unity object
 * ReceiveFromPlatform. registerBoradcastReceiver attaches one receiver to three filters, and
 * unregisterReceiver detaches it from all of them in one call, so it should follow a register on
 * the same Context. Every event that carries a device is logged to Unity with its name and cached
 * UUIDs. Connect and disconnect are passed on only for devices whose UUIDs include SERVICE_UUID,
 * while adapter state changes always pass.
 */
package com.taltato.utilforunity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.UUID;

public class BleService {

	private static BleService instance;
	private BluetoothAdapter mBluetoothAdapter;
	@SuppressLint("NewApi")
	private BluetoothManager mBluetoothManager;

	/**
	 * Compared with each device's cached UUIDs by ParcelUuid equality, so only an exact match lets
	 * a connect or disconnect through.
	 */
	public static final UUID SERVICE_UUID = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	private final UUID[] myUUID = { SERVICE_UUID };

	public static BleService getInstance() {
		if (instance == null) {
			instance = new BleService();	
		}
		return instance;
	}

	public boolean initalize(Context context) {
		return false;
	}

	/**
	 * The same receiver instance is registered once per action, so each action reaches onReceive
	 * separately.
	 */
	public void registerBoradcastReceiver(Context context) {
		IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		IntentFilter acl_connected = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		IntentFilter acl_disconnected = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		context.registerReceiver(stateChangeReceiver, bluetoothFilter);
		context.registerReceiver(stateChangeReceiver, acl_connected);
		context.registerReceiver(stateChangeReceiver, acl_disconnected);

	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(stateChangeReceiver);
	}

	/**
	 * Created once with the BleService instance, so register and unregister refer to the same
	 * object.
	 */
	private BroadcastReceiver stateChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// ACTION_STATE_CHANGED carries no EXTRA_DEVICE, so device is null there.
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// getUuids returns UUIDs cached from an earlier service discovery and can be null; in
			// that case connect and disconnect events fail the check below and are dropped.
			ParcelUuid[] uuids = device == null ? null : device.getUuids();

			if (device != null) {
				UnityPlayer.UnitySendMessage(
						"ReceiveFromPlatform",
						"AndroidReceive",
						"log|deviceName = " + device.getName() + "|uuid = "
								+ Arrays.toString(uuids));
			}
			// State changes are always told; connects and disconnects only for devices that offer
			// SERVICE_UUID.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) || (uuids != null
					&& Arrays.asList(uuids).contains(new ParcelUuid(BleService.SERVICE_UUID)))) {
				// At most one of these three branches matches, since each compares the action with
				// a different constant; the message body is the action string itself.
				if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
					// 2 设备连接成功
					UnityPlayer.UnitySendMessage(
							"ReceiveFromPlatform",
							"BluetoothState",
							BluetoothDevice.ACTION_ACL_CONNECTED);
				}
				// 3 设备连接断开
				if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
					UnityPlayer
							.UnitySendMessage(
									"ReceiveFromPlatform",
									"BluetoothState",
									BluetoothDevice.ACTION_ACL_DISCONNECTED);
				}
				// 1 蓝牙状态改变
				if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					UnityPlayer.UnitySendMessage("ReceiveFromPlatform",
							"BluetoothState",
							BluetoothAdapter.ACTION_STATE_CHANGED);
				}
			}
		}
	};
}
