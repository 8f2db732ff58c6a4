/*
 * Runs mail search on top of the MailFragment list. Each SearchView change clears the selection
 * and writes one condition into SearchViewModel: keyword, filter type, unread, flagged or folder.
 * Click, submit and pull-to-refresh go through performSearch to MainModel.searchEmails, and the
 * results are stored through MainModel.saveEmails. scrollToTopPending carries an emptied query
 * over to the next list load, which then scrolls to the top.
 */
package com.obralix.email2018.ui.main;

import android.arch.lifecycle.ViewModelProviders;
import android.text.TextUtils;

import butterknife.BindView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.main.customview.SearchView;
import com.obralix.email2018.ui.main.viewmodel.SearchViewModel;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.util.NetworkUtils;
import com.obralix.email2018.util.ToastUtils;
import com.obralix.email2018.util.ViewUtils;

import java.util.List;

public class SearchFragment extends MailFragment implements SearchView.SearchListener {

    @BindView(R.id.search_view)
    public SearchView searchView;

    private SearchViewModel viewModel;
    /**
     * Set when the keyword becomes empty and cleared by the next onListLoaded, which scrolls the
     * list back to its first item.
     */
    private boolean scrollToTopPending;
    /**
     * Cleared by screens that fill in the query themselves (SearchMailOfAccountFragment).
     */
    protected boolean autoSearch = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    public String getFolderName() {
        // LiveData.getValue returns null until title has been set, so the name can be null early
        // on.
        return getMainViewModel().title.getValue();
    }

    @Override
    protected int getFolderType() {
        return getMainViewModel().selectedTab;
    }

    @Override
    protected void initView() {
        super.initView();
        updateAdapterItems();
    }

    @Override
    protected void onViewReady() {
        initialLoad = false;
        searchView.setText("");
    }

    @Override
    protected void initListeners() {
        searchView.setListener(this);

        // Results are not handed to the adapter here. They are saved under the SearchView's folder
        // with shouldRemoveOldEmails false, so that folder's other rows stay. The isAdded check
        // skips the work once the fragment is detached.
        emailListListener = new ApiCallback<List<Email>>() {
            @Override
            public void onSuccess(List<Email> data) {
                if (isAdded()) {
                    LogUtils2.log("MailFragment getListMails onSuccess ", data.size(), getFolderName());
                    MainModel.saveEmails(searchView.getFolder(), data, false);
                    stopSwipeRefresh();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                LogUtils2.log("MailFragment getListMails onFailure", getFolderName(), errorMessage);
                stopSwipeRefresh();
            }
        };
        // Pull-to-refresh repeats the search with the SearchView's current values. The swipe
        // spinner stops at once, and performSearch shows the horizontal progress instead.
        mSwipeRefresh.setOnRefreshListener(() -> {
            adapter.resetState();
            mSwipeRefresh.setRefreshing(false);
            searchView.collapseSecondCondition();

            if (!NetworkUtils.isConnected()) {
                ToastUtils.showToast(R.string.msg_please_check_internet_connect);
            } else {
                performSearch(searchView.getSearchString(), searchView.getSearchType(),
                        searchView.isUnreadOnly(), searchView.isFlaggedOnly(), searchView.getFolder());
            }
        });
    }

    @Override
    protected void initViewModels() {
        // Keeps the SearchView folder in step with the main title. The direct setFolder call sets
        // it at once rather than waiting for the observer.
        getMainViewModel().title.observe(this, folder -> searchView.setFolder(folder));
        searchView.setFolder(getFolderName());

        viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);

        viewModel.folderName.setValue(getFolderName());

        viewModel.searchResults.observe(this, this::onListEmailsChanged);
        mainViewModel.mailsById.observe(this, this::onSelectedEmailsChange);
    }

    @Override
    public void onSearch(String searchString, int searchType, boolean unread, boolean flagged, String folder) {
        viewModel.keyword.setValue(searchString);

        if (TextUtils.isEmpty(searchString)) {
            scrollToTopPending = true;
        } else {
            scrollToTopPending = false;
        }
    }

    @Override
    protected void onListLoaded() {
        if (scrollToTopPending) {
            scrollToTopPending = false;
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onSearchClick(String searchString, int searchType, boolean unread, boolean flagged, String folder) {
        performSearch(searchString, searchType, unread, flagged, folder);
    }

    @Override
    public void onSearchSubmit(String searchString, int searchType, boolean unread, boolean flagged, String folder) {
        LogUtils2.log("SearchFragment onClickSearchIconFromKeyboard searchEmailsFromServer");
        performSearch(searchString, searchType, unread, flagged, folder);
    }

    /**
     * Shared by click, submit and refresh. An empty query and a missing network each show a toast
     * and return before any progress is shown.
     */
    private void performSearch(String searchString, int searchType, boolean unread, boolean flagged, String folder) {
        if (TextUtils.isEmpty(searchString)) {
            ToastUtils.showToast(getString(R.string.plz_input_text_to_search));
            return;
        }

        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(R.string.msg_please_check_internet_connect);
            return;
        }

        showHorizontalRefresh();

        MainModel.searchEmails(searchString, searchType, unread, flagged, folder, emailListListener);
        searchView.collapseSecondCondition();
        ViewUtils.hideKeyboardForActivity(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewUtils.hideKeyboardForActivity(getActivity());
    }

    @Override
    public void onClearRequested() {
        getActivity().onBackPressed();
        ViewUtils.hideKeyboardForActivity(getActivity());
    }

    @Override
    public void onSearchTypeChanged(int type) {
        // Each condition change clears the selection first, so items chosen from the previous
        // results are not kept.
        clearSelection();
        viewModel.filterType.setValue(type);
    }

    @Override
    public void onUnreadChanged(boolean unread) {
        clearSelection();
        viewModel.unreadOnly.setValue(unread);
    }

    @Override
    public void onFlaggedChanged(boolean flagged) {
        clearSelection();
        viewModel.flaggedOnly.setValue(flagged);
    }

    @Override
    public void onFolderChanged(String folder) {
        clearSelection();
        viewModel.folderName.setValue(folder);
    }

    public void onQueryChanged(String query) {
        clearSelection();
        viewModel.keyword.setValue(query);
    }

    public void updateAdapterItems() {
        CommonUtils.showKeyboard(getActivity());
    }

    public boolean isSearching() {
        // True exactly while the fragment is attached.
        return isAdded();
    }

    /**
     * Always returns false. The result of getActivity() must be a MainActivity, or the cast throws
     * ClassCastException.
     */
    public boolean clearSearchResults() {
        ((MainActivity) getActivity()).clearSearchResults();
        return false;
    }
}
