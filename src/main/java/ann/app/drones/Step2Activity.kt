/*
 * Runs a timed tap game. On creation it starts background music, a 10 ms countdown timer and ten
 * looping keyframe animations that move image views along a shared path. Each tap on a moving view
 * blinks it, stops its movement and calls a shared counter closure. Reaching ten taps shows a win,
 * cancels the timer, and plays a frame animation, a scale animator and a second sound. If sixty
 * seconds pass first, the timer posts Game Over to the UI thread and finishes the activity.
 */
package ann.app.drones

import android.animation.AnimatorInflater
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import java.util.Timer

import androidx.appcompat.app.AppCompatActivity

import kotlin.concurrent.timer

import kotlinx.android.synthetic.main.activity_step2.*

class Step2Activity : AppCompatActivity() {
    // Starts playing in onCreate as soon as it is created; it is a field so that onDestroy can
    // release it.
    var mediaplayer: MediaPlayer? = null
    // Created up front but started only on the tenth tap, so the win sound is already prepared
    // when it is needed.
    var mediaplayer2: MediaPlayer? = null
    // Kept as a field so both the win branch and onDestroy can cancel the countdown, which ticks
    // on the timer's own background thread.
    var countdownTimer: Timer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step2)
        // MediaPlayer.create returns null when it cannot prepare the resource, which is why every
        // use of the players goes through a safe call.
        mediaplayer = MediaPlayer.create(this, R.raw.music2)
        mediaplayer?.start()

        mediaplayer2 = MediaPlayer.create(this, R.raw.gibun)

        // Counts 10 ms ticks and is changed only inside the timer block.
        var time = 0
        countdownTimer = timer(period = 10) {
            // Integer division turns ticks into whole seconds: tick 250 gives sec 2 and the label
            // Rest t: 57.
            time++
            val sec = time / 100
            // Views may only be changed on the main thread, so each tick posts this block there
            // instead of touching secTextView from the timer thread.
            runOnUiThread() {
                // Ticks 0 to 5999 show 59 down to 0; tick 6000 is the first with sec 60 and ends
                // the round.
                if (sec < 60) {
                    secTextView.text = "Rest t: ${59 - sec}"
                } else {
                    // The timer stops at the win and in onDestroy, which follows this finish().
                    secTextView.text = "Game Over"
                    finish()
                }
            }
        }
        // Tap count shared by all ten click listeners through counterAction; it changes only in
        // click callbacks, which run on the UI thread.
        var counter = 0
        val tvCounter = findViewById<TextView>(R.id.textView)
        tvCounter.text = "0"
        // Past ten the counter keeps growing but neither branch matches, so the label stays WIN
        // and the win effects run only once.
        val counterAction: () -> Unit = {
            counter++
            if (counter < 10) tvCounter.text = counter.toString()
            if (counter == 10) {
                tvCounter.text = "WIN"
                // Cancelling here keeps the countdown from later replacing WIN with Game Over and
                // finishing the activity.
                countdownTimer?.cancel()
                // The cast requires imageView70's drawable to be an AnimationDrawable; any other
                // drawable makes it throw ClassCastException.
                val drawable: AnimationDrawable = findViewById<ImageView>(R.id.imageView70).drawable as AnimationDrawable
                drawable.start()
                val scaleSet = AnimatorInflater.loadAnimator(this, R.animator.win)
                scaleSet.setTarget(imageView70)
                scaleSet.start()
                // If the player could not be created, the win still shows but no sound plays.
                mediaplayer2?.start()
            }
        }
        // Views 1 to 3 each get one blink animator, loaded here and restarted on every tap; views
        // 4 to 10 inflate a fresh one per tap.
        val animBlink1 = AnimatorInflater.loadAnimator(this, R.animator.con2)
        animBlink1.setTarget(findViewById<ImageView>(R.id.imageView))
        val animBlink2 = AnimatorInflater.loadAnimator(this, R.animator.con2)
        animBlink2.setTarget(findViewById<ImageView>(R.id.imageView2))
        val animBlink3 = AnimatorInflater.loadAnimator(this, R.animator.con2)
        animBlink3.setTarget(findViewById<ImageView>(R.id.imageView3))
        // Keyframe fractions run from 0 to 1 of each animator's duration, so the path's timing
        // stretches with each view's duration: at 5000 ms, fraction 0.3 is reached at 1500 ms,
        // with the view at translation (0, 100).
        val translationX1 = Keyframe.ofFloat(0f, -1300f)
        val translationX2 = Keyframe.ofFloat(0.3f, 0f)
        val translationX3 = Keyframe.ofFloat(0.5f, 520f)
        val translationX4 = Keyframe.ofFloat(0.6f, 50f)
        val translationX5 = Keyframe.ofFloat(0.9f, -520f)
        val translationX6 = Keyframe.ofFloat(1.0f, 1500f)
        val translationY1 = Keyframe.ofFloat(0f, 300f)
        val translationY2 = Keyframe.ofFloat(0.3f, 100f)
        val translationY3 = Keyframe.ofFloat(0.5f, -50f)
        val translationY4 = Keyframe.ofFloat(0.6f, -150f)
        val translationY5 = Keyframe.ofFloat(0.9f, -0f)
        val translationY6 = Keyframe.ofFloat(1.0f, 75f)


        // All ten animators share these two holders, so changing one keyframe changes the path of
        // every moving view.
        val translationX: PropertyValuesHolder =
            PropertyValuesHolder.ofKeyframe("translationX", translationX1, translationX2, translationX3, translationX4, translationX5, translationX6)
        val translationY: PropertyValuesHolder =
            PropertyValuesHolder.ofKeyframe("translationY", translationY1, translationY2, translationY3, translationY4, translationY5, translationY6)
        // 각각의 속성을 위아래로 위치 이동 시킨 Animator
        val animatorObject3 =
            ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.imageView3), translationX, translationY)
        // The start delay applies once, before the first cycle, not between repeats.
        animatorObject3.setStartDelay(1000)
        animatorObject3.setDuration(5000)
        animatorObject3.setRepeatCount(ValueAnimator.INFINITE)
        // RESTART jumps back to fraction 0, at (-1300, 300), at the end of each cycle, while the
        // other views use REVERSE and travel the path backwards.
        animatorObject3.setRepeatMode(ObjectAnimator.RESTART)
        animatorObject3.start()
        findViewById<ImageView>(R.id.imageView3).setOnClickListener {
            animBlink3.start()
            counterAction()
            // Restarting the animator or tapping the target again re-runs end() and counterAction().
            // That means one target can add to the counter more than once.
            animatorObject3.end()
        }
        // 새 Object로 정의해 줍니다.
        val animatorObject1 =
            ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.imageView), translationX, translationY)
        animatorObject1.setStartDelay(-1000)
        animatorObject1.setDuration(2000)
        animatorObject1.setRepeatCount(ValueAnimator.INFINITE)
        animatorObject1.setRepeatMode(ObjectAnimator.REVERSE)
        animatorObject1.start()
        findViewById<ImageView>(R.id.imageView).setOnClickListener {
            animBlink1.start()
            counterAction()
            // end() stops this view's looping movement, so it no longer crosses the screen after
            // being tapped.
            animatorObject1.end()

        }


        // 새 Object로 정의해 줍니다.
        val animatorObject2 =
            ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.imageView2), translationX, translationY)
        // No start delay is set here, so this view starts moving as soon as onCreate runs.
        animatorObject2.setDuration(5000)
        animatorObject2.setRepeatCount(ValueAnimator.INFINITE)
        animatorObject2.setRepeatMode(ObjectAnimator.REVERSE)
        animatorObject2.start()
        findViewById<ImageView>(R.id.imageView2).setOnClickListener {
            animBlink2.start()
            counterAction()
            animatorObject2.end()

        }

               // imageView4 through imageView10 each inflate a blink for the tapped view.
               val animatorObject4 = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.imageView4), translationX, translationY)
               animatorObject4.setDuration(5000)
               animatorObject4.setRepeatCount(ValueAnimator.INFINITE)
               animatorObject4.setRepeatMode(ObjectAnimator.REVERSE)
               animatorObject4.start()
               findViewById<ImageView>(R.id.imageView4).setOnClickListener {
                   // it is the clicked view, so the freshly inflated blink targets exactly the
                   // view that was tapped.
                   AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                   counterAction()
                   animatorObject4.end()

               }

               val animatorObject5 = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.imageView5), translationX, translationY)
               animatorObject5.setDuration(3000)
               animatorObject5.setRepeatCount(ValueAnimator.INFINITE)
               animatorObject5.setRepeatMode(ObjectAnimator.REVERSE)
               animatorObject5.start()
               findViewById<ImageView>(R.id.imageView5).setOnClickListener {
                   AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                   counterAction()
                   animatorObject5.end()

               }
               val animatorObject6 = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.imageView6), translationX, translationY)
               animatorObject6.setDuration(5000)
               animatorObject6.setRepeatCount(ValueAnimator.INFINITE)
               animatorObject6.setRepeatMode(ObjectAnimator.REVERSE)
               animatorObject6.start()
               findViewById<ImageView>(R.id.imageView6).setOnClickListener {
                   AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                   counterAction()
                   animatorObject6.end()

               }
               val animatorObject7 = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.imageView7), translationX, translationY)
               // A shorter duration moves a view along the same path faster; at 1000 ms this one
               // is the fastest of the ten.
               animatorObject7.setDuration(1000)
               animatorObject7.setRepeatCount(ValueAnimator.INFINITE)
               animatorObject7.setRepeatMode(ObjectAnimator.REVERSE)
               animatorObject7.start()
               findViewById<ImageView>(R.id.imageView7).setOnClickListener {
                   AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                   counterAction()
                   animatorObject7.end()

               }
               val animatorObject8 = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.imageView8), translationX, translationY)
               animatorObject8.setDuration(1500)
               animatorObject8.setRepeatCount(ValueAnimator.INFINITE)
               animatorObject8.setRepeatMode(ObjectAnimator.REVERSE)
               animatorObject8.start()
               findViewById<ImageView>(R.id.imageView8).setOnClickListener {
                   AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                   counterAction()
                   animatorObject8.end()

               }
               val animatorObject9 = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.imageView9), translationX, translationY)
               animatorObject9.setDuration(3500)
               animatorObject9.setRepeatCount(ValueAnimator.INFINITE)
               animatorObject9.setRepeatMode(ObjectAnimator.REVERSE)
               animatorObject9.start()
               findViewById<ImageView>(R.id.imageView9).setOnClickListener {
                   AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                   counterAction()
                   animatorObject9.end()

               }
               val animatorObject10 = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(R.id.imageView10), translationX, translationY)
               animatorObject10.setDuration(3500)
               animatorObject10.setRepeatCount(ValueAnimator.INFINITE)
               animatorObject10.setRepeatMode(ObjectAnimator.REVERSE)
               animatorObject10.start()
               findViewById<ImageView>(R.id.imageView10).setOnClickListener {
                   AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                   counterAction()
                   animatorObject10.end()

               }


    }
    override fun onDestroy() {
        super.onDestroy()
        // Both players are released here and must not be used after this point.
        mediaplayer?.release()
        mediaplayer2?.release()
        // Cancelling stops further ticks, so the countdown no longer posts text changes or
        // finish() to an activity that is being destroyed.
        countdownTimer?.cancel()
    }

}
