/*
 * Drives all three levels' countdowns on Robolectric's main looper while real time passes, idling
 * the looper after each sleep so ticks posted meanwhile can run. The first test checks that, just
 * after a second, each label reads "Rest t: " with a value of at most 58, then polls until every
 * level is finishing and checks each ends on "Game Over". The second test destroys each level
 * first and checks its label no longer changes. The two helpers build the launcher intent and read
 * the countdown label for both tests.
 */
package ann.app.drones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The levels' countdowns run on real time: this test waits for them, about a minute. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTest {
    @Test
    public void eachLevelCountsDownThenShowsGameOverAndCloses() throws Exception {
        List<Activity> levels = List.of(
                Robolectric.buildActivity(Step1Activity.class, entry(Step1Activity.class)).setup().get(),
                Robolectric.buildActivity(Step2Activity.class, entry(Step2Activity.class)).setup().get(),
                Robolectric.buildActivity(Step3Activity.class, entry(Step3Activity.class)).setup().get());
        // Sleeping 1.1 s of real time and then idling gives each countdown the time for at least
        // one tick, which the 58 bound below depends on.
        Thread.sleep(1_100);
        ShadowLooper.idleMainLooper();
        for (Activity level : levels) {
            String rest = label(level);
            // The pattern accepts one or two digits up to 59, so "60" fails here, while "59"
            // passes and is rejected by the next check.
            assertTrue(rest, rest.matches("Rest t: [0-5]?[0-9]"));
            // For "Rest t: 58" the text after the 8-character prefix is "58", which passes; a
            // countdown that has not moved past 59 fails.
            assertTrue(rest, Integer.parseInt(rest.substring("Rest t: ".length())) <= 58);
        }

        // At most 240 rounds of 500 ms, about two minutes, ending early once every level is
        // finishing; if time runs out, the assertions below report the level that did not finish.
        for (int i = 0; i < 240 && !levels.stream().allMatch(Activity::isFinishing); i++) {
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
        }
        for (Activity level : levels) {
            assertEquals("Game Over", label(level));
            assertTrue(level.isFinishing());
        }
    }

    @Test
    public void eachLevelStopsItsCountdownWhenItIsDestroyed() throws Exception {
        List<Activity> levels = Stream.of(Step1Activity.class, Step2Activity.class, Step3Activity.class)
                .<Activity>map(level ->
                        Robolectric.buildActivity(level, entry(level)).setup().pause().stop().destroy().get())
                .collect(Collectors.toList());
        // Idling after destroy runs whatever is already queued, so the snapshot taken next is what
        // each label last showed.
        ShadowLooper.idleMainLooper();
        List<String> shown = levels.stream().map(CountdownTest::label).collect(Collectors.toList());
        // Waiting past a second gives a countdown that is still running time to change its label;
        // the equality below holds only if none did.
        Thread.sleep(1_100);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, levels.stream().map(CountdownTest::label).collect(Collectors.toList()));
    }

    private static Intent entry(Class<? extends Activity> level) {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("ann.app.drones", level.getName());
    }

    /**
     * Both tests read the countdown from the view with id secTextView.
     */
    private static String label(Activity level) {
        return ((TextView) level.findViewById(R.id.secTextView)).getText().toString();
    }
}
