/*
 * Shows text with a typing effect on top of BaseTextView. typeTextWithDelay marks the state
 * TYPING, then on the UI thread stores fullText (rendered through Markwon when one is set), clears
 * the view and starts a one-shot Timer. Each TypingTask tick posts back to the view, shows the
 * next charStep characters of fullText, and either reschedules through restartTimer or, at full
 * length, sets END and calls onEnd. The state field links the paths: setShowTextString applies
 * text only while END, and setTextImmediately cancels the timer and closes a TYPING run.
 */
package com.garsaren.glow.common.ui.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

import io.noties.markwon.Markwon;

public class TypeTextView extends BaseTextView {

  /**
   * Milliseconds between ticks. typeText passes this value, and it is also the starting value of
   * delay.
   */
  private static final int DEFAULT_DELAY = 80;

  /**
   * Target text of the current run. Every tick shows a prefix of it, so it must be set before the
   * first tick; the posted Runnable in typeTextWithDelay sets it before calling restartTimer.
   */
  public CharSequence fullText = null;
  private Context context = null;
  private MediaPlayer mediaPlayer = null;
  /**
   * 自定义状态：TYPING END
   */
  public TypeState state = TypeState.END;
  /**
   * 文字显示定时器
   */
  private Timer timer = null;

  private Markwon markwon;

  /**
   * 接口：监听器
   */
  private TypeListener listener = null;
  /**
   * 文字输出延时，默认延时80ms
   */
  private int delay = DEFAULT_DELAY;
  /**
   * 每一次显示的增量步长
   */
  private int charStep = 1;

  public TypeTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initContext(context);
  }

  public TypeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext(context);
  }

  public TypeTextView(Context context) {
    super(context);
    initContext(context);
  }

  /**
   * 初始化上下文
   */
  private void initContext(Context context) {
    this.context = context;
  }

  /**
   * 开始：开启定时器
   */
  private void restartTimer() {
    // Each tick creates a new Timer for a single one-shot task; the previous one is cancelled
    // first so only the newest runs.
    cancelTimer();
    timer = new Timer();
    // Timer.schedule runs the task once, after delay ms, on the Timer's own thread. That is why
    // TypingTask posts its work back to the view.
    timer.schedule(new TypingTask(), delay);
  }

  /**
   * 结束：定时器
   */
  private void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * 设置：Markdown 渲染器
   */
  public void setMarkwon(Markwon markwon) {
    this.markwon = markwon;
  }

  /**
   * 接口回调：监听器
   */
  public interface TypeListener {

    /**
     * 开始
     */
    void onStart();

    /**
     * 中途
     */
    void onTyping();

    /**
     * 结束
     */
    void onEnd();
  }

  /**
   * 内部类：自定义状态
   */
  public enum TypeState {
    // 输出中
    TYPING,
    // 结束
    END
  }

  /**
   * 设置：状态监听器
   */
  public void setOnTypeViewListener(TypeListener listener) {
    // A listener swapped out during a run still gets its onEnd, and the new one receives the
    // remaining onTyping and onEnd calls.
    if(this.listener != null && this.state == TypeState.TYPING){
      this.listener.onEnd();
    }
    this.listener = listener;
  }

  public void setShowTextString(CharSequence text) {
    if (text == null) {
      return;
    }
    // While TYPING the text is dropped, not queued, so the prefix being typed is not overwritten.
    if (this.state == TypeState.END) {
      if(markwon != null) {
        fullText = markwon.toMarkdown(text.toString());
      }else{
        fullText = text;
      }
      if(markwon != null && fullText instanceof Spanned){
        markwon.setParsedMarkdown(this, (Spanned) fullText);
      }else{
        super.setText(fullText);
      }
    }
  }
  /**
   * 功能：打字式输出文字（默认速度）
   */
  public void typeText(final CharSequence text) {
    typeTextWithDelay(text, DEFAULT_DELAY);
  }

  /**
   * 功能：打字式输出文字（速度可调）
   */
  public void typeTextWithDelay(final CharSequence text, final int delay) {
    // TextUtils.isEmpty also covers null, and Timer.schedule rejects a negative delay. Neither
    // case starts a run or changes state.
    if (TextUtils.isEmpty(text) || delay < 0) {
      return;
    }
    // State and onStart change at once on the calling thread, while fullText and the timer are set
    // only when the posted Runnable runs.
    state = TypeState.TYPING;
    if (listener != null) {
      listener.onStart();
    }
    post(new Runnable() {
      public void run() {
        if(markwon != null) {
           fullText = markwon.toMarkdown(text.toString());
        }else{
          fullText = text;
        }
        TypeTextView.this.delay = delay;
        // Clearing the view makes the first tick measure length 0 and show the first charStep
        // characters.
        setText("");
        TypeTextView.this.restartTimer();
        // 启动打字定时器
      }
    });

  }

  /**
   * 功能：直接显示文字
   */
  public void setTextImmediately(final CharSequence text) {
    fullText = text;
    setText(text);
    cancelTimer();
    // With the ticks cancelled, this ends a typing run as its last tick would have.
    if (state == TypeState.TYPING) {
      state = TypeState.END;
      if (listener != null) {
        listener.onEnd();
      }
    }
  }

  /**
   * 子类：TimerTask
   */
  public class TypingTask extends TimerTask {

    public void run() {
      TypeTextView.this.post(new Runnable() {
        public void run() {
          if (getText().length() <= fullText.length()) {
            //计算下次运行后的长度，如果越界则设定其为最大长度。
            final int newLen = Math
                .min(getText().length() + charStep, fullText.length());
            // 设定文字内容
            final CharSequence newText = fullText.subSequence(0, newLen);
            if(newText instanceof Spanned && markwon != null){
              markwon.setParsedMarkdown(TypeTextView.this, (Spanned) newText);
            }else{
              setText(newText);
            }

            // Among the ticks, reaching full length is the only one that sets END; until then each
            // tick schedules exactly one more tick.
            if(newText.length() == fullText.length()){
              state = TypeState.END;
              if(listener != null) {
                listener.onEnd();
              }
              cancelTimer();
            }else {
              state = TypeState.TYPING;
              if(listener != null) {
                listener.onTyping();
              }
              restartTimer();
            }
          } else {
            // 输出完毕，通知结束
            if (listener != null) {
              listener.onEnd();
            }
          }
        }
      });
    }
  }

  @Override
  public boolean bringPointIntoView(int offset) {
    // Returns false without scrolling, so the growing text does not move the view to the given
    // offset.
    return false;
  }
}
