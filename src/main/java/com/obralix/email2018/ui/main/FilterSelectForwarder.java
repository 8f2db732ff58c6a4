package com.obralix.email2018.ui.main;

import com.obralix.email2018.common.FilterType;
import com.obralix.email2018.ui.main.customview.FilterSelectDialogFragment;

/**
 * Forwards the dialog's filter choice to MailFragment.setFilterType. It holds the fragment for as
 * long as the listener lives.
 */
final class FilterSelectForwarder implements FilterSelectDialogFragment.OnFilterSelectedListener {

    private final MailFragment fragment;

    private FilterSelectForwarder(MailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The only way to create an instance, since the constructor is private.
     */
    static FilterSelectDialogFragment.OnFilterSelectedListener forFragment(MailFragment fragment) {
        return new FilterSelectForwarder(fragment);
    }

    @Override
    public void onFilterSelected(FilterType filterType) {
        fragment.setFilterType(filterType);
    }
}
