/*
 * Application subclass that adds nothing to the platform's default startup.
 */
package tours.humy.app;

public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
