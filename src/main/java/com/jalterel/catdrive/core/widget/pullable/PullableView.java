package com.jalterel.catdrive.core.widget.pullable;

/**
 * Queried on every move by PullToRefreshLayout, whose content child must implement it.
 */
public interface PullableView {
  /**
   *
   * @return whether can pull down
   */
  boolean canPullDown();

  /**
   *
   * @return whether can pull up
   */
  boolean canPullUp();
}
