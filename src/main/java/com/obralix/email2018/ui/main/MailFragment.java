/*
 * Shows one mail folder as a scrolling list and keeps it in step with shared view models and
 * remote mail loads. onCreateView binds the views, builds the adapter and attaches the refresh,
 * footer and scroll listeners. onActivityCreated then gets the activity-wide MainViewModel and a
 * per-fragment MailListViewModel, and observes the stored list, the selected account, the filter
 * and the selected-mail map. Each stored-list emission refills the adapter and, on a first small
 * load, starts a sync. The two ApiCallback fields receive paged, filtered and sync results, save
 * them through MainModel and stop the progress bars. Subclasses supply the folder type and may
 * replace the layout, the adapter and the onViewReady and onListLoaded hooks.
 */
package com.obralix.email2018.ui.main;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mail.emailforgmail.pro.R;
import com.utils.PreferenceUtils;
import com.obralix.email2018.common.EndlessScrollListener;
import com.obralix.email2018.common.FilterType;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.customview.CustomRecyclerView;
import com.obralix.email2018.ui.customview.HorizontalRefreshLayout;
import com.obralix.email2018.ui.customview.SnackbarHelper;
import com.obralix.email2018.ui.detail.MailDetailActivity;
import com.obralix.email2018.ui.main.action.ActionWithMailHelper;
import com.obralix.email2018.ui.main.adapter.MailAdapter;
import com.obralix.email2018.ui.main.customview.MainToolbar;
import com.obralix.email2018.ui.main.viewmodel.MailListViewModel;
import com.obralix.email2018.ui.main.viewmodel.MainViewModel;
import com.obralix.email2018.util.AppPreferences;
import com.obralix.email2018.util.CollectionUtils;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.util.NetworkUtils;
import com.obralix.email2018.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract: each subclass must return a folder type, which keys its MailListViewModel together
 * with the folder name.
 */
public abstract class MailFragment extends Fragment implements BaseActivity.ActivityCallback,
        MailAdapter.MailAdapterListener {

    /*View*/
    @BindView(R.id.recycler_view)
    CustomRecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.horizontal_refresh_view)
    HorizontalRefreshLayout horizontalRefreshView;

    /*Variable*/
    protected MailAdapter adapter;
    /**
     * Created in initListeners. It stays null until then, which is why the footer click checks it.
     */
    private EndlessScrollListener scrollListener;
    /**
     * Released in onDestroyView. That call clears the three bound view fields, so later code
     * checks them for null.
     */
    Unbinder unbinder;

    /*ViewModel*/
    public MainViewModel mainViewModel;
    /**
     * Created in initViewModels. setFilterType and getFilterType need it to be non-null.
     */
    private MailListViewModel mailListViewModel;

    /**
     * Receives the results of paged loads from onLoadMore and of filtered loads from the filter
     * observer and the swipe refresh.
     */
    public ApiCallback<List<Email>> emailListListener;
    /**
     * Receives the results of syncEmails only. Its success sets syncCompleted.
     */
    private ApiCallback<List<Email>> syncEmailListener;

    /**
     * True until the first stored-list emission is handled, and set back to true on an account
     * switch. It allows at most one automatic sync per such phase.
     */
    public boolean initialLoad = true;
    /**
     * Set by the filter observer and consumed by the next list emission, which scrolls to the top.
     */
    private boolean filterTypeChanged = false;
    /**
     * Set by a successful sync and consumed by the next list emission, which forces a full adapter
     * refresh.
     */
    private boolean syncCompleted = false;

    /**
     * Passed to the MailListViewModel factory and tested against 7 in onListEmailsChanged.
     */
    protected abstract int getFolderType();

    protected int getLayoutResId() {
        return R.layout.fragment_list_mail;
    }

    /**
     * Reads the shared title LiveData. mainViewModel is assigned in onActivityCreated, so this
     * cannot be called before then.
     */
    public String getFolderName() {
        return getMainViewModel().title.getValue();
    }

    /**
     * Hook that lets subclasses supply a MailAdapter subclass. The fragment passes itself as
     * listener.
     */
    protected MailAdapter createAdapter(ArrayList<Email> emails, MailAdapter.MailAdapterListener mailAdapterListener) {
        return new MailAdapter(emails, mailAdapterListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils2.logError("MailFragment onCreateView", getClass().getSimpleName());
        View view = inflater.inflate(getLayoutResId(), container, false);
        // Binding must come first because initView and initListeners use recyclerView and
        // mSwipeRefresh at once.
        unbinder = ButterKnife.bind(this, view);
        initView();
        onViewReady();
        // Runs after initView, because the scroll listener casts the layout manager that initView
        // sets.
        initListeners();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so every fragment of that activity shares the same account,
        // title and selection state.
        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        // Registering as callback lets the activity's onStartLoading, onError and onLoaded drive
        // the horizontal progress bar.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setCallback(this);
        }
        // Must follow the mainViewModel assignment: the factory call reads getFolderName, which
        // reads mainViewModel.
        initViewModels();
    }

    protected void initViewModels() {
        // Keyed to this fragment, so each folder fragment keeps its own list and filter.
        mailListViewModel = ViewModelProviders.of(this, new MailListViewModel.Factory(getActivity().getApplication(), getFolderName(), getFolderType()))
                .get(MailListViewModel.class);

        mailListViewModel.getMailListData().observe(this, this::onListEmailsChanged);
        mainViewModel.getSelectedAccountData().observe(this, this::onAccountChanged);
        // LiveData setValue dispatches even an unchanged value, so every setFilterType call runs
        // this block. For ALL no request is made here; any other filter loads through
        // emailListListener.
        mailListViewModel.mailFilter.observe(this, filterType -> {
            LogUtils2.logError("MailFragment onChanged filterType", filterType);
            filterTypeChanged = true;
            getMainToolbar().setFilterType(filterType);
            if (filterType != FilterType.ALL) {
                showHorizontalRefresh();
                MainModel.loadEmailsByFilter(filterType, getFolderName(), emailListListener);
            }
            scrollToTop();
            // Any filter change ends the current multi-selection.
            if (adapter != null) adapter.resetSelectionState();
        });
        mainViewModel.mailsById.observe(this, this::onSelectedEmailsChange);
    }

    private void onAccountChanged(MailAccount account) {
        LogUtils2.logError("MailFragment onAccountChanged");
        // Clearing currentAccountEmail on an invalid account means the next valid account is always
        // treated as new, even if it is the same one as before.
        if (AccountManager.isInvalidAccount(account)) {
            LogUtils2.logError("MailFragment onAccountChanged : invalid");
            mainViewModel.currentAccountEmail = "";
            return;
        }
        // The first account after start is no switch: the first list delivery syncs it (a second
        // sync would cancel that one's load).
        if (mainViewModel.currentAccountEmail == null) {
            mainViewModel.currentAccountEmail = account.getEmail();
            return;
        }
        // currentAccountEmail holds the last handled account's email. A repeated emission for the same
        // account does nothing.
        if (TextUtils.equals(mainViewModel.currentAccountEmail, account.getEmail())) {
            return;
        }
        // Hides any progress still showing from the previous account before switching.
        hideHorizontalRefresh();
        onChangedToNewAccount(account);
        mainViewModel.currentAccountEmail = account.getEmail();
    }

    /**
     * Setting initialLoad lets the next stored-list emission sync the new account if it has fewer
     * than 15 mails. setFilterType(ALL) runs the filter observer, which scrolls to the top.
     */
    private void onChangedToNewAccount(MailAccount account) {
        LogUtils2.logError("MailFragment onChangedToNewAccount");
        adapter.resetSelectionState();
        initialLoad = true;
        setFilterType(FilterType.ALL);
    }

    /**
     * Reacts to the shared map of selected mails, keyed by string. Maps with two or more entries
     * fall through and change nothing here.
     */
    protected void onSelectedEmailsChange(HashMap<String, Email> emailsMap) {
        LogUtils2.logError("MailFragment onSelectedEmailsChange");
        boolean isMapEmpty = CollectionUtils.isEmpty(emailsMap);
        boolean isAdapterEmpty = CollectionUtils.isEmpty(adapter.getItems());
        // Not select point: Empty map, and Adapter is empty => do nothing
        if (isMapEmpty && isAdapterEmpty) return;
        // Select point: Empty map, and Adapter is NOT empty => set selection mode and update adapter items
        if (isMapEmpty) {
            adapter.setSelectionMode(true);
            if (adapter.hasSelection()) {
                adapter.deselectAll();
            }
            adapter.notifyDataChanged();
            return;
        }
        // Point: have selected items
        int selectedCount = emailsMap.size();
        // With exactly one selected mail, the selection state is reset and selection mode is
        // switched off. The refresh is posted 300 ms later and skipped if the adapter is gone.
        if (selectedCount == 1) {
            adapter.resetSelectionState();
            adapter.setSelectionMode(false);
            new Handler().postDelayed(() -> {
                if (adapter != null) adapter.notifyDataChanged();
            }, 300);
        }
    }

    protected void onListEmailsChanged(List<Email> emails) {
        // A null emission is treated as an empty list, so the code below never sees null.
        if (emails == null) {
            LogUtils2.logInfo("MailDebug", "MailFragment onListEmailsChanged null");
            emails = new ArrayList<>();
        } else {
            LogUtils2.logInfo("MailDebug", "MailFragment onListEmailsChanged emails.size() " + emails.size());
        }

        // The adapter gets its own copy, so later changes to the LiveData's list do not alter the
        // shown rows.
        adapter.setItems(new ArrayList<>(emails));
        EmailOperations.markBodiesStored(emails);

        MailAccount account = AccountManager.getCurrentAccount();
        String folderName = getFolderName();
        // For folder type 7 the account's inbox folder is used instead of this fragment's folder
        // name.
        EmailOperations.fetchMissingBodies(emails, getFolderType() == 7 ? account.getInboxFolder() : folderName);

        // A sync runs only on the first emission and only when fewer than 15 mails are stored. For
        // example, 10 stored mails on first load start a sync, while 20 are recorded as skipped.
        if (emails.size() < 15 && initialLoad) {
            AppPreferences.getInstance().markSynced();
            syncEmails(AccountManager.getCurrentAccount());
        } else {
            AppPreferences.getInstance().markSyncSkipped();
        }
        // Cleared after any emission, so later emissions never sync on their own.
        initialLoad = false;
        if (filterTypeChanged) {
            scrollToTop();
            filterTypeChanged = false;
        }
        if (syncCompleted) {
            adapter.notifyDataChanged();
            syncCompleted = false;
        }
        Log.d("MailDebug", "Display" + emails.size());

        // Hook for subclasses, called after every emission is handled.
        onListLoaded();
    }

    protected void onListLoaded() {

    }

    protected void initView() {
        LogUtils2.logError("MailFragment initView");
        // Only warns: setup continues offline.
        if (!NetworkUtils.isConnected())
            ToastUtils.showToast(R.string.msg_please_check_internet_connect);
        // RECYCLERVIEW
        adapter = createAdapter(new ArrayList<>(), this);
        // Footer taps load more only once at least 12 items exist. The page number comes from the
        // scroll listener.
        adapter.setOnFooterClickListener(view -> {
            if (scrollListener == null) {
                return;
            }
            int totalItemCount = scrollListener.getLayoutManager().getItemCount();
            int page = scrollListener.getCurrentPage();
            if (totalItemCount >= 12)
                onLoadMore(page, totalItemCount);
        });
        recyclerView.setAdapter(adapter);

        // Must be a LinearLayoutManager: the scroll listener and scrollToTop both cast to it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // REFRESH
        recyclerView.setState(CustomRecyclerView.State.LOADING);

        mSwipeRefresh.setColorSchemeResources(
                R.color.blue, R.color.purple,
                R.color.green, R.color.orange);

        horizontalRefreshView.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Full adapter refresh. It is ignored before initView creates the adapter.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataChanged();
        }
    }

    protected void initListeners() {
        // On success the adapter refresh is posted, the mails are saved with flag false, and the
        // progress stops. If nothing came back, bodies are fetched for the mails already shown.
        emailListListener = new ApiCallback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> emails) {
                LogUtils2.logDebug("MailDebug", "getListEmailListener onSuccess emails.size() " + emails.size());
                LogUtils2.logDebug("MailDebug", "getListEmailListener onSuccess getFolderName " + getFolderName());

                updateAdapterItems();
                MainModel.saveEmails(getFolderName(), emails, false);
                onEmailsReceived(emails);
                if (emails.isEmpty()) {
                    EmailOperations.fetchMissingBodies(adapter.getItems(), getFolderName());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // The log text is fixed; errorMessage itself is not written here.
                LogUtils2.logDebug("MailDebug", "onFailure errorMessage");
                // This error text while the network is up signs in again with the current account.
                if (errorMessage != null && errorMessage.contains("Store was not connected !")
                        && NetworkUtils.isConnected())
                    AccountManager.signInWithCurrentAccount(CommonUtils.createEmptyCallback(MailAccount.class));

                // Failure always clears the footer and both refresh indicators, whether or not a
                // sign-in was started.
                onLoadFailed(errorMessage);
            }
        };
        // Sync results are saved with flag true, and syncCompleted makes the next list emission
        // refresh the whole adapter.
        syncEmailListener = new ApiCallback<List<Email>>() {

            @Override
            public void onSuccess(List<Email> emails) {
                LogUtils2.logDebug("MailDebug", "syncEmailListener onSuccess emails.size() " + emails.size());
                LogUtils2.logDebug("MailDebug", "syncEmailListener onSuccess getFolderName " + getFolderName());
                syncCompleted = true;
                MainModel.saveEmails(getFolderName(), emails, true);
                onEmailsReceived(emails);
            }

            @Override
            public void onFailure(String errorMessage) {
                LogUtils2.logDebug("MailDebug", "syncEmailListener onFailure : " + errorMessage);
                // Same sign-in retry as the list listener for the same error text while online.
                if (errorMessage != null && errorMessage.contains("Store was not connected !")
                        && NetworkUtils.isConnected())
                    AccountManager.signInWithCurrentAccount(CommonUtils.createEmptyCallback(MailAccount.class));

                onLoadFailed(errorMessage);
            }
        };

        // The system spinner stops at once, and progress is shown only by the horizontal bar.
        mSwipeRefresh.setOnRefreshListener(() -> {
            adapter.resetAdapterState();
            mSwipeRefresh.setRefreshing(false);
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showToast(R.string.msg_please_check_internet_connect);
                return;
            }

            showHorizontalRefresh();
            // If a snackbar is showing, it is dismissed and no load runs; both indicators stop 2
            // seconds later.
            if (SnackbarHelper.isShowing()) {
                ActionWithMailHelper.dismissSnackbar();
                new Handler().postDelayed(this::stopSwipeRefresh, 2000);
                return;
            }
            if (getFilterType() == FilterType.ALL) {
                // For ALL, the stored search rows are deleted first, and the sync refills the list
                // from the server.
                MainModel.deleteSearchResults();
                syncEmails(AccountManager.getCurrentAccount());
            } else {
                MainModel.loadEmailsByFilter(getFilterType(), getFolderName(), emailListListener);
            }
        });

        // LOAD MORE
        scrollListener = new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The same 12-item threshold as the footer click.
                if (totalItemsCount >= 12)
                    MailFragment.this.onLoadMore(page, totalItemsCount);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * The offset is rounded down to a multiple of 15. For example, 37 items give 37 - 7 = 30, and
     * 45 stays 45.
     */
    protected void onLoadMore(int page, int totalItemsCount) {
        LogUtils2.logInfo("MailFragment", "onLoadMore totalItemsCount : " + totalItemsCount);
        // Offline, the footer show and hide are posted in that order, so the footer ends hidden.
        // Resetting the scroll listener lets a later scroll trigger again.
        if (!NetworkUtils.isConnected()) {
            onClearRequested();
            hideLoadingFooter();
            scrollListener.resetState();
            return;
        }

        onClearRequested();
        LogUtils2.logError("MailFragment onLoadMore", page, totalItemsCount);
        int offset = totalItemsCount;
        if ((totalItemsCount % 15) != 0) {
            offset = totalItemsCount - totalItemsCount % 15;
        }
        // The account is taken from the shared view model, not from AccountManager.
        MailAccount mailAccount = getMainViewModel().getSelectedAccountData().getValue();
        MainModel.loadEmails(getFolderName(), offset, mailAccount, emailListListener);
    }

    /**
     * Shared by both listeners: updates the recycler state and clears the footer and both refresh
     * indicators.
     */
    private void onLoadFailed(String errorMessage) {
        LogUtils2.logError("MailFragment getListEmail onFailure", getFolderName(), errorMessage);
        if (recyclerView != null) recyclerView.updateState();
        hideLoadingFooter();
        stopSwipeRefresh();
    }

    /**
     * Posted to the recycler's queue and run later. The adapter is checked again when it runs.
     */
    private void updateAdapterItems() {
        if (adapter == null || recyclerView == null) return;
        recyclerView.post(() -> {
            if (adapter != null) adapter.updateItems();
        });
    }

    /**
     * Posts the adapter's loading footer to be shown.
     */
    private void onClearRequested() {
        if (adapter == null || recyclerView == null) return;
        recyclerView.post(() -> {
            if (adapter != null) adapter.showLoadingFooter();
        });
    }

    private void hideLoadingFooter() {
        if (adapter == null || recyclerView == null) return;
        recyclerView.post(() -> {
            if (adapter != null) adapter.hideLoadingFooter();
        });
    }

    protected void onViewReady() {

    }

    /**
     * An empty result updates the recycler's state. Any result stops both refresh indicators.
     */
    private void onEmailsReceived(List<Email> emails) {
        LogUtils2.logError("MailFragment getListEmail onSuccess ", emails.size(), getFolderName());
        if (emails.isEmpty() && recyclerView != null) {
            recyclerView.updateState();
        }
        stopSwipeRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. Methods that can run later check them before use.
        unbinder.unbind();
    }

    /**
     * An invalid account returns before any indicator changes.
     */
    public void syncEmails(MailAccount mailAccount) {
        LogUtils2.logInfo("MailDebug", "begin syncEmails");
        if (AccountManager.isInvalidAccount(mailAccount)) return;
        LogUtils2.logError("MailFragment syncEmails", getFolderName());
        // The full LOADING state is used when adapter.getItemCount() is 0. Otherwise the horizontal bar is
        // shown over the existing rows.
        if (adapter != null && adapter.getItemCount() == 0 && recyclerView != null) {
            recyclerView.setState(CustomRecyclerView.State.LOADING);
        } else {
            showHorizontalRefresh();
        }
        // Restarts the scroll listener's paging for the synced list.
        if (scrollListener != null) scrollListener.resetState();
        // Passes the current adapter item count along with the folder and account.
        MainModel.syncEmails(getFolderName(), adapter.getItemCount(), mailAccount, syncEmailListener);
    }

    /**
     * Stops both the pull spinner and the horizontal bar. It can be called after the view is
     * destroyed.
     */
    public void stopSwipeRefresh() {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
        hideHorizontalRefresh();
    }

    /**
     * Makes the bar visible and animating. It does nothing once the view is unbound.
     */
    public void showHorizontalRefresh() {
        LogUtils2.logError("MailFragment showHorizontalRefreshView", horizontalRefreshView);
        if (horizontalRefreshView != null) {
            horizontalRefreshView.setVisibility(View.VISIBLE);
            horizontalRefreshView.setRefreshing(true);
        }
    }

    public void hideHorizontalRefresh() {
        if (horizontalRefreshView != null) {
            horizontalRefreshView.setVisibility(View.GONE);
            horizontalRefreshView.setRefreshing(false);
        }
    }

    public MainViewModel getMainViewModel() {
        return mainViewModel;
    }

    /**
     * Writes the fragment's filter LiveData, which runs the filter observer in initViewModels.
     */
    public void setFilterType(FilterType filterType) {
        mailListViewModel.mailFilter.setValue(filterType);
    }

    /**
     * Assumes the host is MainActivity; the cast fails under any other activity.
     */
    private MainToolbar getMainToolbar() {
        return ((MainActivity) getActivity()).toolBar;
    }

    /**
     * An unset filter reads as ALL.
     */
    public FilterType getFilterType() {
        FilterType filterType = mailListViewModel.mailFilter.getValue();
        LogUtils2.logError("MailFragment getFilterType", filterType);
        return filterType == null ? FilterType.ALL : filterType;
    }

    /**
     * Acts on copies of all currently selected mails, then ends the activity's action mode once
     * the mails change.
     */
    public void showSelectionMenu(int itemId) {
        HashMap<String, Email> selectedMails = mainViewModel.mailsById.getValue();
        assert selectedMails != null;
        List<Email> mails = new ArrayList<>(selectedMails.values());
        ActionWithMailHelper.onAction(getActivity(), getFragmentManager(), mSwipeRefresh, itemId, CommonUtils.copyMails(mails),
                new ActionWithMailHelper.ActionCallback() {
                    @Override
                    public void onEmailsChanged(List<Email> mail) {
                        ((MainActivity) getActivity()).finishActionMode();
                    }
                }
        );
    }

    @Override
    public void onItemSelected(Email email) {
        handleSelectingMultiEmails(email);
    }

    @Override
    public void onItemDeselected(Email email) {
        handleSelectingMultiEmails(email);
    }

    /**
     * Acts on a copy of one mail. The row is removed from the list only for item ids 3 or 1.
     */
    @Override
    public void onItemAction(int itemId, Email email) {
        List<Email> mails = Collections.singletonList(email);
        ActionWithMailHelper.onAction(getActivity(), getFragmentManager(), mSwipeRefresh, itemId, CommonUtils.copyMails(mails),
                new ActionWithMailHelper.ActionCallback() {
                    @Override
                    public void onEmailsChanged(List<Email> mails) {
                        Email effectedMail = mails.get(0);
                        if (Arrays.asList(3, 1).contains(itemId)) {
                            adapter.removeMail(effectedMail);
                        }
                    }
                }
        );
    }

    /**
     * The next three methods are activity callbacks registered in onActivityCreated; they show or
     * hide the horizontal bar.
     */
    @Override
    public void onStartLoading() {
        showHorizontalRefresh();

    }

    @Override
    public void onError() {
        hideHorizontalRefresh();
    }

    @Override
    public void onLoaded() {
        hideHorizontalRefresh();
    }

    /**
     * Saves the unlocked flag first. The detail screen gets paged ids around the clicked position,
     * plus the mail's messageId and labelKey.
     */
    protected void openMailDetail(Email email) {
        PreferenceUtils.save(getActivity(), "KEY_APP_IS_UNLOCKED", true);
        Intent detailIntent = new Intent(getActivity(), MailDetailActivity.class);
        detailIntent.putExtra("LIST_MAILS_ID", CommonUtils.getPagedIds(adapter, CommonUtils.findPosition(adapter, email)));
        detailIntent.putExtra("PASS_EMAIL_ID_IN_REALM", email.messageId);
        detailIntent.putExtra("pass_email_folder_name", email.labelKey);
        ((BaseActivity) getActivity()).startIntentUnlocked(detailIntent);
    }

    @Override
    public void onItemClick(Email email) {
        LogUtils2.logError("MailFragment onItemClick");
        // Clicks do nothing when adapter.getItemCount() is 0.
        if (adapter == null || adapter.getItemCount() == 0) return;
        adapter.resetSelectionState();
        // An empty map sends onSelectedEmailsChange down its empty-map branch.
        clearSelection();
        openMailDetail(email);

    }

    /**
     * Posting an empty map makes onSelectedEmailsChange turn selection mode on when the list has
     * items.
     */
    protected void clearSelection() {
        mainViewModel.mailsById.setValue(new HashMap<>());
    }

    /**
     * Publishes the adapter's whole current selection, so select and deselect are handled the same
     * way.
     */
    private void handleSelectingMultiEmails(Email selectedEmail) {
        LogUtils2.logError("MailFragment handleSelectingMultiEmails");
        mainViewModel.mailsById.setValue(adapter.getSelectedMap());
    }

    /**
     * Puts item 0 flush with the top edge.
     */
    protected void scrollToTop() {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    public void resetRecyclerView() {
        if (recyclerView != null)
            recyclerView.refreshAds();
        // The search screen cleared this list when it opened: show the stored mails again.
        if (mailListViewModel != null) onListEmailsChanged(mailListViewModel.getMailListData().getValue());
    }

    /**
     * Landscape turns the empty padding off; every other orientation turns it on.
     */
    public void updateRecyclerScrollable() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            recyclerView.setEmptyPadding(false);
        else recyclerView.setEmptyPadding(true);
    }

}
