/*
 * Runs Bluetooth LE scans through the adapter's startLeScan and stopLeScan calls, and passes each
 * result to the base BluetoothSearcher as a SearchResult. One scanner exists per process, created
 * on first use by a holder class, and it takes its adapter from BluetoothUtils when built.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import logging.AppLogger;

import blesearch.SearchResponse;
import bleutils.BluetoothUtils;

import com.mm.android.blelockmodule.Bluetooth.search.BluetoothSearcher;
import com.mm.android.blelockmodule.Bluetooth.search.SearchResult;

public class BleScanner  extends BluetoothSearcher {

    /**
     * A single callback object is kept because stopLeScan must receive the same instance that
     * startLeScan was given.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            BleScanner.this.notifyDeviceFound(new SearchResult(bluetoothDevice, rssi, scanRecord));
        }
    };

    //静态内部单例
    private BleScanner(){
        bluetoothAdapter= BluetoothUtils.getBluetoothAdapter();
    }
    private static class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the scanner is built
         * once without explicit locking.
         */
        private static BleScanner instance = new BleScanner();

        static BleScanner getInstance() {
            return InstanceHolder.instance;
        }
    }
    public static BleScanner getInstance(){
        return InstanceHolder.getInstance();
    }

    @Override
    @TargetApi(18)
    protected void stopSearch(){
        bluetoothAdapter.stopLeScan(scanCallback);
        super.stopSearch();
    }

    //开启扫描
    @Override
    @TargetApi(18)
    public void startSearch(SearchResponse response){
        // The base class receives the response before the scan begins.
        super.startSearch(response);
        bluetoothAdapter.startLeScan(scanCallback);
    }

    //停止扫描
    @Override
    @TargetApi(18)
    public void cancelSearch(){
        // An exception from stopping is logged, so super.cancelSearch still runs. stopSearch has
        // no such guard.
        try {
            bluetoothAdapter.stopLeScan(scanCallback);
        }catch (Exception e){
            AppLogger.error(e.toString());
        }
        super.cancelSearch();
    }
}
