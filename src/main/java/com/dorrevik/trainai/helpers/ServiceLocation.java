/*
 * A started service that takes one location fix and posts it to the server. When the shared state
 * is IDLE, onStartCommand marks it WORKING, holds a partial wake lock and asks both the GPS and
 * network providers for updates. The first onLocationChanged removes the listener and sends the
 * latitude, longitude, the device's ANDROID_ID and the app version. Success and failure of the
 * request both call stopSelf, and onDestroy returns the state to IDLE and releases the lock.
 */
package com.dorrevik.trainai.helpers;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.dorrevik.trainai.BuildConfig;
import com.dorrevik.trainai.data.models.CurrentLocationRequest;
import com.dorrevik.trainai.data.remote.APIHelper;
import com.dorrevik.trainai.data.remote.ApiUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceLocation extends Service implements LocationListener {
    private static final String TAG = "MyService";
    private enum State {
        IDLE,
        WORKING
    }

    /**
     * Static, so every instance in the process shares it; a start while WORKING skips all setup
     * and only returns START_STICKY.
     */
    private static State state = State.IDLE;
    private PowerManager.WakeLock wakeLock;
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial lock keeps the CPU running with the screen off while waiting for a fix and the
        // network call.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationUpdaterService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (state == State.IDLE) {
            state = State.WORKING;
            // Acquired with no timeout; it is released only in onDestroy.
            wakeLock.acquire();
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // With neither permission granted no updates are requested, so the service stops at
            // once; onDestroy then releases the wake lock and sets the state back to IDLE.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                stopSelf();
                return START_NOT_STICKY;
            }

            // Zero interval and zero distance ask for fixes as often as possible; whichever
            // provider reports first is the one sent.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }

        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        state = State.IDLE;
        // The check covers destruction without a prior acquire, since releasing a lock that is not
        // held throws.
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    private void sendToServer(final Location currentLocation) {
        final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        APIHelper.enqueueWithoutRetry(ApiUtils.getAPIService().sendCurrentLocation(new CurrentLocationRequest(currentLocation.getLatitude(), currentLocation.getLongitude(), deviceId, Utils.requestId(), "", BuildConfig.VERSION_NAME)), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e(TAG, "onResponse: LATITUDE: "+currentLocation.getLatitude()+"- LONGITUDE: "+currentLocation.getLongitude()+ " DeviceId: "+deviceId+" Version: "+BuildConfig.VERSION_NAME+" REQUESTID: "+Utils.requestId());

                onSendingFinished();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                onSendingFinished();
            }
        });

    }

    private void onSendingFinished() {
        stopSelf();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing the listener first means only this first fix is sent, not one from each
        // provider.
        locationManager.removeUpdates(this);
        sendToServer(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
