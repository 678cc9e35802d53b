package com.prilatra.whita.cleand.inside.pb.bean;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing; subclasses override only onAnimationEnd.
 */
public class AnimationEndAdapter extends AnimatorListenerAdapter {
}
