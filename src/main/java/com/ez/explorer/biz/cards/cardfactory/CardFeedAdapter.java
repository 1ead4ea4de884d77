package com.ez.explorer.biz.cards.cardfactory;

/** A feed adapter that holds card resources until its page is destroyed. */
public interface CardFeedAdapter {
    void release();
}
