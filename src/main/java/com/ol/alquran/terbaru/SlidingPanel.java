package com.ol.alquran.terbaru;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

/**
 * A LinearLayout with a fade animation and a listener that hides the panel
 * once the animation has ended.
 * 
 */
public class SlidingPanel extends LinearLayout {

	/**
	 * Animation duration in milliseconds, read from the layout attributes.
	 */
	private int duration = 300;

	private boolean hidden = false;

	private Animation fadeAnimation = null;

	/**
	 * Hides the panel once the animation ends.
	 */
	Animation.AnimationListener hideListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation arg0) {
			// GONE also removes the panel from layout, so its space is released rather than just
			// hidden.
			setVisibility(GONE);
		}
	};

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);		
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SlidingPanel, 0, 0);
		// Index 0 is the first attribute of R.styleable.SlidingPanel; a missing attribute gives
		// 300 ms.
		duration = a.getInt(0, 300);
		// Values must be read before recycle; the array must not be used after this.
		a.recycle();
		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}

	/**
	 * Fades the panel out over its duration; hideListener then hides it.
	 */
	public void fadeOut() {
		fadeAnimation.setDuration(duration);
		fadeAnimation.setAnimationListener(hideListener);
		startAnimation(fadeAnimation);
	}

	/* package */static class SavedState extends BaseSavedState {
		int savedValue;

		private SavedState(Parcel in) {
			super(in);
			// The read order must match writeToParcel: parent state first, then the int.
			savedValue = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(savedValue);
		}

		/**
		 * Parcelable needs this static CREATOR to rebuild the state from a Parcel.
		 */
		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
