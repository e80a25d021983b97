/*
 * Tests level one's five targets: each tap raises the score, and the fifth shows "WIN", starts the
 * second player and scales the win image to 3. A tapped target fades while it blinks, tearing the
 * level down releases both players, and without registered sounds both players are null but the
 * level still wins. Only the tests that need players call Sounds.register before building the
 * activity.
 */
package ann.app.drones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class Step1ActivityTest {
    private final Intent entry = new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("ann.app.drones", Step1Activity.class.getName());
    /**
     * Every test taps these in order, each once; the fifth tap is the winning one.
     */
    private final int[] targets = {
        R.id.imageView, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5
    };

    @Test
    public void eachTapCountsAndTheFifthWins() {
        Sounds.register();
        Step1Activity level = Robolectric.buildActivity(Step1Activity.class, entry).setup().get();
        TextView score = level.findViewById(R.id.textView);
        for (int i = 0; i < 4; i++) {
            level.findViewById(targets[i]).performClick();
            assertEquals(String.valueOf(i + 1), score.getText().toString());
        }
        // After four taps the win player must not have started yet.
        assertFalse(level.getMediaplayer2().isPlaying());

        level.findViewById(targets[4]).performClick();
        assertEquals("WIN", score.getText().toString());
        assertTrue(level.getMediaplayer2().isPlaying());
        // Idling runs the work posted to the main looper before the win image's scale is checked
        // to be exactly 3.
        ShadowLooper.idleMainLooper();
        assertEquals(3f, level.findViewById(R.id.imageView60).getScaleX(), 0f);
    }

    @Test
    public void aTappedTargetBlinks() {
        Step1Activity level = Robolectric.buildActivity(Step1Activity.class, entry).setup().get();
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the blink is seen midway
        for (int target : targets) {
            View view = level.findViewById(target);
            view.performClick();
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // its first frame starts it
            // Another 60 ms puts the blink partway through, where alpha is below 1; every target
            // gets the same 80 ms in turn.
            ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
            assertTrue(view.getAlpha() < 1f);
        }
    }

    @Test
    public void leavingTheLevelReleasesBothPlayers() {
        Sounds.register();
        ActivityController<Step1Activity> controller =
                Robolectric.buildActivity(Step1Activity.class, entry).setup();
        MediaPlayer track = controller.get().getMediaplayer();
        MediaPlayer win = controller.get().getMediaplayer2();

        // After the whole pause, stop, destroy sequence, both players must be in END, the state
        // that MediaPlayer.release leads to.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(win).getState());
    }

    @Test
    public void withoutItsSoundsTheLevelStillCountsAndWins() {
        Step1Activity level = Robolectric.buildActivity(Step1Activity.class, entry).setup().get();
        // Without Sounds.register, MediaPlayer.create cannot prepare the sounds under Robolectric
        // and returns null, so both getters give null.
        assertNull(level.getMediaplayer());
        assertNull(level.getMediaplayer2());
        for (int target : targets) {
            level.findViewById(target).performClick();
        }
        assertEquals("WIN", ((TextView) level.findViewById(R.id.textView)).getText().toString());
    }
}
