// Stand-in for the phone's links to the switch as the app finds them (Robolectric's Wi-Fi,
// connectivity, Bluetooth and USB shadows set up the way the phone shows a reachable switch):
//  - wifi(ssid): Wi-Fi on and joined to the switch's network (saved, in the scan results,
//    connection info), active network Wi-Fi, DHCP gateway 127.0.0.1 - where StandInSwitchHost
//    serves the switch's web CLI and SCP.
//  - bluetooth(name): Bluetooth on, a bonded switch of that name (it must start with "CDB-")
//    in range for discovery, and the PAN profile that connects it (StandInBluetoothAdapter,
//    StandInPanService); the PAN gateway is 127.0.0.1 (stubs/bin/getprop).
//  - usb(sw): the switch's USB console cable plugged in (vendor 0x067b, product 0x2303, one
//    interface with bulk IN/OUT endpoints), permission granted, the attach broadcast sent; the
//    app's reads and writes reach sw's console (StandInConsole) through the stand-in shadows.
// Call them in the test after Robolectric has set up the application (e.g. in @Before).
// Shadows the links need (in @Config(shadows = ...) or robolectric.properties):
//   StandInUsbConnection, StandInUsbRequest, StandInUsbManager (USB); StandInBluetoothAdapter (Bluetooth).
package standin.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothPan;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class StandInLinks {

    private static final String CABLE_NAME = "/dev/bus/usb/001/002";

    private static UsbDevice cable;
    private static StandInConsole console;
    private static final List<BluetoothDevice> inRange = new ArrayList<>();
    private static BluetoothPan pan;

    private StandInLinks() {
    }

    // ------------------------------------------------------------------ Wi-Fi

    /** The phone joined to the switch's Wi-Fi network ssid; the switch is its DHCP gateway. */
    public static void wifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager radio = Shadow.extract(wifi);
        wifi.setWifiEnabled(true);
        String bssid = macFor(ssid);

        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"" + ssid + "\"";
        int networkId = wifi.addNetwork(saved);

        List<ScanResult> results = new ArrayList<>();
        if (wifi.getScanResults() != null) {
            for (ScanResult r : wifi.getScanResults()) {
                if (!ssid.equals(r.SSID)) {
                    results.add(r);
                }
            }
        }
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = -45;
        result.frequency = 2437;
        results.add(result);
        radio.setScanResults(results);

        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo joined = Shadow.extract(info);
        joined.setSSID(ssid);
        joined.setBSSID(bssid);
        joined.setNetworkId(networkId);
        joined.setRssi(-45);
        joined.setSupplicantState(SupplicantState.COMPLETED);
        radio.setConnectionInfo(info);

        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = ipv4(127, 0, 0, 1);
        dhcp.serverAddress = dhcp.gateway;
        dhcp.dns1 = dhcp.gateway;
        dhcp.ipAddress = ipv4(127, 0, 0, 2);
        dhcp.netmask = ipv4(255, 0, 0, 0);
        dhcp.leaseDuration = 86400;
        radio.setDhcpInfo(dhcp);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ShadowConnectivityManager shadowConnectivity = Shadow.extract(connectivity);
        shadowConnectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowConnectivity.setActiveNetworkInfo(network);
    }

    /** An IPv4 address as DhcpInfo holds it: first byte lowest (android.text.format.Formatter). */
    private static int ipv4(int a, int b, int c, int d) {
        return (a & 0xff) | (b & 0xff) << 8 | (c & 0xff) << 16 | (d & 0xff) << 24;
    }

    // ------------------------------------------------------------------ Bluetooth

    /** A bonded switch named name (e.g. "CDB-8P-0001") in range, Bluetooth on; returns its device. */
    public static BluetoothDevice bluetooth(String name) {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter radio = Shadow.extract(adapter);
        radio.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(macFor(name).toUpperCase(Locale.ROOT));
        ShadowBluetoothDevice remote = Shadow.extract(device);
        remote.setName(name);
        remote.setType(BluetoothDevice.DEVICE_TYPE_DUAL);
        remote.setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>();
        if (adapter.getBondedDevices() != null) {
            bonded.addAll(adapter.getBondedDevices());
        }
        bonded.add(device);
        radio.setBondedDevices(bonded);
        synchronized (inRange) {
            if (!inRange.contains(device)) {
                inRange.add(device);
            }
        }
        if (pan == null) {
            BluetoothPan profile = ReflectionHelpers.callConstructor(BluetoothPan.class,
                    ClassParameter.from(Context.class, app), ClassParameter.from(BluetoothAdapter.class, adapter));
            new StandInPanService().bind(profile);
            pan = profile;
        }
        return device;
    }

    static List<BluetoothDevice> bluetoothInRange() {
        synchronized (inRange) {
            return new ArrayList<>(inRange);
        }
    }

    static BluetoothProfile bluetoothPan() {
        return pan;
    }

    static void resetBluetooth() {
        synchronized (inRange) {
            inRange.clear();
        }
        pan = null;
    }

    // ------------------------------------------------------------------ USB

    /** Plugs the console cable of sw into the phone (unplugging an earlier one); returns the device. */
    public static UsbDevice usb(StandInSwitch sw) {
        usbUnplug();
        Context app = RuntimeEnvironment.getApplication();
        UsbManager manager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice device = consoleCable();
        synchronized (StandInLinks.class) {
            cable = device;
            console = new StandInConsole(sw);
        }
        ((ShadowUsbManager) Shadow.extract(manager)).addOrUpdateUsbDevice(device, true);
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        attached.putExtra(UsbManager.EXTRA_DEVICE, device);
        app.sendBroadcast(attached);
        return device;
    }

    /** Unplugs the console cable (detach broadcast); the switch's console session stays as it is. */
    public static void usbUnplug() {
        UsbDevice device;
        synchronized (StandInLinks.class) {
            device = cable;
            resetUsb();
        }
        if (device != null) {
            Context app = RuntimeEnvironment.getApplication();
            UsbManager manager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
            ((ShadowUsbManager) Shadow.extract(manager)).removeUsbDevice(device);
            Intent detached = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED);
            detached.putExtra(UsbManager.EXTRA_DEVICE, device);
            app.sendBroadcast(detached);
        }
    }

    /** The console behind a USB device, or null when it is not the plugged-in cable. */
    static synchronized StandInConsole usbConsole(UsbDevice device) {
        return device != null && cable != null && device.getDeviceName().equals(cable.getDeviceName()) ? console : null;
    }

    static synchronized void resetUsb() {
        if (console != null) {
            console.close();
        }
        cable = null;
        console = null;
    }

    /** A USB-serial console cable: one vendor-specific interface, interrupt IN, bulk OUT, bulk IN. */
    private static UsbDevice consoleCable() {
        UsbEndpoint status = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 10, 1);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint in = new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface serial = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        serial.setEndpoints(new Parcelable[]{status, out, in});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{serial});
        return new UsbDevice.Builder(CABLE_NAME, 0x067b, 0x2303, 0, 0, 0, null, "USB-Serial Controller", "3.00",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return null;   // the cable's chip has no serial number
                    }
                });
    }

    /** A locally administered MAC address derived from a name ("02:xx:xx:xx:xx:xx"). */
    private static String macFor(String name) {
        int h = name.hashCode();
        return String.format(Locale.ROOT, "02:5c:%02x:%02x:%02x:%02x", (h >>> 24) & 0xff, (h >>> 16) & 0xff,
                (h >>> 8) & 0xff, h & 0xff);
    }
}
