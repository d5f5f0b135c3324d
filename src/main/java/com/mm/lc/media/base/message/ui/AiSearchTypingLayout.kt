/*
 * Types a list of strings into a text view one character at a time, driving the animation with a
 * main-looper Handler and a Runnable that reposts itself. The texts come from the text_array XML
 * attribute or from setTextArray. Typing starts on attach when auto_start is set and texts exist,
 * or when startTyping is called. Each tick shows a longer prefix of the current text and scrolls
 * the horizontal scroller to its end. After a text is complete, the layout pauses, then moves to
 * the next text; it wraps to the first when looping and stops otherwise. Detaching cancels every
 * pending step and rewinds the indices.
 */
package com.mm.lc.media.base.message.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.log.impl.MessageKeys
import com.mm.lc.media.base.message.R
import ui.ViewUtils

@SuppressLint("ViewConstructor")
class AiSearchTypingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private val layoutResId: Int = R.layout.message_base_layout_ai_search_typing
    }

    private var imageView: ImageView? = null
    private var textView: TextView? = null
    private var scrollView: HorizontalScrollView? = null
    private var containerLayout: LinearLayout? = null

    private var texts: Array<String> = emptyArray()
    private var autoStart: Boolean = false
    private var isLoop: Boolean = false
    private var isTyping: Boolean = false
    /**
     * Every typing step is posted to this handler, so removeCallbacksAndMessages(null) in
     * resetTyping cancels all of them.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var currentTextIndex: Int = 0
    /**
     * Exclusive end index for substring, so the first tick shows one character.
     */
    private var currentCharIndex: Int = 1
    /**
     * Texts longer than shortTextThreshold type at shortTextDelay, so longer texts type faster:
     * "abc" ticks every 300ms and "abcd" every 200ms.
     */
    private var shortTextDelay: Long = 200
    private var longTextDelay: Long = 300
    private var shortTextThreshold: Int = 3
    /**
     * Pause after a text finishes before the next one starts.
     */
    private var restartDelay: Long = 1000
    private var startLoadingDrawableId: Int = R.drawable.events_ai_search_loading

    private var typingRunnable: Runnable? = null

    init {
        readAttributes(attrs, defStyleAttr)
        initViews()
        bindClickListener()
    }

    /**
     * Called at the start of startTyping, so a repeated start restarts from the first text instead
     * of running two loops at once.
     */
    private fun resetTyping() {
        isTyping = false
        handler.removeCallbacksAndMessages(null)
        typingRunnable = null
        currentCharIndex = 1
        currentTextIndex = 0
    }

    /**
     * Only clears the flag; the last text stays on screen in full.
     */
    private fun completeTyping() {
        MessageKeys.mediaMessageBase.info("AiSearchTypingLayout,completeTyping")
        isTyping = false
    }

    /**
     * A resource id of 0 means text_array was not given, and texts stay empty. The typed array is
     * recycled even if reading throws.
     */
    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.AiSearchTypingLayout,
            defStyleAttr,
            0
        )
        try {
            val textArrayResId = typedArray.getResourceId(
                R.styleable.AiSearchTypingLayout_text_array,
                0
            )
            if (textArrayResId != 0) {
                texts = resources.getStringArray(textArrayResId)
            }
            autoStart = typedArray.getBoolean(R.styleable.AiSearchTypingLayout_auto_start, false)
            isLoop = typedArray.getBoolean(R.styleable.AiSearchTypingLayout_is_loop, false)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * The layout is inflated into this view, and the text view stays hidden until the first tick
     * shows it.
     */
    private fun initViews() {
        removeAllViews()
        LayoutInflater.from(context).inflate(layoutResId, this, true)
        imageView = findViewById(R.id.iv_ai_search)
        scrollView = findViewById(R.id.sv_ai_search_text)
        textView = findViewById(R.id.tv_ai_search)
        containerLayout = findViewById(R.id.ll_ai_search)

        textView?.apply {
            text = ""
            visibility = View.GONE
        }

        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun bindClickListener() {
        // Keeps the layout clickable; clicks are not forwarded anywhere
        setOnClickListener { }
    }

    /**
     * Posting delays the scroll until after the updated text has been laid out. The target is the
     * content width minus the viewport width, clamped at 0: 500px of content in a 300px viewport
     * scrolls to 200, and narrower content stays at 0.
     */
    private fun postScrollToEnd() {
        val currentScrollView = scrollView ?: return
        currentScrollView.post {
            val child = currentScrollView.getChildAt(0) ?: return@post
            val targetX = child.width - currentScrollView.width
            currentScrollView.scrollTo(targetX.coerceAtLeast(0), 0)
        }
    }

    /**
     * Auto-start is skipped when there are no texts.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoStart && texts.isNotEmpty()) {
            startTyping()
        }
    }

    /**
     * Cancelling here stops pending steps from touching a view that is no longer attached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resetTyping()
    }

    /**
     * Takes effect only on the next attach; it neither starts nor stops a running animation.
     */
    fun setAutoStart(auto: Boolean) {
        this.autoStart = auto
    }

    /**
     * The drawable is reapplied on every tick, so a change shows on the next character.
     */
    fun setStartLoadingDrawableId(@DrawableRes startLoadingDrawableId: Int) {
        this.startLoadingDrawableId = startLoadingDrawableId
    }

    /**
     * The running loop reads texts on every tick, so a new array is picked up at the next step
     * without a restart.
     */
    fun setTextArray(array: Array<String>) {
        texts = array
    }

    // Accepted for API compatibility; the listener is not used
    fun setTypingClickListener(listener: TypingClickListener?) {
    }

    // Accepted for API compatibility; the listener is not used
    fun setTypingListener(listener: TypingListener?) {
    }

    fun startTyping() {
        MessageKeys.mediaMessageBase.info("AiSearchTypingLayout,startTyping")
        resetTyping()
        if (texts.isEmpty()) return
        val currentTextView = textView ?: return

        isTyping = true
        // The text view is hidden and cleared so the previous text does not flash before the first
        // character appears.
        ViewUtils.hide(currentTextView)
        currentTextView.text = ""
        scrollView?.scrollTo(0, 0)
        containerLayout?.setBackgroundResource(R.drawable.shape_gradient_ai_search_start)

        val typingAction = object : Runnable {
            override fun run() {
                MessageKeys.mediaMessageBase.info(
                    "AiSearchTypingLayout,startTyping run,currentTextIndex:$currentTextIndex,currentCharIndex:$currentCharIndex"
                )

                // Past the last text, looping wraps to index 0; otherwise typing ends and the
                // runnable is not reposted.
                if (currentTextIndex >= texts.size) {
                    if (isLoop) {
                        currentTextIndex = 0
                    } else {
                        completeTyping()
                        return
                    }
                }

                val currentText = texts[currentTextIndex]
                val currentDelay =
                    if (currentText.length > shortTextThreshold) shortTextDelay else longTextDelay

                // For "Hi" the ticks show "H", then "Hi". Then currentCharIndex becomes 3, which
                // exceeds the length, so the else branch schedules the next text.
                if (currentCharIndex <= currentText.length) {
                    imageView?.let(ViewUtils::show)
                    imageView?.setImageResource(startLoadingDrawableId)
                    ViewUtils.show(currentTextView)
                    currentTextView.text = currentText.substring(0, currentCharIndex)
                    postScrollToEnd()
                    currentCharIndex++
                    handler.postDelayed(this, currentDelay)
                } else {
                    // Current text finished: pause, then move on to the next one
                    handler.postDelayed({
                        // After restartDelay, the view scrolls back to the start, the next text
                        // begins at one character, and this runnable is posted again with no
                        // delay.
                        scrollView?.scrollTo(0, 0)
                        currentCharIndex = 1
                        currentTextIndex++
                        handler.post(this)
                    }, restartDelay)
                }
            }
        }

        typingRunnable = typingAction
        // The first step runs on the next main-looper turn, not synchronously.
        handler.post(typingAction)
    }

    interface TypingClickListener

    interface TypingListener
}
