/*
 * A dialog fragment that lets the user pick a pickup or drop-off time slot for one day at a time.
 * The caller sets the address, package id, slot type, courier type, model flag and listener
 * through the setters before the dialog is shown. onCreateDialog injects userService, fills the
 * address row and country flag, and wires the previous/next buttons and the date picker; each of
 * these changes the shared calendar and calls loadTimeSlots. loadTimeSlots picks one of two fetch
 * tasks by newModel and refills the shared adapter. Tapping an available slot hands it and the
 * calendar to the listener and closes the dialog.
 */
package com.miretor.wings.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.order.details.OrderUtil;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class UpdateTimeSlotDialog extends DialogFragment {

    /**
     * Filled by the application component at the start of onCreateDialog, so it is null until the
     * dialog is first built.
     */
    @Inject
    UserService userService;

    private ImageView countryFlag;
    private TextView addressText;
    private ImageView editAddressIcon;
    /**
     * Address source for the old model (newModel false); addressBook below plays the same role
     * when newModel is true.
     */
    private Place place;
    private AddressBook addressBook;
    private OnTimeslotClickListener listener;
    private String timeslotType;
    private CourierType courierType;
    /**
     * The day whose slots are shown, created anew in onCreateDialog at the current time; the date
     * controls change only its date fields, and the listener receives this same object.
     */
    private Calendar calendar;
    /**
     * Sent with every fetch and also used to mark the slot row whose id matches it as selected.
     */
    private Long packageId;
    private ArrayAdapter<TimeSlot> timeSlotAdapter;
    /**
     * Raised by one on each load; every callback keeps the value it started with and drops its
     * result if a newer load has begun since.
     */
    private int loadGeneration;
    private TextView dayNameText;
    private ProgressBar progressBar;
    /**
     * Unboxed in onCreateDialog and loadTimeSlots, so setNewModel must be called before the dialog
     * is created or a NullPointerException follows.
     */
    private Boolean newModel;

    public void setListener(OnTimeslotClickListener listener) {
        this.listener = listener;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so the state comes
     * only from the setters.
     */
    public UpdateTimeSlotDialog() {

    }

    public interface OnTimeslotClickListener {
        void onTimeslotClick(TimeSlot timeSlot, Calendar calendar);
    }

    /**
     * Example: tapping next twice starts loads 1 and 2; if the reply for load 1 arrives after load
     * 2 began, 1 differs from loadGeneration (2) and that list is ignored, so the adapter always
     * ends up with the last requested day.
     */
    private void loadTimeSlots() {
        final int generation = ++loadGeneration;
        // The spinner shows for the whole request and is hidden again in both the success and the
        // error callbacks.
        ViewUtils.setGone(progressBar, false);
        if (newModel) {
            GetTimeSlotListNewTask getTimeSlotListTask = new GetTimeSlotListNewTask(userService, getActivity()) {
                @Override
                protected void handleException(Exception e) {
                    super.handleException(e);
                    ViewUtils.setGone(progressBar, true);
                    // A RequestException carries a message to show as is; timeouts and any other
                    // I/O failure show the no-connection text, and everything else the generic
                    // error.
                    if (e instanceof RequestException) {
                        RequestException be = (RequestException) e;
                        ToastUtils.showInfoToastSafely(UpdateTimeSlotDialog.this.getActivity(), be.getMessage());
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        ToastUtils.showInfoToastResSafely(UpdateTimeSlotDialog.this.getActivity(), R.string.no_internet_con);
                    } else {
                        ToastUtils.showInfoToastResSafely(UpdateTimeSlotDialog.this.getActivity(), R.string.error);
                    }
                }

                @Override
                protected void onSuccess(List<TimeSlot> timeSlotList) throws Exception {
                    super.onSuccess(timeSlotList);
                    // Stale reply for a day the user has already left; the spinner is left as it
                    // is for the newer load to hide.
                    if (generation != loadGeneration) {
                        return;
                    }
                    ViewUtils.setGone(progressBar, true);
                    // Clearing before adding replaces the whole list rather than appending to the
                    // previous day's slots.
                    timeSlotAdapter.clear();
                    timeSlotAdapter.addAll(timeSlotList);
                    timeSlotAdapter.notifyDataSetChanged();
                }
            };
            // The new model sends the address book and courier type with the formatted date; the
            // old branch below sends the place instead.
            getTimeSlotListTask.fetchTimeSlots(TimeUtils.formatDate(calendar.getTimeInMillis()), packageId, timeslotType, addressBook, courierType);
        } else {
            GetTimeSlotListTask getTimeSlotListTask = new GetTimeSlotListTask(userService, getActivity()) {
                @Override
                protected void handleException(Exception e) {
                    super.handleException(e);
                    ViewUtils.setGone(progressBar, true);
                    if (e instanceof RequestException) {
                        RequestException be = (RequestException) e;
                        ToastUtils.showInfoToastSafely(UpdateTimeSlotDialog.this.getActivity(), be.getMessage());
                    } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                        ToastUtils.showInfoToastResSafely(UpdateTimeSlotDialog.this.getActivity(), R.string.no_internet_con);
                    } else {
                        ToastUtils.showInfoToastResSafely(UpdateTimeSlotDialog.this.getActivity(), R.string.error);
                    }
                }

                @Override
                protected void onSuccess(List<TimeSlot> timeSlotList) throws Exception {
                    super.onSuccess(timeSlotList);
                    if (generation != loadGeneration) {
                        return;
                    }
                    ViewUtils.setGone(progressBar, true);
                    timeSlotAdapter.clear();
                    timeSlotAdapter.addAll(timeSlotList);
                    timeSlotAdapter.notifyDataSetChanged();
                }
            };
            getTimeSlotListTask.fetchTimeSlots(TimeUtils.formatDate(calendar.getTimeInMillis()), packageId, timeslotType, place);
        }
    }


    /**
     * Chooses the picker by API level: below 21 a Material Dialogs dialog wrapping a DatePicker,
     * otherwise DatePickerWithNow; both set the date, update the label and reload.
     */
    private void showDatePicker() {

        if (Build.VERSION.SDK_INT < 21) {
            final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.date_time_view, null);
            final DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
            datePicker.setMinDate(ApiUtils.getCurrentMinut());
            com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
            builder.title(getString(R.string.pickuptime));
            builder.customView(dialogView, false);
            // Only year, month and day are copied, so the calendar keeps its time of day; the
            // label shows the today string when the chosen day is today.
            builder.onPositive((dialog, which) -> {
                //To get the date from the datepicker
                calendar.set(Calendar.YEAR, datePicker.getYear());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                String time = TimeUtils.formatDate(calendar.getTimeInMillis());
                time = DateUtils.isToday(calendar.getTimeInMillis()) ? getString(R.string.today) : time;
                dayNameText.setText(time);
                loadTimeSlots();
                dialog.dismiss();
            });
            builder.onNegative((dialog, which) -> dialog.dismiss());
            // With automatic dismissal off, both buttons close the dialog themselves.
            builder.autoDismiss(false);
            builder.positiveText(R.string.done);
            builder.negativeText(android.R.string.cancel);
            com.afollestad.materialdialogs.MaterialDialog mDateTimePickerDialog = builder.build();
            mDateTimePickerDialog.show();
        } else {
            DatePickerWithNow datePickerDialog = new DatePickerWithNow(getActivity(), R.style.DialogTheme, (view, year, month, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String time = TimeUtils.formatDate(calendar.getTimeInMillis());
                time = DateUtils.isToday(calendar.getTimeInMillis()) ? getString(R.string.today) : time;
                dayNameText.setText(time);
                loadTimeSlots();
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Days before the current moment cannot be chosen, which keeps the picker in step with
            // the previous button's stop at today.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();
            // The neutral button only closes the picker and leaves the date unchanged.
            datePickerDialog.getButton(DatePickerDialog.BUTTON_NEUTRAL).setOnClickListener(v -> datePickerDialog.dismiss());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates, after a rotation for example, has lost everything its
        // caller set, the listener included, so it closes itself instead of loading slots.
        if (savedInstanceState != null) {
            // Without a shown dialog, onCreateDialog is not run against the lost fields before
            // dismiss removes the fragment.
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ((WingApplication) getActivity().getApplication()).getApplicationComponent().inject(this);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Country code from the address coordinates when there is an address; if there is none or
        // the lookup returns null, the stored preference value is used.
        String cc = null;
        View view = inflater.inflate(R.layout.time_slot_list_update_view, null);
        com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity());
        builder.customView(view, false);
        builder.autoDismiss(false);
        com.afollestad.materialdialogs.MaterialDialog timeSlotDialog = builder.build();

        progressBar = view.findViewById(R.id.progress_bar);

        TextView dialogTitle = view.findViewById(R.id.dialogTitle);
        ImageView previousButton = view.findViewById(R.id.previousButton);
        dayNameText = view.findViewById(R.id.dayName);
        ImageView nextButton = view.findViewById(R.id.nextButton);
        countryFlag = view.findViewById(R.id.countryFlag);
        addressText = view.findViewById(R.id.addressText);
        editAddressIcon = view.findViewById(R.id.editAddressIcon);
        if (newModel) {
            if (addressBook != null) {
                cc = OrderUtil.getCountryCode2(getActivity(), addressBook.getLat(), addressBook.getLon());
            }
            if (cc == null) {
                cc = PreferenceUtils.getCountryShortName();
            }
            // A missing address book or missing address data leaves the text empty.
            if (addressBook != null && addressBook.getAddressData() != null)
                addressText.setText(Html.fromHtml(addressBook.getAddressData()));
            else
                addressText.setText("");
        } else {
            if (place != null) {
                cc = OrderUtil.getCountryCode2(getActivity(), place.getLatitude(), place.getLongitude());
            }
            if (cc == null) {
                cc = PreferenceUtils.getCountryShortName();
            }
            addressText.setText(place != null ? place.getAddress() : "");
        }
        // The flag drawable name is built from the code, e.g. "DE" gives "ic_de"; Locale.ROOT
        // keeps the lowercasing the same in every device locale.
        countryFlag.setImageDrawable(ImageUtils.getDrawableByName("ic_" + cc.toLowerCase(Locale.ROOT)));
        countryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);

        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf",
                dialogTitle, dayNameText);

        // Any type other than "pickup" (null included) gets the drop-off title.
        if ("pickup".equals(timeslotType)) {
            dialogTitle.setText(R.string.sel_pickup_time);
        } else {
            dialogTitle.setText(R.string.sel_dropoff_time);
        }

        editAddressIcon.setVisibility(View.GONE);
        editAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // The view opens on today, matching the new calendar set to the current time below.
        dayNameText.setText(R.string.today);

        calendar = new GregorianCalendar();

        // Going back is blocked by comparing the label with the today string, so the earliest
        // reachable day is today; stepping back onto today restores that label.
        previousButton.setOnClickListener(v -> {
            if (getResources().getString(R.string.today).equals(dayNameText.getText().toString()))
                return;
            calendar.add(Calendar.DATE, -1);
            String time = TimeUtils.formatDate(calendar.getTimeInMillis());
            time = DateUtils.isToday(calendar.getTimeInMillis()) ? getString(R.string.today) : time;
            dayNameText.setText(time);
            loadTimeSlots();
        });

        // Moving forward needs no today check because the day after any shown day cannot be today.
        nextButton.setOnClickListener(v -> {
            calendar.add(Calendar.DATE, 1);
            String time = TimeUtils.formatDate(calendar.getTimeInMillis());
            dayNameText.setText(time);
            loadTimeSlots();
        });

        dayNameText.setOnClickListener(v -> showDatePicker());

        // Rows are recycled through convertView and every view in a row is set on each call, so no
        // value carries over from an earlier slot.
        timeSlotAdapter = new ArrayAdapter<TimeSlot>(getActivity(), R.layout.time_slot_item_layout) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    convertView = inflater.inflate(R.layout.time_slot_item_layout, parent, false);
                }

                TimeSlot timeSlot = getItem(position);

                ImageView imageView = convertView.findViewById(R.id.imageId);
                // Icon by substring of the lowercased name, tested in this order: "Early Morning"
                // gets the morning icon, and a name matching none of the four gets the afternoon
                // icon.
                if (timeSlot.getName().toLowerCase().contains("morn")) {
                    imageView.setImageResource(R.drawable.new_morning_icon);
                } else if (timeSlot.getName().toLowerCase().contains("afte")) {
                    imageView.setImageResource(R.drawable.new_afternoon_icon);
                } else if (timeSlot.getName().toLowerCase().contains("even")) {
                    imageView.setImageResource(R.drawable.new_evening_icon);
                } else if (timeSlot.getName().toLowerCase().contains("nigh")) {
                    imageView.setImageResource(R.drawable.new_night_icon);
                } else {
                    imageView.setImageResource(R.drawable.new_afternoon_icon);
                }


                TextView nameId = convertView.findViewById(R.id.nameId);
                nameId.setText(timeSlot.getName());
                TextView availableText = convertView.findViewById(R.id.availableText);
                availableText.setText(timeSlot.getAvailable() ? getResources().getString(R.string.timeslot_available) : getResources().getString(R.string.timeslot_no_available));
                availableText.setBackgroundColor(timeSlot.getAvailable() ? getResources().getColor(R.color.dialer_call) : getResources().getColor(R.color.tooltip_message));
                TextView subtitleId = convertView.findViewById(R.id.subtitleId);
                subtitleId.setText("Subtitle(" + timeSlot.getStart_time() + "-" + timeSlot.getEnd_time() + ")");

                TextView availableTitle = convertView.findViewById(R.id.availableTitle);
                availableTitle.setText(timeSlot.getAvailable() ? getResources().getString(R.string.timeslot_available_in) : getResources().getString(R.string.timeslot_no_available_small));
                TextView availableDate = convertView.findViewById(R.id.availableDate);

                if (timeSlot.getAvailable()) {
                    availableDate.setVisibility(View.VISIBLE);

                    // Time to the slot's cutoff as an absolute value, broken into day, hour,
                    // minute and second parts. Example: 93,784,000 ms gives 1 day, 2 h, 3 min, 4 s
                    // and shows "1d 2h" in green.
                    long millis = Math.abs(TimeUtils.getTimeDifference(timeSlot.getCustoff_time(), calendar));

                    long seconds = (millis / 1000) % 60;
                    long minutes = (millis / (1000 * 60)) % 60;
                    long hours = (millis / (1000 * 60 * 60)) % 24;
                    long days = (millis / (1000 * 60 * 60 * 24));
                    String time = "";
                    if (days > 0) {
                        time = days + "d ";
                        time = time + ((hours > 0) ? (hours + "h") : "");
                        availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                    } else if (hours > 0) {
                        // More than one hour stays green; exactly one whole hour, e.g. 1 h 30 min
                        // shown as "1h 30m ", uses the indicator colour.
                        if (hours > 1) {
                            availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                        } else {
                            availableDate.setTextColor(getResources().getColor(R.color.indicator_color));
                        }
                        time = hours + "h ";
                        time = time + ((minutes > 0) ? (minutes + "m ") : "");
                        time = time + ((seconds > 0) ? (seconds + "s") : "");
                    } else if (minutes > 0) {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));

                        time = minutes + "m ";
                        time = time + ((seconds > 0) ? (seconds + "s") : "");
                    } else if (seconds > 0) {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        time = seconds + "s";
                    } else {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        time = "now";
                    }
                    availableDate.setText(time);
                } else {
                    availableDate.setVisibility(View.GONE);
                }
                LinearLayout itemCell = convertView.findViewById(R.id.background);
                itemCell.setBackgroundResource(R.drawable.service_list_item_selector_new);
                if (packageId != null && timeSlot.getId().equals(packageId)) {
                    itemCell.setSelected(true);
                } else {
                    itemCell.setSelected(false);
                }

                TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", nameId);
                TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", availableDate, subtitleId, availableTitle);

                return convertView;
            }
        };

        // The list is found through the built dialog, which holds the custom view set above.
        ListView listView = (ListView) timeSlotDialog.findViewById(R.id.listView);

        listView.setDividerHeight(0);
        listView.setAdapter(timeSlotAdapter);

        // Nothing happens without a listener; an unavailable slot only shows a toast whose text
        // depends on pickup or drop-off.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            TimeSlot timeSlot = (TimeSlot) parent.getItemAtPosition(position);
            if (listener != null) {
                if (timeSlot.getAvailable()) {
                    // The listener gets the shared calendar, so its date is the one currently
                    // shown.
                    listener.onTimeslotClick(timeSlot, calendar);
                    timeSlotDialog.dismiss();
                } else {
                    ToastUtils.showInfoToastResSafely(getActivity(), "pickup".equals(timeslotType) ? R.string.timeslot_pick_message : R.string.timeslot_drop_message);
                }
            }
        });
        // First load, for today, once the adapter and list are in place.
        loadTimeSlots();

        return timeSlotDialog;
    }

    /**
     * The setters only store values; they take effect when the dialog is next created, and a later
     * call does not change a dialog already on screen.
     */
    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public void setTimeslotType(String timeslotType) {
        this.timeslotType = timeslotType;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public void setAddressBook(AddressBook addressBook) {
        this.addressBook = addressBook;
    }

    public void setNewModel(Boolean newModel) {
        this.newModel = newModel;
    }

    public void setCourierType(CourierType courierType) {
        this.courierType = courierType;
    }
}
