/*
 * Shows a message as a rounded container that can float a feedback bubble of items and actions
 * above itself, either on a long press or after a delayed auto-show. scheduleAutoShow starts a
 * manager task and posts autoShowRunnable. A later redraw can cancel it, or its own checks can
 * cancel it; otherwise it calls showFeedbackBubble. Once the bubble has faded in, PreDrawListener
 * watches the layout's windowRect against lastRect and dismisses the bubble and both handles when
 * it changes. A long press also selects the whole visible MessageTextView and shows two drag
 * handles, whose touch listener rewrites selectionStart/selectionEnd, which the copy action reads.
 */
package com.garsaren.glow.common.ui.view.message

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.SystemClock
import android.transition.Fade
import android.transition.Transition
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.widget.PopupWindow
import androidx.core.view.children
import androidx.core.view.isVisible
import com.garsaren.glow.common.ui.roundcorner.RoundCornerConstraintLayout
import com.garsaren.glow.common.util.R
import kotlin.jvm.JvmOverloads
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import unnamed.AnalyticsEvent
import unnamed.AppComponent
import unnamed.AppLogger
import unnamed.Alignment
import unnamed.CopyAction
import unnamed.FeedbackAction
import unnamed.FeedbackBubbleManager
import unnamed.FeedbackItem
import unnamed.FeedbackProvider
import unnamed.NightModeAware
import unnamed.NightModeHelper
import unnamed.RefreshAction
import unnamed.ReportAction
import unnamed.RetryAction
import unnamed.TraceIdAction
import unnamed.bubbleElevation
import unnamed.clearOverlay
import unnamed.createActionItem
import unnamed.createDivider
import unnamed.createFeedbackItem
import unnamed.createGroup
import unnamed.dpToPx
import unnamed.drawable
import unnamed.extCopyToClipboard
import unnamed.gap
import unnamed.isCoveredBy
import unnamed.isRectVisible
import unnamed.showToast
import unnamed.string
import unnamed.viewRect
import unnamed.windowRect

/**
 * Night-mode state is delegated to nightModeHelper, and init wires the long press that opens the
 * bubble and the selection handles.
 */
public class MessageBubbleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundCornerConstraintLayout(context, attrs, defStyleAttr), NightModeAware<View> {

    /**
     * lateinit, so setUniqueKey must run before scheduleAutoShow, the auto-show runnable or
     * showFeedbackBubble, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var uniqueKey: String

    /**
     * When null, neither a long press nor the auto-show produces a bubble, because both only act
     * inside feedbackProvider?.let.
     */
    private var feedbackProvider: FeedbackProvider? = null

    /**
     * Elapsed-realtime stamp set by scheduleAutoShow; draw compares against it to decide whether a
     * pending auto-show should be dropped.
     */
    private var lastShowTime = 0L
    /**
     * True only between scheduleAutoShow and the runnable running or being cancelled in draw, so
     * the manager task is stopped once for a cancelled show.
     */
    private var autoShowPending = false
    private val nightModeHelper = NightModeHelper<View>()

    /**
     * Created lazily on first access, so the popups and their views exist only after a long press
     * or a drag reads them.
     */
    private val leftHandle by lazy { createHandle(true) }
    /**
     * Vertical offset subtracted from the character top so each handle sits above the line it
     * marks.
     */
    private val leftHandleMargin = dpToPx(context, 10f)
    private val rightHandle by lazy { createHandle(false) }
    private val rightHandleMargin = dpToPx(context, 8f)
    /**
     * Character range shared by the drag listener, the long press, the dismiss reset and the copy
     * action; the long press sets it to 0 until lastCharacterIndex.
     */
    private var selectionStart = 0
    private var selectionEnd = 0
    /**
     * Assigned only when the fade-in ends and cleared on fade-out end or by PreDrawListener; item
     * and action clicks dismiss through it.
     */
    private var feedbackWindow: PopupWindow? = null
    /**
     * Window rectangle recorded at the moment the bubble is shown; any later difference in
     * windowRect makes PreDrawListener close the popups.
     */
    private var lastRect = Rect()
    private val preDrawListener = PreDrawListener(this)
    /**
     * Runs three checks in order (manager permission, on-screen visibility, not hidden under the
     * bottom quest card); the first that fails stops the manager task and returns without showing.
     */
    private var autoShowRunnable: Runnable = Runnable {
        autoShowPending = false
        val canShow = FeedbackBubbleManager.canShow(uniqueKey)
        AppLogger.log("BubbleLayoutShow") {
            "autoShowFeedbackRunnable, canShow = $canShow"
        }
        if (!canShow) {
            // 不能显示
            FeedbackBubbleManager.stopFeedbackTask()
            return@Runnable
        }

        val visible = isRectVisible(this, windowRect)

        AppLogger.log("BubbleLayoutShow") { "autoShowFeedbackRunnable, visible = $visible" }

        if (!visible) {
            // 不可见，不能显示
            FeedbackBubbleManager.stopFeedbackTask()
            return@Runnable
        }

        // 被底部问题卡盖住，不能显示
        val isCovered = isCoveredByQuestCard()
        AppLogger.log("BubbleLayoutShow") {
            "autoShowFeedbackRunnable, isCovered = $isCovered"
        }
        if (isCovered) {
            FeedbackBubbleManager.stopFeedbackTask()
            return@Runnable
        }

        // 可以显示
        showFeedbackBubble(true)
    }

    /**
     * Builds one selection handle as a touchable popup sized to the HandleView; touches inside it
     * drive selection, touches outside go to HandleTouchListener.
     */
    private fun createHandle(isLeft: Boolean): PopupWindow {
        val drawableRes = if (isLeft) R.drawable.common_left_handle else R.drawable.common_right_handle
        val handleView = HandleView(
            context,
            drawableRes
        ).apply {
            setOnTouchListener(createTouchListener(isLeft))
        }
        return PopupWindow(
            handleView,
            handleView.size,
            handleView.size
        ).apply {
            // A background drawable is set together with outside-touchable so the popup receives
            // outside touches.
            setBackgroundDrawable(drawable(R.drawable.common_empty_drawable))
            isTouchable = true
            isOutsideTouchable = true
            setTouchInterceptor(HandleTouchListener(this, this@MessageBubbleLayout, isLeft))
            setOnDismissListener(HandleDismissListener(this@MessageBubbleLayout, isLeft))
        }
    }

    /**
     * 拖动 Handle 时移动 Handle 并更新文本选区
     */
    private fun createTouchListener(isLeft: Boolean): View.OnTouchListener {
        // Only ACTION_MOVE changes anything; every other non-null event still returns true so the
        // handle keeps the whole gesture.
        return View.OnTouchListener { _, e ->
            e ?: return@OnTouchListener false
            when (e.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    // Without a visible MessageTextView the move is consumed but ignored.
                    val textView = messageTv ?: return@OnTouchListener true
                    val handle = if (isLeft) leftHandle else rightHandle
                    val margin = if (isLeft) leftHandleMargin else rightHandleMargin

                    // 只支持一个 MessageTextView 的文本选择
                    val tvRect = textView.viewRect
                    val maxLeft = tvRect.right
                    val minLeft = 0f
                    val maxTop = tvRect.bottom
                    val minTop = 0f
                    val eventLeft = e.rawX
                    val eventTop = e.rawY

                    // Raw screen coordinates are turned into offsets within the text view and kept
                    // non-negative; e.g. rawX 50 with tvRect.left 80 gives max(0, -30) = 0.
                    val left = min(maxLeft, max(minLeft, eventLeft - tvRect.left))
                    val top = min(maxTop, max(minTop, eventTop - tvRect.top))

                    val textLength = textView.lastCharacterIndex

                    // The offset from getOffsetForPosition is clamped to 0..lastCharacterIndex.
                    val characterIndex = min(
                        textLength,
                        max(0, textView.getOffsetForPosition(left, top))
                    )

                    AppLogger.log("MessageBubbleLayout") { "characterIndex = $characterIndex" }

                    // Keeps at least one character selected: with selectionEnd 10 and a left drag
                    // to index 12, the left index becomes min(12, 9) = 9; with selectionStart 3
                    // and a right drag to index 1, the right index becomes max(1, 4) = 4.
                    val selIndex = if (isLeft) {
                        min(characterIndex, max(0, selectionEnd - 1))
                    } else {
                        max(characterIndex, min(textLength, selectionStart + 1))
                    }
                    val characterRect = textView.getCharacterRect(selIndex)
                    val handleLeft = tvRect.left + characterRect.left
                    val handleTop = tvRect.top + characterRect.top
                    // Centres the handle horizontally on the chosen character's left edge and
                    // lifts it by the handle margin.
                    val handleX = handleLeft - handle.width * 0.5f
                    val handleY = handleTop - margin
                    // The index is stored before applySelection so the text view gets both current
                    // bounds.
                    if (isLeft) selectionStart = selIndex else selectionEnd = selIndex
                    handle.update(handleX.toInt(), handleY.toInt(), -1, -1)
                    textView.applySelection(true, selectionStart, selectionEnd)
                }
            }
            return@OnTouchListener true
        }
    }

    /**
     * A long press first clears any overlay, shows the bubble in manual mode, then selects the
     * whole text and places both handles at its ends; a disabled provider does nothing.
     */
    private fun handleLongClick() {
        AppLogger.log("MessageBubbleLayout") { "handleLongClicked" }
        feedbackProvider?.let { provider ->
            if (!provider.isEnabled()) return@let

            clearOverlay()
            showFeedbackBubble(false)
            messageTv?.let { textView ->
                selectionStart = 0
                selectionEnd = textView.lastCharacterIndex
                textView.applySelection(true, 0, textView.lastCharacterIndex)
                showLeftHandle(textView)
                showRightHandle(textView)
            }
        }
    }

    /**
     * Only the first visible MessageTextView child takes part in selection and copy; null when
     * there is none.
     */
    private val messageTv: MessageTextView?
        get() = children.mapNotNull { it as? MessageTextView }
            .firstOrNull { it.visibility == View.VISIBLE }

    /**
     * Builds the bubble content in this order: background group, one view per provider item, an
     * optional divider, then one view per enabled action, before measuring and showing it. isAuto
     * is only passed on to the provider's onShow callback.
     */
    private fun showFeedbackBubble(isAuto: Boolean) {
        AppLogger.log("BubbleLayoutShow") {
            "showFeedbackBubble, feedbackItemProvider = $feedbackProvider"
        }
        feedbackProvider?.let { provider ->
            FeedbackBubbleManager.startFeedbackTask(uniqueKey)

            // 1.2 背景
            val groupView = createGroup(context, provider.isLargeLayout())

            // 1.3 设置 content
            provider.items()?.forEach { item ->
                val itemView = createFeedbackItem(context, item, provider.isLargeLayout())
                // 亮度调节
                if (isNightMode()) itemView.alpha = 0.6f
                val feedbackItemClickListener =
                    FeedbackItemClickListener(item, this, provider, groupView)

                itemView.setOnClickListener(feedbackItemClickListener)
                groupView.addView(itemView)
            }

            // 1.4 设置 Divider
            if (groupView.childCount > 0 && provider.isLargeLayout() && provider.actions().isNotEmpty()) {
                val dividerView = createDivider(context, isNightMode(), provider.isLargeLayout())
                groupView.addView(dividerView)
            }

            // 1.5 设置 Actions
            provider.actions().filterNot { it.isDisabled() }
                .forEachIndexed { index, feedbackAction ->
                    val actionView = createActionItem(
                        context,
                        feedbackAction,
                        isNightMode(),
                        provider.isLargeLayout(),
                        index
                    )
                    val feedbackActionClickListener =
                        FeedbackActionClickListener(feedbackAction, this, provider, groupView)
                    actionView.setOnClickListener(feedbackActionClickListener)
                    groupView.addView(actionView)
                }

            // Measured with unspecified constraints so the popup can be sized to the content's
            // natural width and height.
            groupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // PopupWindow
            val popupWindow = PopupWindow(groupView, groupView.measuredWidth, groupView.measuredHeight)
            tag = "feedbackBubble"
            popupWindow.setBackgroundDrawable(drawable(if (isNightMode()) R.drawable.common_feedback_bubble_bg_night else R.drawable.common_feedback_bubble_bg))
            popupWindow.isTouchable = true
            popupWindow.isOutsideTouchable = true
            popupWindow.elevation = bubbleElevation()
            // The fade-in listener publishes feedbackWindow and starts the pre-draw watch; the
            // fade-out listener undoes both.
            popupWindow.enterTransition = Fade().addListener(FadeTransitionListener(popupWindow, this))
            popupWindow.exitTransition = Fade().addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition?) {
                    feedbackWindow = null
                    viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                }

                override fun onTransitionCancel(transition: Transition?) {}
                override fun onTransitionPause(transition: Transition?) {}
                override fun onTransitionResume(transition: Transition?) {}
                override fun onTransitionStart(transition: Transition?) {}
            })
            // Every dismissal of the bubble, by click, outside touch or PreDrawListener, ends the
            // manager task.
            popupWindow.setOnDismissListener(DismissHideListener)

            // 1.7 开始显示
            val messageRect = windowRect
            val isAlignStart = provider.alignment() == Alignment.ALIGN_START
            val gravity = if (isAlignStart) Gravity.START else Gravity.END
            val xOffset = if (isAlignStart) messageRect.left else messageRect.right - groupView.measuredWidth
            // Places the bubble above the message: with a top of 900, a measured height of 200 and
            // gap() returning 16, yOffset is 684.
            val yOffset = messageRect.top - groupView.measuredHeight - gap()

            try {
                // A layout without a window token cannot host a popup, so the task started above
                // is stopped and nothing is shown.
                if (windowToken == null) {
                    FeedbackBubbleManager.stopFeedbackTask()
                    return@let
                }
                popupWindow.showAtLocation(
                    this,
                    (gravity and Gravity.TOP),
                    xOffset,
                    yOffset
                )
                // Recorded only after a successful show, so PreDrawListener compares against the
                // position the bubble was actually placed at.
                lastRect.set(messageRect)
                provider.callback().onShow(isAuto)
            } catch (e: Exception) {
                FeedbackBubbleManager.stopFeedbackTask()
                logException(e)
            }
        }
    }

    /**
     * Exceptions whose message is null are not reported.
     */
    private fun logException(e: Exception) {
        e.message?.let { msg ->
            AnalyticsEvent("message_bubble_error", mapOf("exception" to msg)).report()
        }
    }

    /**
     * Puts the left handle centred on the text view's left edge and above its top by the margin;
     * the popup is shown only while a window token exists.
     */
    private fun showLeftHandle(textView: MessageTextView) {
        val tvRect = textView.viewRect
        val handleLeftRx = tvRect.left - leftHandle.width * 0.5f
        val handleLeftRy = tvRect.top - leftHandleMargin
        val x = handleLeftRx.roundToInt()
        val y = handleLeftRy.roundToInt()
        try {
            if (windowToken != null) {
                leftHandle.showAtLocation(this, Gravity.NO_GRAVITY, x, y)
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    private fun showRightHandle(textView: MessageTextView) {
        AppLogger.log("MessageBubbleLayout") {
            "showRightHandle: text = ${textView.text}, count = ${textView.lastCharacterIndex}"
        }
        val tvRect = textView.viewRect
        // x is the right edge of the last character (index lastCharacterIndex - 1) minus half the
        // handle width, so the handle centres on the text end.
        val handleRightRx = tvRect.left + textView.getCharacterRect(textView.lastCharacterIndex - 1).right - rightHandle.width * 0.5f
        // y is the top of the last line: with safeLineCount 3 and lineHeight 40 it is tvRect.top +
        // 80, minus the margin.
        val handleRightRy = tvRect.top + (textView.safeLineCount - 1) * textView.lineHeight - rightHandleMargin
        val x = handleRightRx.roundToInt()
        val y = handleRightRy.roundToInt()
        try {
            if (windowToken != null) {
                rightHandle.showAtLocation(this, Gravity.NO_GRAVITY, x, y)
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    /**
     * Any draw more than 100 ms after scheduleAutoShow removes the pending runnable; e.g.
     * scheduled at 1000, a draw at 1050 keeps it, a draw at 1150 cancels it.
     */
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        val now = SystemClock.elapsedRealtime()
        if (now - lastShowTime > 100L) {
            AppLogger.log("BubbleLayoutShow") { "removeCallbacks, diff = ${(now - lastShowTime)}" }
            removeCallbacks(autoShowRunnable)
            // A cancelled auto-show also ends the task that scheduleAutoShow started.
            if (autoShowPending) {
                autoShowPending = false
                FeedbackBubbleManager.stopFeedbackTask()
            }
        }
    }


    /**
     * Walks up the ancestors, checking each one's direct children for the bottom quest card tag,
     * and stops at the nearest match; true only when that card is visible and covers this layout.
     */
    fun isCoveredByQuestCard(): Boolean {
        var container: ViewGroup? = parent as? ViewGroup
        var bottomQuestCard: View? = null
        // 逐级向上查找底部问题卡
        while (container != null && bottomQuestCard == null) {
            bottomQuestCard = container.children.firstOrNull { it.tag == string(R.string.bottom_quest_card_tag) }
            if (bottomQuestCard == null) {
                container = container.parent as? ViewGroup
            }
        }

        val isVisible = bottomQuestCard != null && bottomQuestCard.isVisible
        return isVisible && isCoveredBy(this, bottomQuestCard!!)
    }

    public fun setFeedbackItemProvider(provider: FeedbackProvider?) {
        this.feedbackProvider = provider
    }

    /**
     * While loading, the layout pulses between full and 0.6 alpha, 1200 ms each way, reversing
     * forever; false clears any running view animation.
     */
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            val alphaAnimation = AlphaAnimation(1f, 0.6f)
            alphaAnimation.duration = 1200
            alphaAnimation.repeatCount = Animation.INFINITE
            alphaAnimation.repeatMode = Animation.REVERSE
            startAnimation(alphaAnimation)
        } else {
            clearAnimation()
        }
    }

    public fun setUniqueKey(key: String) {
        this.uniqueKey = key
    }

    /**
     * Starts the manager task at once and shows the bubble 3 s later, unless draw or the
     * runnable's own checks cancel it first.
     */
    public fun scheduleAutoShow() {
        FeedbackBubbleManager.startFeedbackTask(uniqueKey)
        postDelayed(autoShowRunnable, 3000L)
        autoShowPending = true
        lastShowTime = SystemClock.elapsedRealtime()
    }

    override fun setup(view: View, context: Context, attrs: AttributeSet?) {
        nightModeHelper.setup(view, context, attrs)
    }

    override fun isNightMode(): Boolean {
        return nightModeHelper.isNightMode()
    }

    override fun setIsNightMode(isNightMode: Boolean) {
        nightModeHelper.setIsNightMode(isNightMode)
    }

    /**
     * The long-press listener returns true so the press is consumed, and haptic feedback is
     * switched off for it.
     */
    init {
        setup(this, context, attrs)
        isHapticFeedbackEnabled = false
        setOnLongClickListener {
            handleLongClick()
            return@setOnLongClickListener true
        }
    }

    /**
     * Touch interceptor for a handle popup: an outside touch dismisses that handle unless it lands
     * inside the other handle's bounds, so grabbing the opposite handle keeps both open.
     */
    private class HandleTouchListener(
        private val window: PopupWindow,
        private val layout: MessageBubbleLayout,
        private val isLeft: Boolean
    ) : View.OnTouchListener {
        override fun onTouch(v: View, e: MotionEvent): Boolean {
            val rect = if (isLeft) {
                layout.rightHandle.contentView.viewRect
            } else {
                layout.leftHandle.contentView.viewRect
            }
            val inside = e.rawX >= rect.left && e.rawX <= rect.right && e.rawY >= rect.top && e.rawY <= rect.bottom
            // Non-outside events return false, leaving them to the handle view's own touch
            // listener.
            return when (e.action) {
                MotionEvent.ACTION_OUTSIDE -> {
                    if (!inside) {
                        window.dismiss()
                    }
                    return true
                }
                else -> false
            }
        }
    }

    private class HandleDismissListener(
        private val layout: MessageBubbleLayout,
        private val isLeft: Boolean
    ) : PopupWindow.OnDismissListener {
        /**
         * After a 100 ms delay, resets the range to the whole text and applies it with the first
         * flag false.
         */
        override fun onDismiss() {
            layout.messageTv?.let { messageTextView ->
                messageTextView.postDelayed({
                    layout.selectionStart = 0
                    layout.selectionEnd = messageTextView.lastCharacterIndex
                    messageTextView.applySelection(false, layout.selectionStart, layout.selectionEnd)
                }, 100L)
            }
        }
    }

    private class PreDrawListener(
        private val layout: MessageBubbleLayout
    ) : ViewTreeObserver.OnPreDrawListener {
        /**
         * Returns true so drawing always continues; once the window rectangle differs from
         * lastRect it closes every popup and unregisters itself so it stops firing.
         */
        override fun onPreDraw(): Boolean {
            if (layout.windowRect != layout.lastRect) {
                layout.feedbackWindow?.dismiss()
                layout.leftHandle.dismiss()
                layout.rightHandle.dismiss()
                layout.feedbackWindow = null
                layout.viewTreeObserver.removeOnPreDrawListener(this)
            }
            return true
        }
    }

    private class FadeTransitionListener(
        private val window: PopupWindow,
        private val layout: MessageBubbleLayout
    ) : Transition.TransitionListener {
        /**
         * Runs once the fade-in completes, so position tracking begins only after the bubble is
         * fully shown.
         */
        override fun onTransitionEnd(transition: Transition?) {
            layout.feedbackWindow = window
            layout.viewTreeObserver.addOnPreDrawListener(layout.preDrawListener)
        }

        override fun onTransitionCancel(transition: Transition?) {
        }

        override fun onTransitionPause(transition: Transition?) {
        }

        override fun onTransitionResume(transition: Transition?) {
        }

        override fun onTransitionStart(transition: Transition?) {
        }
    }

    private class FeedbackItemClickListener(
        private val item: FeedbackItem,
        private val layout: MessageBubbleLayout,
        private val provider: FeedbackProvider,
        private val group: ViewGroup
    ) : View.OnClickListener {
        /**
         * Dismisses the bubble before reporting the item to the provider callback.
         */
        override fun onClick(v: View) {
            layout.feedbackWindow?.dismiss()
            provider.callback().onItemClick(item)
        }
    }

    private class FeedbackActionClickListener(
        private val action: FeedbackAction,
        private val layout: MessageBubbleLayout,
        private val provider: FeedbackProvider,
        private val group: ViewGroup
    ) : View.OnClickListener {
        /**
         * Retry, Refresh and Report are matched by equality and forwarded as is; Copy and TraceId
         * also act locally.
         */
        override fun onClick(v: View) {
            layout.feedbackWindow?.dismiss()
            when (action) {
                RetryAction -> provider.callback().onActionClick(RetryAction)
                RefreshAction -> provider.callback().onActionClick(RefreshAction)
                ReportAction -> provider.callback().onActionClick(ReportAction)
                is CopyAction -> {
                    // The callback always receives the full visible text, or an empty string when
                    // there is no text view or text.
                    provider.callback().onActionClick(CopyAction(layout.messageTv?.text?.toString() ?: ""))
                    layout.messageTv?.run {
                        text?.let { txt ->
                            (if (txt.isNotEmpty()) txt else null)?.let { fullText ->
                                var content: String? = null
                                // Copies the current selection range; if subSequence throws,
                                // content stays null and the whole text is copied instead. Empty
                                // text copies nothing.
                                try {
                                    content = fullText.subSequence(layout.selectionStart, layout.selectionEnd)
                                        .toString()
                                } catch (e: Exception) {
                                }
                                content = content ?: fullText.subSequence(0, fullText.length).toString()
                                AppComponent.instance().appContext().extCopyToClipboard(content)
                                showToast(R.string.already_copy_to_clipboard)
                            }
                        }
                    }
                }
                is TraceIdAction -> {
                    // An empty trace id copies nothing and shows a different toast.
                    val traceId = action.traceId()
                    if (traceId.isNotEmpty()) {
                        AppComponent.instance().appContext().extCopyToClipboard(traceId)
                        showToast(R.string.already_copy_to_clipboard)
                    } else {
                        showToast(R.string.debug_none_trace_id)
                    }
                }
            }
        }
    }

    /**
     * Stateless, so one shared object serves every bubble popup.
     */
    private object DismissHideListener : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            FeedbackBubbleManager.stopFeedbackTask()
        }
    }
}
