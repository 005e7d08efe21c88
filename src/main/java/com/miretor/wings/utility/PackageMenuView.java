/*
 * Expandable view for picking a package for a route between an origin and a destination country.
 * Tapping the title hides the keyboard and fetches the package menu from PublicService in a
 * background task, using the stored countries, then toggles the content. setItems receives the
 * result and either auto-selects a single item or fills and shows the list. A row click records
 * the selection, toggles the content and reports the item to the OnPackageMenuListener.
 */
package com.miretor.wings.utility;

import java.io.IOException;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.PackageMenuItem;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.international.CountryInterItem;
import com.squareup.picasso.Picasso;
import com.transitionseverywhere.extra.Scale;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class PackageMenuView extends ExpandableLinearLayout {

    public PackageMenuView(Context context) {
        this(context, null);
    }

    public PackageMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageMenuView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PackageMenuView(Context context, AttributeSet attrs, int style, int styleRes) {
        super(context, attrs, style, styleRes);
    }

    /**
     * Created in onFinishInflate, so setItems can only fill the list after inflation has finished.
     */
    private ArrayAdapter<PackageMenuItem> adapter;

    @BindView(R.id.listView)
    ListView listView;
    @Inject
    PublicService publicService;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private CountryInterItem fromCountry;
    private CountryInterItem toCountry;
    private OnPackageMenuListener listener;
    /**
     * The last chosen item; rows whose id matches it are drawn selected.
     */
    private PackageMenuItem selectedItem;
    @BindView(R.id.title)
    TextView title;

    public void loadPackageMenu() {
        ViewUtils.setGone(progressBar, false);
        new MyRoboAsyncTask<List<PackageMenuItem>>(getContext()) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                ViewUtils.setGone(progressBar, true);
            }

            @Override
            public List<PackageMenuItem> call() throws RequestException, JSONException, IOException {
                // With no origin chosen the request uses country id 229; with no destination it
                // sends null.
                Long fromCountryId = fromCountry != null ? fromCountry.getCountryId() : 229L;
                Long toCountryId = toCountry != null ? toCountry.getCountryId() : null;

                // Same origin and destination country 229: request without a destination
                if (fromCountryId != null && toCountryId != null && toCountryId.equals(229L) && fromCountryId.equals(toCountryId)) {
                    // Example: no origin and a destination with id 229 both resolve to 229, so the
                    // request goes out without a destination.
                    toCountryId = null;
                }
                return publicService.getPackageMenu(fromCountryId, toCountryId);
            }

            @Override
            protected void onSuccess(List<PackageMenuItem> result) throws Exception {
                // Runs after the background call; the spinner is hidden before setItems changes
                // the list.
                super.onSuccess(result);

                ViewUtils.setGone(progressBar, true);
                setItems(result);
            }
        }.execute();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout is inflated into this view first, so ButterKnife.bind can find the title,
        // list, content and progress bar.
        LinearLayout.inflate(getContext(), R.layout.package_menu_view, this);
        ButterKnife.bind(this);

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", title);
        // Injection is skipped in the layout editor, where the cast to WingApplication would not
        // hold, so publicService stays null there.
        if (!isInEditMode()) {
            WingApplication application = (WingApplication) getContext().getApplicationContext();
            application.getApplicationComponent().inject(this);
        }
        adapter = new ArrayAdapter<PackageMenuItem>(getContext(), R.layout.package_menu_item_view) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so every field below is reset to stop state leaking from an
                // earlier item.
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.package_menu_item_view, parent, false);
                }
                PackageMenuItem item = getItem(position);
                LinearLayout back = (LinearLayout) view.findViewById(R.id.background);
                ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                back.setBackgroundResource(R.drawable.service_list_item_selector_new);
                // Selection is compared by id, so a reloaded list made of new objects still marks
                // the chosen package.
                if (selectedItem != null && item.getId().equals(selectedItem.getId())) {
                    back.setSelected(true);
                } else {
                    back.setSelected(false);
                }
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    Picasso.get().load(item.getImageUrl()).into(imageView);
                } else {
                    // Cancelling stops a pending load for the row's previous item from replacing
                    // the placeholder.
                    Picasso.get().cancelRequest(imageView);
                    imageView.setImageResource(R.drawable.empty);
                }
                tvName.setText(item.getTitle());
                TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", tvName);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The selection is stored even without a listener, but the content is toggled and the
            // item reported only when a listener is set.
            selectedItem = (PackageMenuItem) parent.getItemAtPosition(position);
            if (listener != null) {
                toggleLayout(content);
                listener.onPackageSelected(selectedItem);
            }
        });
    }

    @OnClick(R.id.title)
    public void open(View v) {
        ApiUtils.hideKeyboard(this);
        loadPackageMenu();
        // expanded is reset to false right before toggleLayout, so every tap starts the toggle
        // from the same flag while a fresh load begins.
        expanded = false;
        toggleLayout(content);
    }

    public void setFromCountry(CountryInterItem fromCountry) {
        this.fromCountry = fromCountry;
    }

    public void setItems(List<PackageMenuItem> items) {
        // When there is exactly one item, it is selected and reported at once, bypassing the
        // adapter and list. This path calls the listener directly, so setListener must come first.
        // A null list keeps the adapter's current items but still animates and shows the list.
        if (items != null && items.size() == 1) {
            selectedItem = items.get(0);
            listener.onPackageSelected(selectedItem);
        } else {
            if (items != null) {
                adapter.clear();
                adapter.addAll(items);
            }
            TransitionManager.beginDelayedTransition(PackageMenuView.this, new Scale());
            ViewUtils.setGone(listView, false);
            // Sized after the list is made visible and the adapter holds the new rows.
            ApiUtils.setListViewHeightBasedOnChildren(listView);
        }
    }

    public void setListener(OnPackageMenuListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setToCountry(CountryInterItem toCountry) {
        // Choosing the same destination id again calls setItems(null), which re-shows the current
        // list. A different id is only stored and takes effect on the next load.
        if (this.toCountry != null && this.toCountry.getCountryId().equals(toCountry.getCountryId())) {
            setItems(null);
        }
        this.toCountry = toCountry;
    }

    public interface OnPackageMenuListener {
        public void onPackageSelected(PackageMenuItem item);
    }
}
