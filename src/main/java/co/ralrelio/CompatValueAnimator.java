package co.ralrelio;

import android.animation.ValueAnimator;

/**
 * Thin wrapper over android.animation.ValueAnimator.
 */
public class CompatValueAnimator {

    private final ValueAnimator animator;

    private CompatValueAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    public static CompatValueAnimator ofFloat(float... values) {
        return new CompatValueAnimator(ValueAnimator.ofFloat(values));
    }

    public CompatValueAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void addUpdateListener(final UpdateListener listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate(CompatValueAnimator.this);
            }
        });
    }

    public void start() {
        animator.start();
    }

    public Object getAnimatedValue() {
        return animator.getAnimatedValue();
    }

    public interface UpdateListener {
        void onAnimationUpdate(CompatValueAnimator animation);
    }
}
