/*
 * HandlerSave adds one package per closed Package tag; getPackageCount and getPackage read them by
 * index, and clean empties the list.
 */
package com.galdalix.packagebuddy.parsers;

import com.galdalix.packagebuddy.utilities.PackageData;

import java.util.Vector;

public class ParsedSaveData
{
	// Packages read back from a backup file, in file order
	private Vector<PackageData> packages = new Vector<PackageData>();

	public void addPackage(PackageData packageData)
	{
		packages.addElement(packageData);
	}

	public int getPackageCount()
	{
		return packages.size();
	}

	public PackageData getPackage(int iIndex)
	{
		// Throws ArrayIndexOutOfBoundsException past getPackageCount() - 1.
		return packages.elementAt(iIndex);
	}

	public void clean()
	{
		packages.clear();
	}
}
