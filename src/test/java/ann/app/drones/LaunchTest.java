/*
 * Checks that a launcher query limited to the package finds exactly the three level activities,
 * then starts level one from that same intent and checks its first screen: a countdown in the
 * fifties, a score of "0" and a playing track. Sounds.register comes first so the track can be
 * prepared under Robolectric.
 */
package ann.app.drones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void eachLevelHasALauncherEntryAndLevelOneStartsFromIt() throws Exception {
        Sounds.register();
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("ann.app.drones");
        // Set.equals compares only contents, so the order of the query results doesn't matter, and
        // a duplicate entry would collapse into one.
        Set<String> entries = new TreeSet<>();
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0)) {
            entries.add(entry.activityInfo.name);
        }
        assertEquals(Set.of(Step1Activity.class.getName(), Step2Activity.class.getName(),
                Step3Activity.class.getName()), entries);

        // setClassName changes the launcher intent itself, narrowing it to level one.
        Step1Activity level = Robolectric.buildActivity(Step1Activity.class,
                launcher.setClassName("ann.app.drones", Step1Activity.class.getName())).setup().get();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        String rest = ((TextView) level.findViewById(R.id.secTextView)).getText().toString();
        // After 200 ms, "5[0-9]" allows for a first tick but rejects a countdown still at 60 or
        // one that has dropped below 50.
        assertTrue(rest, rest.matches("Rest t: 5[0-9]"));
        assertEquals("0", ((TextView) level.findViewById(R.id.textView)).getText().toString());
        assertTrue(level.getMediaplayer().isPlaying());
    }
}
