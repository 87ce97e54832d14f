package com.galdalix.swipeytabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager under a SwipeyTabs row; declared by its class name in layouts.
 */
public class SwipeyViewPager extends ViewPager
{
	public SwipeyViewPager(Context context)
	{
		super(context);
	}

	public SwipeyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
