/*
 * Static shortcuts to the default Bluetooth adapter, its bonded devices, and a request to turn it
 * on; every call fetches the adapter again.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

public final class BluetoothUtil {

    public static BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static Set<BluetoothDevice> getBondedDevices() {
        return getAdapter().getBondedDevices();
    }

    public static void enable() {
        getAdapter().enable();
    }
}
