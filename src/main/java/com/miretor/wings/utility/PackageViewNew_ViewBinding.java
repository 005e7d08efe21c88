/*
 * Connects a PackageViewNew to the views found under a source view and sends title clicks to its
 * open method; unbind undoes all of this. The constructor looks up six required views by id and
 * stores them in the target's package-private fields. A missing view or a wrong type ends binding
 * with an error that names the field. Title clicks go through a DebouncingOnClickListener, which
 * ignores a click that follows too soon after another.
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

public class PackageViewNew_ViewBinding implements Unbinder {
	private PackageViewNew target;
	private View titleView;

	public PackageViewNew_ViewBinding(PackageViewNew target) {
		// Uses the target itself as the lookup root, so its children must already be inflated.
		this(target, target);
	}

	@Override
	public void unbind() {
		PackageViewNew target = this.target;
		// A second unbind throws, since the first sets target to null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.title = null;
		target.content = null;
		target.listView = null;
		target.progressBar = null;
		target.ll_error_layer = null;
		target.tv_error_text = null;
		// titleView is kept only so the click listener can be detached here, dropping the
		// listener's reference to the target.
		titleView.setOnClickListener(null);
		titleView = null;
	}

	public PackageViewNew_ViewBinding(PackageViewNew target, View source) {
		this.target = target;
		// The description names both the field and the click method for the error raised when the
		// view is absent.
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
		target.ll_error_layer = Utils.findRequiredViewAsType(source, R.id.ll_error_layer, "field 'll_error_layer'",
				LinearLayout.class);
		target.tv_error_text = Utils.findRequiredViewAsType(source, R.id.tv_error_text, "field 'tv_error_text'",
				TextView.class);
	}
}
