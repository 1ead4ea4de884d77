/*
 * Shows a star rating bar, a submit button and a looping hand animation that demonstrates filling
 * the stars. A rating of 4 or below sends the user to a feedback email; a higher rating opens the
 * app's market page. initViews inflates the layout, wires the rating listener that stops the demo
 * and relabels the button, and posts the animation start until after layout. The animating flag is
 * shared by stopHandAnimation and the animation callbacks, so callbacks from a stopped demo leave
 * the rating bar alone. Hosts receive submit and close clicks through listeners that they set.
 */
package app.promo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.ez.explorer.pop.utils.DeviceUtils;
import com.ez.explorer.util.EmailUtil;
import com.explorer.file.manager.cleanersuper.R;

public class FeedbackStarView extends RelativeLayout {
    private View.OnClickListener closeClickListener;
    private ImageView closeIcon;
    private Context context;
    private ImageView handIcon;
    private TranslateAnimation handAnimation;
    private RatingBar ratingBar;
    private Button submitButton;
    private View.OnClickListener submitClickListener;
    /**
     * True from startHandAnimation until stopHandAnimation. The animation callbacks and the
     * delayed star reset check it, so a rating the user chose after the demo stopped is never
     * overwritten.
     */
    private boolean animating = false;

    private void initViews(Context context) {
        this.context = context;
        inflate(this.context, R.layout.es_feedback_star_view, this);

        submitButton = (Button) findViewById(R.id.feedback_bottom_btn);
        ratingBar = (RatingBar) findViewById(R.id.feedback_rating_bar);
        // The button stays disabled until the user picks a rating above zero.
        submitButton.setEnabled(false);
        submitButton.setText(context.getString(R.string.feedback_rate_5_star_text));

        handIcon = ((ImageView) findViewById(R.id.feedback_hand_iv));
        // Posted so it runs after the first layout pass; before that, the measured sizes used to
        // build the animation path would all be zero.
        handIcon.post(new Runnable() {
            @Override
            public void run() {
                startHandAnimation();
            }
        });

        closeIcon = ((ImageView) findViewById(R.id.feedback_close_iv));
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Ignores ratings set in code, such as the demo's 5 and 0, so only a real touch
                // stops the demo and changes the button.
                if (!fromUser)
                    return;

                stopHandAnimation();

                if (rating == 0.0F) {
                    submitButton.setEnabled(false);
                    submitButton.setText(FeedbackStarView.this.context.getString(R.string.feedback_rate_5_star_text));
                    return;
                }

                // Any nonzero rating up to 4, for example 3, shows the feedback label; only
                // ratings above 4 keep the five-star label.
                if (rating <= 4.0F) {
                    submitButton.setText(FeedbackStarView.this.context.getString(R.string.about_feedback));
                    submitButton.setEnabled(true);
                    return;
                }

                submitButton.setText(FeedbackStarView.this.context.getString(R.string.feedback_rate_5_star_text));
                submitButton.setEnabled(true);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same 4.0 cutoff as the label: a rating of 4 opens the feedback email,
                // and a rating of 5 opens the market page.
                if (FeedbackStarView.this.ratingBar.getRating() <= 4.0F) {
                    EmailUtil.sendFeedbackEmail(FeedbackStarView.this.context);
                } else {
                    String packageName = FeedbackStarView.this.context.getPackageName();
                    DeviceUtils.openMarket(FeedbackStarView.this.context, packageName, "pname");
                }

                // The host listener runs after the email or market screen has been launched.
                if (FeedbackStarView.this.submitClickListener != null)
                    FeedbackStarView.this.submitClickListener.onClick(view);
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FeedbackStarView.this.closeClickListener != null)
                    FeedbackStarView.this.closeClickListener.onClick(view);
            }
        });
    }


    public FeedbackStarView(Context context) {
        this(context, null);
    }

    public FeedbackStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public void setOnClickedListener(View.OnClickListener listener) {
        this.submitClickListener = listener;
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        this.closeClickListener = listener;
    }

    private class StarInterpolator extends DecelerateInterpolator {
        public StarInterpolator() {
            super();
        }

        @Override
        public float getInterpolation(float input) {
            return super.getInterpolation(input);
        }
    }

    /**
     * Builds the animation only on the first call, from the measured sizes, and reuses it on later
     * calls. The end point lies four fifths along the rating bar plus half the hand's width. For
     * example, a bar at x 40 with width 250 and a hand 60 wide gives toX = 40 + 200 + 30 = 270.
     */
    private void startHandAnimation() {
        if (handAnimation == null) {
            float width = getMeasuredWidth();
            float height = getMeasuredHeight();
            float handWidth = handIcon.getMeasuredWidth();
            float handHeight = handIcon.getMeasuredHeight();
            float toX = this.ratingBar.getX() + this.ratingBar.getMeasuredWidth() * 4.0F / 5.0F + handWidth / 2.0F;
            float toY = this.ratingBar.getY() + handHeight / 3.0F;
            this.handAnimation = new TranslateAnimation(width, toX, height, toY);
            this.handAnimation.setDuration(1500L);
            this.handAnimation.setRepeatMode(Animation.RESTART);
            // A repeat count of -1 makes it loop forever, and RESTART makes each 1.5 s cycle begin
            // again from the start offset, so the animation ends only when it is cancelled.
            this.handAnimation.setRepeatCount(-1);
            this.handAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animating)
                        handIcon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Each cycle fills all five stars and then clears them 500 ms later, producing
                    // the fill-and-reset demonstration.
                    if (animating) {
                        ratingBar.setRating(5.0F);
                        ratingBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (animating)
                                    ratingBar.setRating(0.0F);
                            }
                        }, 500L);
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    if (animating) {
                        ratingBar.setRating(0.0F);
                        handIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
            this.handAnimation.setInterpolator(new StarInterpolator());
        }
        // The flag is set before the start so that the start callback sees it, resets the bar to
        // zero stars and makes the hand visible.
        handIcon.setAnimation(handAnimation);
        animating = true;
        this.handAnimation.startNow();
    }

    public void stopHandAnimation() {
        // Cleared first, so the cancel's end callback and any pending delayed reset no longer
        // change the rating or the hand's visibility.
        animating = false;

        if (handAnimation != null) {
            handAnimation.cancel();
        }

        handIcon.clearAnimation();
        handIcon.setVisibility(View.GONE);
    }
}
