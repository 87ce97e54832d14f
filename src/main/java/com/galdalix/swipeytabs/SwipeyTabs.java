package com.galdalix.swipeytabs;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles above a SwipeyViewPager. The current title is marked (bold on a tinted
 * background); as the pager's OnPageChangeListener the mark follows the pager, and a tap on a
 * title moves the pager to that page. The row scrolls when the titles do not fit.
 */
public class SwipeyTabs extends HorizontalScrollView implements ViewPager.OnPageChangeListener
{
	private static final int MARK_COLOR = 0x6633B5E5;
	private final LinearLayout m_row;
	private SwipeyTabsPagerAdapter m_adapter = null;

	public SwipeyTabs(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// the titles share the full width when they fit
		setFillViewport(true);
		m_row = new LinearLayout(context);
		addView(m_row);
	}

	/**
	 * Shows the adapter's titles and marks the pager's current page.
	 */
	public void setAdapter(SwipeyTabsPagerAdapter adapter)
	{
		m_adapter = adapter;
		m_row.removeAllViews();
		int pad = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
		
		for (int i = 0; i < adapter.getCount(); i++)
		{
			final int position = i;
			TextView title = new TextView(getContext());
			title.setText(adapter.getPageTitle(i));
			title.setGravity(Gravity.CENTER);
			title.setPadding(pad, pad, pad, pad);
			title.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					m_adapter.getViewPager().setCurrentItem(position);
				}
			});
			m_row.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		
		onPageSelected(adapter.getViewPager() != null ? adapter.getViewPager().getCurrentItem() : 0);
	}

	@Override
	public void onPageSelected(int position)
	{
		for (int i = 0; i < m_row.getChildCount(); i++)
		{
			TextView title = (TextView) m_row.getChildAt(i);
			title.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
			title.setBackgroundColor(i == position ? MARK_COLOR : 0);
		}
		
		// bring the marked title into view
		View current = m_row.getChildAt(position);
		if (current != null)
			smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
}
