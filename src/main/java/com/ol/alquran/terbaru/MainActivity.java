/*
 * Builds a list of every activity declared in this app's package except itself, shown by simple
 * class name, and starts the one tapped. The screens list backs the adapter and is indexed by
 * click position, so both must keep the same order.
 */
package com.ol.alquran.terbaru;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The launcher: lists the audio screens that the manifest declares beside it and opens the one
 * chosen.
 */
public class MainActivity extends ListActivity {
	private final ArrayList<String> screens = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			for (ActivityInfo activity : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				if (!activity.name.equals(getClass().getName())) {
					// Keeps the part after the last dot, so com.example.Foo shows as Foo.
					screens.add(activity.name.substring(activity.name.lastIndexOf('.') + 1));
				}
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			// Our own package is always there
		}

		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, screens));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The full name is rebuilt as package name plus shown name, so this only finds activities
		// whose class sits directly in that package.
		startActivity(new Intent().setClassName(this, getPackageName() + "." + screens.get(position)));
	}
}
