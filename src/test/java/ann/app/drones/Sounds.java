package ann.app.drones;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Lets MediaPlayer.create prepare the levels' tracks and the win sound under Robolectric. Each
 * lasts a level's 60 s: idling the main looper moves Robolectric's clock along with the targets'
 * endless animations, and a shorter sound would be over before a test looks at it.
 */
final class Sounds {
    /**
     * Call this before the activity is built. A level built without it gets null players, as
     * Step1ActivityTest shows.
     */
    static void register() {
        for (int raw : new int[] {R.raw.music, R.raw.music2, R.raw.music3, R.raw.gibun}) {
            // Each source gets a duration of 60 000 ms and no preparation delay, keyed by the
            // resource URI of its raw id.
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://ann.app.drones/" + raw),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }
}
