/*
 * Extension functions that animate a View's scale, rotation, translation, alpha, size and
 * visibility, using animate(), ValueAnimator, SpringAnimation or legacy Animation objects. Many of
 * them first call clearAnimation to drop a legacy Animation, such as the one spin attaches, before
 * starting their own. Several only forward to others: spinForever, toggleVisibility, scaleIn,
 * fadeInAndThen and fadeAlpha pass their arguments on, and expandVertically and collapseVertically
 * build on animateHeight. Completion work runs from animator end callbacks, so callbacks such as
 * onEnd fire when the animation finishes, not when the call returns, except on the early-return
 * paths that call them directly.
 */
package app.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation

import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

fun View.scaleDownAndHide(duration: Long) {
    clearAnimation()
    animate()
        .scaleX(0f)
        .scaleY(0f)
        .setDuration(duration)
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Scaling to 0 leaves scaleX and scaleY at 0 after hiding, so showing the view
                // again needs scaleUp or similar to bring the size back to 1.
                setVisible(false)
            }

            override fun onAnimationCancel(animation: Animator) {
                setVisible(true)
            }

            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }).start()
}
fun View.spin(times: Int, duration: Long) {
    clearAnimation()
    // The first run is not a repeat, so one less than the requested number of spins
    val repeatCount = when {
        // With -1 the view spins until it is cleared; e.g. times = 3 gives repeatCount 2, three
        // full turns of duration each, while 0 and 1 both give a single turn.
        times == -1 -> Animation.INFINITE
        times != 0 -> times - 1
        else -> 0
    }
    // The pivot sits at half the view's own width and height, so it turns about its centre;
    // fillAfter false means the rotation isn't kept once the animation stops.
    val rotateAnimation = RotateAnimation(
        0f, 360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        this.duration = duration
        this.repeatCount = repeatCount
        fillAfter = false
    }
    // Attaching it through animation lets a later clearAnimation, which many functions here call
    // first, stop the spin, including one started by spinForever.
    animation = rotateAnimation
    rotateAnimation.start()
}
fun View.spinForever(duration: Long) {
    spin(times = -1, duration = duration)
}
fun View.rotateTo(angle: Int, duration: Long = 300L, animated: Boolean = true) {
    clearAnimation()
    // Compares the truncated current rotation, so 89.7f counts as already at 89 and nothing moves;
    // angles are not wrapped, so 0 and 360 are different targets.
    if (rotation.toInt() == angle) return
    if (!animated) {
        rotation = angle.toFloat()
        return
    }
    animate().rotation(angle.toFloat()).setDuration(duration).start()
}
fun View.shake(
    amplitude: Float = 15f,
    repeatDuration: Long = 60L,
    startOffset: Long = 0L
) {
    // Moves horizontally between -amplitude and +amplitude; three reversing repeats give four
    // passes, so with the defaults the shake lasts 4 × 60 = 240 ms after startOffset, and only the
    // drawing moves, not translationX.
    startAnimation(
        TranslateAnimation(-amplitude, amplitude, 0f, 0f).apply {
            duration = repeatDuration
            this.startOffset = startOffset
            repeatMode = Animation.REVERSE
            repeatCount = 3
        }
    )
}

fun View.fadeTo(
    duration: Long = 300L,
    targetAlpha: Float = 1f,
    onEnd: () -> Unit = { }
) {
    // Cancels any running property animation and resets alpha to 0, so the fade always starts from
    // fully transparent even when the view was already opaque; a targetAlpha of 0.5 ends half
    // transparent.
    animate().cancel()
    alpha = 0f
    animate()
        .alpha(targetAlpha)
        .setDuration(duration)
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                setVisible(true)
            }

            override fun onAnimationEnd(animation: Animator) {
                setVisible(true)
                onEnd.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        .start()
}
fun View.scaleUp(duration: Long = 300L) {
    clearAnimation()
    // Animates the scale back to 1 from whatever it currently is, e.g. from 0 after
    // scaleDownAndHide.
    animate()
        .scaleX(1f)
        .scaleY(1f)
        .setDuration(duration)
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                setVisible(true)
            }

            override fun onAnimationEnd(animation: Animator) {
                setVisible(true)
            }

            override fun onAnimationCancel(animation: Animator) {
                setVisible(true)
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        .start()
}
fun View.springScale(
    dampingRatio: Float = SpringForce.DAMPING_RATIO_HIGH_BOUNCY
) {
    // X and Y each get their own spring chain, so they run in parallel; the default high-bouncy
    // ratio makes the return to 1 overshoot more than the first spring, which is damped at 0.75.
    springTo(DynamicAnimation.SCALE_X, dampingRatio)
    springTo(DynamicAnimation.SCALE_Y, dampingRatio)
}

// Springs the property to 0.75, then back to 1 with the given damping once the first spring ends
fun View.springTo(property: DynamicAnimation.ViewProperty, dampingRatio: Float) {
    SpringAnimation(this, property, 0.75f).apply {
        spring.setDampingRatio(0.75f)
        // The end listener builds a new animation each time the first one finishes; inside apply,
        // this is the SpringAnimation, hence this@springTo for the view.
        addEndListener { _, _, _, _ ->
            SpringAnimation(this@springTo, property, 1f).apply {
                spring.setDampingRatio(dampingRatio)
                start()
            }
        }
    }.start()
}
fun View.translateX(
    x: Int,
    duration: Long,
    animated: Boolean,
    onEnd: () -> Unit
) {
    clearAnimation()
    // Without animation the position jumps at once and onEnd is not called.
    if (!animated) {
        translationX = x.toFloat()
        return
    }
    animate()
        .translationX(x.toFloat())
        .setDuration(duration)
        .setListener(object : Animator.AnimatorListener {
            // An Animator reports a cancel through onAnimationCancel and then onAnimationEnd, so
            // this flag keeps onEnd to one call per translateX.
            private var finished = false

            private fun finish() {
                if (finished) return
                finished = true
                onEnd()
            }

            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                finish()
            }

            override fun onAnimationCancel(animation: Animator) {
                finish()
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        .start()
}
fun View.translateY(
    y: Int,
    duration: Long = 300L,
    animated: Boolean = true,
    onEnd: () -> Unit = {}
) {
    clearAnimation()

    if (!animated) {
        translationY = y.toFloat()
        return
    }

    // withEndAction belongs to this animation only, and ViewPropertyAnimator does not run it when
    // the animation is cancelled; the non-animated path above never calls onEnd.
    animate()
        .translationY(y.toFloat())
        .setDuration(duration)
        .withEndAction { onEnd() }
        .start()
}
fun View.animateHeight(
    from: Int = height,
    to: Int,
    duration: Long = 300L,
    onEnd: () -> Unit = { }
) {
    // Equal sizes skip the animation and call onEnd right away, synchronously, e.g. when
    // collapsing a view whose height is already 0.
    if (from == to) {
        onEnd()
        return
    }
    clearAnimation()
    // Each frame writes the interpolated int into layoutParams.height and requests layout, so the
    // view must already have layout params; 0 to 200 gives about 100 halfway through, since the
    // accelerate-decelerate curve is symmetric.
    ValueAnimator.ofInt(from, to).apply {
        interpolator = AccelerateDecelerateInterpolator()
        this.duration = duration
        addUpdateListener {
            val h = it.animatedValue as Int
            layoutParams = layoutParams.apply { height = h }
            requestLayout()
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Animator calls onAnimationEnd after a cancel too, so onEnd also runs when this
            // animation is cancelled.
            override fun onAnimationEnd(animation: Animator) = onEnd()
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        start()
    }
}
fun View.toggleVisibility(visible: Boolean, duration: Long) {
    // Hiding maps to GONE, so the view also gives up its layout space.
    val targetVisibility = if (visible) View.VISIBLE else View.GONE
    fadeVisibility(targetVisibility = targetVisibility, duration = duration)
}
fun View.fadeVisibility(
    targetVisibility: Int,
    duration: Long = 300L,
    onEnd: () -> Unit = { }
) {
    clearAnimation()
    // Skips only when visibility already matches and alpha rests at an end value; a VISIBLE view
    // mid-fade at alpha 0.5 still animates, and onEnd runs at once on the skip path.
    if (
        (visibility == targetVisibility && (alpha == 0f || alpha == 1f))
    ) {
        onEnd()
        return
    }
    // Showing starts from alpha 0 while VISIBLE so the fade-in can be seen; hiding fades from the
    // current alpha and sets GONE or INVISIBLE only at the end, leaving alpha at 0.
    if (targetVisibility == View.VISIBLE) {
        visibility = View.VISIBLE
        alpha = 0f
    }
    animate()
        .alpha(if (targetVisibility == View.VISIBLE) 1f else 0f)
        .setDuration(duration)
        .setListener(object : EmptyAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                visibility = targetVisibility
                onEnd()
            }
        })
}
fun View.animateWidth(from: Int, to: Int, duration: Long) {
    clearAnimation()
    // Unlike animateHeight there is no early return or end callback; equal from and to still run
    // the full duration, writing the same width each frame.
    ValueAnimator.ofInt(from, to).apply {
        interpolator = AccelerateDecelerateInterpolator()
        this.duration = duration
        addUpdateListener {
            val w = it.animatedValue as Int
            layoutParams = layoutParams.apply { width = w }
            requestLayout()
        }
        start()
    }
}
fun View.animateSize(targetWidth: Int, targetHeight: Int, duration: Long) {
    clearAnimation()
    val startWidth = width
    val startHeight = height
    val deltaWidth = targetWidth - width
    val deltaHeight = targetHeight - height
    // Animates a 0..1 fraction and derives both sizes from those captured at call time; e.g. a
    // width going from 100 to 300 at fraction 0.5 gives 100 + 200 × 0.5 = 200, truncated to an
    // int.
    ValueAnimator.ofFloat(0f, 1f).apply {
        interpolator = AccelerateDecelerateInterpolator()
        this.duration = duration
        addUpdateListener {
            val fraction = it.animatedValue as Float
            layoutParams = layoutParams.apply {
                width = (startWidth + deltaWidth * fraction).toInt()
                height = (startHeight + deltaHeight * fraction).toInt()
            }
            requestLayout()
        }
        start()
    }
}
fun View.pulse(duration: Long = 600L) {
    // Two reversing repeats give three passes, fade in, fade out and fade in again, 1800 ms with
    // the default; it changes only how the view is drawn, not its alpha property.
    startAnimation(AlphaAnimation(0f, 1f).apply {
        this.duration = duration
        interpolator = LinearInterpolator()
        repeatCount = 2
        repeatMode = Animation.REVERSE
    })
}
fun View.fadeOut(duration: Long = 300L, onEnd: () -> Unit = {}) {
    clearAnimation()
    // Fades from the current alpha and leaves it at 0, so a later fade-in must raise it again, as
    // fadeTo does by resetting alpha first.
    animate()
        .alpha(0f)
        .setDuration(duration)
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                setVisible(false)
                onEnd()
            }

            override fun onAnimationCancel(animation: Animator) {
                setVisible(true)
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        .start()
}

fun View.scaleIn(duration: Long = 300L) = scaleUp(duration)

fun View.fadeInAndThen(duration: Long = 300L, onEnd: () -> Unit) = fadeTo(duration, 1f, onEnd)

/**
 * Forwards with targetAlpha 1, so the view fades in from 0 whatever its current alpha.
 */
fun View.fadeAlpha(duration: Long = 300L) = fadeTo(duration)

/**
 * Shows the view by growing its height from 0 to the height its content wants, then leaves the
 * height to wrap the content again.
 */
fun View.expandVertically(duration: Long = 300L, onFinished: () -> Unit = { }) {
    // Measures with the parent's width as an exact limit and no height limit to find the height
    // the content wants; with no View parent the width spec is 0.
    measure(
        View.MeasureSpec.makeMeasureSpec((parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val target = measuredHeight
    // Made visible before animating so the growth from 0 can be seen.
    setVisible(true)
    animateHeight(from = 0, to = target, duration = duration) {
        layoutParams = layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        onFinished()
    }
}

/**
 * Shrinks the view's height to 0, then hides it (GONE) and restores its wrap-content height.
 */
fun View.collapseVertically(duration: Long = 300L, onFinished: () -> Unit = { }) {
    // Starts from the laid-out height, so a view that was never laid out (height 0) goes straight
    // to the end block.
    animateHeight(from = height, to = 0, duration = duration) {
        setVisible(false)
        layoutParams = layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        onFinished()
    }
}
