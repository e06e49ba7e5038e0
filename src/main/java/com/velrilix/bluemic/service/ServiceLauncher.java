/*
 * Process-wide singleton that asks MediaService to connect a Bluetooth device, through a start
 * intent carrying action 2 and a device extra. setContext must be called before connectDevice,
 * which builds and sends the intent with the stored context.
 */
package com.velrilix.bluemic.service;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

public final class ServiceLauncher {
  private static ServiceLauncher instance = new ServiceLauncher();
  private Context context;

  private ServiceLauncher() {
  }

  public static ServiceLauncher getInstance() {
    return instance;
  }

  public final void setContext(Context context) {
    this.context = context;
  }

  public final void connectDevice(BluetoothDevice device) {
    Intent intent = new Intent(context, MediaService.class);
    intent.putExtra("action", 2);
    intent.putExtra("device", device);
    this.context.startService(intent);
  }
}
