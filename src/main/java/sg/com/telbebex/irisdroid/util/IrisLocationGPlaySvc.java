package sg.com.telbebex.irisdroid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.mavenlab.framework.MvnApplication;

/**
 * One current-location request at a time, through Google Play services' fused provider once the
 * GoogleApiClient is connected. Where Play services are missing (as under Robolectric), the
 * platform LocationManager's GPS and network providers are used instead. The result reaches the
 * LocationResult: getCurrentLocation with the first fix, or onTimeoutGetCurrentLocation when none
 * comes in time. The location permission is checked by the caller before getLocation.
 */
@SuppressLint("MissingPermission")
public class IrisLocationGPlaySvc {

    private static final String TAG = "irisdroid.IrisLocationGPlaySvc";
    /**
     * A request ends 20 s after it starts. Updates are asked for every 5 s, but the first fix ends
     * the request.
     */
    private static final long TIMEOUT = 20 * 1000;
    private static final long INTERVAL = 5 * 1000;

    private final GoogleApiClient mGoogleApiClient;
    private final LocationResult locationResult;
    private final Context context;
    /**
     * The timeout and both providers' callbacks run on the main looper. requesting is therefore
     * touched on one thread, as long as the public methods are called there too.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only in the constructor; null means every request goes through the LocationManager for
     * the life of this object.
     */
    private FusedLocationProviderClient fusedClient;
    private LocationManager locationManager;
    /**
     * Filled only after the client connects, and asynchronously, so it may still be null just
     * after connection.
     */
    private Location lastFusedLocation;
    // True from getLocation until a fix, a timeout or stopLocationUpdates.
    private boolean requesting;

    private final LocationCallback fusedCallback = new LocationCallback() {
        @Override
        public void onLocationResult(com.google.android.gms.location.LocationResult result) {
            onNewLocation(result.getLastLocation());
        }
    };

    private final LocationListener managerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onNewLocation(location);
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
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // The runnable may still run after the request has ended; it reports only while a
            // request is open.
            if (requesting) {
                stopLocationUpdates();
                locationResult.onTimeoutGetCurrentLocation();
            }
        }
    };

    public IrisLocationGPlaySvc(GoogleApiClient googleApiClient, LocationResult locationResult) {
        this.mGoogleApiClient = googleApiClient;
        this.locationResult = locationResult;
        // The application context is held rather than a caller's, so this object keeps no activity
        // alive.
        this.context = MvnApplication.getMvnApplication().getApplicationContext();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (isGooglePlayServicesAvailable()) {
            fusedClient = LocationServices.getFusedLocationProviderClient(context);
        }
    }

    /**
     * Starts a request for the current location. Gives false when no provider can be asked; the
     * LocationResult then hears onTimeoutGetCurrentLocation at once.
     */
    public boolean getLocation() {
        // The owner hears onBeforeGetLocation even when the request then fails at once.
        locationResult.onBeforeGetLocation();
        // Ends the previous request and its timeout without telling its owner. It has to come
        // before requesting is set, since it clears that flag.
        stopLocationUpdates();
        requesting = true;
        boolean started;
        if (fusedClient != null) {
            // Not connected yet: initIrisLocationOnGoogleServiceConnected starts it.
            started = !mGoogleApiClient.isConnected() || requestFusedUpdates();
        } else {
            started = requestManagerUpdates();
        }
        // The failure is reported synchronously, before getLocation returns.
        if (!started) {
            requesting = false;
            locationResult.onTimeoutGetCurrentLocation();
            return false;
        }
        // Armed only for a request that started; stopLocationUpdates removes it.
        handler.postDelayed(timeout, TIMEOUT);
        return true;
    }

    /**
     * Called once the GoogleApiClient connects: keeps the fused last location and starts a
     * request that getLocation left waiting for the connection.
     */
    public void initIrisLocationOnGoogleServiceConnected() {
        if (fusedClient == null) {
            return;
        }
        try {
            // A null last location keeps any earlier one.
            fusedClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    lastFusedLocation = location;
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "Fused last location failed", e);
        }
        // A request left waiting for the connection starts now. If it cannot, it ends here, and
        // the timeout getLocation armed is removed so the owner hears only once.
        if (requesting && !requestFusedUpdates()) {
            requesting = false;
            handler.removeCallbacks(timeout);
            locationResult.onTimeoutGetCurrentLocation();
        }
    }

    /**
     * Ends any request without telling the LocationResult. It may be called when none is running.
     */
    public void stopLocationUpdates() {
        requesting = false;
        handler.removeCallbacks(timeout);
        if (fusedClient != null) {
            try {
                fusedClient.removeLocationUpdates(fusedCallback);
            } catch (RuntimeException e) {
                Log.e(TAG, "Removing fused updates failed", e);
            }
        }
        if (locationManager != null) {
            locationManager.removeUpdates(managerListener);
        }
    }

    /**
     * The best of the fused provider's last location and each platform provider's last known
     * one, by LocationUtil.isBetterLocation; null when none is known or location is not allowed.
     */
    public Location getLastKnownLocation() {
        // The fused location is the starting best, and each platform fix must beat it by
        // isBetterLocation.
        Location best = lastFusedLocation;
        if (locationManager != null) {
            // Only enabled providers are listed.
            for (String provider : locationManager.getProviders(true)) {
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && LocationUtil.isBetterLocation(location, best)) {
                        best = location;
                    }
                } catch (SecurityException e) {
                    Log.e(TAG, "No permission for " + provider, e);
                }
            }
        }
        return best;
    }

    private void onNewLocation(Location location) {
        // Drops fixes that arrive after the request ended, and a null from the fused result.
        if (!requesting || location == null) {
            return;
        }
        // Stops before telling the owner, so a getLocation called from inside getCurrentLocation
        // starts fresh rather than being cancelled afterwards.
        stopLocationUpdates();
        locationResult.getCurrentLocation(location);
    }

    private boolean requestFusedUpdates() {
        try {
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(INTERVAL);
            // Only a synchronous throw is caught here. A failure the returned task reports later
            // reaches the owner only as the timeout.
            fusedClient.requestLocationUpdates(request, fusedCallback, Looper.getMainLooper());
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "Fused location request failed", e);
            return false;
        }
    }

    private boolean requestManagerUpdates() {
        if (locationManager == null) {
            return false;
        }
        boolean started = false;
        // Both providers feed one listener, and the first fix from either ends the request. A
        // minimum distance of 0 holds no update back by distance.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, INTERVAL, 0, managerListener,
                            Looper.getMainLooper());
                    started = true;
                }
            } catch (RuntimeException e) {
                // SecurityException without the permission, IllegalArgumentException without the
                // provider.
                Log.e(TAG, "Cannot listen to " + provider, e);
            }
        }
        // True when at least one provider is listened to.
        return started;
    }

    private boolean isGooglePlayServicesAvailable() {
        try {
            // Any status other than SUCCESS, such as an update being needed, counts as unavailable
            // and sends requests to the LocationManager.
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                    == ConnectionResult.SUCCESS;
        } catch (RuntimeException e) {
            // Thrown when the manifest lacks the Play services version entry.
            Log.e(TAG, "Google Play services unavailable", e);
            return false;
        }
    }

    /**
     * What the owner of a request hears: before it starts, the fix, or that none came in time.
     */
    public interface LocationResult {
        void onBeforeGetLocation();

        void getCurrentLocation(Location location);

        void onTimeoutGetCurrentLocation();
    }
}
