/*
 * A PIN keypad view. Digit buttons append to an internal buffer, the dot row mirrors the buffer's
 * length, and the PIN goes to the pinEntered callback either on submit or automatically once the
 * buffer reaches pinLength. The owner drives it through setup, showAttemptStatus, clearPin and
 * clearWithAnimation. When no attempts remain and the wait is positive, the view locks input and
 * counts down once per second on a main-thread Handler, restoring the default status text at zero.
 */
package com.obnelor.reflog.features.applock

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import app.ui.labels.LabelFormatter
import app.ui.labels.UnitLabel
import ui.DeviceUtils
import app.ui.shake
import ui.ViewExtensions

class PinComponent : ConstraintLayout {
    /**
     * Set whenever a PIN is handed to pinEntered, and it selects the retry wording in
     * showAttemptStatus. Only clearPin clears it.
     */
    private var pinSubmitted = false
    /**
     * Set on the first automatic submission, and no method in this class resets it. Later complete
     * entries therefore go out only through the submit button.
     */
    private var autoSubmitted = false
    /**
     * True while a countdown runs. The digit, delete and submit handlers all ignore input while it
     * holds.
     */
    private var locked = false
    private var remainingSeconds = 0

    private var pinLength = 4

    private val enteredPin = StringBuilder()

    private val deleteButton: View
    private val submitButton: View
    private val pinEntryGroup: PinEntryGroup
    private val statusText: TextView

    private val autoSubmitEnabled = true

    private val handler = Handler(Looper.getMainLooper())

    var pinEntered: (String) -> Unit = {}

    /**
     * Kept as a single instance so that removeCallbacks can cancel a pending tick.
     */
    private val tickRunnable = Runnable {
        onTick()
    }

    private val keyListener: (Int) -> Unit = {
        handleDigit(it)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LayoutIds.layoutIdLowerG, this, true)

        // Each mapped button reports its digit through keyListener to handleDigit.
        for ((id, digit) in digitButtonIds) {
            val view = findViewById<View>(id)
            DigitButton(view, digit).setOnClick(keyListener)
        }

        // In landscape the guideline bounds the end of the status text and the dots. The status
        // text is pinned to the top, and the dots sit below it, down to the bottom.
        if (DeviceUtils.isLandscape(this)) {
            (ViewExtensions.findView(this, ViewIds.pinGuideline) as Guideline).setGuidelinePercent(0.35f)

            // Anchor the dots and the status text to the guideline
            (ViewExtensions.findView<View>(this, ViewIds.pinEntryGroup).layoutParams as LayoutParams).apply {
                endToEnd = ViewIds.pinGuideline
                bottomToBottom = LayoutParams.PARENT_ID
                bottomToTop = LayoutParams.UNSET
                topToBottom = ViewIds.pinStatus
            }

            (ViewExtensions.findView<View>(this, ViewIds.pinStatus).layoutParams as LayoutParams).apply {
                endToEnd = ViewIds.pinGuideline
                topToTop = LayoutParams.PARENT_ID
            }
        }

        deleteButton = findViewById(ViewIds.pinDelete)
        deleteButton.setOnClickListener {
            handleDelete(it)
        }

        submitButton = findViewById(ViewIds.pinSubmit)
        submitButton.setOnClickListener {
            handleSubmit(it)
        }

        pinEntryGroup = findViewById(ViewIds.pinEntryGroup)

        statusText = findViewById(ViewIds.pinStatus)
        statusText.setText(ResourceIds.pinStatusDefault)
        // Sets the initial enabled state of the buttons. Because the buffer starts empty, both
        // submit and delete start disabled.
        updateViews()
    }

    private fun handleDelete(it: View) {
        if (enteredPin.isNotEmpty() && !locked) {
            enteredPin.deleteCharAt(enteredPin.length - 1)
            updateViews()
        }
    }

    private fun handleSubmit(it: View) {
        if (!locked) {
            pinSubmitted = true
            pinEntered(enteredPin.toString())
        }
    }

    /**
     * Decrements before checking. For example, startCountdown(3) shows 2 immediately and 1 a
     * second later, then unlocks on the following tick. A start value of 1 or less unlocks at
     * once.
     */
    private fun tickCountdown() {
        remainingSeconds -= 1
        if (remainingSeconds <= 0) {
            stopCountdown()
        } else {
            // Reschedules itself before updating the text. stopCountdown removes the pending tick,
            // which ends the loop.
            handler.postDelayed(tickRunnable, 1000)
            statusText.text = context.getString(ResourceIds.pinStatusWaitSeconds, remainingSeconds)
        }
    }

    private fun onTick() {
        tickCountdown()
    }

    private fun handleDigit(digit: Int) {
        // Digits beyond pinLength are dropped.
        if (!locked && enteredPin.length < pinLength) {
            enteredPin.append(digit)
            updateViews()

            // Fires on the digit that completes the PIN, for example the fourth when the length is
            // 4. The buffer is left intact for the owner to clear.
            if (enteredPin.length == pinLength && autoSubmitEnabled && !autoSubmitted) {
                pinSubmitted = true
                autoSubmitted = true
                pinEntered(enteredPin.toString())
            }
        }
    }

    private fun updateViews() {
        pinEntryGroup.setFilledCount(enteredPin.length)
        // Submit is enabled only at exactly pinLength digits, so the button cannot send a partial
        // PIN.
        submitButton.isEnabled = !locked && enteredPin.length == pinLength
        deleteButton.isEnabled = !locked && enteredPin.length > 0
    }

    /**
     * Clears the digits, then shakes the dots and gives haptic feedback. pinSubmitted is kept, so
     * the next status uses the retry wording.
     */
    fun clearWithAnimation() {
        enteredPin.clear()
        resetAnimation()
    }

    /**
     * Clears input and cancels any pending tick first. Calling this again therefore restarts the
     * count instead of running two loops.
     */
    fun startCountdown(timeLeft: Int) {
        enteredPin.clear()
        updateViews()
        handler.removeCallbacks(tickRunnable)
        remainingSeconds = timeLeft
        locked = true
        tickCountdown()
    }

    /**
     * tickCountdown also calls this when the count ends, and it puts the status back to the
     * default text.
     */
    fun stopCountdown() {
        handler.removeCallbacks(tickRunnable)
        remainingSeconds = 0
        locked = false
        setStatus(ResourceIds.pinStatusDefault)
    }

    fun resetAnimation() {
        pinEntryGroup.shake()
        ViewExtensions.hapticFeedback(this)
        updateViews()
    }

    fun setStatus(status: Int) {
        statusText.setText(status)
    }

    /**
     * Picks default or retry text depending on whether a PIN was submitted, then may override it.
     * With 1 or 2 attempts left it shows a count label, and with 0 attempts and a positive wait it
     * locks the view and counts down. Other values, such as 3 attempts, keep the default or retry
     * text.
     */
    fun showAttemptStatus(attemptsLeft: Int, waitTimeInSeconds: Int) {
        if (!pinSubmitted) {
            setStatus(ResourceIds.pinStatusDefault)
        } else {
            setStatus(ResourceIds.pinStatusRetry)
        }

        if (attemptsLeft in 1..2) {
            statusText.text = LabelFormatter.formatLabel(UnitLabel.APPLOCK_ATTEMPTS_LEFT, context, attemptsLeft, attemptsLeft)
        } else if (attemptsLeft == 0 && waitTimeInSeconds > 0) {
            startCountdown(waitTimeInSeconds)
        }
    }

    /**
     * Also resizes the dot row to match. The digits already entered are not cleared here.
     */
    fun setup(pinLength: Int) {
        this.pinLength = pinLength
        pinEntryGroup.setup(pinLength)
    }

    /**
     * Also resets pinSubmitted, so the next showAttemptStatus uses the default wording.
     */
    fun clearPin() {
        pinSubmitted = false
        enteredPin.clear()
        updateViews()
    }

    companion object {
        /**
         * Maps keypad view ids to the digit each button enters.
         */
        private val digitButtonIds = mapOf(
                ViewIds.pinKey0 to 0,
                ViewIds.pinKey1 to 1,
                ViewIds.pinKey2 to 2,
                ViewIds.pinKey3 to 3,
                ViewIds.pinKey4 to 4,
                ViewIds.pinKey5 to 5,
                ViewIds.pinKey6 to 6,
                ViewIds.pinKey7 to 7,
                ViewIds.pinKey8 to 8,
                ViewIds.pinKey9 to 9
        )
    }

}
