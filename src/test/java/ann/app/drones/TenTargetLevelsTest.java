/*
 * Runs the same win check on levels two and three through one generic helper, which gets the level
 * class, that level's win image id and a getter for its win player. The helper taps nine targets
 * and expects a score of "9", the win image's animation stopped and the player silent. It then
 * taps the tenth and expects "WIN", the animation running and the player playing.
 */
package ann.app.drones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.function.Function;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Levels 2 and 3: ten targets, and the tenth tap wins. */
@RunWith(RobolectricTestRunner.class)
public class TenTargetLevelsTest {
    @Test
    public void levelTwoWinsOnTheTenthTap() {
        assertTheTenthTapWins(Step2Activity.class, R.id.imageView70, Step2Activity::getMediaplayer2);
    }

    @Test
    public void levelThreeWinsOnTheTenthTap() {
        assertTheTenthTapWins(Step3Activity.class, R.id.imageView80, Step3Activity::getMediaplayer2);
    }

    /**
     * Bounding T by AppCompatActivity lets findViewById and the method-reference getters
     * type-check for both level classes.
     */
    private static <T extends AppCompatActivity> void assertTheTenthTapWins(
            Class<T> levelClass, int winImage, Function<T, MediaPlayer> winSound) {
        // Registering before the build lets both players be prepared, so the isPlaying calls below
        // do not hit null.
        Sounds.register();
        Intent entry = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("ann.app.drones", levelClass.getName());
        T level = Robolectric.buildActivity(levelClass, entry).setup().get();
        int[] targets = {
            R.id.imageView, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
            R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9, R.id.imageView10
        };
        TextView score = level.findViewById(R.id.textView);
        // Taken before any tap, so the same drawable is checked both before and after the win; a
        // win image without an AnimationDrawable fails at this cast.
        AnimationDrawable win =
                (AnimationDrawable) ((ImageView) level.findViewById(winImage)).getDrawable();
        for (int i = 0; i < 9; i++) {
            level.findViewById(targets[i]).performClick();
        }
        assertEquals("9", score.getText().toString());
        assertFalse(win.isRunning());
        assertFalse(winSound.apply(level).isPlaying());

        level.findViewById(targets[9]).performClick();
        assertEquals("WIN", score.getText().toString());
        assertTrue(win.isRunning());
        assertTrue(winSound.apply(level).isPlaying());
    }
}
