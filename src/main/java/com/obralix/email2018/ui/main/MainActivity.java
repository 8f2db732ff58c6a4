/*
 * Main mail screen: it hosts one mail-folder fragment at a time inside a navigation drawer and
 * keeps the toolbar, drawer and multi-select action mode in step with MainViewModel through
 * LiveData observers. At startup it checks the stored account and opens sign-in when there is
 * none. After the first valid account arrives, it loads an interstitial ad and runs a countdown of
 * up to five seconds. When the countdown ends, it shows the ad or goes straight on to a Pro
 * upgrade prompt or a rate request. A back press at the root leads through a rate-library dialog,
 * the ad and an exit dialog, coordinated by volatile flags that the ad listener reads and writes.
 * Results from child activities are dispatched by request code, and send-mail events arrive over
 * EventBus only between onStart and onStop.
 */
package com.obralix.email2018.ui.main;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.utils.AppLog;
import com.utils.PreferenceUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.billing.PurchaseManager;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.model.MailFolder;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.passcode.UnlockAppActivity;
import com.obralix.email2018.service.EmailJobService;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.base.ListMode;
import com.obralix.email2018.ui.base.LockState;
import com.obralix.email2018.ui.compose.ComposeMailActivity;
import com.obralix.email2018.ui.main.action.ActionWithMailHelper;
import com.obralix.email2018.ui.main.action.MainActionModeCallback;
import com.obralix.email2018.ui.main.customview.FilterSelectDialogFragment;
import com.obralix.email2018.ui.main.customview.MainNavigationView;
import com.obralix.email2018.ui.main.customview.MainToolbar;
import com.obralix.email2018.ui.main.folders.ArchiveMailFragment;
import com.obralix.email2018.ui.main.folders.DraftMailFragment;
import com.obralix.email2018.ui.main.folders.InboxMailFragment;
import com.obralix.email2018.ui.main.folders.SentMailFragment;
import com.obralix.email2018.ui.main.folders.SnoozedMailFragment;
import com.obralix.email2018.ui.main.folders.SpamMailFragment;
import com.obralix.email2018.ui.main.folders.StarredMailFragment;
import com.obralix.email2018.ui.main.folders.TrashMailFragment;
import com.obralix.email2018.ui.main.viewmodel.MainViewModel;
import com.obralix.email2018.ui.signin.SignInHomeActivity;
import com.obralix.email2018.ui.theme.ThemeManager;
import com.obralix.email2018.ui.theme.ThemeStoreActivity;
import com.obralix.email2018.util.AdsHelper;
import com.obralix.email2018.util.AdsUtils;
import com.obralix.email2018.util.AnimationUtils;
import com.obralix.email2018.util.CollectionUtils;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.FileUtils;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.util.NetworkUtils;
import com.obralix.email2018.util.PackageUtils;
import com.obralix.email2018.util.RateUtils;
import com.obralix.email2018.util.ViewUtils;
import com.obralix.lib.AppRate;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the listener for the multi-select action mode and the toolbar's filter and search
 * listener, so toolbar taps and action-mode events are forwarded to the current mail fragment.
 */
public class MainActivity extends BaseActivity implements MainActionModeCallback.ActionModeListener, MainToolbar.ToolbarListener {

    /**
     * Obtained in onCreate from ViewModelProviders scoped to this activity; it holds the selected
     * account, title, subtitle, selected tab, theme and the map of selected mails that the
     * observers react to.
     */
    public MainViewModel viewModel;

    /**
     * These views are bound by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.navigationView)
    MainNavigationView navigationView;
    @BindView(R.id.toolBar)
    MainToolbar toolBar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    /**
     * Progress overlay, with tvState as its message, shown while a composed mail is being sent and
     * faded out when the send-mail event arrives.
     */
    @BindView(R.id.llProgress)
    View llProgress;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.viewBannerAds)
    FrameLayout viewBannerAds;

    /**
     * Non-null only while the multi-select action mode runs; startSelection sets it, and
     * finishActionMode and onFinished clear it.
     */
    public ActionMode actionMode;
    /**
     * Consumed by onResume: when true, the next resume resets it and moves the task to the back
     * once.
     */
    boolean moveToBackOnResume = false;

    /**
     * Stays null until loadInterstitialAd creates it, and is reset to null when loading fails; the
     * countdown treats null as no ad to wait for.
     */
    private InterstitialAd interstitialAd;
    /**
     * Cancelled in onDestroy so its tick and finish callbacks cannot run after the activity is
     * gone.
     */
    private CountDownTimer exitTimer;
    /**
     * Set in onCreate on every third qualifying launch and consumed once by proceedAfterAd, which
     * then shows the upgrade hint instead of the rate request.
     */
    private boolean showProPrompt;
    /**
     * Used only by scheduleExit and waitForAdsRunnable to poll the rate-library dialog.
     */
    private Handler handler = new Handler();
    /**
     * These flags are volatile because the ad listener callbacks write them while lifecycle
     * methods read them.
     */
    private volatile boolean pendingAdExit = false;     // ad shown after the countdown
    private volatile boolean exitAdRequested = false;   // ad shown on back press, exit dialog follows
    private volatile boolean adShownOnResume = false;   // ad was shown on resume, prevent back re-show
    private volatile boolean adClosed = false;          // an ad was closed, don't reload

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // On recreation the fragment manager restores the previous fragment, so a new one is added
        // only on a fresh start to avoid stacking two.
        if (savedInstanceState == null) {
            replaceFragment(R.id.frm_container, new SnoozedMailFragment());
        }
        PurchaseManager.getInstance().init();
        // The view model must exist before setupViews, applyCurrentTheme and observeViewModel,
        // which all read or observe it.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        setupViews();
        applyCurrentTheme();
        observeViewModel();
        validateAccount();
        setupDrawer();
        EmailJobService.scheduleJob();
        createDataDir();

        // Show Pro upgrade prompt every third launch if user is not Pro and hasn't opted out permanently
        boolean isPurchasedOrInstalled = CommonUtils.isPurchased()
                || PackageUtils.isPackageInstalled(getContext2(), "com.mail.emailforgmail.pro.pro");
        if (!isPurchasedOrInstalled) {
            boolean neverShowAgain = Paper.book().read("NEVER_SHOW_AGAIN_PRO", false);
            if (!neverShowAgain) {
                // Worked example: the stored count goes 0 to 1 on the first launch and 1 to 2 on
                // the second; the third launch reads 2, sets the prompt and writes 0, so the
                // prompt appears on launches 3, 6, 9 and so on.
                int countShow = Paper.book().read("COUNT_SHOW_PRO", 0);
                if (countShow >= 2) {
                    showProPrompt = true;
                    Paper.book().write("COUNT_SHOW_PRO", 0);
                } else {
                    Paper.book().write("COUNT_SHOW_PRO", countShow + 1);
                }
            }
        }

        // hasAccount is set true only by onAccountChanged; when it is still false here,
        // onAccountChanged starts the ad load and countdown once the first valid account arrives.
        if (hasAccount) {
            new Thread(() -> runOnUiThread(this::loadInterstitialAd)).run();
            startExitCountdown();
        }

        // Done last and only once, since copyAssetsToFiles returns early when the target file
        // already exists.
        copyAssetsToFiles();
    }

    private void setupViews() {
        setupToolbar();
        // The progress overlay starts hidden and is shown only after a compose result.
        llProgress.setVisibility(View.GONE);
    }

    private void applyCurrentTheme() {
        // The observer registered afterwards in observeViewModel still receives this latest value
        // once the activity starts.
        viewModel.currentTheme.setValue(ThemeManager.getCurrentTheme());
    }

    private void observeViewModel() {
        viewModel.getSelectedAccountData().observe(this, this::onAccountChanged);
        viewModel.subtitle.observe(this, subtitle -> toolBar.setTitle(subtitle));
        viewModel.title.observe(this, title -> navigationView.selectFolder(title));
        viewModel.currentTheme.observe(this, theme -> navigationView.refreshTheme());
        // An empty or null selection ends the action mode. Otherwise the first mail in map
        // iteration order seeds the callback's label, unread and starred state, and startSelection
        // ignores later calls while a mode already runs, so that first mail sets the menu.
        viewModel.mailsById.observe(this, mails -> {
            if (CollectionUtils.isEmpty(mails)) {
                finishActionMode();
            } else {
                Email email = mails.values().toArray(new Email[0])[0];
                startSelection(email);
            }
        });
    }

    /**
     * Invalid accounts are ignored entirely, so the navigation update, the progress fade-out and
     * the ad start wait for a valid one.
     */
    public void onAccountChanged(MailAccount mailAccount) {
        if (AccountManager.isInvalidAccount(mailAccount)) {
            LogUtils2.logError("MainActivity onAccountChanged : invalid");
            return;
        }
        LogUtils2.logErrorObjects("MainActivity onAccountChanged", mailAccount.getEmail());

        // Update navigation view with account
        navigationView.setAccount(mailAccount);
        // The current title is re-applied so the drawer keeps the selected folder highlighted
        // after the account is set.
        navigationView.selectFolder(viewModel.title.getValue());
        // Folder handling runs only when currentAccountEmail differs from the account email.
        if (!TextUtils.equals(viewModel.currentAccountEmail, mailAccount.getEmail())) {
            handleAccountSwitch(mailAccount);
        }
        // The overlay is set to GONE only when the fade-out animation ends, so it stays visible
        // while it fades.
        if (llProgress.getVisibility() == View.VISIBLE) {
            AnimationUtils.fadeOut(llProgress, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llProgress.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // Load the interstitial once the first account is loaded
        if (!hasAccount) {
            hasAccount = true;
            // The null check skips a second load when onCreate already created the ad, and
            // adClosed stops a reload once any ad has been closed.
            if (interstitialAd == null && !adClosed) {
                new Thread(() -> runOnUiThread(this::loadInterstitialAd)).run();
                startExitCountdown();
            }
        }
    }

    /**
     * With no stored account email, the sign-in screen opens and hasAccount stays false. When
     * offline, nothing is validated here. A failed sign-in sets hasAccount false, which then stops
     * onResume and the countdown from showing the ad.
     */
    private void validateAccount() {
        // Validate current account
        String currentAccount = AccountManager.getCurrentAccountEmail();
        LogUtils2.logErrorObjects("MainActivity validateAccount", currentAccount);
        if (TextUtils.isEmpty(currentAccount)) {
            openSignIn();
            hasAccount = false;
        } else if (NetworkUtils.isConnected()) {
            AccountManager.signInWithCurrentAccount(new ApiCallback<MailAccount>() {
                @Override
                public void onSuccess(MailAccount data) {
                    LogUtils2.logError("MainActivity signInWithCurrentAccount onSuccess");
                }

                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    hasAccount = false;
                    LogUtils2.logErrorObjects("MainActivity signInWithCurrentAccount onFailure", error);
                }
            });
        }
    }

    /**
     * The mail cache is cleared before the sign-in screen opens. Request code 111 brings control
     * back to onActivityResult, where a cancelled sign-in finishes this activity.
     */
    public void openSignIn() {
        MainModel.clearMailCache();
        // The KEY_APP_IS_UNLOCKED flag is set before each child activity launched from this class,
        // as well as on every activity result.
        PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        startActivityForResultUnlocked(SignInHomeActivity.class, 111);
    }

    private void handleAccountSwitch(MailAccount account) {
        loadMailFolder(account);
    }

    private void loadMailFolder(MailAccount mailAccount) {
        // Tab 8 switches to the inbox; other tabs refresh their folder title
        if (viewModel.selectedTab == 8) {
            // Trace: the inbox folder is built with type 1, and switchMailFolder maps type 1 to
            // SnoozedMailFragment, so this branch shows that fragment for the account's inbox
            // folder.
            MailFolder all = new MailFolder(getString(R.string.inbox), null, mailAccount.getInboxFolder(), null, null, 1);
            switchMailFolder(all);
        } else {
            // For the other tabs, no fragment is replaced; only the title is recomputed from the
            // account, the tab number and the current title, and the title observer updates the
            // drawer selection.
            String title = AccountManager.getAccountField(mailAccount, viewModel.selectedTab, viewModel.title.getValue());
            viewModel.title.setValue(title);
        }
    }

    /**
     * Registers this activity as the toolbar listener. Any drawer state change, whether opening,
     * closing or dragging, dismisses a pending mail-action snackbar.
     */
    private void setupDrawer() {
        toolBar.setToolBarListener(this);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int i) {
                LogUtils2.logError("MainActivity onDrawerStateChanged");
                ActionWithMailHelper.dismissSnackbar();
            }
        });
    }

    /**
     * syncState aligns the toggle's icon with the drawer's current open or closed state; it must
     * run after the toggle is added as a drawer listener.
     */
    private void setupToolbar() {
        setSupportActionBar(toolBar.getToolBar());
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolBar.getToolBar(),
                R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The assert runs only when assertions are enabled; otherwise a null fragment fails at the
        // next call.
        MailFragment mailFragment = getMailFragment();
        assert mailFragment != null;
        mailFragment.updateRecyclerScrollable();
    }

    @Override
    protected void onStart() {
        // Set before super.onStart runs, so the base class start sees it already disabled.
        lockCheckEnabled = false;
        super.onStart();
        boolean isPasswordEnable = PreferenceUtils.getBoolean(this, "ENABLE_PASSWORD", false);
        // When locked, the unlock screen opens only if a password is enabled and this is not a
        // special activity, and unlockPending then keeps the interstitial from showing over it.
        // unlockApp runs in both cases.
        if (isAppLocked()) {
            //Open Lock screen
            if (isPasswordEnable && !isSpecialActivity()) {
                AppLog.d("start pass screen");
                Intent intent = new Intent(this, UnlockAppActivity.class);
                startActivity(intent);
                unlockPending = true;
            }
            unlockApp();
        } else {
            AppLog.d("clear session unlock");
            // Not locked: the unlocked flag and navigation state are cleared, so the next start
            // goes through the lock check again.
            PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", false);
            setNavigating(false);
            unlockPending = false;
        }
        // Registered here and unregistered in onStop, so send-mail events are delivered only while
        // the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is refreshed on every resume, but only when a network connection is present.
        refreshBannerAds();

        if (moveToBackOnResume) {
            moveToBackOnResume = false;
            moveTaskToBack(true);
        }
        // Show the loaded interstitial unless an ad from the countdown is pending or the app is locking
        if (interstitialAd != null && interstitialAd.isLoaded() && !pendingAdExit && hasAccount && !unlockPending) {
            interstitialAd.show();
            // Marks the ad as already seen, so a later back press goes straight to the exit
            // dialog.
            adShownOnResume = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result returns with the unlocked flag set, whatever the request code.
        PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        switch (requestCode) {
            // 45 refreshes the list, 111 handles the sign-in result, 112 re-reads the theme after
            // the theme store, and 124 and 1001 show the sending overlay on success or hide it
            // otherwise. 1101 only handles success.
            case 45:
                refreshMailFragment();
                break;
            case 111:
                if (resultCode == RESULT_OK) {
                    onNewAccountSignedIn();
                } else {
                    finish();
                }
                break;
            case 112:
                viewModel.currentTheme.setValue(ThemeManager.getCurrentTheme());
                break;
            case 124:
                if (resultCode == RESULT_OK) {
                    tvState.setText(R.string.sending_email);
                    if (llProgress.getVisibility() == View.GONE) {
                        AnimationUtils.fadeIn(llProgress);
                    }
                } else {
                    llProgress.setVisibility(View.GONE);
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    tvState.setText(R.string.sending_email);
                    if (llProgress.getVisibility() == View.GONE) {
                        AnimationUtils.fadeIn(llProgress);
                    }
                }else {
                    llProgress.setVisibility(View.GONE);
                }
                break;

            case 1101:
                if (resultCode == RESULT_OK) {
                    onNewAccountSignedIn();
                }
                break;
            default:
                break;
        }
    }

    /**
     * getMailFragment is checked for null first because the container may hold a fragment of
     * another type.
     */
    private void refreshMailFragment() {
        // Refresh mail list fragment
        if (getMailFragment() != null) {
            getMailFragment().refreshList();
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer and goes no further.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With an empty back stack, the app would exit. It first tries the rate-library dialog. If
        // that is not shown and the never-show flag from the exit dialog's checkbox is set, the
        // activity finishes with no ad or dialog; otherwise the ad and exit flow runs.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            boolean libraryDialogShown = AppRate.showRateDialog(this, 1, "feedback@app.example", getString(R.string.app_name));
            if (!libraryDialogShown) {
                boolean isNeverShowAgainLibRate = Paper.book().read("NEVER_SHOW_AGAIN_LIB_RATE", false);
                if (!isNeverShowAgainLibRate) {
                    onExitRequested();
                } else {
                    finish();
                }
            } else {
                // Library dialog is showing, wait for it to close
                scheduleExit();
            }
            return;
        }
        SearchFragment searchFragment = getSearchFragment();
        // Clears the search results before the back press removes the search.
        if (searchFragment != null && searchFragment.isSearching()) {
            searchFragment.clearSearchResults();
        }
        super.onBackPressed();
    }

    public void onNewAccountSignedIn() {
        LogUtils2.logError("MainActivity handleOnNewAccountSignedIn");
        closeDrawer();
    }

    /**
     * Title, subtitle and selected tab are set before the fragment is created, so the toolbar and
     * drawer observers update at once. Types 1 to 7 map to their own fragments, and any other type
     * falls back to ArchiveMailFragment.
     */
    public void switchMailFolder(MailFolder mailFolder) {
        LogUtils2.logErrorObjects("MainActivity switchMailFolder", mailFolder.fullName);
        ActionWithMailHelper.dismissSnackbar();
        MailAccount account = viewModel.getSelectedAccountData().getValue();
        assert account != null;

        MailFragment fragment;
        viewModel.title.setValue(mailFolder.fullName);
        viewModel.subtitle.setValue(mailFolder.name);
        viewModel.selectedTab = mailFolder.type;
        switch (mailFolder.type) {
            case 1:
                fragment = new SnoozedMailFragment();
                break;
            case 2:
                fragment = new InboxMailFragment();
                break;
            case 3:
                fragment = new SpamMailFragment();
                break;
            case 4:
                fragment = new DraftMailFragment();
                break;
            case 5:
                fragment = new StarredMailFragment();
                break;
            case 6:
                fragment = new SentMailFragment();
                break;
            case 7:
                fragment = new TrashMailFragment();
                break;
            default:
                fragment = new ArchiveMailFragment();
                break;
        }
        addFragment(R.id.frm_container, fragment);
    }

    /**
     * Started with request code 124; an OK result shows the sending overlay until the send-mail
     * event hides it.
     */
    public void onClickComposeMail(View view) {
        PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        Intent composeIntent = new Intent(this, ComposeMailActivity.class);
        composeIntent.putExtra("TYPE_FROM", ListMode.LIST_MAIL.getValue());
        startActivityForResult(composeIntent, 124);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * Returns null when the container is empty or holds a fragment that is not a MailFragment.
     */
    private MailFragment getMailFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.frm_container);
        if (fragment instanceof MailFragment) {
            return (MailFragment) fragment;
        }
        return null;
    }

    /**
     * Looks only at the separate search container that onSearchClicked fills.
     */
    private SearchFragment getSearchFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_search_container);
        if (fragment != null && fragment instanceof SearchFragment) {
            return (SearchFragment) fragment;
        }
        return null;
    }

    /**
     * The filter choice goes back to the current mail fragment through FilterSelectForwarder, and
     * the dialog opens under its own tag through the ViewUtils helper.
     */
    @Override
    public void onFilterClicked() {
        MailFragment mailFragment = getMailFragment();
        assert mailFragment != null;
        FilterSelectDialogFragment fragment = FilterSelectDialogFragment.newInstance(mailFragment.getFilterType(),
                mailFragment.getClass().getSimpleName());
        fragment.setListener(FilterSelectForwarder.forFragment(mailFragment));
        ViewUtils.showDialogFragmentIfActivity(this, fragment, "FilterSelectDialogFragment");
    }

    /**
     * The current list adapter is cleared first. SearchFragment is then added on top with fade
     * animations and a back-stack entry, so the next back press clears its results and removes it.
     */
    @Override
    public void onSearchClicked() {
        getMailFragment().adapter.clear();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.fl_search_container, new SearchFragment())
                .addToBackStack("")
                .commit();
    }

    /**
     * mkdirs also creates missing parents. If the directory already exists, the call changes
     * nothing, and its result is not checked.
     */
    public void createDataDir() {
        new File(FileUtils.getAttachFilesDir()).mkdirs();
    }

    /**
     * Calls made while a mode already runs are ignored, so the first selected mail fixes the menu
     * state.
     */
    public void startSelection(Email email) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(
                    new MainActionModeCallback(email.getLabelType(), email.isUnread, email.isStarred, this));
        }
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is stopped before teardown so its callbacks cannot touch views or show an
        // ad afterwards.
        if (exitTimer != null) exitTimer.cancel();
        MainModel.clearMailCache();
        super.onDestroy();
    }

    /**
     * Runs when the action mode is destroyed. It clears the selection map only if it is non-empty;
     * the observer's finishActionMode call is then a no-op because actionMode is already null.
     */
    @Override
    public void onFinished() {
        LogUtils2.logError("MainActivity onDestroyActionMode");
        actionMode = null;
        if (!CollectionUtils.isEmpty(viewModel.mailsById.getValue())) {
            viewModel.mailsById.setValue(new HashMap<>());
        }
    }

    @Override
    public void onActionSelected(int id) {
        // Forwards the chosen menu item to the current mail fragment, which handles the selected
        // mails.
        getMailFragment().showSelectionMenu(id);
    }

    /**
     * Started with request code 112; the result re-reads the current theme into the view model,
     * and the drawer refreshes through its observer.
     */
    public void openThemeStore() {
        PreferenceUtils.putBoolean(this, "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(this, ThemeStoreActivity.class);
        startActivityForResult(intent, 112);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LockState event) {
        // Only the send-mail event is handled. sent true shows the success text, false the
        // error. Either text stays 500 ms before the progress view fades out.
        if (event.source == AnimationUtils.SEND_MAIL_EVENT) {
            if (event.sent) {
                tvState.setText(R.string.sent_mail);
            } else {
                tvState.setText(R.string.sent_mail_error);
            }
            // The event arrives on the main thread, so this Handler posts the delayed fade-out to
            // the main looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationUtils.fadeOut(llProgress, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            llProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }, 500);
        }

    }

    /**
     * Offline resumes leave the banner container as it is.
     */
    public void refreshBannerAds() {
        if (NetworkUtils.isConnected(this)) {
            showBannerAds();
        }
    }

    public void showBannerAds() {
        // Posting defers the banner load to the next main-loop pass rather than running it during
        // the current lifecycle call.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                AdsHelper.showBannerAd(MainActivity.this, viewBannerAds);
            }
        });
    }

    /**
     * Written from onAccountChanged and sign-in failure callbacks and read before each ad show.
     */
    private volatile boolean hasAccount = false;
    /**
     * True while the unlock screen is pending, which keeps onResume and the countdown from showing
     * the interstitial.
     */
    private boolean unlockPending = false;

    /**
     * Shows the exit confirmation dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogDanger);
        builder.setTitle(R.string.msg_exit_app);

        final View viewDialog = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
        LinearLayout llAdContainer = viewDialog.findViewById(R.id.ll_ads_container_exit);
        // Only non-purchasers get the secondary banner inside the dialog.
        if (!CommonUtils.isPurchased()) {
            AdsUtils.showSecondaryBannerAd(llAdContainer);
        }
        AppCompatCheckBox checkBox = viewDialog.findViewById(R.id.cb_never_show_again);
        // Each toggle writes the current checked state, so unchecking before leaving restores
        // false; when true, the next root back press finishes without this dialog.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> Paper.book().write("NEVER_SHOW_AGAIN_LIB_RATE", isChecked));
        builder.setView(viewDialog);

        builder.setPositiveButton(R.string.msg_yes, (dialog, which) -> {
            dialog.dismiss();
            // The dialog is dismissed first, and the activity finishes 300 ms later.
            new Handler().postDelayed(this::finish, 300);
        });
        builder.setNegativeButton(R.string.msg_no, (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Polls the rate dialog until it either allows exit or is dismissed.
     */
    private void scheduleExit() {
        // Starts the 100 ms polling loop that waitForAdsRunnable continues.
        handler.postDelayed(waitForAdsRunnable, 100);
    }

    /**
     * Each pass asks the rate library: if exit is allowed, polling stops and the activity
     * finishes; if the dialog was dismissed, polling stops and the app stays open; otherwise it
     * checks again in 100 ms.
     */
    private Runnable waitForAdsRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppRate.canExit()) {
                handler.removeCallbacksAndMessages(null);
                waitForAdsRunnable = null;
                handler = null;
                finish();
            } else if (AppRate.isDismissed()) {
                handler.removeCallbacksAndMessages(null);
            } else {
                // Dialog still showing
                handler.postDelayed(this, 100);
            }
        }
    };

    private void loadInterstitialAd() {
        // Purchasers and offline starts leave interstitialAd null, so the countdown ends on its
        // first tick without showing an ad.
        if (CommonUtils.isPurchased() || !NetworkUtils.isConnected(getContext2())) return;
        interstitialAd = AdsHelper.createInterstitialAd(getContext2(), new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Clearing the reference lets the running countdown stop at its next tick instead
                // of waiting the full time.
                interstitialAd = null;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Recorded so that onAccountChanged does not load another interstitial.
                adClosed = true;

                // Ad was shown on back press: show the exit dialog now
                if (exitAdRequested) {
                    exitAdRequested = false;
                    showExitDialog();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // When the countdown showed this ad, the follow-up prompt is queued as the ad
                // opens, so it appears once the ad is closed.
                if (pendingAdExit) {
                    pendingAdExit = false;
                    CommonUtils.hideProgress();
                    proceedAfterAd();
                }
            }
        });
    }

    /**
     * The loading indicator stays up while waiting. Non-purchasers wait up to 5000 ms in 100 ms
     * ticks; purchasers get 0, so onFinish runs right away.
     */
    private void startExitCountdown() {

        CommonUtils.showLoading(this);

        long duration = CommonUtils.isPurchased() ? 0 : 5000;
        exitTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop waiting once the ad failed or is loaded
                if (interstitialAd == null || interstitialAd.isLoaded()) {
                    exitTimer.cancel();
                    onExitCountdownDone();
                }
            }

            @Override
            public void onFinish() {
                onExitCountdownDone();
            }
        };
        exitTimer.start();
    }

    private void onExitCountdownDone() {
        // The ad is shown only when it is loaded, an account is present and no unlock is pending.
        // pendingAdExit then lets onAdOpened run proceedAfterAd; otherwise the next step runs at
        // once.
        if (interstitialAd != null && interstitialAd.isLoaded() && hasAccount && !unlockPending) {
            pendingAdExit = true;
            interstitialAd.show();
        } else {
            proceedAfterAd();
            CommonUtils.hideProgress();
        }
        CommonUtils.hideProgress();
    }

    /**
     * At most one prompt follows the ad: the upgrade hint when this launch qualified, otherwise
     * the rate request.
     */
    private void proceedAfterAd() {
        if (showProPrompt) {
            showProPrompt = false;
            showUpgradeHint();
        } else {
            requestRateApp();
        }
    }

    /**
     * Called when user presses back - show ad if available, then exit dialog after ad closes.
     * If an ad was already shown on resume, show dialog directly.
     */
    public void onExitRequested() {
        // exitAdRequested tells onAdClosed to open the exit dialog after the ad; adShownOnResume
        // stops a second ad in the same session.
        if (interstitialAd != null && interstitialAd.isLoaded() && !adShownOnResume) {
            // Ad is available and not yet shown — show ad, dialog will appear after ad closes
            exitAdRequested = true;
            interstitialAd.show();
        } else {
            // Ad already shown on resume or not available → show dialog directly
            showExitDialog();
        }
    }

    public void clearSearchResults() {
        // Deletes the stored search results (rows of type 2) every time. The list view is reset
        // only if the adapter is already empty.
        MainModel.deleteSearchResults();

        // Also update UI if fragment exists
        MailFragment mailFragment = getMailFragment();
        if (mailFragment != null && mailFragment.adapter != null) {
            if (CollectionUtils.isEmpty(mailFragment.adapter.getItems())) {
                mailFragment.resetRecyclerView();
            }
        }
    }

    public void requestRateApp() {
        // RateUtils decides whether the rate dialog is due; when it is not, nothing is shown.
        boolean openRateApp = RateUtils.shouldShowRate(this, true);
        if (!openRateApp) return;
        RateUtils.showRateDialog(this, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Only the positive button opens the store; the other buttons just close the
                // dialog.
                if (which == DialogAction.POSITIVE) {
                    RateUtils.openStore(MainActivity.this);
                }
            }
        });
    }

    private void copyAssetsToFiles() {

        // Only alo.svg is copied, into the attachment directory; an existing copy skips all work.
        File file = new File(FileUtils.getAttachFilesDir(), "alo.svg");
        if (file.exists()) return;

        AssetManager assetManager = getAssets();
        String[] assetsFile = null;
        try {
            // Lists the root of the assets folder; a listing failure is logged, and no file is
            // copied.
            assetsFile = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (assetsFile != null) for (String filename : assetsFile) {
            InputStream in = null;
            OutputStream out = null;
            // Each stream is closed in finally, with close errors ignored, so a failed copy still
            // releases both handles.
            try {
                if (filename.equals("alo.svg")) {
                    in = assetManager.open(filename);
                    File outFile = new File(FileUtils.getAttachFilesDir(), filename);
                    out = new FileOutputStream(outFile);
                    copyStream(in, out);
                }
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read; the
     * caller closes both streams.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** Get the Pro version (its store page, as in Settings), later, or don't show again. */
    private void showUpgradeHint() {
        new MaterialDialog.Builder(this)
                .title(R.string.settings_pro)
                .content(R.string.pro_prompt_message)
                .positiveText(R.string.pro_prompt_store)
                .negativeText(R.string.rate_later)
                .neutralText(R.string.pro_prompt_never)
                .onAny((dialog, which) -> {
                    // Never writes the flag that onCreate checks, stopping future prompts. The
                    // store button opens the Pro store page. Later does nothing, so the
                    // three-launch cycle continues.
                    if (which == DialogAction.NEUTRAL) {
                        Paper.book().write("NEVER_SHOW_AGAIN_PRO", true);
                    } else if (which == DialogAction.POSITIVE) {
                        RateUtils.openStorePage(this, "com.mail.emailforgmail.pro.pro");
                    }
                })
                .show();
    }
}
