/*
 * Drives the package selection screen for an order: the user picks a package type from a carousel,
 * edits its dimensions and actual weight, and returns the order with the chosen item attached.
 * onCreate reads the order and optional edit item from the intent, then getWeightList fetches the
 * package types. Its success handler builds the carousel through setupCarousel, which then fills
 * the form through populateFields or showItem. Leaving a dimension or weight field, or moving with
 * the arrow buttons, sends selectedItem to GetVolumetricWeightTask; the server's answer is copied
 * back into weightItems so later carousel moves keep the edits. On Done, validateForm and
 * returnResult put the order into the result intent.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TermsConditionActivity;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class VolumetricActivity extends DialogFragmentActivity implements View.OnClickListener {

    /**
     * Kept so onDestroy can dismiss its progress display; it is replaced on every recalculation
     * request.
     */
    private GetVolumetricWeightTask volumetricTask;
    /**
     * The item the form is editing. After showItem it is the same object as the entry in
     * weightItems at currentIndex, so setter calls on it also change that list entry.
     */
    private VolumetricWeightItem selectedItem;
    private List<VolumetricWeightItem> weightItems;
    private GetWeightListTask weightListTask;
    /**
     * Starts at 0 and is set only by the weight list task: the list size on success, 0 on failure.
     * The arrow buttons compare against it.
     */
    private Integer pageCount = 0;
    private Integer currentIndex = 0;
    private OrderNew order;
    /**
     * Tolerance for isClose when checking whether a typed dimension differs from the stored one,
     * so reparsing an unchanged value does not start a new server request.
     */
    private static Double epsilon = 0.0000001;
    /**
     * True when the caller passed the "edit" extra; setupCarousel then fills the form from the
     * passed item instead of from the carousel entry.
     */
    private Boolean editMode;

    @BindView(R.id.tv_title__vol_weight)
    TextView tv_title__vol_weight;

    @BindView(R.id.tv_measure_volum_weight)
    TextView tv_measure_volum_weight;

    @BindView(R.id.card_view_terms)
    CardView card_view_terms;

    @BindView(R.id.scrollpage)
    NestedScrollView scrollpage;

    @BindView(R.id.chbNotProhibited)
    CheckBox chbNotProhibited;

    @BindView(R.id.tv_title_package)
    TextView tv_title_package;

    @BindView(R.id.tv_title_measure)
    TextView tv_title_measure;

    @BindView(R.id.carouselView)
    CarouselView carouselView;

    @BindView(R.id.imageButtonLeft)
    ImageButton imageButtonLeft;

    @BindView(R.id.imageButtonRight)
    ImageButton imageButtonRight;

    @BindView(R.id.tv_title_length)
    TextView tv_title_length;

    @BindView(R.id.et_length)
    MaterialEditText et_length;

    @BindView(R.id.et_item_value)
    MaterialEditText et_item_value;

    @BindView(R.id.et_item_desc)
    MaterialEditText et_item_desc;

    @BindView(R.id.et_invoice)
    MaterialEditText et_invoice;

    @BindView(R.id.et_item_box_count)
    MaterialEditText et_item_box_count;

    @BindView(R.id.tv_title_width)
    TextView tv_title_width;

    @BindView(R.id.et_width)
    MaterialEditText et_width;

    @BindView(R.id.tv_title_height)
    TextView tv_title_height;

    @BindView(R.id.et_height)
    MaterialEditText et_height;

    @BindView(R.id.tv_title_weight)
    TextView tv_title_weight;

    @BindView(R.id.et_weight)
    MaterialEditText et_weight;

    @BindView(R.id.chbCodTerms)
    CheckBox chbCodTerms;

    @BindView(R.id.termsLinkImage)
    ImageView termsLinkImage;

    @BindView(R.id.prohibitedLinkImage)
    ImageView prohibitedLinkImage;

    @BindView(R.id.et_volum_weight)
    MaterialEditText et_volum_weight;

    @BindView(R.id.rg_unit_measure)
    RadioGroup rg_unit_measure;

    @BindView(R.id.llItemValue)
    LinearLayout llItemValue;

    @BindView(R.id.btn_done)
    Button btn_done;

    @BindView(R.id.ll_hideable_part)
    LinearLayout ll_hideable_part;

    @BindView(R.id.main_content)
    View mainContent;

    @BindView(R.id.rb_cm_kg)
    RadioButton rb_cm_kg;

    @BindView(R.id.rb_inches)
    RadioButton rb_inches;

    @BindView(R.id.tv_measure_length)
    TextView tv_measure_length;

    @BindView(R.id.tv_measure_width)
    TextView tv_measure_width;

    @BindView(R.id.tv_measure_height)
    TextView tv_measure_height;

    @BindView(R.id.tv_measure_weight)
    TextView tv_measure_weight;

    /**
     * Sets every unit caption from the radio group: centimetre and kilogram captions when rb_cm_kg
     * is checked, inch and pound captions otherwise. The volumetric weight caption follows the
     * weight unit.
     */
    private void updateUnitLabels() {
        if (rb_cm_kg.isChecked()) {
            tv_measure_length.setText(R.string.units_measure_sm);
            tv_measure_height.setText(R.string.units_measure_sm);
            tv_measure_width.setText(R.string.units_measure_sm);
            tv_measure_weight.setText(R.string.units_measure_kg);
            tv_measure_volum_weight.setText(R.string.units_measure_kg);
        } else {
            tv_measure_length.setText(R.string.units_measure_inches);
            tv_measure_height.setText(R.string.units_measure_inches);
            tv_measure_width.setText(R.string.units_measure_inches);
            tv_measure_weight.setText(R.string.units_measure_pounds);
            tv_measure_volum_weight.setText(R.string.units_measure_pounds);
        }
    }

    private void setupViews() {

    }

    /**
     * Shows the larger of the actual and volumetric weights in et_volum_weight. Text that does not
     * parse counts as 1.0. For example, "3.2" and "5.7" give 5.7, shown as "6" when sender and
     * recipient share a country (rounded up to a whole number) and as "5.7" otherwise.
     */
    private void updateVolumetricWeight(String actualWeight, String volumWeight) {
        Double actual, volum, result;
        try {
            actual = Double.valueOf(actualWeight);
        } catch (NumberFormatException e) {
            actual = 1.0D;
        }
        try {
            volum = Double.valueOf(volumWeight);
        } catch (NumberFormatException e) {
            volum = 1.0D;
        }
        if (actual > volum) {
            result = actual;
            et_volum_weight.setText(isSameCountry()?String.valueOf((int)Math.ceil(result)):String.valueOf(result));
            et_volum_weight.setTextColor(Color.parseColor("#F44336")); // Material Red
        } else {
            result = volum;
            et_volum_weight.setText(isSameCountry()?String.valueOf((int)Math.ceil(result)):String.valueOf(result));
            et_volum_weight.setTextColor(Color.parseColor("#F44336")); // Material Red
        }

    }

    /**
     * Checks equality first, so two equal infinities count as close even though their difference
     * is NaN. Otherwise the absolute difference must be strictly below precision. With epsilon,
     * 10.0 and 10.00000005 count as close.
     */
    public static boolean isClose(double a, double b, double precision) {
        // shortcut, handles infinities
        if (a == b) {
            return true;
        }
        else {
            return Math.abs(a - b) < precision;
        }
    }

    /**
     * Fills the form from the item passed in edit mode, using the unit system the item was saved
     * with. The order's item value, note and piece count are restored alongside.
     */
    private void populateFields() {
        if (selectedItem != null) {

            tv_title_package.setText(selectedItem.getName());
            if (selectedItem.getMetric()) {
                rb_cm_kg.setChecked(true);
                et_length.setText(selectedItem.getLengthInSM().toString());
                et_width.setText(selectedItem.getWidthInSM().toString());
                et_height.setText(selectedItem.getHeightInSM().toString());
                et_weight.setText(selectedItem.getActualWeightSM().toString());
                et_volum_weight.setText(selectedItem.getWeightVolumetricSM().toString());
                updateVolumetricWeight(selectedItem.getActualWeightSM().toString(), selectedItem.getWeightVolumetricSM().toString());
                et_volum_weight.setTextColor(Color.parseColor("#F44336")); // Material Red
            } else {
                VolumetricWeightItem editedItem = selectedItem;
                rb_inches.setChecked(true);
                selectedItem = editedItem;
                et_length.setText(selectedItem.getLengthInIN().toString());
                et_width.setText(selectedItem.getWidthInIN().toString());
                et_height.setText(selectedItem.getHeightInIN().toString());
                et_weight.setText(selectedItem.getActualWeightIN().toString());
                et_volum_weight.setText(selectedItem.getWeightVolumetricIN().toString());
                updateVolumetricWeight(selectedItem.getActualWeightIN().toString(), selectedItem.getWeightVolumetricIN().toString());
                et_volum_weight.setTextColor(Color.parseColor("#F44336")); // Material Red
            }
            // When the item value field loses focus, the typed amount is reformatted with
            // ApiUtils.formatDecimal. An empty field is left as is.
            et_item_value.setText(ApiUtils.formatDecimal(order.getItemValue()));
            et_item_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        if (!TextUtils.isEmpty(et_item_value.getText())) {
                            String amount = ApiUtils.formatDecimal(Double.valueOf(et_item_value.getText().toString()));
                            et_item_value.setText(amount);
                        }
                    }
                }
            });
            et_item_desc.setText(order.getNote());
            et_item_box_count.setText(String.valueOf(order.getPieceCount()));
            // Both boxes are ticked because an item being edited has already passed validateForm,
            // which requires them.
            chbNotProhibited.setChecked(true);
            chbCodTerms.setChecked(true);
            updateUnitLabels();
            et_length.requestFocus();
        }
    }

    /**
     * Makes the weightItems entry at idx the selected item and shows its dimensions in the unit
     * system chosen by the radio group. It also sets the item's metric flag to match, which later
     * tells the server request and its success handler which unit fields to use. Does nothing
     * until the weight list has loaded.
     */
    private void showItem(Integer idx) {
        if (weightItems == null) {
            return;
        }
        VolumetricWeightItem item = weightItems.get(idx);
        selectedItem = item;
        carouselView.setCurrentItem(idx);
        tv_title_package.setText(item.getName());
        if (rb_cm_kg.isChecked()) {
            selectedItem.setMetric(true);
            et_length.setText(item.getLengthInSM().toString());
            et_width.setText(item.getWidthInSM().toString());
            et_height.setText(item.getHeightInSM().toString());
            // If an actual weight is already typed, the larger of it and the item's volumetric
            // weight is shown. Otherwise only the volumetric weight is shown.
            if (!TextUtils.isEmpty(et_weight.getText()))
                updateVolumetricWeight(et_weight.getText().toString(), item.getWeightVolumetricSM().toString());
            else {
                // With no actual weight, a domestic order shows the volumetric weight rounded up.
                // For example, 4.2 shows as "5", while a cross-border order shows "4.2".
                et_volum_weight.setText(isSameCountry()?String.valueOf((int)Math.ceil(item.getWeightVolumetricSM())):String.valueOf(item.getWeightVolumetricSM()));
                et_volum_weight.setTextColor(Color.parseColor("#F44336")); // Material Red
            }

        } else {
            selectedItem.setMetric(false);
            et_length.setText(item.getLengthInIN().toString());
            et_width.setText(item.getWidthInIN().toString());
            et_height.setText(item.getHeightInIN().toString());
            if (!TextUtils.isEmpty(et_weight.getText()))
                updateVolumetricWeight(et_weight.getText().toString(), item.getWeightVolumetricIN().toString());
            else {
                et_volum_weight.setText(isSameCountry()?String.valueOf((int)Math.ceil(item.getWeightVolumetricIN())):String.valueOf(item.getWeightVolumetricIN()));
                et_volum_weight.setTextColor(Color.parseColor("#F44336")); // Material Red
            }
        }
    }

    /**
     * Counts the order as domestic when sender and recipient match. It compares country codes when
     * both are present and falls back to comparing country ids otherwise. The result controls
     * rounding of the displayed weight and is sent to the server as the domestic flag.
     */
    private boolean isSameCountry(){
        if (order.getSenderAddres().getCountryCode() != null && order.getRecipientAddress().getCountryCode() != null) {
            return (order.getSenderAddres().getCountryCode()).equals(order.getRecipientAddress().getCountryCode());
        } else
            return order.getSenderAddres().getCountryId().equals(order.getRecipientAddress().getCountryId());
    }

    /**
     * Runs once the weight list has arrived. Each carousel page index maps to the weightItems
     * entry at the same index. A SelectItem is built per entry, holding the index as id and the
     * image URL as name, because the image listener only receives the page position.
     */
    private void setupCarousel() {
        List<SelectItem> selectItemList = new ArrayList<>();
        for (int idx = 0; idx < weightItems.size(); idx++) {
            selectItemList.add(new SelectItem((long) idx, weightItems.get(idx).getImageUrl()));
            // In edit mode the carousel starts at the entry whose id matches the passed item. If
            // none matches, it stays at 0.
            if (selectedItem != null)
                if (weightItems.get(idx).getId().equals(selectedItem.getId()))
                    currentIndex = idx;
        }
        // Loads each page image by its URL with Picasso. Only after a successful load is the image
        // switched to centre-inside scaling.
        ImageListener imageListener = (position, imageView) -> Picasso.get()
                .load(selectItemList.get(position).getName()).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.getMessage();
                    }
                });

        // set visible
        carouselView.setVisibility(View.VISIBLE);
        carouselView.setImageListener(imageListener);
        // pageCount must already hold the list size; the weight list task sets it before calling
        // this method.
        carouselView.setPageCount(pageCount);
        carouselView.setCurrentItem(currentIndex);
        // Swiping keeps currentIndex in step with the visible page and reloads the form for the
        // newly shown item.
        carouselView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                showItem(currentIndex);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // In edit mode the passed item is shown with its saved values. Otherwise the current
        // carousel entry is shown with its default dimensions.
        if (editMode) {
            populateFields();
        } else {
            showItem(currentIndex);
        }
    }

    /**
     * Writes the form back into selectedItem and the order, then finishes with RESULT_OK and the
     * order under the "order" extra. Call it only after validateForm has passed, because the
     * weight texts are parsed without a fallback.
     */
    private void returnResult() {
        // Moving focus here makes the field that had focus lose it, so its focus listener stores
        // any last edit before the values are read.
        et_item_value.requestFocus();
        if (rb_cm_kg.isChecked()) {
            selectedItem.setActualWeightSM(Double.valueOf(et_weight.getText().toString()));
            selectedItem.setMeasure("METRIC");
            // The stored selected weight is whatever et_volum_weight shows, i.e. the larger of the
            // actual and volumetric weights, possibly rounded up for domestic orders.
            selectedItem.setSelectedWeight(Double.valueOf(et_volum_weight.getText().toString()));
        } else {
            selectedItem.setActualWeightIN(Double.valueOf(et_weight.getText().toString()));
            selectedItem.setMeasure("IMPERIAL");
            selectedItem.setSelectedWeight(Double.valueOf(et_volum_weight.getText().toString()));
        }
        selectedItem.setTerms(true);
        selectedItem.setProhibited(true);
        order.setVolumetricWeightItem(selectedItem);
        // An empty item value is saved as 0.0; otherwise it is rounded with ApiUtils.roundDecimal.
        order.setItemValue(TextUtils.isEmpty(et_item_value.getText())
                ? 0.0 : ApiUtils.roundDecimal(Double.valueOf(et_item_value.getText().toString())));
        order.setNote(TextUtils.isEmpty(et_item_desc.getText()) ?
                "" : et_item_desc.getText().toString());
        // An empty box count is saved as 0 pieces.
        order.setPieceCount(TextUtils.isEmpty(et_item_box_count.getText()) ?
                0 : Integer.valueOf(et_item_box_count.getText().toString()));
        Intent intent = new Intent();
        intent.putExtra("order", order);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Checks run in order, and only the first failure is reported. With no selected item (weight
     * list not loaded), it fails without a message. Each other failure shows a toast, and the text
     * field checks also move focus to the offending field.
     */
    private boolean validateForm() {
        if (selectedItem == null) {
            return false;
        }
        if (TextUtils.isEmpty(et_weight.getText())) {
            et_weight.requestFocus();
            ToastUtils.showInfoToastResSafely(this, R.string.please_enter_actual_weight);
            return false;
        }
        // item value is required for non-UAE orders
        if (!order.getIsUAE() && TextUtils.isEmpty(et_item_value.getText())) {
            et_item_value.requestFocus();
            ToastUtils.showInfoToastResSafely(this, R.string.please_enter_item_value);
            return false;
        }
        // Both confirmation boxes must be ticked; returnResult then records terms and prohibited
        // as accepted on the item.
        if (!chbCodTerms.isChecked()) {
            ToastUtils.showInfoToastResSafely(this, R.string.please_check_terms);
            return false;
        }
        if (!chbNotProhibited.isChecked()) {
            ToastUtils.showInfoToastResSafely(this, R.string.please_check_prohibited);
            return false;
        }
        return true;
    }

    /**
     * Asks the server for the chargeable volumetric weight of selectedItem with its current
     * dimensions and unit flag. The domestic flag is set first so the request carries it.
     */
    private void getChargeableVolumetricWeight() {
        selectedItem.setDomestic(isSameCountry());
        final int requestIndex = currentIndex;
        volumetricTask = new GetVolumetricWeightTask(userService, this, selectedItem) {

            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                // Server-side request errors show their own message. Timeouts, which are
                // IOExceptions, and other I/O failures show the no-connection text. Anything else
                // shows a generic error.
                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    ToastUtils.showInfoToastSafely(VolumetricActivity.this, ex.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(VolumetricActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(VolumetricActivity.this, R.string.error);
                }
            }

            @Override
            protected void onSuccess(VolumetricWeightItem newItem) {
                super.onSuccess(newItem);
                // The returned values are copied into the list entry that was current when the
                // request was sent, in the unit system the item was sent with. showItem then makes
                // the current list entry selectedItem again and redisplays it, so navigating away
                // and back keeps the edited dimensions.
                if (newItem != null) {
                    selectedItem = newItem;
                    VolumetricWeightItem item = weightItems.get(requestIndex);
                    if (selectedItem.getMetric()) {
                        item.setWeightVolumetricSM(newItem.getWeightVolumetricSM());
                        item.setWidthInSM(selectedItem.getWidthInSM());
                        item.setHeightInSM(selectedItem.getHeightInSM());
                        item.setLengthInSM(selectedItem.getLengthInSM());
                        item.setMetric(selectedItem.getMetric());
                    } else {
                        item.setWeightVolumetricIN(newItem.getWeightVolumetricIN());
                        item.setWidthInIN(selectedItem.getWidthInIN());
                        item.setHeightInIN(selectedItem.getHeightInIN());
                        item.setLengthInIN(selectedItem.getLengthInIN());
                        item.setMetric(selectedItem.getMetric());
                    }
                    showItem(currentIndex);
                }
            }
        };
        volumetricTask.get();
    }

    /**
     * Starts the fetch of package types; everything else on the screen waits on its success
     * handler.
     */
    private void getWeightList() {
        weightListTask = new GetWeightListTask(userService, this) {

            @Override
            protected void handleException(Exception e) {
                super.handleException(e);
                // A failed load leaves no pages, so both arrow buttons do nothing.
                pageCount = 0;
                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    ToastUtils.showInfoToastSafely(VolumetricActivity.this, ex.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(VolumetricActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(VolumetricActivity.this, R.string.error);
                }
            }

            @Override
            protected void onSuccess(List<VolumetricWeightItem> items) {
                super.onSuccess(items);
                weightItems = items;
                pageCount = items.size();
                // The index is reset before setupCarousel, which may move it to the entry matching
                // an edited item.
                currentIndex = 0;
                setupCarousel();
            }
        };
        weightListTask.get();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps for the arrow buttons, the Done button and the two link images, all
        // registered in onCreate.
        switch (v.getId()) {
            case R.id.imageButtonRight:
                // The right arrow moves only while a next page exists. For example, with pageCount
                // 3 and currentIndex 2 it does nothing. Each move shows the new item and asks the
                // server for its chargeable weight.
                if (currentIndex + 1 < pageCount) {
                    currentIndex += 1;
                    showItem(currentIndex);
                    getChargeableVolumetricWeight();
                }
                break;
            case R.id.imageButtonLeft:
                if (currentIndex - 1 >= 0) {
                    currentIndex -= 1;
                    showItem(currentIndex);
                    getChargeableVolumetricWeight();
                }
                break;
            case R.id.btn_done:
                // The order is returned only when every form check passes; otherwise the screen
                // stays open with a toast.
                if (validateForm()) {
                    returnResult();
                }
                break;
            // The prohibited items and terms links open the same TermsConditionActivity with a URL
            // from resources. The "isTerms" flag tells it which of the two it shows.
            case R.id.prohibitedLinkImage:
                String prohibLinkStr;
                prohibLinkStr = getString(R.string.prohibited_items_condition_link);
                Intent prohibInent = new Intent(this, TermsConditionActivity.class);
                prohibInent.putExtra("url", prohibLinkStr);
                prohibInent.putExtra("isTerms", false);
                startActivity(prohibInent);
                break;
            case R.id.termsLinkImage:
                String linkStr;
                linkStr = getString(R.string.volumetric_terms_conditions_link);
                Intent intent = new Intent(this, TermsConditionActivity.class);
                intent.putExtra("url", linkStr);
                intent.putExtra("isTerms", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arabic locale lays the window out right to left; any other locale lays it out left to
        // right.
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setContentView(R.layout.package_menu_view_new);
        // Binding must happen right after setContentView, before any bound view is touched below.
        ButterKnife.bind(this);
        setupViews();
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.what_are_we_shipping);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // The order is needed by isSameCountry, populateFields, validateForm and returnResult, so
        // it must be present in the launching intent.
        this.order = (OrderNew) readSerializableExtra("order");
        editMode = getIntent().getBooleanExtra("edit", false);
        // In edit mode the item to edit comes from the "item" extra. setupCarousel later uses its
        // id to choose the starting page.
        if (editMode) {
            selectedItem = new VolumetricWeightItem();
            selectedItem = (VolumetricWeightItem) getIntent().getSerializableExtra("item");
        }
        // The request starts before the listeners below are attached. Its result arrives later,
        // through the task, and builds the carousel.
        getWeightList();
        TypefaceUtils.applyTypefaceToViews(
                "fonts/Blogger_Sans.otf",
                tv_title_package,
                tv_title_measure,
                tv_title_length, et_length,
                tv_title_width, et_width,
                tv_title_height, et_height,
                tv_title_weight, et_weight,
                et_item_value,
                et_item_desc,
                et_invoice,
                chbCodTerms,
                chbNotProhibited,
                tv_title__vol_weight, et_volum_weight, tv_measure_volum_weight,
                et_item_box_count
        );
        TypefaceUtils.applyTypefaceToViews(
                "fonts/Blogger_Sans-Medium.otf",
                rb_cm_kg,
                rb_inches,
                tv_measure_length,
                tv_measure_width,
                tv_measure_height,
                tv_measure_weight,
                btn_done
        );
        imageButtonLeft.setOnClickListener(this);
        imageButtonRight.setOnClickListener(this);
        btn_done.setOnClickListener(this);
        termsLinkImage.setOnClickListener(this);
        prohibitedLinkImage.setOnClickListener(this);
        card_view_terms.setVisibility(View.VISIBLE);
        // Switching units relabels the captions and reloads the current item's dimensions in the
        // newly chosen system through showItem. showItem also updates the item's metric flag.
        rg_unit_measure.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_cm_kg:
                    updateUnitLabels();
                    showItem(currentIndex);
                    break;
                case R.id.rb_inches:
                    updateUnitLabels();
                    showItem(currentIndex);
                    break;
            }
        });
        // listeners
        et_length.setOnFocusChangeListener((v, hasFocus) -> {
            // On leaving the length field, a value that differs from the stored length in the
            // current unit by epsilon or more is saved and triggers a server recalculation.
            // Unchanged or empty input does nothing.
            if (!hasFocus) {
                if (selectedItem == null) {
                    return;
                }
                if (!TextUtils.isEmpty(et_length.getText())) {
                    Double current = Double.valueOf(et_length.getText().toString());
                    if (rb_cm_kg.isChecked()) {
                        if (!isClose(selectedItem.getLengthInSM(), current, epsilon)) {
                            selectedItem.setLengthInSM(current);
                            getChargeableVolumetricWeight();
                        }
                    } else if (rb_inches.isChecked()) {
                        if (!isClose(selectedItem.getLengthInIN(), current, epsilon)) {
                            selectedItem.setLengthInIN(current);
                            getChargeableVolumetricWeight();
                        }
                    }
                }
            }
        });
        et_width.setOnFocusChangeListener((v, hasFocus) -> {
            // Handled like length: a changed width is stored in the active unit and triggers a
            // server recalculation.
            if (!hasFocus) {
                if (selectedItem == null) {
                    return;
                }
                if (!TextUtils.isEmpty(et_width.getText())) {
                    Double current = Double.valueOf(et_width.getText().toString());
                    if (rb_cm_kg.isChecked()) {
                        if (!isClose(selectedItem.getWidthInSM(), current, epsilon)) {
                            selectedItem.setWidthInSM(current);
                            getChargeableVolumetricWeight();
                        }
                    } else if (rb_inches.isChecked()) {
                        if (!isClose(selectedItem.getWidthInIN(), current, epsilon)) {
                            selectedItem.setWidthInIN(current);
                            getChargeableVolumetricWeight();
                        }
                    }
                }
            }
        });
        et_height.setOnFocusChangeListener((v, hasFocus) -> {
            // Handled like length: a changed height is stored in the active unit and triggers a
            // server recalculation.
            if (!hasFocus) {
                if (selectedItem == null) {
                    return;
                }
                if (!TextUtils.isEmpty(et_height.getText())) {
                    Double current = Double.valueOf(et_height.getText().toString());
                    if (rb_cm_kg.isChecked()) {
                        if (!isClose(selectedItem.getHeightInSM(), current, epsilon)) {
                            selectedItem.setHeightInSM(current);
                            getChargeableVolumetricWeight();
                        }
                    } else if (rb_inches.isChecked()) {
                        if (!isClose(selectedItem.getHeightInIN(), current, epsilon)) {
                            selectedItem.setHeightInIN(current);
                            getChargeableVolumetricWeight();
                        }
                    }
                }
            }
        });
        et_item_box_count.setOnEditorActionListener((v, actionId, event) -> {
            boolean ret = false;
            // Done on the box count field scrolls to the bottom of the page and hides the
            // keyboard. Returning true marks the action as handled.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                scrollpage.scrollTo(0, scrollpage.getBottom());
                ApiUtils.hideKeyboard(et_item_box_count);
                ret = true;
            }
            return ret;
        });
        et_height.setOnEditorActionListener((v, actionId, event) -> {
            boolean ret = false;
            // Next on the height field moves focus straight to the actual weight field.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                et_weight.requestFocus();
                ret = true;
            }
            return ret;
        });
        et_weight.setOnEditorActionListener((v, actionId, event) -> {
            boolean ret = false;
            // Next on the weight field turns an empty entry into "0" and shows the larger of it
            // and the stored volumetric weight for the active unit. Focus then moves to the item
            // value field.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (selectedItem == null)
                    return ret;
                if (TextUtils.isEmpty(et_weight.getText())) {
                    et_weight.setText("0");
                }
                updateVolumetricWeight(et_weight.getText().toString(), String.valueOf(rb_cm_kg.isChecked() ? selectedItem.getWeightVolumetricSM() : selectedItem.getWeightVolumetricIN()));
                et_item_value.requestFocus();
                ret = true;
            }
            return ret;
        });
        et_weight.setOnFocusChangeListener((v, hasFocus) -> {
            // On leaving the weight field, the display is refreshed when text is present. The
            // typed weight is then stored in the active unit and a server recalculation is
            // requested. Empty or unparsable text is stored as 1.0.
            if (!hasFocus) {
                if (selectedItem == null) {
                    return;
                }
                if (!TextUtils.isEmpty(et_weight.getText())) {
                    updateVolumetricWeight(et_weight.getText().toString(), String.valueOf(rb_cm_kg.isChecked() ? selectedItem.getWeightVolumetricSM() : selectedItem.getWeightVolumetricIN()));
                }

                Double f = 1.0D;
                try {
                    f = Double.valueOf(et_weight.getText().toString());
                } catch (NumberFormatException e) {
                    f = 1.0D;
                }

                if (rb_cm_kg.isChecked())
                    selectedItem.setActualWeightSM(f);
                else
                    selectedItem.setActualWeightIN(f);
                getChargeableVolumetricWeight();
            }
        });
    }

    /**
     * Dismisses any progress display still shown by the two tasks before the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        // cleanup
        if (volumetricTask != null) {
            volumetricTask.dismissProgress();
        }
        if (weightListTask != null) {
            weightListTask.dismissProgress();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes the screen without calling setResult, so the caller
            // receives a cancelled result and the order is not returned.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
