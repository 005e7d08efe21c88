/*
 * Connects a PackageView to four required views found by id under a source view and sends title
 * clicks to its open method. Clicks go through a debouncing listener that ignores rapid repeats. A
 * missing or mistyped view ends binding with an error naming the field. unbind nulls the fields
 * and detaches the listener.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wings.R;

public class PackageView_ViewBinding implements Unbinder {
	private PackageView target;
	private View titleView;

	public PackageView_ViewBinding(PackageView target) {
		// Uses the target itself as the lookup root, so its children must already be inflated.
		this(target, target);
	}

	@Override
	public void unbind() {
		PackageView target = this.target;
		// A second unbind throws, since the first sets target to null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.title = null;
		target.content = null;
		target.listView = null;
		target.progressBar = null;
		// titleView is kept only so the click listener can be detached here, dropping the
		// listener's reference to the target.
		titleView.setOnClickListener(null);
		titleView = null;
	}

	public PackageView_ViewBinding(PackageView target, View source) {
		this.target = target;
		View view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
		target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
		titleView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.open(clicked);
			}
		});
		target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
		target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
	}
}
