package com.dramevo.anasheedramadan2015.music;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the sleep timer choices; picking one returns its position as the "time" extra that
 * GridActivity reads.
 */
public class TimerItemsActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each timer choice uses the TextView with id country_name in cities_layout.
		setListAdapter(new ArrayAdapter<String>(this, R.layout.cities_layout, R.id.country_name,
				getResources().getStringArray(R.array.times)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position is the index in R.array.times, so reordering that array changes what
		// GridActivity receives. Backing out sends no extra.
		setResult(RESULT_OK, new Intent().putExtra("time", position));
		finish();
	}
}
