/*
 * Defines what the graph built from ApplicationModule and ApiModule offers: getters that hand out
 * bound objects, and one inject method per class whose @Inject fields are filled from the graph.
 * Bindings marked @Singleton are created once per component instance and then shared by every
 * caller that asks for them.
 */
package com.miretor.wings.injector.component;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.miretor.wings.MyGcmListenerService;
import com.miretor.wings.MyJobService;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountAuthenticator;
import com.miretor.wings.injector.module.ApiModule;
import com.miretor.wings.injector.module.ApplicationModule;
import com.miretor.wings.track.Tracker;
import com.miretor.wings.ui.BaseActivity;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.TimeSlotNewDialog;
import com.miretor.wings.ui.TimeslotDialog;
import com.miretor.wings.ui.UpdateTimeSlotDialog;
import com.miretor.wings.ui.order.CalculatePriceTask;
import com.miretor.wings.utility.AddressTitleView;
import com.miretor.wings.utility.AddressView;
import com.miretor.wings.utility.ContactsView;
import com.miretor.wings.utility.ContactsViewNew;
import com.miretor.wings.utility.CouriersView;
import com.miretor.wings.utility.PackageMenuView;
import com.miretor.wings.utility.PackageView;
import com.miretor.wings.utility.PackageViewNew;
import com.miretor.wings.utility.PaymentTypeView;
import com.miretor.wings.utility.PaymentTypeViewNew;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application's object graph; DaggerApplicationComponent implements it.
 */
@Singleton
@Component(modules = {ApplicationModule.class, ApiModule.class})
public interface ApplicationComponent {

    // A getter returns the binding the modules provide, so code that holds the component can read
    // these values without any @Inject field.
    Context getContext();

    PackageInfo getPackageInfo();

    Tracker getTracker();

    void inject(WingApplication instance);

    // Dagger fills only the @Inject members declared on the parameter's type and its supertypes,
    // so a subclass passed here receives only BaseActivity's fields, and the same holds for the
    // other base types listed.
    void inject(BaseActivity instance);

    void inject(DialogFragment instance);

    void inject(AddressTitleView instance);

    void inject(PackageView instance);

    void inject(PackageViewNew instance);

    void inject(CouriersView instance);

    void inject(AddressView instance);

    void inject(ContactsView instance);

    void inject(ContactsViewNew instance);

    void inject(PaymentTypeView instance);

    void inject(PaymentTypeViewNew instance);

    void inject(PackageMenuView instance);

    void inject(CalculatePriceTask instance);

    // Objects the framework constructs, such as services and views, cannot receive constructor
    // injection, so they get their fields through these methods.
    void inject(MyJobService instance);

    void inject(MyGcmListenerService instance);

    void inject(AccountAuthenticator instance);

    void inject(TimeSlotNewDialog instance);

    void inject(UpdateTimeSlotDialog instance);

    void inject(TimeslotDialog instance);
}
