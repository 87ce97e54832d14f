package com.galdalix.swipeytabs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a SwipeyViewPager: each tab is a title and the fragment class (with its arguments)
 * that is built when the pager first needs that page.
 */
public class SwipeyTabsPagerAdapter extends FragmentPagerAdapter
{
	private final Context m_context;
	private final SwipeyViewPager m_viewPager;
	private final ArrayList<String> m_titles = new ArrayList<String>();
	private final ArrayList<Class<?>> m_classes = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> m_args = new ArrayList<Bundle>();

	public SwipeyTabsPagerAdapter(Context context, FragmentManager fm, SwipeyViewPager viewPager)
	{
		super(fm);
		m_context = context;
		m_viewPager = viewPager;
	}

	/**
	 * Adds a tab at the end.
	 * 
	 * @param title shown in the SwipeyTabs row
	 * @param fragmentClass the page's fragment
	 * @param args the fragment's arguments, or null
	 */
	public void addTab(String title, Class<?> fragmentClass, Bundle args)
	{
		m_titles.add(title);
		m_classes.add(fragmentClass);
		m_args.add(args);
		notifyDataSetChanged();
	}

	/**
	 * @return the pager these tabs page, which a tap on a title moves
	 */
	public SwipeyViewPager getViewPager()
	{
		return m_viewPager;
	}

	@Override
	public Fragment getItem(int position)
	{
		return Fragment.instantiate(m_context, m_classes.get(position).getName(), m_args.get(position));
	}

	@Override
	public int getCount()
	{
		return m_titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return m_titles.get(position);
	}
}
