/*
 * Drives the widget through HomeScreen as a phone would: place widgets, start the service, send
 * battery broadcasts and pick settings, then read back each widget's text, colour, sp size, layout
 * and background. Placing comes first in every test because it queues the service start that
 * startService takes.
 */
package org.oblarex.batterywidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreen.Host.class)
public class BatteryWidgetTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own HomeScreen.
     */
    final HomeScreen home = new HomeScreen();

    @Test
    public void placingTheWidgetShowsThePlaceholderAndStartsTheService() {
        int widget = home.place();

        assertEquals("...", home.level(widget).getText().toString());
        assertEquals(Color.WHITE, home.level(widget).getCurrentTextColor());
        assertEquals("main_m", home.layout());
        assertEquals(R.drawable.transparent, home.background(widget));
        // peekNextStartedService leaves the start queued, while HomeScreen.startService consumes
        // it.
        assertEquals(MyBatteryReceiver.class.getName(),
                shadowOf(home.app).peekNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aBroadcastShowsTheLevelInTheDefaultsOnEveryWidget() {
        int first = home.place();
        int second = home.place();
        // Host hands each provider-wide update to every placed id, so one broadcast reaches both
        // widgets; light grey at 35 sp replaces the white placeholder.
        home.startService();
        home.battery(57);

        assertShows(first, "57%", Color.LTGRAY, 35, "main_m", R.drawable.transparent);
        assertShows(second, "57%", Color.LTGRAY, 35, "main_m", R.drawable.transparent);
    }

    @Test
    public void placingAnotherWidgetWhileTheServiceRunsShowsTheLevelAgain() {
        int first = home.place();
        ServiceController<MyBatteryReceiver> service = home.startService();
        home.battery(57);
        int second = home.place();
        // Delivers a start command (flags 0, start id 2), after which the later widget must also
        // show the last level.
        service.startCommand(0, 2);

        assertShows(first, "57%", Color.LTGRAY, 35, "main_m", R.drawable.transparent);
        assertShows(second, "57%", Color.LTGRAY, 35, "main_m", R.drawable.transparent);
    }

    @Test
    public void aBroadcastWithNoLevelShowsZero() {
        int widget = home.place();
        home.startService();
        // Without EXTRA_LEVEL the level must read as 0%.
        home.battery(null);

        assertEquals("0%", home.level(widget).getText().toString());
    }

    @Test
    public void aDestroyedServiceNoLongerRedraws() {
        int widget = home.place();
        ServiceController<MyBatteryReceiver> service = home.startService();
        home.battery(57);
        service.destroy();
        // A destroyed service must receive no more broadcasts, so 20 never replaces 57%.
        home.battery(20);

        assertEquals("57%", home.level(widget).getText().toString());
    }

    @Test
    public void pickingInTheSettingsRedrawsTheWidgetAtOnce() {
        int widget = home.place();
        home.startService();
        home.battery(80);
        // The service's preference listener has to outlive a garbage collection.
        System.gc();
        // No broadcast follows the picks, so colour, size, layout and background must change from
        // the settings alone, with the level kept at 80%.
        pickRedLargeTechFrame();

        assertShows(widget, "80%", Color.RED, 43, "main_l", R.drawable.pic_m);
    }

    @Test
    public void aStoredValueThatMatchesNoChoiceKeepsTheOneBefore() {
        int widget = home.place();
        home.startService();
        home.battery(80);
        pickRedLargeTechFrame();
        // Values none of the lists offers, written straight to the default preferences; commit
        // saves them at once.
        PreferenceManager.getDefaultSharedPreferences(home.app).edit()
                .putString("color", "PURPLE").putString("size", "Huge").putString("pic", "Moon").commit();
        // The redraw must keep red, 43 sp, main_l and pic_m.
        home.battery(81);

        assertShows(widget, "81%", Color.RED, 43, "main_l", R.drawable.pic_m);
    }

    private void pickRedLargeTechFrame() {
        Preferences settings = Robolectric.setupActivity(Preferences.class);
        home.pick(settings, "color", "RED");
        home.pick(settings, "size", "Large");
        home.pick(settings, "pic", "Tech Frame");
    }

    private void assertShows(int widget, String text, int color, float sp, String layout, int background) {
        assertEquals(text, home.level(widget).getText().toString());
        assertEquals(color, home.level(widget).getCurrentTextColor());
        // Zero tolerance, so the sp size must come out exact; layout is the last provider-wide
        // one, not per widget.
        assertEquals(sp, home.textSizeSp(widget), 0);
        assertEquals(layout, home.layout());
        assertEquals(background, home.background(widget));
    }
}
