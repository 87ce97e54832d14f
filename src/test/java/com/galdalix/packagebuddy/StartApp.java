/*
 * Runs as a JUnit test but works as a launcher. It builds Main under Robolectric with native
 * graphics, lets it settle, prints the message of any dialog still showing, draws the decor view
 * into a bitmap saved as a PNG, and prints each laid-out row of the list as text.
 */
package com.galdalix.packagebuddy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: the host's part of launching Main (Robolectric stands in for the device). Run it with the README's start
 * command; it starts Main, lets it load, writes the screen to target/main.png and prints the rows of the visible list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TestSupport.settle();
		
		// Only dialogs with a standard message view give text here; any other showing dialog
		// prints an empty message.
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
		{
			TextView message = (TextView)ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
			System.out.println("Dialog: " + (message != null ? message.getText() : ""));
		}
		
		View root = main.getWindow().getDecorView();
		// Width and height are clamped to at least 1 because createBitmap rejects a zero size,
		// which is what a decor view that was never laid out would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/main.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: target/main.png");
		
		ListView list = (ListView)root.findViewById(android.R.id.list);
		// getChildCount counts only the row views that exist now, so rows off screen are not
		// printed, and a missing list prints nothing.
		for (int i = 0; list != null && i < list.getChildCount(); i++)
			System.out.println("Row " + i + ": " + rowText(list.getChildAt(i)));
	}
	
	private static String rowText(View view)
	{
		// Recursive: a TextView gives its text, a ViewGroup gives its children's non-empty texts
		// joined by " | ", and any other view gives "". For example, "A", then "", then "B" prints
		// "A | B".
		if (view instanceof TextView)
			return ((TextView)view).getText().toString();
		
		StringBuilder text = new StringBuilder();
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup)view).getChildCount(); i++)
		{
			String part = rowText(((android.view.ViewGroup)view).getChildAt(i));
			if (part.length() > 0)
				text.append(text.length() > 0 ? " | " : "").append(part);
		}
		return text.toString();
	}
}
