/*
 * Answers one command by reporting whether the app holds fine or coarse location permission, and
 * its return value tells the caller whether it took the command.
 */
package handler;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import callback.CommandCallback;

public class CommandHandler {

    public boolean handleCommand(Context context, String commandName, Bundle args,
            CommandCallback callback) {
        // Any other name returns false without touching the callback, so a caller can try further
        // handlers.
        if (!"checkAndroidLocationPermission".equals(commandName)) {
            return false;
        }
        Bundle result = new Bundle();
        result.putBoolean("locationPermissionResult",
                context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                    || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED);
        // A null callback still counts as handled; the result is simply not delivered.
        if (callback != null) {
            callback.sendResult(commandName, result);
        }
        return true;
    }
}
