/*
 * Wraps one bonded BluetoothDevice so the device chooser can list it.
 */
package com.velrilix.bluemic.media;

import android.bluetooth.BluetoothDevice;

public final class DeviceItem extends BaseItem {

    public BluetoothDevice device;

}
