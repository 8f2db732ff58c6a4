package com.obralix.email2018.ui.detail.contact.search;

import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.Email;
import com.obralix.email2018.ui.main.SearchFragment;
import com.obralix.email2018.ui.main.adapter.MailAdapter;

import java.util.ArrayList;

/**
 * Search screen restricted to one account's mails, prefilled from the host activity.
 */
public class SearchMailOfAccountFragment extends SearchFragment {

    @Override
    protected void onViewReady() {
        // The query is set programmatically below, so automatic searching is turned off.
        autoSearch = false;
        // Only works when hosted by SearchMailOfAccountActivity; any other host throws
        // ClassCastException.
        SearchMailOfAccountActivity activity = (SearchMailOfAccountActivity) getActivity();
        String accountEmail = activity.accountEmail;
        searchView.setText(accountEmail);
    }

    /**
     * The query was filled in before the search view's listener was set, so the local search is
     * handed the sender address here. The search type (sender) is set here too, once the listener
     * and the view model that it reports to are there.
     */
    @Override
    protected void initViewModels() {
        super.initViewModels();
        searchView.setSearchType(1);
        onQueryChanged(((SearchMailOfAccountActivity) getActivity()).accountEmail);
    }

    @Override
    protected MailAdapter createAdapter(ArrayList<Email> list, MailAdapter.MailAdapterListener listener) {
        return new SearchMailAdapter(list, listener);
    }

    @Override
    public String getFolderName() {
        return AccountManager.getCurrentAccount().getInboxFolder();
    }

    @Override
    public void updateAdapterItems() {

    }
}
