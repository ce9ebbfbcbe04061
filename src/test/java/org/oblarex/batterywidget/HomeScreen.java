/*
 * Stands in for a home screen: Host records the layout of each provider-wide update and passes the
 * views to every placed widget, while the helpers place widgets, start the queued service, send
 * sticky battery broadcasts and pick settings. The reading helpers pull text, sp size and
 * background back out of the views Host holds. place must run before startService.
 */
package org.oblarex.batterywidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.RemoteViews;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: stands for the phone's home screen under Robolectric. It places the widget, starts
 * the service that the provider asks for, sends the battery broadcast and prints what the widget
 * shows; then it opens the settings screen, picks the values given and prints it again. Run it with:
 * mvn test -Dtest=HomeScreen -Dlevel=57 [-Dcolor=RED] [-Dsize=Large] "[-Dpic=Tech Frame]"
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.Host.class)
public class HomeScreen {

    /** Hands the views that the app sends for its provider to every placed widget. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        int layout;

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Only this provider-wide path sets the field that layout() reads; it stays 0 until
            // such an update arrives.
            layout = views.getLayoutId();
            // The same views go to every id of the provider, so one update redraws all placed
            // widgets.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final Host host = Shadow.extract(AppWidgetManager.getInstance(app));

    /** Places a widget; the home screen sends the provider its update. */
    int place() {
        return host.createWidget(BatteryAppWidgetProvider.class, R.layout.main_m);
    }

    /** Creates the service that the provider asked for. */
    ServiceController<MyBatteryReceiver> startService() {
        // getNextStartedService removes the intent from the queue, so each start request is used
        // once.
        Intent intent = shadowOf(app).getNextStartedService();
        // Only create runs, not onStartCommand; callers use startCommand on the returned
        // controller when they need it.
        return Robolectric.buildService(MyBatteryReceiver.class, intent).create();
    }

    /** Sends the sticky battery broadcast, with no level when level is null. */
    void battery(Integer level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        if (level != null) {
            intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        }
        app.sendStickyBroadcast(intent);
        // Running the main looper's queued work delivers the broadcast before the caller reads the
        // widget.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the value in the list of the given key on the settings screen, as the user does. */
    void pick(Preferences settings, String key, String value) {
        ListPreference list = (ListPreference) settings.findPreference(key);
        list.setValueIndex(list.findIndexOfValue(value));
    }

    TextView level(int widget) {
        return host.getViewFor(widget).findViewById(R.id.battery_level);
    }

    float textSizeSp(int widget) {
        // Pixel size over scaledDensity gives sp: at a scaledDensity of 2, 70 px reads as 35.
        return level(widget).getTextSize() / app.getResources().getDisplayMetrics().scaledDensity;
    }

    int background(int widget) {
        // ImageView keeps the id given to setImageResource in its private mResource field.
        return ReflectionHelpers.getField(host.getViewFor(widget).findViewById(R.id.backgroundImage), "mResource");
    }

    String layout() {
        return app.getResources().getResourceEntryName(host.layout);
    }

    String shows(int widget) {
        // Colour prints as eight hex digits with alpha first, so Color.LTGRAY shows as #FFCCCCCC.
        return String.format("\"%s\" in #%08X, %s sp, on %s over %s", level(widget).getText(),
                level(widget).getCurrentTextColor(), textSizeSp(widget), layout(),
                app.getResources().getResourceEntryName(background(widget)));
    }

    @Test
    public void start() {
        int widget = place();
        System.out.println("Placed: " + shows(widget));
        startService();
        // Integer.getInteger reads the level system property and falls back to 50 when it is
        // missing or not a number.
        battery(Integer.getInteger("level", 50));
        System.out.println("Battery: " + shows(widget));
        Preferences settings = Robolectric.setupActivity(Preferences.class);
        for (String key : new String[] {"color", "size", "pic"}) {
            // Only keys given as properties are picked; the others keep their stored values.
            if (System.getProperty(key) != null) {
                pick(settings, key, System.getProperty(key));
            }
        }
        System.out.println("Settings: " + shows(widget));
    }
}
