/*
 * Shows a dialog that lists bookable time slots for one day. The user can step a day back or
 * forward or pick a date, and an available slot they tap is reported to a listener. The caller
 * sets the listener, package item, place and slot type through the setters before the dialog is
 * created. onCreateDialog injects the service, builds the views and the adapter, and starts the
 * first load. Each date change updates the shared calendar and the day label, then calls
 * loadTimeSlots, which fetches that date's slots and refills the adapter unless a newer load has
 * started.
 */
package com.miretor.wings.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

public class TimeslotDialog extends DialogFragment {

    /**
     * Receives the tapped slot together with the calendar's Date, which keeps the time of day at
     * which the calendar was created in onCreateDialog.
     */
    public interface OnTimeslotClickListener {
        void onTimeslotClick(TimeSlot timeSlot, Date date);
    }

    /**
     * Filled in by the injection call in onCreateDialog, so it is null before that; loadTimeSlots
     * relies on it being set.
     */
    @Inject
    UserService userService;
    private ArrayAdapter<TimeSlot> timeslotAdapter;
    /**
     * Counts loads; each call to loadTimeSlots takes the next value, so only the response of the
     * most recent request is shown.
     */
    private int loadGeneration;
    /**
     * The day whose slots are listed, created with the current time; the buttons and the date
     * picker change only its date fields, so the time of day is kept.
     */
    private Calendar calendar;
    private ProgressBar progressBar;
    private TextView dayName;

    private OnTimeslotClickListener listener;

    /**
     * Supplies the id sent with each request, and rows whose slot id equals it are drawn selected.
     */
    private NewPackageItem packageItem;
    private Place place;

    /**
     * "pickup" selects the pickup title and message; any other value, null included, selects the
     * drop-off texts.
     */
    private String timeslotType;

    /**
     * Shows the progress bar and requests the slots for the calendar's current date. Results are
     * applied only if no later call has raised loadGeneration since this one started. For example,
     * tapping next twice quickly starts generations 2 and 3; if the answer for 2 arrives after 3
     * began, it is dropped.
     */
    private void loadTimeSlots() {
        final int generation = ++loadGeneration;
        ViewUtils.setGone(progressBar, false);

        GetTimeSlotListTask listTask = new GetTimeSlotListTask(userService, getActivity()) {
            @Override
            protected void handleException(Exception exp) {
                super.handleException(exp);

                // Failures hide the progress bar and pick a toast by type: a request error shows
                // its own message, socket timeouts and other I/O failures show the no-connection
                // text, and anything else shows a generic error.
                ViewUtils.setGone(progressBar, true);

                if (exp instanceof RequestException) {

                    RequestException requestException = (RequestException) exp;

                    ToastUtils.showInfoToastSafely(TimeslotDialog.this.getActivity(), requestException.getMessage());
                } else if (exp instanceof SocketTimeoutException || exp instanceof IOException) {
                    ToastUtils.showInfoToastResSafely(TimeslotDialog.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoToastResSafely(TimeslotDialog.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(List<TimeSlot> timeSlots) throws Exception {
                super.onSuccess(timeSlots);
                // A stale response leaves the progress bar alone, because the newer load still
                // owns it.
                if (generation != loadGeneration) {
                    return;
                }

                ViewUtils.setGone(progressBar, true);

                // Clearing before adding replaces the previous day's slots instead of appending to
                // them.
                timeslotAdapter.clear();
                timeslotAdapter.addAll(timeSlots);
                timeslotAdapter.notifyDataSetChanged();
            }
        };

        // packageItem must already be set, since its id is read here without a null check; the id
        // goes to the service as a Long built from its int value.
        listTask.fetchTimeSlots(TimeUtils.formatDate(calendar.getTimeInMillis()), Long.valueOf(packageItem.getId().intValue()), timeslotType, place);
    }

    private void showDatePicker() {
        // Below Lollipop, a DatePicker inside a MaterialDialog is used; newer versions use the
        // DatePickerWithNow dialog.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View view = this.getActivity().getLayoutInflater().inflate(R.layout.date_time_view, null);

            final DatePicker datePicker = (DatePicker)view.findViewById(R.id.date_picker);
            // The picker's minimum date stops the user from choosing a day in the past.
            datePicker.setMinDate(ApiUtils.getCurrentMinut());
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this.getActivity());
            dialogBuilder.title(this.getString(R.string.pickuptime));
            dialogBuilder.customView(view, false);
            dialogBuilder.onPositive((dialog, which) -> {
                // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so only the date
                // changes and the time of day stays.
                TimeslotDialog.this.calendar.set(1, datePicker.getYear());
                TimeslotDialog.this.calendar.set(2, datePicker.getMonth());
                TimeslotDialog.this.calendar.set(5, datePicker.getDayOfMonth());
                String name = TimeUtils.formatDate(TimeslotDialog.this.calendar.getTimeInMillis());
                // The label shows the today text instead of a date when the chosen day is the
                // current one; the previous button depends on this text.
                if(DateUtils.isToday(TimeslotDialog.this.calendar.getTimeInMillis())) {
                    name = TimeslotDialog.this.getString(R.string.today);
                }

                TimeslotDialog.this.dayName.setText(name);
                TimeslotDialog.this.loadTimeSlots();
                dialog.dismiss();
            });
            dialogBuilder.onNegative((dialog, which) -> dialog.dismiss());

            // Not cancelable, so only Done or Cancel closes the picker.
            dialogBuilder.cancelable(false);
            dialogBuilder.positiveText(R.string.done);
            dialogBuilder.negativeText(android.R.string.cancel);

            MaterialDialog alertDialog = dialogBuilder.build();
            alertDialog.show();
        }
        else{
            // The picker opens on the calendar's current day.
            DatePickerWithNow datePickerDialog = new DatePickerWithNow(this.getActivity(), R.style.DialogTheme, (view, year, monthOfYear, dayOfMonth) -> {
                TimeslotDialog.this.calendar.set(1, year);
                TimeslotDialog.this.calendar.set(2, monthOfYear);
                TimeslotDialog.this.calendar.set(5, dayOfMonth);
                String name = TimeUtils.formatDate(TimeslotDialog.this.calendar.getTimeInMillis());
                if(DateUtils.isToday(TimeslotDialog.this.calendar.getTimeInMillis())) {
                    name = TimeslotDialog.this.getString(R.string.today);
                }

                TimeslotDialog.this.dayName.setText(name);
                TimeslotDialog.this.loadTimeSlots();
            }, calendar.get(1), calendar.get(2), calendar.get(5));
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
            datePickerDialog.show();
            // The neutral button only closes the picker
            Button neutralButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            neutralButton.setOnClickListener(v -> datePickerDialog.dismiss());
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
        // Injection has to happen before loadTimeSlots runs at the end of this method, since the
        // task uses userService.
        WingApplication app = (WingApplication) getActivity().getApplication();
        app.getApplicationComponent().inject(this);

        final View layout = getActivity().getLayoutInflater().inflate(R.layout.time_slot_list_layout, null);

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
        dialogBuilder.customView(layout, false);
        // The slot list can only close through a slot tap that reaches the listener.
        dialogBuilder.cancelable(false);

        final MaterialDialog alertDialog = dialogBuilder.build();

        progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);

        TextView titleView = (TextView) layout.findViewById(R.id.dialogTitle);
        ImageView previousButton = (ImageView) layout.findViewById(R.id.previousButton);
        dayName = (TextView) layout.findViewById(R.id.dayName);
        ImageView nextButton = (ImageView) layout.findViewById(R.id.nextButton);

        TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans-Medium.otf", titleView, dayName);

        if ("pickup".equals(timeslotType)) {
            titleView.setText(R.string.sel_pickup_time);
        } else {
            titleView.setText(R.string.sel_dropoff_time);
        }

        // The label starts as today to match the calendar created just below with the current
        // time.
        dayName.setText(R.string.today);

        calendar = new GregorianCalendar();

        previousButton.setOnClickListener(v -> {
            // Going back is blocked while the label reads today, which keeps the calendar from
            // moving before the current day. For example, from tomorrow one tap returns to today
            // and relabels it, and a second tap does nothing.
            if (!getResources().getString(R.string.today).equals(dayName.getText().toString())) {
                calendar.add(Calendar.DATE, -1);
                String name = TimeUtils.formatDate(TimeslotDialog.this.calendar.getTimeInMillis());
                if(DateUtils.isToday(TimeslotDialog.this.calendar.getTimeInMillis())) {
                    name = TimeslotDialog.this.getString(R.string.today);
                }

                dayName.setText(name);

                loadTimeSlots();
            }
        });

        nextButton.setOnClickListener(v -> {
            // Moving forward always leaves the current day, so the label is set to the formatted
            // date without the today check.
            calendar.add(Calendar.DATE, 1);
            String name =TimeUtils.formatDate(TimeslotDialog.this.calendar.getTimeInMillis());

            dayName.setText(name);

            loadTimeSlots();
        });

        dayName.setOnClickListener(v -> TimeslotDialog.this.showDatePicker());

        // Row views are reused through convertView and filled from the TimeSlot at each position.
        timeslotAdapter = new ArrayAdapter<TimeSlot>(getActivity(), R.layout.time_slot_item_layout) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;

                if(view == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.time_slot_item_layout, parent, false);
                }

                TimeSlot item = getItem(position);

                ImageView imageId = (ImageView) view.findViewById(R.id.imageId);
                // The icon is chosen by the first of "morn", "afte", "even", "nigh" found in the
                // lowercased name, with the afternoon icon as the fallback. For example, "Evening
                // Slot" contains "even" and gets the evening icon.
                if (item.getName().toLowerCase().contains("morn")){
                    imageId.setImageResource(R.drawable.new_morning_icon);
                }else if (item.getName().toLowerCase().contains("afte")){
                    imageId.setImageResource(R.drawable.new_afternoon_icon);
                }else if (item.getName().toLowerCase().contains("even")){
                    imageId.setImageResource(R.drawable.new_evening_icon);
                }else if (item.getName().toLowerCase().contains("nigh")){
                    imageId.setImageResource(R.drawable.new_night_icon);
                }else {
                    imageId.setImageResource(R.drawable.new_afternoon_icon);
                }
                TextView nameId = (TextView) view.findViewById(R.id.nameId);
                nameId.setText(item.getName());

                TextView availableText = (TextView) view.findViewById(R.id.availableText);
                // Availability sets the label text and background colour together.
                availableText.setText(item.getAvailable() ? getResources().getString(R.string.timeslot_available) : getResources().getString(R.string.timeslot_no_available));
                availableText.setBackgroundColor(item.getAvailable() ? getResources().getColor(R.color.dialer_call) : getResources().getColor(R.color.tooltip_message));


                TextView subtitleId = (TextView) view.findViewById(R.id.subtitleId);
                // Built as the subtitle string followed by "(start-end)".
                subtitleId.setText(getResources().getString(R.string.subtitle)+"("+item.getStart_time()+"-"+item.getEnd_time()+")");

                TextView availableTitle = (TextView) view.findViewById(R.id.availableTitle);
                availableTitle.setText(item.getAvailable() ? getResources().getString(R.string.timeslot_available_in) : getResources().getString(R.string.timeslot_no_available_small));

                TextView availableDate = (TextView) view.findViewById(R.id.availableDate);
                // Available slots show a countdown to their cutoff time; unavailable ones hide it.
                if(item.getAvailable()) {
                    availableDate.setVisibility(View.VISIBLE);
                    String text = "";
                    // Only the size of the difference between the cutoff and the calendar is
                    // shown, because the sign is dropped.
                    long timeslotMiliSec = TimeUtils.getTimeDifference(item.getCustoff_time(), calendar);
                    long diff = Math.abs(timeslotMiliSec);
                    // Splits the milliseconds into whole units. For 90061000 ms: 90061 s % 60 = 1
                    // s, 1501 min % 60 = 1 min, 25 h % 24 = 1 h, and 1 day.
                    long diffSeconds = diff / 1000 % 60;
                    long diffMinutes = diff / (60 * 1000) % 60;
                    long diffHours = diff / (60 * 60 * 1000) % 24;
                    long diffDays = diff / (24 * 60 * 60 * 1000);

                    // Only the largest non-zero unit and the next ones are shown. A day or more
                    // shows days and hours in the dialer_call colour. Hours show hours, minutes
                    // and seconds, coloured dialer_call above one hour and indicator_color at
                    // exactly one. Under an hour the text is red.
                    if(diffDays > 0){

                        text = diffDays + getResources().getString(R.string.d_day) + " "+(diffHours > 0 ? diffHours + getResources().getString(R.string.h_hour): "");

                        availableDate.setTextColor(getResources().getColor(R.color.dialer_call));

                    }else if (diffHours > 0){
                        if (diffHours > 1) {
                            availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                        }else {
                            availableDate.setTextColor(getResources().getColor(R.color.indicator_color));
                        }
                        text = diffHours+getResources().getString(R.string.h_hour)
                                + " " +(diffMinutes > 0 ? diffMinutes + getResources().getString(R.string.m_minute)+" ": "")+(diffSeconds > 0 ? diffSeconds + getResources().getString(R.string.s_secund): "");
                    }else if (diffMinutes > 0){
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        text = diffMinutes + getResources().getString(R.string.m_minute) + " " +(diffSeconds > 0 ? diffSeconds + getResources().getString(R.string.s_secund): "");
                    }else if (diffSeconds > 0){
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        text = diffSeconds + getResources().getString(R.string.s_secund);
                    }else {
                        // When every unit is zero, the now text is shown instead of numbers.
                        text = getResources().getString(R.string.now_1);
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                    }

                    availableDate.setText(text);
                }else {
                    availableDate.setVisibility(View.GONE);
                }

                LinearLayout background = (LinearLayout)view.findViewById(R.id.background);
                background.setBackgroundResource(R.drawable.service_list_item_selector_new);
                // Selection is set in both branches because recycled views may carry the state of
                // an earlier row.
                if(packageItem != null && item.getId().equals(packageItem.getId())) {
                    background.setSelected(true);
                }
                else {
                    background.setSelected(false);
                }

                TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", nameId);
                TypefaceUtils.applyTypefaceToViews("fonts/Blogger_Sans.otf", availableDate,subtitleId,availableTitle);

                return view;
            }
        };

        // The list is looked up on the built dialog, which holds the custom layout.
        ListView listView = (ListView) alertDialog.findViewById(R.id.listView);
        listView.setDividerHeight(0);

        listView.setAdapter(timeslotAdapter);

        // Taps do nothing without a listener. An available slot is reported with the selected date
        // and closes the dialog; an unavailable one only shows a pickup or drop-off hint.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            TimeSlot item = (TimeSlot) parent.getItemAtPosition(position);
            if (listener != null) {
                if(item.getAvailable()) {
                    listener.onTimeslotClick(item, calendar.getTime());
                    alertDialog.dismiss();
                }
                else {
                    ToastUtils.showInfoToastResSafely(getActivity(), "pickup".equals(timeslotType) ? R.string.timeslot_pick_message : R.string.timeslot_drop_message);
                }
            }
        });

        // Loads today's slots right away, because the calendar and adapter were set up above.
        loadTimeSlots();

        return alertDialog;
    }

    /**
     * Must be set before the dialog is shown; a dialog recreated by the system does not have it.
     */
    public void setListener(OnTimeslotClickListener listener) {
        this.listener = listener;
    }

    public void setPackageItem(NewPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public void setTimeslotType(String timeslotType) {
        this.timeslotType = timeslotType;
    }
}
