/*
 * Keeps one package name in private shared preferences, so all instances made from the app's
 * context share that stored value.
 */
package service;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {
    private final SharedPreferences prefs;

    public TokenStore(Context context) {
        prefs = context.getSharedPreferences("humy-token", Context.MODE_PRIVATE);
    }

    public String loadToken() {
        // Returns null until storeToken has run once.
        return prefs.getString("package", null);
    }

    public void storeToken(String packageName) {
        prefs.edit().putString("package", packageName).apply();
    }
}
