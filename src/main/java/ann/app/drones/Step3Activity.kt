/*
 * Runs a one-minute tap game. Ten image views fly along one shared keyframe path at different
 * speeds. Each tap on a flyer counts a hit and stops that flyer, and ten hits win before the
 * countdown ends. onCreate starts the background music and a fast timer that drives the countdown
 * text and closes the screen at 60 seconds, then builds every flyer through local functions that
 * all call the same counter routine. onDestroy releases both media players and cancels the timer.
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
import androidx.appcompat.app.AppCompatActivity
import java.util.Timer
import kotlinx.android.synthetic.main.activity_step3.*

class Step3Activity : AppCompatActivity() {
    // Background music started in onCreate. It is nullable because MediaPlayer.create returns null
    // when the resource cannot be prepared, so each use goes through a safe call.
    var mediaplayer: MediaPlayer? = null
    // Win sound. It is created up front, started only by counterAction when the counter reaches
    // 10, and released in onDestroy.
    var mediaplayer2: MediaPlayer? = null
    // Kept as a field so counterAction can cancel it on a win and onDestroy can stop its
    // background thread.
    var countdownTimer: Timer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_step3)

        mediaplayer = MediaPlayer.create(this, R.raw.music3)
        mediaplayer?.start() // no need to call prepare(); create() does that for you
        mediaplayer2 = MediaPlayer.create(this, R.raw.gibun)


        // 타이머 설정
        var time = 0
        // Ticks every 10 ms on the timer's own thread, so 100 ticks make one second; for example,
        // time 2350 gives sec 23 and rest 36. Views may only be changed on the UI thread, hence
        // runOnUiThread.
        countdownTimer = kotlin.concurrent.timer(period = 10) {
            time++
            val sec = time / 100
            val rest = 59 - sec
            runOnUiThread{
                // sec reaches 60 after 6000 ticks, about a minute; until then rest counts down
                // from 59 to 0.
                if(sec < 60) {
                    secTextView.text = "Rest t: $rest"
                }else {
                    secTextView.text = "Game Over"
                    // Finishing the activity leads to onDestroy, which cancels this timer.
                    finish()
                }
            }
        }

        //counter 설정
        var counter = 0
        val tvCounter: TextView = findViewById(R.id.textView)
        tvCounter.text = "0"

        // Declared before the fly functions because Kotlin local functions can only be called
        // after their declaration. Each tap on a flyer calls it once. From 11 on neither branch
        // matches, so the text stays WIN.
        fun counterAction() {
            counter++
            if (counter < 10) tvCounter.text = "$counter"
            if (counter == 10) {
                tvCounter.text = "WIN"
                // Stops further ticks, so the countdown freezes instead of reaching Game Over
                // after a win.
                countdownTimer?.cancel()
                val gameImage: ImageView = findViewById(R.id.imageView80)
                // The cast requires imageView80's drawable to be an AnimationDrawable; any other
                // drawable throws ClassCastException here.
                val frameAnimation = gameImage.drawable as AnimationDrawable
                frameAnimation.start()
                // The win animator is aimed at the same imageView80, so it runs alongside the
                // frame animation.
                val animator = AnimatorInflater.loadAnimator(
                    this,
                    R.animator.win
                )
                animator.setTarget(findViewById<ImageView>(R.id.imageView80))
                animator.start()
                mediaplayer2?.start()
            }
        }
        // Three separate copies of con2 are loaded because an inflated Animator has a single
        // target; one shared instance would end up aimed only at the last view set.
        val faceAnimatorSet = AnimatorInflater.loadAnimator(
            this,
            R.animator.con2
        )
        faceAnimatorSet.setTarget(findViewById<ImageView>(R.id.imageView))
        val face2AnimatorSet = AnimatorInflater.loadAnimator(
            this,
            R.animator.con2
        )
        face2AnimatorSet.setTarget(findViewById<ImageView>(R.id.imageView2))
        val face3AnimatorSet = AnimatorInflater.loadAnimator(
            this,
            R.animator.con2
        )
        face3AnimatorSet.setTarget(findViewById<ImageView>(R.id.imageView3))


        // Keyframe fractions run from 0 to 1 over one pass. X moves from -1300 through 0, 520, 50
        // and -520 to 1500 px, offset from the view's layout position. Values between keyframes
        // are interpolated linearly, so at fraction 0.4 X is halfway from 0 to 520, which is 260.
        val translationX1 = Keyframe.ofFloat(0.0f, -1300f)
        val translationX2 = Keyframe.ofFloat(0.3f, 0f)
        val translationX3 = Keyframe.ofFloat(0.5f, 520f)
        val translationX4 = Keyframe.ofFloat(0.6f, 50f)
        val translationX5 = Keyframe.ofFloat(0.9f, -520f)
        val translationX6 = Keyframe.ofFloat(1f, 1500f)

        // Y uses the same fractions as X, so both axes hit each keyframe together; -0f equals 0f.
        val translationY1 = Keyframe.ofFloat(0.0f, 300f)
        val translationY2 = Keyframe.ofFloat(0.3f, 100f)
        val translationY3 = Keyframe.ofFloat(0.5f, -50f)
        val translationY4 = Keyframe.ofFloat(0.6f, -150f)
        val translationY5 = Keyframe.ofFloat(0.9f, -0f)
        val translationY6 = Keyframe.ofFloat(1f, 75f)

        // The same two holders are passed to all ten flyers, so every view follows one path and
        // they differ only in duration, delay and repeat mode.
        val translationX = PropertyValuesHolder.ofKeyframe(
            "translationX",
            translationX1, translationX2, translationX3, translationX4, translationX5, translationX6
        )
        val translationY = PropertyValuesHolder.ofKeyframe(
            "translationY",
            translationY1, translationY2, translationY3, translationY4, translationY5, translationY6
        )

        // Unlike the other flyers, this one waits 1 s before starting and uses RESTART. Each 5 s
        // pass therefore snaps back to the start point (-1300, 300) instead of flying back along
        // the path.
        fun fly3() {
            val flyAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (findViewById<ImageView>(R.id.imageView3)),
                translationX, translationY
            ).apply {
                startDelay = 1000
                duration = 5000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
            }
            flyAnimator.start()
            // A tap plays this view's con2 copy, counts a hit and calls end(). end() stops the
            // infinite flight and sets the view to the path's end values (1500, 75).
            findViewById<ImageView>(R.id.imageView3).setOnClickListener {
                face3AnimatorSet.start()
                counterAction()
                flyAnimator.end()
            }

        }

        fun fly1() {
            val flyAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (findViewById<ImageView>(R.id.imageView)),
                translationX, translationY
            ).apply {
                startDelay = -1000
                duration = 2000
                repeatCount = ValueAnimator.INFINITE
                // With REVERSE, every other 2 s pass runs the path backwards, so this view turns
                // around instead of jumping back to its start.
                repeatMode = ValueAnimator.REVERSE
            }
            flyAnimator.start()
            findViewById<ImageView>(R.id.imageView).setOnClickListener {
                faceAnimatorSet.start()
                counterAction()
                flyAnimator.end()
            } //animator가 종료되도 onclicklistener는 여전히 살아있다
        }

        fun fly2() {
            val flyAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (findViewById<ImageView>(R.id.imageView2)),
                translationX, translationY
            ).apply {
                // Shorter durations make a view cross its path faster: fly6's 500 ms is ten times
                // faster than the 5000 ms here.
                duration = 5000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            flyAnimator.start()
            findViewById<ImageView>(R.id.imageView2).setOnClickListener {
                face2AnimatorSet.start()
                counterAction()
                flyAnimator.end()
            }
        }

        fun fly4() {
            val flyAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (findViewById<ImageView>(R.id.imageView4)),
                translationX, translationY
            ).apply {
                duration = 5000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            flyAnimator.start()
            findViewById<ImageView>(R.id.imageView4).setOnClickListener {
                // A new con2 animator is inflated on every tap and aimed at it, the tapped view,
                // so flyers four through ten need no stored copies.
                AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                counterAction()
                flyAnimator.end()
            }
        }

        fun fly5() {
            val flyAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (findViewById<ImageView>(R.id.imageView5)),
                translationX, translationY
            ).apply {
                duration = 3000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            flyAnimator.start()
            findViewById<ImageView>(R.id.imageView5).setOnClickListener {
                AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                counterAction()
                flyAnimator.end()
            }
        }

        fun fly6() {
            val flyAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (findViewById<ImageView>(R.id.imageView6)),
                translationX, translationY
            ).apply {
                duration = 500
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            flyAnimator.start()
            findViewById<ImageView>(R.id.imageView6).setOnClickListener {
                AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                counterAction()
                flyAnimator.end()
            }
        }

        fun fly7() {
            val flyAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (findViewById<ImageView>(R.id.imageView7)),
                translationX, translationY
            ).apply {
                duration = 1000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            flyAnimator.start()
            findViewById<ImageView>(R.id.imageView7).setOnClickListener {
                AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                counterAction()
                flyAnimator.end()
            }
        }

        fun fly8() {
            val flyAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (findViewById<ImageView>(R.id.imageView8)),
                translationX, translationY
            ).apply {
                duration = 1500
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            flyAnimator.start()
            findViewById<ImageView>(R.id.imageView8).setOnClickListener {
                AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                counterAction()
                flyAnimator.end()
            }
        }

        fun fly9() {
            val flyAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (findViewById<ImageView>(R.id.imageView9)),
                translationX, translationY
            ).apply {
                duration = 2000
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            flyAnimator.start()
            findViewById<ImageView>(R.id.imageView9).setOnClickListener {
                AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                counterAction()
                flyAnimator.end()
            }
        }

        fun fly10() {
            val flyAnimator = ObjectAnimator.ofPropertyValuesHolder(
                (findViewById<ImageView>(R.id.imageView10)),
                translationX, translationY
            ).apply {
                duration = 2500
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
            }
            flyAnimator.start()
            findViewById<ImageView>(R.id.imageView10).setOnClickListener {
                AnimatorInflater.loadAnimator(this, R.animator.con2).apply { setTarget(it) }.start()
                counterAction()
                flyAnimator.end()
            }
        }

        // Every call starts one flyer and attaches its tap listener during this same onCreate
        // pass. Only fly3's own 1 s start delay makes one flyer begin later.
        fly3()
        fly1()
        fly2()
        fly4()
        fly5()
        fly6()
        fly7()
        fly8()
        fly9()
        fly10()
    }

    // Releasing frees both players' native resources. Cancelling the timer stops its thread from
    // posting updates to a finished screen.
    override fun onDestroy() {
        super.onDestroy()
        mediaplayer?.release()
        mediaplayer2?.release()
        countdownTimer?.cancel()
    }
}
