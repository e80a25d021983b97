/*
 * Runs a timed tapping game: background music starts, five images move along one shared keyframe
 * path, and a timer counts down from 59 seconds. Each tap on a moving image plays a blink
 * animation, stops that image's motion and calls one shared counter closure. The fifth tap shows
 * WIN, cancels the timer, animates imageView60 and plays the second sound. If the timer reaches 60
 * seconds first, the screen shows Game Over and the activity finishes. The player and timer fields
 * are shared between the closures built in onCreate and the teardown in onDestroy.
 */
package ann.app.drones

import android.animation.AnimatorInflater
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.media.MediaPlayer
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import java.util.Timer

import androidx.appcompat.app.AppCompatActivity

import kotlin.concurrent.timer

class Step1Activity : AppCompatActivity() {
    /**
     * Background track, started in onCreate and released in onDestroy. It is nullable because
     * MediaPlayer.create returns null when it cannot build a player, so every call goes through ?.
     */
    var mediaplayer: MediaPlayer? = null
    /**
     * Prepared in onCreate but only started from the win branch of counterAction.
     */
    var mediaplayer2: MediaPlayer? = null
    /**
     * Held as a field so both the win branch and onDestroy can cancel the countdown.
     */
    var countdownTimer: Timer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step1)
        mediaplayer = MediaPlayer.create(this, R.raw.music) //설정해놓은 노래 추가
        mediaplayer?.start() //음악 재생
        mediaplayer2 = MediaPlayer.create(this, R.raw.gibun) //설정해놓은 노래 추가
        // 1. 시간이 지나면서 초를 감소시킨다.
        var time = 0
        // timer runs its block on a background Timer thread, so time is only touched there, and
        // the view update is posted with runOnUiThread. time counts 10 ms ticks, so sec = time /
        // 100. For example, time 2500 gives sec 25 and the text Rest t: 34.
        countdownTimer = timer(period = 10) {
//timer함수는 period시간마다 작업을 반복한다. 10ms = 0.01s
            time++
            val sec = time / 100
            runOnUiThread {
                // sec 0 through 59 shows 59 down to 0. At tick 6000, sec reaches 60 and the else
                // branch runs.
                if (sec < 60) {
                    val secTextView = findViewById<TextView>(R.id.secTextView)
                    secTextView.text = "Rest t: " + (59 - sec)

                } else {
                    val secTextView = findViewById<TextView>(R.id.secTextView)
                    secTextView.text = "Game Over"
                    // The timer is not cancelled here; onDestroy cancels it once finish takes
                    // effect.
                    finish()
                }
            }
        }
        var counter = 0
        val tvCounter = findViewById<TextView>(R.id.textView)
        tvCounter.text = "0"
        // All five click listeners share this closure, so taps on any image add to one total.
        // Counts 1 to 4 are shown as digits. Taps after the fifth still increment counter but
        // match neither condition, so the screen stays on WIN.
        val counterAction: () -> Unit = {
            counter++
            if (counter < 5) tvCounter.text = counter.toString()
            if (counter == 5) {
                tvCounter.text = "WIN"
                // Cancelling stops further ticks, so Game Over can no longer replace WIN.
                countdownTimer?.cancel()

                // Inflated when the win branch runs, which happens once because counter equals 5
                // only once.
                val scaleSet = AnimatorInflater.loadAnimator(
                    this,
                    R.animator.win
                )
                scaleSet.setTarget(
                    findViewById<ImageView>(
                        R.id.imageView60
                    )
                )

                scaleSet.start()
                mediaplayer2?.start()
            }
        }
        // donut1 선언
        val animBlink1 = AnimatorInflater.loadAnimator(
            this,
            R.animator.con2
        )
        // The three blink animators are loaded once and reused, so repeated taps restart the same
        // instance. Images 4 and 5 load a new one per tap instead.
        animBlink1.setTarget(
            findViewById<ImageView>(
                R.id.imageView
            )
        )
        // donut2 선언
        val animBlink2 = AnimatorInflater.loadAnimator(
            this,
            R.animator.con2
        )
        animBlink2.setTarget(
            findViewById<ImageView>(
                R.id.imageView2
            )
        )
        // donut3 선언
        val animBlink3 = AnimatorInflater.loadAnimator(
            this,
            R.animator.con2
        )
        animBlink3.setTarget(
            findViewById<ImageView>(
                R.id.imageView3
            )
        )
//도넛 이동 경로 결정 알고리즘
        val translationX1 = Keyframe.ofFloat(0f, -1300f)
        // The keyframe fractions are spaced 0.2 apart, so at fraction 0.3 X lies halfway between 0
        // and 520, which is 260.
        val translationX2 = Keyframe.ofFloat(0.2f, 0f)
        val translationX3 = Keyframe.ofFloat(0.4f, 520f)
        val translationX4 = Keyframe.ofFloat(0.6f, 50f)
        val translationX5 = Keyframe.ofFloat(0.8f, -520f)
        val translationX6 = Keyframe.ofFloat(1f, 1500f)
        // At the same fraction 0.3, Y lies halfway between 100 and -50, which is 25.
        val translationY1 = Keyframe.ofFloat(0f, 300f)
        val translationY2 = Keyframe.ofFloat(0.2f, 100f)
        val translationY3 = Keyframe.ofFloat(0.4f, -50f)
        val translationY4 = Keyframe.ofFloat(0.6f, -150f)
        val translationY5 = Keyframe.ofFloat(0.8f, -0f)
        val translationY6 = Keyframe.ofFloat(1f, 75f)
        // translationX and translationY are passed to all five ObjectAnimators, so every image
        // follows the same path and differs only in timing and repeat mode.
        val translationX = PropertyValuesHolder.ofKeyframe(
            "translationX",
            translationX1,
            translationX2,
            translationX3,
            translationX4,
            translationX5,
            translationX6
        )
        val translationY = PropertyValuesHolder.ofKeyframe(
            "translationY",
            translationY1,
            translationY2,
            translationY3,
            translationY4,
            translationY5,
            translationY6
        )

        // Each face lambda builds its own animator over the shared holders, starts it and attaches
        // a click listener that captures that animator. imageView3 uses RESTART, so after each
        // 5000 ms cycle it jumps back to the first keyframe (-1300, 300) instead of retracing the
        // path.
        val face3Animation = {
            val faceObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                findViewById<ImageView>(R.id.imageView3),
                translationX,
                translationY
            )
            faceObjectAnimator.startDelay = -1000
            faceObjectAnimator.duration = 5000
            faceObjectAnimator.repeatCount = ValueAnimator.INFINITE
            faceObjectAnimator.repeatMode = ValueAnimator.RESTART
            faceObjectAnimator.start()

            findViewById<ImageView>(R.id.imageView3).setOnClickListener { view ->
                animBlink3.start()
                counterAction()
                // end stops this image's repeating motion. The listener stays attached, so later
                // taps on the same image still call counterAction.
                faceObjectAnimator.end()
            }
        }
        // REVERSE with 2000 ms makes this the fastest image, sweeping the path forward and then
        // back.
        val faceAnimation = {
            val faceObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                findViewById<ImageView>(R.id.imageView),
                translationX,
                translationY
            )
            faceObjectAnimator.startDelay = -2000
            faceObjectAnimator.duration = 2000
            faceObjectAnimator.repeatCount = ValueAnimator.INFINITE
            faceObjectAnimator.repeatMode = ValueAnimator.REVERSE
            faceObjectAnimator.start()

            findViewById<ImageView>(R.id.imageView).setOnClickListener { view ->
                animBlink1.start()
                counterAction()
                faceObjectAnimator.end()
            }
        }
        // Same setup as faceAnimation, but with 5000 ms per pass and no start delay.
        val face2Animation = {
            val faceObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                findViewById<ImageView>(R.id.imageView2),
                translationX,
                translationY
            )

            faceObjectAnimator.duration = 5000
            faceObjectAnimator.repeatCount = ValueAnimator.INFINITE
            faceObjectAnimator.repeatMode = ValueAnimator.REVERSE
            faceObjectAnimator.start()

            findViewById<ImageView>(R.id.imageView2).setOnClickListener { view ->
                animBlink2.start()
                counterAction()
                faceObjectAnimator.end()
            }
        }
        val face4Animation = {
            val faceObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                findViewById<ImageView>(R.id.imageView4),
                translationX,
                translationY
            )

            faceObjectAnimator.duration = 5000
            faceObjectAnimator.repeatCount = ValueAnimator.INFINITE
            faceObjectAnimator.repeatMode = ValueAnimator.REVERSE
            faceObjectAnimator.start()

            findViewById<ImageView>(R.id.imageView4).setOnClickListener { view ->
                AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(view) }.start()
                // The con2 animator for this image is loaded fresh on each tap and targeted at the
                // tapped view.
                counterAction()
                faceObjectAnimator.end()
            }
        }


        // At 3000 ms per pass, this image moves between the 2000 ms and 5000 ms images in speed.
        val face5Animation = {
            val faceObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                findViewById<ImageView>(R.id.imageView5),
                translationX,
                translationY
            )

            faceObjectAnimator.duration = 3000
            faceObjectAnimator.repeatCount = ValueAnimator.INFINITE
            faceObjectAnimator.repeatMode = ValueAnimator.REVERSE
            faceObjectAnimator.start()

            findViewById<ImageView>(R.id.imageView5).setOnClickListener { view ->
                AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(view) }.start()
                counterAction()
                faceObjectAnimator.end()
            }
        }

        // The lambdas run only here, after counterAction and the blink animators exist, because
        // each listener refers to them.
        face3Animation()
        faceAnimation()
        face2Animation()
        face4Animation()
        face5Animation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing frees both players once the activity is gone. The timer is cancelled after so
        // its thread stops ticking.
        mediaplayer?.release()
        mediaplayer2?.release()
        countdownTimer?.cancel()
    }
}
