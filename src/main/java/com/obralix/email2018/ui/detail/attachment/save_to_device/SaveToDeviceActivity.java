/*
 * Lets the user walk through storage folders and returns the chosen one to the caller. The
 * presenter owns the current path and the navigation. It pushes each listing through showFiles and
 * the path through showPath. The activity keeps items aligned index for index with the adapter's
 * labels, so a tapped position maps back to a FileItem. Back and the toolbar arrow go up one level
 * at a time until the root list, then leave. Saving on the SD card first obtains a persisted tree
 * grant.
 */
package com.obralix.email2018.ui.detail.attachment.save_to_device;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.ui.base.BaseActivity;
import com.obralix.email2018.ui.compose.FileItem;
import com.obralix.email2018.ui.detail.attachment.save_to_device.helper.SaveToDeviceHelper;
import com.obralix.email2018.ui.detail.attachment.save_to_device.presenter.SaveToDevicePresenter;
import com.obralix.email2018.ui.detail.attachment.save_to_device.view.SaveToDeviceView;

import java.util.ArrayList;

/**
 * Folder picker for saving an attachment: browse the storage roots and their folders, then "save
 * here" returns EXTRA_PATH and EXTRA_SECONDARY_STORAGE (the folder is on the SD card).
 */
public class SaveToDeviceActivity extends BaseActivity implements SaveToDeviceView {
    public static final String EXTRA_PATH = "save_to_device_path";
    public static final String EXTRA_SECONDARY_STORAGE = "save_to_device_secondary_storage";
    /**
     * Used only to recognise the result of the SD card prompt in onActivityResult.
     */
    private static final int REQUEST_SD_CARD_ACCESS = 302;

    private SaveToDevicePresenter presenter;
    private final ArrayList<FileItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView tvPath;
    private Button btnSaveHere;
    /**
     * One-shot flag: showStorageRoots must be called before showFiles for that listing to be
     * labelled as roots, and showFiles clears the flag again.
     */
    private boolean atRoots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_to_device);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_choose_folder);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        tvPath = findViewById(R.id.tv_path);
        btnSaveHere = findViewById(R.id.btn_save_here);
        btnSaveHere.setOnClickListener(v -> onSaveHere());
        ListView listView = findViewById(R.id.lv_folders);
        listView.setEmptyView(findViewById(R.id.tv_empty_folder));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // items and the adapter are filled together in showFiles, so the position indexes both.
        listView.setOnItemClickListener((parent, view, position, id) -> presenter.selectItem(items.get(position)));

        presenter = new SaveToDevicePresenter(new SaveToDeviceHelper());
        presenter.attachView(this);
        presenter.loadRoots();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onBackPressed() {
        if (presenter.isAtRoot()) {
            super.onBackPressed();
        } else {
            presenter.navigateUp();
        }
    }

    /**
     * The SD card is written through the storage access framework, so access to it is asked for
     * once and kept.
     */
    private void onSaveHere() {
        // The prompt is needed only on API 21 and up, only on the SD card, and only while the app
        // holds no persisted grant at all; otherwise the path is returned at once.
        if (presenter.isInSecondaryStorage() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && getContentResolver().getPersistedUriPermissions().isEmpty()) {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SD_CARD_ACCESS);
            // The activity stays open until the grant comes back, and a cancelled prompt leaves
            // the user on the same folder.
            return;
        }
        finishWithPath();
    }

    private void finishWithPath() {
        Intent result = new Intent();
        result.putExtra(EXTRA_PATH, presenter.getCurrentPath());
        // The caller uses this flag to choose between plain file writes and DocumentFile.
        result.putExtra(EXTRA_SECONDARY_STORAGE, presenter.isInSecondaryStorage());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SD_CARD_ACCESS && resultCode == RESULT_OK && data != null && data.getData() != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Taking the grant as persistable keeps it across restarts, so the next save on the
            // card skips the prompt.
            getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            finishWithPath();
        }
    }

    @Override
    public void showStorageRoots() {
        atRoots = true;
    }

    @Override
    public void showFiles(ArrayList<FileItem> files) {
        // Roots are named by kind instead of by their folder name.
        items.clear();
        items.addAll(files);
        adapter.clear();
        for (FileItem item : files) {
            adapter.add(atRoots ? getString(item.isSelected() ? R.string.title_sd_card : R.string.title_internal_storage) : item.getName());
        }
        // Saving is refused at the root list, where no folder is chosen yet. Example: the roots
        // listing shows Internal storage and SD card with the button disabled, and opening one
        // lists real folder names and enables the button.
        btnSaveHere.setEnabled(!atRoots);
        atRoots = false;
    }

    @Override
    public void showPath(String path) {
        tvPath.setText(path);
    }
}
