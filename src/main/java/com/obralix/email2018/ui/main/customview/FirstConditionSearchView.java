/*
 * Custom layout for the first search row. It fills a spinner with the search_types array and
 * reports each selected position and each arrow tap to an optional listener. The three overrides
 * supply the layout, fill the spinner and attach the selection listener, and the host registers
 * itself through setFirstConditionSearchListener. The search type is simply the spinner position.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.customview.BaseLayout;

/**
 * First search row: where to look (0 everywhere, 1 sender, 2 subject, 3 body, the order of
 * search_types) and the arrow that shows or hides the second row.
 */
public class FirstConditionSearchView extends BaseLayout {
    @BindView(R.id.sp_search_type)
    AppCompatSpinner spSearchType;
    @BindView(R.id.btn_arrow)
    ImageButton btnArrow;

    /**
     * Optional. Every callback checks it for null, so events that occur before a listener is
     * registered are dropped.
     */
    private FirstConditionListener listener;

    public interface FirstConditionListener {
        void onSearchTypeChanged(int searchType);

        void toggleSecondCondition();
    }

    public FirstConditionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.first_condition_search_view;
    }

    @Override
    protected void setupViews() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.search_types,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSearchType.setAdapter(adapter);
    }

    @Override
    protected void onPostInit() {
        // Spinner selection callbacks can also fire when the position is changed in code, for
        // example by setSearchType, so the listener may hear about changes the host made itself.
        spSearchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onSearchTypeChanged(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setSearchType(int searchType) {
        // Takes a position in search_types and moves the spinner there.
        spSearchType.setSelection(searchType);
    }

    public int getSearchType() {
        // Returns the selected position, or AdapterView.INVALID_POSITION (-1) when nothing is
        // selected.
        return spSearchType.getSelectedItemPosition();
    }

    public void setArrowButtonDrawable(int drawableRes) {
        btnArrow.setImageResource(drawableRes);
    }

    public void setFirstConditionSearchListener(FirstConditionListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.btn_arrow)
    public void onArrowClicked() {
        if (listener != null) listener.toggleSecondCondition();
    }
}
