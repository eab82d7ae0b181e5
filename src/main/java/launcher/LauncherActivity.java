/*
 * Opens the URL named in this activity's manifest meta-data in whichever app resolves it as a view
 * intent. It records that app's package through TokenStore, then closes itself.
 */
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import service.TokenStore;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldLaunchImmediately()) {
            launchTwa();
        }
    }

    /**
     * Subclasses can return false to hold back launchTwa and call it themselves later.
     */
    protected boolean shouldLaunchImmediately() {
        return true;
    }

    protected Uri getLaunchingUrl() {
        try {
            return Uri.parse(getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA).metaData.getString("DEFAULT_URL"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void launchTwa() {
        Intent intent = new Intent(Intent.ACTION_VIEW, getLaunchingUrl());
        String browser = getPackageManager().resolveActivity(intent, 0).activityInfo.packageName;
        new TokenStore(this).storeToken(browser);
        // Pinning the package makes the opened app the same one just stored, and finish drops the
        // launcher from the back stack.
        startActivity(intent.setPackage(browser));
        finish();
    }
}
