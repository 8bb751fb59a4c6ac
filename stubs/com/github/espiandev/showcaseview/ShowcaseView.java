/*
 * Stand-in for the ShowcaseView library, which no package registry serves: a small working
 * replacement written for this app's setup screens. It dims the activity, shows a title and a
 * text, marks the target view with a dot that animateGesture moves, lets touches on the target
 * through and, with hideOnClickOutside, hides itself on a tap anywhere else.
 */
package com.github.espiandev.showcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ShowcaseView extends FrameLayout
{
	public static class ConfigOptions
	{
		/**
		 * Only this option exists here; the library's ConfigOptions has further fields and its
		 * view carries an OK button, neither of which this stub has.
		 */
		public boolean hideOnClickOutside;
	}

	public interface OnShowcaseEventListener
	{
		void onShowcaseViewHide(ShowcaseView showcaseView);

		void onShowcaseViewShow(ShowcaseView showcaseView);
	}

	private final View target;
	private final ConfigOptions options;
	private final View marker;
	private OnShowcaseEventListener listener;

	private ShowcaseView(Activity activity, View target, ConfigOptions options)
	{
		super(activity);
		this.target = target;
		this.options = options;
		setBackgroundColor(0xB0000000);
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.WHITE);
		marker = new View(activity);
		marker.setBackgroundDrawable(dot);
		addView(marker, new LayoutParams(size, size));
	}

	public static ShowcaseView insertShowcaseView(int viewId, Activity activity, int titleRes, int detailRes,
			ConfigOptions options)
	{
		ShowcaseView showcase = new ShowcaseView(activity, activity.findViewById(viewId), options);
		TextView text = new TextView(activity);
		text.setTextColor(Color.WHITE);
		text.setPadding(24, 24, 24, 24);
		text.setText(activity.getString(titleRes) + "\n\n" + activity.getString(detailRes));
		showcase.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		((ViewGroup) activity.getWindow().getDecorView()).addView(showcase,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return showcase;
	}

	public void setOnShowcaseEventListener(OnShowcaseEventListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Moves the marker from the target's centre plus the start offsets to its centre plus the end
	 * offsets.
	 */
	public void animateGesture(float startX, float startY, float endX, float endY)
	{
		float[] centre = targetCentre();
		marker.setTranslationX(centre[0] + startX);
		marker.setTranslationY(centre[1] + startY);
		marker.animate().translationX(centre[0] + endX).translationY(centre[1] + endY).setDuration(1000).start();
	}

	/** Where the target's top left corner stands in this view's coordinates. */
	private float[] targetOffset()
	{
		int[] mine = new int[2];
		int[] theirs = new int[2];
		getLocationInWindow(mine);
		target.getLocationInWindow(theirs);
		return new float[] { theirs[0] - mine[0], theirs[1] - mine[1] };
	}

	/** The target's centre less half the marker, in this view's coordinates. */
	private float[] targetCentre()
	{
		float[] offset = targetOffset();
		return new float[] { offset[0] + (target.getWidth() - marker.getWidth()) / 2f,
				offset[1] + (target.getHeight() - marker.getHeight()) / 2f };
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		float[] centre = targetCentre();
		marker.setTranslationX(centre[0]);
		marker.setTranslationY(centre[1]);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (listener != null)
		{
			listener.onShowcaseViewShow(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float[] offset = targetOffset();
		float x = event.getX() - offset[0];
		float y = event.getY() - offset[1];
		if (x >= 0 && y >= 0 && x < target.getWidth() && y < target.getHeight())
		{
			// Not handled here, so the touch goes on to the target beneath.
			return false;
		}
		if (options.hideOnClickOutside && event.getAction() == MotionEvent.ACTION_UP)
		{
			setVisibility(GONE);
			((ViewGroup) getParent()).removeView(this);
			if (listener != null)
			{
				listener.onShowcaseViewHide(this);
			}
		}
		return true;
	}
}
