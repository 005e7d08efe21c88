/*
 * Builds and wires the application's object graph: a Builder collects an ApplicationModule and an
 * optional ApiModule, the constructor links one chain of Providers in initialize, and the inject
 * methods push ready objects into activities, dialogs, views, services and the account
 * authenticator. Most providers are wrapped in DoubleCheck, so each produces its object on the
 * first get() and returns that same instance afterwards. The application context sits at the root
 * of these chains. The account, package, telephony and class-loader lookups feed the user-agent
 * provider and the HTTP client, and that one client backs the user, public and shopping services.
 * Nothing is built until a getter or inject call first asks for it.
 */
package com.miretor.wings.injector.component;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.miretor.wings.MyGcmListenerService;
import com.miretor.wings.MyGcmListenerService_MembersInjector;
import com.miretor.wings.MyJobService;
import com.miretor.wings.MyJobService_MembersInjector;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountAuthenticator;
import com.miretor.wings.accounts.AccountAuthenticator_MembersInjector;
import com.miretor.wings.accounts.LogoutService;
import com.miretor.wings.core.UserAgentProvider;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.injector.module.ApiModule;
import com.miretor.wings.injector.module.ApiModule_OkHttpClientFactory;
import com.miretor.wings.injector.module.ApiModule_ProvideLogoutServiceFactory;
import com.miretor.wings.injector.module.ApiModule_ProvidesUserAgentProviderFactory;
import com.miretor.wings.injector.module.ApiModule_PublicServiceFactory;
import com.miretor.wings.injector.module.ApiModule_ShoppingServiceFactory;
import com.miretor.wings.injector.module.ApiModule_UserServiceFactory;
import com.miretor.wings.injector.module.ApplicationModule;
import com.miretor.wings.injector.module.ApplicationModule_GetAnswersFactory;
import com.miretor.wings.injector.module.ApplicationModule_GetCrashlyticsFactory;
import com.miretor.wings.injector.module.ApplicationModule_GetPackageInfoFactory;
import com.miretor.wings.injector.module.ApplicationModule_GetTrackerFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvideAccountManagerFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvideApplicationInfoFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvideClassLoaderFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvideTelephonyManagerFactory;
import com.miretor.wings.injector.module.ApplicationModule_ProvidesApplicationContextFactory;
import com.miretor.wings.track.Tracker;
import com.miretor.wings.ui.BaseActivity;
import com.miretor.wings.ui.BaseActivity_MembersInjector;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragment_MembersInjector;
import com.miretor.wings.ui.TimeSlotNewDialog;
import com.miretor.wings.ui.TimeSlotNewDialog_MembersInjector;
import com.miretor.wings.ui.TimeslotDialog;
import com.miretor.wings.ui.TimeslotDialog_MembersInjector;
import com.miretor.wings.ui.UpdateTimeSlotDialog;
import com.miretor.wings.ui.UpdateTimeSlotDialog_MembersInjector;
import com.miretor.wings.ui.order.CalculatePriceTask;
import com.miretor.wings.ui.order.CalculatePriceTask_MembersInjector;
import com.miretor.wings.utility.AddressTitleView;
import com.miretor.wings.utility.AddressTitleView_MembersInjector;
import com.miretor.wings.utility.AddressView;
import com.miretor.wings.utility.AddressView_MembersInjector;
import com.miretor.wings.utility.ContactsView;
import com.miretor.wings.utility.ContactsViewNew;
import com.miretor.wings.utility.ContactsViewNew_MembersInjector;
import com.miretor.wings.utility.ContactsView_MembersInjector;
import com.miretor.wings.utility.CouriersView;
import com.miretor.wings.utility.CouriersView_MembersInjector;
import com.miretor.wings.utility.PackageMenuView;
import com.miretor.wings.utility.PackageMenuView_MembersInjector;
import com.miretor.wings.utility.PackageView;
import com.miretor.wings.utility.PackageViewNew;
import com.miretor.wings.utility.PackageViewNew_MembersInjector;
import com.miretor.wings.utility.PackageView_MembersInjector;
import com.miretor.wings.utility.PaymentTypeView;
import com.miretor.wings.utility.PaymentTypeViewNew;
import com.miretor.wings.utility.PaymentTypeViewNew_MembersInjector;
import com.miretor.wings.utility.PaymentTypeView_MembersInjector;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * Every Provider field is assigned exactly once, in initialize, during construction, and is only
 * read after that. No field is reassigned, so all objects handed out by one component instance
 * share the same cached singletons.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Cached context that the account, package, telephony and class-loader factories, the logout
   * service and the HTTP client all start from.
   */
  private Provider<Context> providesApplicationContextProvider;

  private Provider<Answers> getAnswersProvider;

  private Provider<Crashlytics> getCrashlyticsProvider;

  private Provider<Tracker> getTrackerProvider;

  /**
   * Left unwrapped, so each get() asks the module again. It is read only by the two cached
   * providers below, so in practice it runs at most once for each of them.
   */
  private Provider<AccountManager> provideAccountManagerProvider;

  private Provider<LogoutService> provideLogoutServiceProvider;

  private Provider<ApplicationInfo> provideApplicationInfoProvider;

  /**
   * Only the user-agent factory reads this provider. The public getPackageInfo() ignores it and
   * calls the module directly.
   */
  private Provider<PackageInfo> getPackageInfoProvider;

  private Provider<TelephonyManager> provideTelephonyManagerProvider;

  private Provider<ClassLoader> provideClassLoaderProvider;

  private Provider<UserAgentProvider> providesUserAgentProvider;

  /**
   * A single cached client that is shared by the user, public and shopping service providers, so
   * all three use the same configured HTTP stack.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<UserService> userServiceProvider;

  private Provider<PublicService> publicServiceProvider;

  private Provider<ShoppingService> shoppingServiceProvider;

  /**
   * Kept after construction only because getPackageInfo() calls into the module directly instead
   * of through a provider.
   */
  private final ApplicationModule applicationModule;

  /**
   * Private, so an instance can only be made through Builder.build(), which guarantees both
   * modules are non-null here.
   */
  private DaggerApplicationComponent(ApplicationModule applicationModule, ApiModule apiModule) {
    this.applicationModule = applicationModule;
    initialize(applicationModule, apiModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory captures the provider fields it is given at the moment it is created. Every
   * dependency must therefore be assigned above its consumer. Moving, say, the account-manager
   * assignment below the logout-service one would pass a null provider into that factory.
   */
  private void initialize(ApplicationModule applicationModule, ApiModule apiModule) {

    this.providesApplicationContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidesApplicationContextFactory.create(
                applicationModule));
    this.getAnswersProvider =
        DoubleCheck.provider(
            ApplicationModule_GetAnswersFactory.create(applicationModule));
    this.getCrashlyticsProvider =
        DoubleCheck.provider(
            ApplicationModule_GetCrashlyticsFactory.create(applicationModule));
    // Depends on the Answers and Crashlytics providers, which is why those two are set just before
    // it. The tracker is built once from their single cached instances.
    this.getTrackerProvider =
        DoubleCheck.provider(
            ApplicationModule_GetTrackerFactory.create(
                applicationModule, getAnswersProvider, getCrashlyticsProvider));
    // Unlike its neighbours, this provider has no DoubleCheck, so the account manager is fetched
    // from the context on every get() call.
    this.provideAccountManagerProvider =
        ApplicationModule_ProvideAccountManagerFactory.create(
            applicationModule, providesApplicationContextProvider);
    this.provideLogoutServiceProvider =
        DoubleCheck.provider(
            ApiModule_ProvideLogoutServiceFactory.create(
                apiModule,
                providesApplicationContextProvider,
                provideAccountManagerProvider));
    this.provideApplicationInfoProvider =
        ApplicationModule_ProvideApplicationInfoFactory.create(
            applicationModule, providesApplicationContextProvider);
    this.getPackageInfoProvider =
        ApplicationModule_GetPackageInfoFactory.create(
            applicationModule, providesApplicationContextProvider);
    this.provideTelephonyManagerProvider =
        ApplicationModule_ProvideTelephonyManagerFactory.create(
            applicationModule, providesApplicationContextProvider);
    this.provideClassLoaderProvider =
        ApplicationModule_ProvideClassLoaderFactory.create(
            applicationModule, providesApplicationContextProvider);
    // Combines four unscoped lookups into one cached user-agent object. After the first get(),
    // later calls reuse it, even though application info, package info, telephony manager and
    // class loader would otherwise be refetched.
    this.providesUserAgentProvider =
        DoubleCheck.provider(
            ApiModule_ProvidesUserAgentProviderFactory.create(
                apiModule,
                provideApplicationInfoProvider,
                getPackageInfoProvider,
                provideTelephonyManagerProvider,
                provideClassLoaderProvider));
    // The first get() here pulls the context, the cached user agent and a fresh account manager.
    // For example, the first inject of any view that needs UserService goes userService → this
    // client → user agent → package info.
    this.okHttpClientProvider =
        DoubleCheck.provider(
            ApiModule_OkHttpClientFactory.create(
                apiModule,
                providesApplicationContextProvider,
                providesUserAgentProvider,
                provideAccountManagerProvider));
    // The three service providers share okHttpClientProvider, so whichever is requested first
    // triggers creation of the client for all of them.
    this.userServiceProvider =
        DoubleCheck.provider(
            ApiModule_UserServiceFactory.create(apiModule, okHttpClientProvider));
    this.publicServiceProvider =
        DoubleCheck.provider(
            ApiModule_PublicServiceFactory.create(apiModule, okHttpClientProvider));
    this.shoppingServiceProvider =
        DoubleCheck.provider(
            ApiModule_ShoppingServiceFactory.create(apiModule, okHttpClientProvider));
  }

  /**
   * Returns the same cached context on every call.
   */
  public Context getContext() {
    return providesApplicationContextProvider.get();
  }

  /**
   * Calls the module each time with the cached context, so every call, including each BaseActivity
   * and DialogFragment injection, gets a freshly obtained PackageInfo rather than a shared one.
   */
  public PackageInfo getPackageInfo() {
    return ApplicationModule_GetPackageInfoFactory.proxyGetPackageInfo(
        applicationModule, providesApplicationContextProvider.get());
  }

  /**
   * Building the tracker also builds and caches Answers and Crashlytics on the first call.
   */
  public Tracker getTracker() {
    return getTrackerProvider.get();
  }

  /**
   * WingApplication receives no members, so this call is a no-op and triggers no provider.
   */
  @Override
  public void inject(WingApplication instance) {}

  @Override
  public void inject(BaseActivity instance) {
    injectBaseActivity(instance);
  }

  @Override
  public void inject(DialogFragment instance) {
    injectDialogFragment(instance);
  }

  @Override
  public void inject(AddressTitleView instance) {
    injectAddressTitleView(instance);
  }

  @Override
  public void inject(PackageView instance) {
    injectPackageView(instance);
  }

  @Override
  public void inject(PackageViewNew instance) {
    injectPackageViewNew(instance);
  }

  @Override
  public void inject(CouriersView instance) {
    injectCouriersView(instance);
  }

  @Override
  public void inject(AddressView instance) {
    injectAddressView(instance);
  }

  @Override
  public void inject(ContactsView instance) {
    injectContactsView(instance);
  }

  @Override
  public void inject(ContactsViewNew instance) {
    injectContactsViewNew(instance);
  }

  @Override
  public void inject(PaymentTypeView instance) {
    injectPaymentTypeView(instance);
  }

  @Override
  public void inject(PaymentTypeViewNew instance) {
    injectPaymentTypeViewNew(instance);
  }

  @Override
  public void inject(PackageMenuView instance) {
    injectPackageMenuView(instance);
  }

  @Override
  public void inject(CalculatePriceTask instance) {
    injectCalculatePriceTask(instance);
  }

  @Override
  public void inject(MyJobService instance) {
    injectMyJobService(instance);
  }

  @Override
  public void inject(MyGcmListenerService instance) {
    injectMyGcmListenerService(instance);
  }

  @Override
  public void inject(AccountAuthenticator instance) {
    injectAccountAuthenticator(instance);
  }

  @Override
  public void inject(TimeSlotNewDialog instance) {
    injectTimeSlotNewDialog(instance);
  }

  @Override
  public void inject(UpdateTimeSlotDialog instance) {
    injectUpdateTimeSlotDialog(instance);
  }

  @Override
  public void inject(TimeslotDialog instance) {
    injectTimeslotDialog(instance);
  }

  /**
   * Each private inject helper hands provider results to the matching MembersInjector and returns
   * the same instance. The public inject methods discard that return value, which the annotation
   * allows.
   */
  @CanIgnoreReturnValue
  private AccountAuthenticator injectAccountAuthenticator(AccountAuthenticator instance) {
    // The first call may build the HTTP client and its whole dependency chain. Later injections
    // reuse the cached UserService and Tracker.
    AccountAuthenticator_MembersInjector.injectUserService(instance, userServiceProvider.get());
    AccountAuthenticator_MembersInjector.injectTracker(instance, getTrackerProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private AddressTitleView injectAddressTitleView(AddressTitleView instance) {
    AddressTitleView_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private AddressView injectAddressView(AddressView instance) {
    AddressView_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  /**
   * Six members are set in a fixed order. The first calls give a fresh PackageInfo and cached
   * logout service, while the remaining four come from cached singletons shared with every other
   * injected object.
   */
  @CanIgnoreReturnValue
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectPackageInfo(instance, getPackageInfo());
    BaseActivity_MembersInjector.injectLogoutService(
        instance, provideLogoutServiceProvider.get());
    BaseActivity_MembersInjector.injectUserService(instance, userServiceProvider.get());
    BaseActivity_MembersInjector.injectPublicService(instance, publicServiceProvider.get());
    BaseActivity_MembersInjector.injectUserAgentProvider(
        instance, providesUserAgentProvider.get());
    BaseActivity_MembersInjector.injectShoppingService(instance, shoppingServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private CalculatePriceTask injectCalculatePriceTask(CalculatePriceTask instance) {
    CalculatePriceTask_MembersInjector.injectPublicService(
        instance, publicServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ContactsView injectContactsView(ContactsView instance) {
    ContactsView_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private ContactsViewNew injectContactsViewNew(ContactsViewNew instance) {
    ContactsViewNew_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private CouriersView injectCouriersView(CouriersView instance) {
    CouriersView_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private DialogFragment injectDialogFragment(DialogFragment instance) {
    // DialogFragment is filled through setter-style injectors and gets the same cached services as
    // BaseActivity plus a newly fetched PackageInfo.
    DialogFragment_MembersInjector.setPublicService(instance, publicServiceProvider.get());
    DialogFragment_MembersInjector.setUserService(instance, userServiceProvider.get());
    DialogFragment_MembersInjector.setShoppingService(instance, shoppingServiceProvider.get());
    DialogFragment_MembersInjector.setInfo(instance, getPackageInfo());
    return instance;
  }

  @CanIgnoreReturnValue
  private MyGcmListenerService injectMyGcmListenerService(MyGcmListenerService instance) {
    MyGcmListenerService_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private MyJobService injectMyJobService(MyJobService instance) {
    MyJobService_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PackageMenuView injectPackageMenuView(PackageMenuView instance) {
    PackageMenuView_MembersInjector.injectPublicService(instance, publicServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PackageView injectPackageView(PackageView instance) {
    PackageView_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PackageViewNew injectPackageViewNew(PackageViewNew instance) {
    PackageViewNew_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PaymentTypeView injectPaymentTypeView(PaymentTypeView instance) {
    PaymentTypeView_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private PaymentTypeViewNew injectPaymentTypeViewNew(PaymentTypeViewNew instance) {
    PaymentTypeViewNew_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private TimeSlotNewDialog injectTimeSlotNewDialog(TimeSlotNewDialog instance) {
    TimeSlotNewDialog_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private TimeslotDialog injectTimeslotDialog(TimeslotDialog instance) {
    TimeslotDialog_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  @CanIgnoreReturnValue
  private UpdateTimeSlotDialog injectUpdateTimeSlotDialog(UpdateTimeSlotDialog instance) {
    UpdateTimeSlotDialog_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  /**
   * Collects the two modules before construction. Only applicationModule is mandatory, and its
   * setter methods can be chained.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private ApiModule apiModule;

    private Builder() {}

    /**
     * Returns the interface type, so callers see only the ApplicationComponent methods and cannot
     * reach the concrete class's private helpers.
     */
    public ApplicationComponent build() {
      // Throws IllegalStateException if applicationModule(...) was never called, since there is no
      // default for it.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      // ApiModule has a no-argument constructor, so a missing one is replaced with a fresh default
      // instead of failing.
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerApplicationComponent(applicationModule, apiModule);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Rejects null immediately with a NullPointerException, so build() never sees a module that
      // was explicitly set to null.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      // Same null check as above. Calling this setter overrides the default ApiModule that build()
      // would otherwise create.
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
}
