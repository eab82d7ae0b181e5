/*
 * Robolectric tests that launch the app through the Browser helper. They check the opened URL's
 * twa query value, the permission prompt on first run, and how earlier commands show up in a later
 * launch.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String CHECK = "checkAndroidLocationPermission";
    /**
     * A field rather than a local, because lambdas may only read effectively final locals.
     */
    Bundle answer;

    @Before
    public void setUp() throws Exception {
        Browser.install();
    }

    @Test
    public void grantedLaunchOpensAtOnce() {
        // Granting before launch should skip the prompt and open the URL at once, in user portrait
        // orientation.
        Browser.grant();
        var activity = Browser.launch();
        assertEquals("https://humy.tours/?twa=v2%20p1%20s0%20t-%20c0%20ok0%20-%20-",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void firstRunOpensOnTheAnswer() {
        var activity = Browser.launch();
        shadowOf(activity).getNextStartedActivity(); // the prompt
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Denying the prompt must still open a URL.
        assertNotNull(Browser.answer(activity, false));
    }

    @Test
    public void commandsAreCounted() {
        Browser.answer(Browser.launch(), false);
        var service = Browser.bind();
        assertTrue(service.handleCommand(CHECK, null, (name, result) -> answer = result).getBoolean("success"));
        // The default of true makes a missing key fail the test as well.
        assertFalse(answer.getBoolean("locationPermissionResult", true));
        Browser.grant();
        service.handleCommand(CHECK, null, (name, result) -> answer = result);
        assertTrue(answer.getBoolean("locationPermissionResult"));
        // The test expects this call to return normally even though its callback throws.
        service.handleCommand(CHECK, null, (name, result) -> { throw new IllegalStateException(); });
        assertFalse(service.handleCommand("unknownCommand", null, null).getBoolean("success"));
        // A fresh launch must carry the unknown command name and the callback's exception type in
        // its twa value.
        assertEquals("v2 p1 s1 t1 c4 ok1 unknownCommand IllegalStateException",
                shadowOf(Browser.launch()).getNextStartedActivity().getData().getQueryParameter("twa"));
    }
}
