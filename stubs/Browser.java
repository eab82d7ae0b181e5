// Stand-in for the browser: opens the launch URL, binds DelegationService.
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.*;
import android.os.Bundle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import service.CommandService;
import tours.humy.app.*;

/**
 * Drives LauncherActivity under Robolectric: registers an https VIEW handler, answers the last
 * permission request as the grant system property says, prints the opened intent, then runs each
 * comma-separated commands entry through DelegationService's bound CommandService.
 */
@RunWith(RobolectricTestRunner.class)
public class Browser {

    static void install() throws Exception {
        var view = new ComponentName("browser", "View");
        var https = new IntentFilter(Intent.ACTION_VIEW);
        https.addDataScheme("https");
        var pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(view);
        pm.addIntentFilterForActivity(view, https);
    }

    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    static Intent answer(LauncherActivity activity, boolean grant) {
        var ask = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            grant();
        }
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[] {grant ? 0 : -1, -1});
        return shadowOf(activity).getNextStartedActivity();
    }

    static CommandService bind() {
        return ((CommandService.LocalBinder) Robolectric.buildService(DelegationService.class)
                .create().get().onBind(null)).getService();
    }

    @Test
    public void start() throws Exception {
        install();
        var sent = answer(launch(), Boolean.getBoolean("grant"));
        System.out.println("opened " + sent.getData() + " in " + sent.getPackage());
        var service = bind();
        for (String name : System.getProperty("commands").split(",")) {
            System.out.println(name + " returned " + service.handleCommand(name, new Bundle(),
                    (command, result) -> System.out.println(command + " answered " + result)));
        }
        System.out.println("opened " + shadowOf(launch()).getNextStartedActivity().getData());
    }
}
