/*
 * Stages a fake car on Robolectric's Bluetooth shadows for tests. attach registers the
 * advertisement and a connection hook, and link, run for each connection, builds the GATT table,
 * wraps the app's callback and splits the car's replies into packets. The connection's closure
 * holds the shared state: the MTU and the notify descriptor's value decide how replies go out and
 * whether they go out at all.
 */
package car.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Puts the car's BLE stand-in (CarBleModule) behind Robolectric's Bluetooth shadows, for the start
 * and the tests: the device at the car's address advertises its name to the LE scanner, and each
 * GATT connection to it gets the car's service; the car reads each packet written to it through
 * the app's GATT callback, which it wraps, and, once the app has written its notify
 * characteristic's client configuration, answers through that callback's onCharacteristicChanged,
 * in MTU-sized notifications.
 */
public final class CarGatt {

    /**
     * The standard Client Characteristic Configuration descriptor; its value decides whether
     * replies are sent.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private CarGatt() {
    }

    /** The car at this address, advertising this name; the phone's Bluetooth is switched on. */
    public static CarBleModule attach(final String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        final CarBleModule car = new CarBleModule(address);
        // The interceptor runs link for each connectGatt to this device, so every connection gets
        // its own service table and wrapped callback.
        shadowOf(device).setGattConnectionInterceptor(gatt -> link(car, address, gatt));
        byte[] advertised = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        // An advertising structure is length, type, data, and the length counts the type byte: a
        // 3-byte name gives 4, 0x09, then the name.
        record.write(advertised.length + 1);
        record.write(0x09); // complete local name
        record.write(advertised, 0, advertised.length);
        // An RSSI of -60 and the current elapsed time make this look like a fresh nearby result.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device,
                ScanRecord.parseFromBytes(record.toByteArray()), -60, SystemClock.elapsedRealtimeNanos()));
        return car;
    }

    private static void link(final CarBleModule car, String address, final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(CarBleModule.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(CarBleModule.WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(CarBleModule.NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        final BluetoothGattDescriptor config = new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        notify.addDescriptor(config);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        // Lets the shadow accept the app turning on notifications for this characteristic.
        shadow.allowCharacteristicNotification(notify);
        // Captured before it is replaced, because every wrapper method forwards to this original
        // callback.
        final BluetoothGattCallback app = shadow.getGattCallback();
        // 23 is the default ATT MTU until the app negotiates a larger one; it sits in an array so
        // the callbacks can update it.
        final int[] mtu = {23};
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // The car is closed before the app hears of the disconnect.
                    car.close();
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int size, int status) {
                mtu[0] = size;
                app.onMtuChanged(g, size, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                // The car gets the written bytes before the app's onCharacteristicWrite runs.
                car.write(characteristic.getValue());
                app.onCharacteristicWrite(g, characteristic, status);
            }
        });
        car.connect(frame -> {
            // Frames are dropped, not queued, until the descriptor holds the enable-notification
            // value.
            if (!Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                return;
            }
            // Each notification carries at most MTU minus 3 bytes, leaving room for the ATT
            // header. At MTU 23 a 45-byte frame goes out as 20, 20 and 5.
            for (int i = 0; i < frame.length; i += mtu[0] - 3) {
                byte[] packet = Arrays.copyOfRange(frame, i, Math.min(frame.length, i + mtu[0] - 3));
                notify.setValue(packet);
                app.onCharacteristicChanged(gatt, notify, packet);
            }
        });
        // Posted to the main looper so the connected state arrives after link has returned and the
        // wrapper is in place.
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
    }
}
