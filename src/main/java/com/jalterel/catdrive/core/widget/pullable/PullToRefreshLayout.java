/*
 * Pull-to-refresh container for exactly three children, in order: a header, content that
 * implements PullableView, and a footer. dispatchTouchEvent turns finger travel into pullDownDist
 * (positive) or pullUpDist (negative), and onLayout shifts all three children by their sum.
 * Releasing past the header or footer trigger distance starts a refresh or load through
 * RefreshListener. A Timer then posts to handler every 5 ms, which springs the offset back or
 * holds it at the trigger until refreshFinish or loadMoreFinish lets it retract after
 * refreshDelay.
 */
package com.jalterel.catdrive.core.widget.pullable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalterel.catdrive.core.R;

import java.util.Timer;
import java.util.TimerTask;

public class PullToRefreshLayout extends RelativeLayout {
  /*header*/
  private View headView;
  private ImageView headLogo;
  private TextView headStateText;
  /*footer*/
  private View footView;
  private View pullUpIcon;
  private View loadingIcon;
  private TextView loadStateText;
  private View loadStateIcon;
  private TimerHelper timerHelper;

  private RotateAnimation rotateDownAnim;
  private RotateAnimation rotateUpAnim;
  private View contentView;
  private float downY;

  private float lastY;
  private RefreshListener refreshListener;
  private long refreshDelay = 2000;
  /**
   * State 5 is set by refreshFinish and loadMoreFinish; refreshDelay later the header or footer
   * springs back to state 0.
   */
  private int state = 0; //0:normal;1:releaseToRefresh;2:refreshing;3:releaseToLoad;4:loading;5:done
  /**
   * How far the content is dragged down, in pixels; 0 or positive, and capped at the view height
   * while dragging.
   */
  public float pullDownDist = 0;
  /**
   * Upward drag stored as a negative offset, capped at minus the view height.
   */
  private float pullUpDist = 0;
  /**
   * Trigger distance for refresh; the first onLayout replaces it with the measured height of the
   * header's first child plus extraDist, e.g. 150 + 30 = 180, so setRefreshDist_etc only takes
   * effect if it is called before that layout.
   */
  private float refreshDist = 200;
  private float extraDist = 0;
  private float loadDist = 200;
  /**
   * Retract step per tick, 8 + 5·tan(π/2 · dist / height): with a height of 1000 and 500 px
   * pulled, tan(π/4) = 1 gives 13 px, and the step grows steeply as dist nears the height.
   */
  public float moveSpeed = 2;
  private boolean layoutReady = false;
  /**
   * Set when the user drags during a refresh or load, so the handler skips holding the offset at
   * the trigger distance and lets it retract fully.
   */
  private boolean blockAnim = false;
  /**
   * Finger travel is divided by this; after each move it becomes 2 + 2·tan(π/2 · dist / height),
   * so with a height of 1000 and 500 px pulled, a 100 px finger move adds 25 px.
   */
  private float dragFactor = 2;

  /**
   * Per-gesture direction locks, reset on each finger down and flipped when a drag crosses zero,
   * so the same gesture can carry on in the other direction.
   */
  private boolean canPullDown = true;
  private boolean canPullUp = true;
  private boolean canMove = true;
  /**
   * Set to -1 after a second finger lands or lifts, so the next move only updates lastY; 0
   * otherwise.
   */
  private int skipMove;

  public PullToRefreshLayout(Context context) {
    super(context);
    initAnimations(context);
  }

  public PullToRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAnimations(context);
  }

  public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initAnimations(context);
  }

  public int getState() {
    return state;
  }

  public void setCanMoveCallBack(boolean canMove) {
    this.canMove = canMove;
  }

  public void setRefreshDist_etc(float extraDist) {
    this.extraDist = extraDist;
  }

  public void setOnRefreshListener(RefreshListener listener) {
    this.refreshListener = listener;
  }

  public RefreshListener getRefreshListener() {
    return refreshListener;
  }

  /**
   * Called by the listener when its refresh is done.
   */
  public void refreshFinish() {
    // Without this call after onRefresh, state stays 2, pull-up stays blocked and the header is
    // held at refreshDist.
    finishAfterDelay();
  }

  /**
   * Called by the listener when its load is done.
   */
  public void loadMoreFinish() {
    loadingIcon.clearAnimation();
    loadingIcon.setVisibility(View.GONE);
    finishAfterDelay();
  }

  private void finishAfterDelay() {
    // setState has no case for 5, so the header and footer texts are left as they were.
    setState(5);
    // The Runnable is queued through handler but runs by itself; posted Runnables do not reach
    // handleMessage.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        startTimer();
      }
    }, refreshDelay);
  }

  private void initAnimations(Context context) {
    timerHelper = new TimerHelper(handler);
    rotateUpAnim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
    rotateDownAnim = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);
    LinearInterpolator lir = new LinearInterpolator();
    rotateUpAnim.setInterpolator(lir);
    rotateDownAnim.setInterpolator(lir);
  }

  private void startTimer() {
    timerHelper.schedule(5);
  }

  Handler handler = new Handler() {
    // Runs on the thread that created this view, once per timer tick: it recomputes moveSpeed,
    // holds the offset at the trigger distance during a refresh or load, and otherwise moves it
    // moveSpeed closer to zero, stopping the timer at or past zero.
    @Override
    public void handleMessage(Message msg) {
      // 回弹速度随下拉距离moveSpeed增大而增大
      moveSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight()
        * (pullDownDist + Math.abs(pullUpDist))));
      // The hold check comes before the step, so an offset above refreshDist keeps shrinking until
      // the first tick at or below it, then snaps to exactly refreshDist.
      if (!blockAnim) {
        // 正在刷新，且没有往上推的话则悬停，显示"正在刷新..."
        if (state == 2 && pullDownDist <= refreshDist) {
          pullDownDist = refreshDist;
          timerHelper.cancel();
          requestLayout();
          return;
        } else if (state == 4 && -pullUpDist <= loadDist) {
          // 正在加载，且没有往下拉的话则悬停，显示"正在加载..."
          pullUpDist = -loadDist;
          timerHelper.cancel();
          requestLayout();
          return;
        }
      }

      if (pullDownDist > 0)
        pullDownDist -= moveSpeed;
      else if (pullUpDist < 0)
        pullUpDist += moveSpeed;
      // Overshoot past zero ends the retract; state returns to 0 unless a refresh or load is still
      // running, e.g. after blockAnim let a refreshing header retract fully.
      if (pullDownDist < 0) {
        // 已完成回弹
        pullDownDist = 0;
        if (state != 2 && state != 4)
          setState(0);

        timerHelper.cancel();
        requestLayout();
      }
      if (pullUpDist > 0) {
        // 已完成回弹
        pullUpDist = 0;
        pullUpIcon.clearAnimation();
        if (state != 2 && state != 4)
          setState(0);

        timerHelper.cancel();
        requestLayout();
      }
      // 刷新布局,会自动调用onLayout
      requestLayout();
      // 没有拖动时,暂停动画
      if (pullDownDist + Math.abs(pullUpDist) == 0)
        timerHelper.cancel();
    }

  };

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Sees every event before the children: it updates the pull, may rewrite a move into a cancel
    // for them, and always returns true, so this layout keeps receiving the whole gesture.
    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_POINTER_DOWN:
      case MotionEvent.ACTION_POINTER_UP:
        skipMove = -1;
        break;
      case MotionEvent.ACTION_DOWN:
        downY = ev.getY();
        lastY = downY;
        timerHelper.cancel();
        skipMove = 0;
        resetFlags();
        break;
      case MotionEvent.ACTION_MOVE:
        Log.d("pullrefresh", pullDownDist + "," + pullUpDist);
        if (pullDownDist == 0 && refreshListener != null)
          refreshListener.onTopPull(this);
        if (pullUpDist == 0 && refreshListener != null)
          refreshListener.onBottomPull(this);

        if (skipMove == 0) {
          if (pullDownDist > 0 || (((PullableView) contentView).canPullDown() && canPullDown && state != 4)) {// 可以下拉，正在加载时不能下拉
            // 对实际滑动距离做缩小，造成用力拉的感觉
            pullDownDist += (ev.getY() - lastY) / dragFactor;
            // Pushing back past zero pins the offset at 0 and locks pull-down, so later moves in
            // this gesture go to the pull-up branch if the content allows it.
            if (pullDownDist < 0) {
              pullDownDist = 0;
              canPullDown = false;
              canPullUp = true;
            }
            if (pullDownDist > getMeasuredHeight())
              pullDownDist = getMeasuredHeight();
            if (state == 2)
              blockAnim = true;
          } else if (pullUpDist < 0 || (((PullableView) contentView).canPullUp() && canPullUp && state != 2)) {
            pullUpDist += (ev.getY() - lastY) / dragFactor;
            if (pullUpDist > 0) {
              pullUpDist = 0;
              canPullDown = true;
              canPullUp = false;
            }
            if (pullUpDist < -getMeasuredHeight())
              pullUpDist = -getMeasuredHeight();
            if (state == 4)
              blockAnim = true;
          } else
            resetFlags();
        } else
          skipMove = 0;
        lastY = ev.getY();
        // 根据下拉距离改变比例
        dragFactor = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDownDist + Math.abs(pullUpDist))));
        if (pullDownDist > 0 || pullUpDist < 0)
          requestLayout();
        if (pullDownDist > 0) {
          // State 5 also drops to 0 here, so a pull that starts while "done" is shown can arm a
          // new refresh.
          if (pullDownDist <= refreshDist && (state == 1 || state == 5))
            // 如果下拉距离没达到刷新的距离且当前状态是释放刷新，改变状态为下拉刷新
            setState(0);
          if (pullDownDist >= refreshDist && state == 0)
            // 如果下拉距离达到刷新的距离且当前状态是初始状态刷新，改变状态为释放刷新
            setState(1);
        } else if (pullUpDist < 0) {
          if (-pullUpDist <= loadDist && (state == 3 || state == 5))
            // 上拉加载
            setState(0);
          // 上拉释放
          if (-pullUpDist >= loadDist && state == 0)
            // 上拉
            setState(3);
        }
        if (pullDownDist + Math.abs(pullUpDist) > 8) {
          // 防止下拉过程中误触发长按事件和点击事件
          ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        // A parent took the gesture: spring back, but start no refresh or load.
        startTimer();
        break;
      case MotionEvent.ACTION_UP:
        // If a drag during a refresh or load ends at or below the trigger, blockAnim stays true
        // and the offset retracts fully while state stays 2 or 4.
        if (pullDownDist > refreshDist || -pullUpDist > loadDist)
          // 正在刷新时往下拉或者正在加载时往上拉，释放后下拉头不隐藏
          blockAnim = false;
        if (state == 1) {
          setState(2);
          if (refreshListener != null)
            refreshListener.onRefresh(this);
        } else if (state == 3) {
          setState(4);
          if (refreshListener != null)
            refreshListener.onLoadMore(this);
        }

        startTimer();
    }
    super.dispatchTouchEvent(ev);
    return true;
  }

  private void resetFlags() {
    canPullDown = true;
    canPullUp = true;
  }

  private void initViews() {
    headStateText = (TextView) headView.findViewById(R.id.state_tv);
    headLogo = (ImageView) headView.findViewById(R.id.headlogo);
    pullUpIcon = footView.findViewById(R.id.pullup_icon);
    loadStateText = (TextView) footView.findViewById(R.id.loadstate_tv);
    loadingIcon = footView.findViewById(R.id.loading_icon);
    loadStateIcon = footView.findViewById(R.id.loadstate_iv);
  }

  /**
   * Updates the views for the new state: cases 1 and 2 touch only the header text, 3 and 4 only
   * the footer, and 5 changes nothing.
   */
  private void setState(int state) {
    this.state = state;
    switch (this.state) {
      case 0:
        headStateText.setText(R.string.pull_to_refresh);

        loadStateIcon.setVisibility(View.GONE);
        loadStateText.setText(R.string.pullup_to_load);
        pullUpIcon.clearAnimation();
        pullUpIcon.setVisibility(View.VISIBLE);
        break;
      case 1:
        headStateText.setText(R.string.release_to_refresh);
        break;
      case 2:
        headStateText.setText(R.string.refreshing);

        break;
      case 3:
        loadStateText.setText(R.string.release_to_load);
        pullUpIcon.startAnimation(rotateUpAnim);
        break;
      case 4:
        pullUpIcon.clearAnimation();
        loadingIcon.setVisibility(View.VISIBLE);
        pullUpIcon.setVisibility(View.INVISIBLE);
        loadingIcon.startAnimation(rotateDownAnim);
        loadStateText.setText(R.string.loading);
        break;
    }
  }

  /**
   * onRefresh and onLoadMore are expected to be answered with refreshFinish and loadMoreFinish;
   * onPullProgress gets the state and both offsets, truncated to int, on every layout while
   * canMove is true.
   */
  public interface RefreshListener {
    void onPullProgress(int state, int pullDownY, int pullUpY);

    void onRefresh(PullToRefreshLayout pullToRefreshLayout);

    void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

    void onTopPull(PullToRefreshLayout pullToRefreshLayout);

    void onBottomPull(PullToRefreshLayout pullToRefreshLayout);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Children are read once, at the first layout after measuring, so the header and footer
    // heights are known; later changes to the children or to extraDist are not picked up.
    if (!layoutReady) {
      headView = getChildAt(0);
      contentView = getChildAt(1);
      footView = getChildAt(2);
      layoutReady = true;
      initViews();
      refreshDist = ((ViewGroup) headView).getChildAt(0).getMeasuredHeight() + extraDist;
      loadDist = ((ViewGroup) footView).getChildAt(0).getMeasuredHeight();
    }
    if (refreshListener != null && canMove)
      refreshListener.onPullProgress(this.state, (int) pullDownDist, (int) pullUpDist);
    // With offset = pullDownDist + pullUpDist, the header ends at offset, the content starts there
    // and the footer follows the content; e.g. pullUpDist -120 moves the content and the footer up
    // by 120 px.
    headView.layout(0, (int) (pullDownDist + pullUpDist) - headView.getMeasuredHeight(), headView.getMeasuredWidth(), (int) (pullDownDist + pullUpDist));
    contentView.layout(0, (int) (pullDownDist + pullUpDist), contentView.getMeasuredWidth(), (int) (pullDownDist + pullUpDist) + contentView.getMeasuredHeight());
    footView.layout(0, (int) (pullDownDist + pullUpDist) + contentView.getMeasuredHeight(), footView.getMeasuredWidth(), (int) (pullDownDist + pullUpDist) + contentView.getMeasuredHeight() + footView.getMeasuredHeight());
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    timerHelper.release();
  }

  /**
   * Wraps a java.util.Timer whose background thread sends empty messages to the owning handler, so
   * the work in handleMessage runs on the handler's thread.
   */
  class TimerHelper {
    private Timer timer;
    private ScheduledMessage task;
    private Handler handler;

    public TimerHelper(Handler handler) {
      this.handler = handler;
      timer = new Timer();
    }

    public void schedule(long periodMillis) {
      if (task != null) {
        task.cancel();
        task = null;
      }
      if (timer == null)
        timer = new Timer();
      task = new ScheduledMessage(handler);
      timer.schedule(task, 0, periodMillis);
    }

    public void cancel() {
      if (task != null) {
        task.cancel();
        task = null;
      }
    }

    /**
     * Ends the Timer's thread when the view is detached; the next schedule makes a new Timer.
     */
    public void release() {
      if (timer != null) {
        timer.cancel();
        timer = null;
      }
    }

    class ScheduledMessage extends TimerTask {
      private Handler handler;

      public ScheduledMessage(Handler handler) {
        this.handler = handler;
      }

      @Override
      public void run() {
        handler.obtainMessage().sendToTarget();
      }
    }

  }
}
