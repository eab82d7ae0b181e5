/*
 * Handles incoming commands and records diagnostics in the "humy-diag" preferences: how many
 * commands arrived, the last command name, and the class name of any error. The location
 * permission check is answered here directly when fine or coarse location is granted. Every other
 * command, and that check when permission is missing, goes to the superclass handler. onCreate
 * registers a CommandHandler, counts service starts and records whether a token is stored.
 * LauncherActivity reads these values into its launch URL.
 */
package tours.humy.app;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import callback.CommandCallback;

import handler.CommandHandler;

import service.CommandService;

public class DelegationService extends CommandService {

    /**
     * Starts from 0 when the key is absent, so the first call stores 1.
     */
    private void incrementCounter(String key) {
        SharedPreferences prefs = getSharedPreferences("humy-diag", MODE_PRIVATE);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    private boolean hasLocationPermission() {
        return checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
            || checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void storeDiagString(String key, String value) {
        getSharedPreferences("humy-diag", MODE_PRIVATE).edit().putString(key, value).apply();
    }

    @Override
    public Bundle handleCommand(String commandName, Bundle args, CommandCallback callback) {
        // Counting happens before dispatch, so commands that later throw are still counted.
        incrementCounter("cmd");
        storeDiagString("last", commandName);
        // Answer the location permission check directly when permission is already granted
        if ("checkAndroidLocationPermission".equals(commandName) && callback != null) {
            // Without permission this falls through to the superclass, which then handles the
            // request.
            if (hasLocationPermission()) {
                Bundle response = new Bundle();
                response.putBoolean("locationPermissionResult", true);
                try {
                    callback.sendResult("checkAndroidLocationPermission", response);
                    incrementCounter("ok");
                } catch (Exception e) {
                    storeDiagString("err", e.getClass().getSimpleName());
                }
                // Success is reported even when sendResult threw, because that exception is caught
                // above.
                Bundle ok = new Bundle();
                ok.putBoolean("success", true);
                return ok;
            }
        }
        try {
            return super.handleCommand(commandName, args, callback);
        } catch (RuntimeException e) {
            // The error is recorded and then rethrown, so the caller still sees the failure.
            storeDiagString("err", e.getClass().getSimpleName());
            throw e;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerHandler(new CommandHandler());
        incrementCounter("svc");
        try {
            // Stores "1" for a loaded token, "0" for null, and "x" when loading throws.
            storeDiagString("tok", getTokenStore().loadToken() != null ? "1" : "0");
        } catch (Exception e) {
            storeDiagString("tok", "x");
        }
    }
}
