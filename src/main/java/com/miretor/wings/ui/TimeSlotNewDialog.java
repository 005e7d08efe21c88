/*
 * Shows a dialog listing time slots for one day, lets the user step between days or pick a date,
 * and reports the chosen slot. The caller sets the listener, package item, place and type through
 * the setters before the dialog is created. onCreateDialog injects the service, builds the views
 * and a calendar for the shown day, and starts the first load. Each day change updates the
 * calendar and the day label, then calls loadTimeSlots, which fetches slots for that date and
 * refills the adapter. The adapter draws each slot with an icon, its availability and a countdown
 * measured against the same calendar.
 */
package com.miretor.wings.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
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
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

public class TimeSlotNewDialog extends DialogFragment {

    /**
     * Set by the injector at the start of onCreateDialog, before the first loadTimeSlots call
     * passes it to a task.
     */
    @Inject
    UserService userService;

    /**
     * Shows either the formatted date or the today string, and previousButton reads this text to
     * decide whether going back is allowed.
     */
    private TextView dayName;

    private ProgressBar progressBar;

    /**
     * Created in onCreateDialog; each successful load replaces its whole contents.
     */
    private ArrayAdapter<TimeSlot> timeSlotAdapter;

    /**
     * The shown day. It is created at the moment onCreateDialog runs, and later only its date
     * fields change, so its time of day stays that of creation. It is sent with each fetch, used
     * for the countdowns and handed to the listener.
     */
    private Calendar calendar;

    private OnTimeslotClickListener listener;

    private CourierPackageItem packageItem;

    /**
     * Compared with "pickup" to choose the title and the message for an unavailable slot; any
     * other value, null included, gets the drop-off texts.
     */
    private String timeslotType;

    private AddressBook place;

    /**
     * Incremented by every load; a request keeps its own value so that results from an older
     * request can be dropped.
     */
    private int loadGeneration;

    /**
     * Called only for an available slot, with the calendar's date and time at the moment of the
     * tap.
     */
    public interface OnTimeslotClickListener {
        void onTimeslotClick(TimeSlot item, Date dateTime);
    }

    /**
     * Shows the progress bar and fetches slots for the calendar's date, the package's supplier and
     * courier type, the place and the slot type. packageItem must be set before this runs, or
     * dereferencing it throws a NullPointerException.
     */
    private void loadTimeSlots() {
        // Pre-increment: the first load takes 1, and a second load started before it returns takes
        // 2, so only the second may fill the list.
        final int generation = ++loadGeneration;
        ViewUtils.setGone(progressBar, false);
        GetTimeSlotListNewTask getTimeSlotListTask = new GetTimeSlotListNewTask(userService, getActivity()) {
            @Override
            protected void handleException(Exception e) {
                // Hides the progress bar, then shows a toast: the server's message for a
                // RequestException, the no-connection text for I/O errors (a
                // SocketTimeoutException is also an IOException), or the generic error text.
                super.handleException(e);
                ViewUtils.setGone(progressBar, true);
                if(e instanceof RequestException){
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showInfoToastSafely(TimeSlotNewDialog.this.getActivity(), requestException.getMessage());
                }else if(e instanceof SocketTimeoutException || e instanceof IOException){
                    ToastUtils.showInfoToastResSafely(TimeSlotNewDialog.this.getActivity(), R.string.no_internet_con);
                }else {
                    ToastUtils.showInfoToastResSafely(TimeSlotNewDialog.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(List<TimeSlot> results) throws Exception {
                super.onSuccess(results);
                // Example: tapping next twice quickly starts loads 1 and 2. A late result for load
                // 1 returns here and leaves both the list and the spinner to load 2.
                if (generation != loadGeneration) {
                    return;
                }
                ViewUtils.setGone(progressBar,true);
                // Clearing before addAll makes each load replace the list rather than append to
                // it.
                timeSlotAdapter.clear();
                timeSlotAdapter.addAll(results);
                timeSlotAdapter.notifyDataSetChanged();
            }
        };
        getTimeSlotListTask.fetchTimeSlots(TimeUtils.formatDate(calendar.getTimeInMillis()), Long.valueOf(packageItem.getSupplierId()), timeslotType, place, packageItem.getCourierType());
    }

    private void showDatePicker() {
        // Before Lollipop the picker is a DatePicker inside a MaterialDialog. The earliest day comes
        // from ApiUtils instead of the system clock.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View v = getActivity().getLayoutInflater().inflate(R.layout.date_time_view, null);
            final DatePicker datePicker = (DatePicker) v.findViewById(R.id.date_picker);
            // The earliest selectable day comes from ApiUtils here, while the newer picker below
            // uses the device clock.
            datePicker.setMinDate(ApiUtils.getCurrentMinut());
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(getString(R.string.pickuptime));
            builder.customView(v, false);
            // Only the year, month and day are copied from the picker. The label and the load then
            // follow the same steps as the arrow buttons.
            builder.onPositive((dialog, which) -> {
                calendar.set(Calendar.YEAR, datePicker.getYear());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                String dateValue = TimeUtils.formatDate(calendar.getTimeInMillis());
                if (DateUtils.isToday(calendar.getTimeInMillis())) {
                    dateValue = getString(R.string.today);
                }
                dayName.setText(dateValue);
                loadTimeSlots();
                dialog.dismiss();
            });
            builder.onNegative((dialog, which) -> {
                dialog.dismiss();
            });
            builder.cancelable(false);
            builder.positiveText(R.string.done);
            builder.negativeText(android.R.string.cancel);
            builder.build().show();
        } else {
            // The picker opens on the calendar's current date.
            DatePickerWithNow dp = new DatePickerWithNow(getActivity(), R.style.DialogTheme, (view1, year, monthOfYear, dayOfMonth) -> {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateValue = TimeUtils.formatDate(calendar.getTimeInMillis());
                // getString needs the fragment to be attached; when it is not, the label keeps the
                // formatted date.
                if (DateUtils.isToday(calendar.getTimeInMillis()) && isAdded()) {
                    dateValue = getString(R.string.today);
                }
                dayName.setText(dateValue);
                loadTimeSlots();
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Days before the current moment on the device clock cannot be chosen.
            dp.getDatePicker().setMinDate(System.currentTimeMillis());
            dp.show();
            // getButton returns a button only after show(). The neutral button just closes the
            // picker and leaves the date unchanged.
            dp.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> {
                dp.dismiss();
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates, after a rotation for example, has lost everything its
        // caller set, the listener included, so it closes itself instead of loading slots.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ((WingApplication) getActivity().getApplication()).getApplicationComponent().inject(this);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.time_slot_list_layout, null);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.customView(v, false);
        builder.cancelable(false);
        // The dialog is built first because the list view is later looked up through the dialog.
        final MaterialDialog dialog = builder.build();

        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        TextView dialogTitle = (TextView) v.findViewById(R.id.dialogTitle);

        final ImageView previousButton = (ImageView) v.findViewById(R.id.previousButton);
        dayName = (TextView) v.findViewById(R.id.dayName);
        final ImageView nextButton = (ImageView) v.findViewById(R.id.nextButton);

        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", dialogTitle, dayName);

        if ("pickup".equals(timeslotType)) {
            dialogTitle.setText(R.string.sel_pickup_time);
        } else {
            dialogTitle.setText(R.string.sel_dropoff_time);
        }

        dayName.setText(R.string.today);

        calendar = new GregorianCalendar();
        // Going back is only allowed while the shown day is not today
        previousButton.setOnClickListener(v1 -> {
            // The check compares label text, so once the label reads today no earlier day can be
            // reached. Example: tomorrow, then back, shows today again and blocks a further step
            // back.
            if (!getResources().getString(R.string.today).equals(dayName.getText().toString())) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                String dateValue = TimeUtils.formatDate(calendar.getTimeInMillis());
                if (DateUtils.isToday(calendar.getTimeInMillis())) {
                    dateValue = getString(R.string.today);
                }
                dayName.setText(dateValue);
                loadTimeSlots();
            }
        });

        nextButton.setOnClickListener(view -> {
            // There is no upper bound on moving forward, and the label always shows the formatted
            // date here.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            String dateValue = TimeUtils.formatDate(calendar.getTimeInMillis());
            dayName.setText(dateValue);

            loadTimeSlots();
        });

        dayName.setOnClickListener(v12 -> {
            showDatePicker();
        });

        timeSlotAdapter = new ArrayAdapter<TimeSlot>(getActivity(), R.layout.time_slot_item_layout) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // A recycled row is reused, so every field below must be set on each call to clear
                // values left from an earlier item.
                View view = convertView;
                if (view == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.time_slot_item_layout, parent, false);
                }

                TimeSlot item = getItem(position);
                ImageView iconId = (ImageView) view.findViewById(R.id.imageId);
                // The icon is chosen from the lowercased name, and the first matching substring
                // wins. Example: "Late Night" matches only "nigh" and gets the night icon. A name
                // matching none of them gets the afternoon icon.
                if (item.getName().toLowerCase().contains("morn")) {
                    iconId.setImageResource(R.drawable.new_morning_icon);
                } else if (item.getName().toLowerCase().contains("afte")) {
                    iconId.setImageResource(R.drawable.new_afternoon_icon);
                } else if (item.getName().toLowerCase().contains("even")) {
                    iconId.setImageResource(R.drawable.new_evening_icon);
                } else if (item.getName().toLowerCase().contains("nigh")) {
                    iconId.setImageResource(R.drawable.new_night_icon);
                } else {
                    iconId.setImageResource(R.drawable.new_afternoon_icon);
                }

                TextView nameId = (TextView) view.findViewById(R.id.nameId);
                nameId.setText(item.getName());

                TextView availableText = (TextView) view.findViewById(R.id.availableText);
                availableText.setText(item.getAvailable() ? getResources().getString(R.string.timeslot_available) : getResources().getString(R.string.timeslot_no_available));
                availableText.setBackgroundColor(item.getAvailable() ? getResources().getColor(R.color.dialer_call) : getResources().getColor(R.color.tooltip_message));

                TextView subtitleId = (TextView) view.findViewById(R.id.subtitleId);


                subtitleId.setText(getResources().getString(R.string.subtitle) + "(" + item.getStart_time() + "-" + item.getEnd_time() + ")");

                TextView availableTitle = (TextView) view.findViewById(R.id.availableTitle);
                availableTitle.setText(item.getAvailable() ? getResources().getString(R.string.timeslot_available_in) : getResources().getString(R.string.timeslot_no_available_small));

                TextView availableDate = (TextView) view.findViewById(R.id.availableDate);
                if (item.getAvailable()) {
                    availableDate.setVisibility(View.VISIBLE);
                    // Time left until the slot's cutoff, split into days, hours, minutes and seconds
                    long dif = Math.abs(TimeUtils.getTimeDifference(item.getCustoff_time(), calendar));
                    // Example: a dif of 90,061,000 ms gives 1 s, 1 min, 1 h and 1 day, so the days
                    // branch shows the day count followed by the hour count.
                    long diffSeconds = dif / 1000 % 60;
                    long diffMinutes = dif / (60 * 1000) % 60;
                    long diffHours = dif / (60 * 60 * 1000) % 24;
                    long diffDays = dif / (24 * 60 * 60 * 1000);
                    String formatedString = "";
                    // Colours: a day or more, or more than one hour, uses dialer_call; between one
                    // and two hours uses indicator_color; under an hour uses back_background_red.
                    if (diffDays > 0) {
                        formatedString = diffDays + getResources().getString(R.string.d_day) + " " +
                                (diffHours > 0 ? diffHours + getResources().getString(R.string.h_hour) : "");
                        availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                    } else if (diffHours > 0) {
                        if (diffHours > 1) {
                            availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                        } else {
                            availableDate.setTextColor(getResources().getColor(R.color.indicator_color));
                        }
                        formatedString = diffHours + getResources().getString(R.string.h_hour) + " " +
                                (diffMinutes > 0 ? diffMinutes + getResources().getString(R.string.m_minute) + " " : "") +
                                (diffSeconds > 0 ? diffSeconds + getResources().getString(R.string.s_secund) : "");
                    } else if (diffMinutes > 0) {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        formatedString = diffMinutes + getResources().getString(R.string.m_minute) + " " +
                                (diffSeconds > 0 ? diffSeconds + getResources().getString(R.string.s_secund) : "");
                    } else if (diffSeconds > 0) {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        formatedString = diffSeconds + getResources().getString(R.string.s_secund);
                    } else {
                        // Reached when all four parts are zero, meaning the difference is under
                        // one second.
                        formatedString = getResources().getString(R.string.now_1);
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                    }

                    availableDate.setText(formatedString);
                } else {
                    availableDate.setVisibility(View.GONE);
                }
                LinearLayout service = (LinearLayout) view.findViewById(R.id.background);
                service.setBackgroundResource(R.drawable.service_list_item_selector_new);
                // The row is marked selected when the slot's id equals the package item's id; with
                // no package item, no row is selected.
                if (packageItem != null && item.getId().equals((long) packageItem.getId().intValue())) {
                    service.setSelected(true);
                } else {
                    service.setSelected(false);
                }

                TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", nameId);
                TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", availableDate, subtitleId, availableTitle);
                return view;
            }
        };
        // The list lives in the custom view, so it is found through the dialog after build().
        final ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        listView.setAdapter(timeSlotAdapter);


        // Without a listener a tap does nothing. An unavailable slot shows a toast and keeps the
        // dialog open.
        listView.setOnItemClickListener((adapterView, v13, i, l) -> {
            TimeSlot timeSlot = (TimeSlot) adapterView.getItemAtPosition(i);
            if (listener != null) {
                if (timeSlot.getAvailable()) {
                    listener.onTimeslotClick(timeSlot, calendar.getTime());
                    dialog.dismiss();
                } else {
                    ToastUtils.showInfoToastResSafely(getActivity(), "pickup".equals(timeslotType) ? R.string.timeslot_pick_message : R.string.timeslot_drop_message);
                }
            }
        });

        // The first load covers today, because the calendar starts at the current time.
        loadTimeSlots();
        return dialog;
    }

    /**
     * Must be set before the dialog is shown; otherwise item taps are ignored.
     */
    public void setListener(OnTimeslotClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before onCreateDialog runs, because the first load reads it.
     */
    public void setPackageItem(CourierPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    /**
     * Passed unchanged to every fetch.
     */
    public void setPlace(AddressBook place) {
        this.place = place;
    }

    /**
     * Read in onCreateDialog for the title, so it must be set before the dialog is shown.
     */
    public void setTimeslotType(String timeslotType) {
        this.timeslotType = timeslotType;
    }
}
