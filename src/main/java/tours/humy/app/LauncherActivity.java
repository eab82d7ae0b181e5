/*
 * Launcher that fixes the screen orientation, asks for location permission at most once, and holds
 * back the launch until that request is answered. When permission is neither granted nor
 * previously asked for, shouldLaunchImmediately returns false. In that case onCreate requests
 * permission with code 7, and the result callback calls launchTwa. The launch URL carries a "twa"
 * query parameter that summarises the diagnostics DelegationService writes.
 */
package tours.humy.app;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class LauncherActivity extends launcher.LauncherActivity {

    private boolean wasLocationAsked() {
        return getSharedPreferences("humy", MODE_PRIVATE).getBoolean("locationAsked", false);
    }

    private boolean hasLocationPermission() {
        return checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
            || checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected Uri getLaunchingUrl() {
        Uri base = super.getLaunchingUrl();
        // Diagnostic counters from the delegation service are appended to the launch URL
        SharedPreferences p = getSharedPreferences("humy-diag", MODE_PRIVATE);
        // For example, "v2 p1 s3 t1 c5 ok2 checkAndroidLocationPermission -" means permission is
        // granted, the service has started 3 times, a token is stored, 5 commands were received, 2
        // checks were answered directly, and no error was recorded.
        String diag = "v2"
            + " p" + (hasLocationPermission() ? 1 : 0)
            + " s" + p.getInt("svc", 0)
            + " t" + p.getString("tok", "-")
            + " c" + p.getInt("cmd", 0)
            + " ok" + p.getInt("ok", 0)
            + " " + p.getString("last", "-")
            + " " + p.getString("err", "-");
        return base.buildUpon().appendQueryParameter("twa", diag).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only versions newer than O get user portrait; O and earlier leave orientation
        // unspecified.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Ask for location only once, and only if not already granted
        if (!isFinishing() && !hasLocationPermission() && !wasLocationAsked()) {
            SharedPreferences.Editor editor =
                    getSharedPreferences("humy", MODE_PRIVATE).edit();
            // The flag is written before the request, so a dismissed dialog is not shown again on
            // later starts.
            editor.putBoolean("locationAsked", true);
            editor.apply();
            requestPermissions(new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
            }, 7);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The launch goes ahead whether the permission was granted or denied.
        if (requestCode == 7) {
            launchTwa();
        }
    }

    @Override
    protected boolean shouldLaunchImmediately() {
        // This returns false in the same state in which onCreate issues the request, so the result
        // callback supplies the launch.
        return hasLocationPermission() || wasLocationAsked();
    }
}
