package com.dramevo.anasheedramadan2015.music;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup menu of ActionItems shown at an anchor view; a tap on an item tells the listener its
 * position and action id, then closes the popup.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private Context context;
	private LinearLayout track;
	private PopupWindow window;
	private OnActionItemClickListener listener;

	// orientation is LinearLayout's: HORIZONTAL lays the items out in a row.
	public QuickAction(Context context, int orientation) {
		this.context = context;
		track = new LinearLayout(context);
		track.setOrientation(orientation);
		track.setBackgroundColor(Color.DKGRAY);
		// The last argument makes the popup focusable, so it takes key input and a back press
		// closes it.
		window = new PopupWindow(track, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(final ActionItem action) {
		// The count before the view is added is this item's index: items are numbered 0, 1, 2 in
		// the order they are added.
		final int pos = track.getChildCount();
		TextView item = new TextView(context);
		item.setText(action.getTitle());
		item.setTextColor(Color.WHITE);
		item.setPadding(8, 8, 8, 8);
		// The icon goes in the top slot, so it is drawn above the title.
		item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setOnActionItemClickListener must have been called before any tap. The listener
				// runs before the popup closes.
				listener.onItemClick(QuickAction.this, pos, action.getActionId());
				window.dismiss();
			}
		});
		track.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		// The popup opens below the anchor's bottom-left corner.
		window.showAsDropDown(anchor);
	}

	// Takes effect from the next show: 0 turns the animation off, any other style keeps the
	// platform's own.
	public void setAnimStyle(int animStyle) {
		window.setAnimationStyle(animStyle == 0 ? 0 : -1);
	}
}
