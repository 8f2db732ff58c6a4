/*
 * Drives the app's navigation drawer. bindAccount fills the header with the account's name,
 * address and avatar, and builds one clickable row per mail folder; selectFolder later marks the
 * row for the current folder. The header buttons open the account switcher, the theme store,
 * settings, or a sign-out confirmation whose confirm path removes the account and moves to the
 * next one. The bound account and the folder rows are kept in fields that selectFolder,
 * refreshTheme and showAllAccountDialog read, so bindAccount must run before those do anything
 * useful. Account lists and the selected account come from the hosting MainActivity's viewModel.
 */
package com.obralix.email2018.ui.main.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.utils.PreferenceUtils;
import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.BaseApplication;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.model.MailFolder;
import com.obralix.email2018.data.model.Pagination;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.customview.AllAccountDialog;
import com.obralix.email2018.ui.customview.BaseLayout;
import com.obralix.email2018.ui.dialog.SignOutConfirmDialogFragment;
import com.obralix.email2018.ui.main.MainActivity;
import com.obralix.email2018.ui.setting.SettingsActivity;
import com.obralix.email2018.ui.signin.SignInHomeActivity;
import com.obralix.email2018.ui.theme.ThemeManager;
import com.obralix.email2018.util.StringUtils;
import com.obralix.email2018.util.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MainNavigationView extends BaseLayout {

    @BindView(R.id.img_header_bg)
    ImageView imgBkgHeaderNav;
    @BindView(R.id.img_profile)
    CircleImageView imgProfile;
    @BindView(R.id.img_profile_letter)
    ImageView imgProfileLetter;
    @BindView(R.id.tv_full_name)
    TextView tvFullName;
    @BindView(R.id.tv_mail_address)
    TextView tvMailAddress;
    @BindView(R.id.btn_all_account_mail)
    ImageButton btnAllAccountMail;
    @BindView(R.id.btn_theme_store)
    ImageButton btnThemeStore;
    @BindView(R.id.menu_nav_inbox)
    NavigationItem menuNavInbox;
    @BindView(R.id.menu_nav_sent)
    NavigationItem menuNavSent;
    @BindView(R.id.menu_nav_draft)
    NavigationItem menuNavDraft;
    @BindView(R.id.menu_nav_trash)
    NavigationItem menuNavTrash;
    @BindView(R.id.menu_nav_spam)
    NavigationItem menuNavSpam;
    @BindView(R.id.btn_sign_out)
    Button btnSignOut;
    @BindView(R.id.llFolder)
    LinearLayout llFolder;

    @BindView(R.id.btn_setting)
    ImageButton btnSetting;
    /**
     * Cast from the constructor's Context, so constructing this view with any other Context type
     * throws ClassCastException.
     */
    private final MainActivity activity;
    private MailAccount account;
    /**
     * Holds the folder rows built by the last bindAccount, in mailAccount.folders order. Each
     * row's tag is its MailFolder, which selectFolder and the row click handler read back.
     */
    private ArrayList<NavigationItem> navItems = new ArrayList<>();

    public MainNavigationView(Context context) {
        super(context);
        activity = (MainActivity) context;
    }

    public MainNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MainActivity) context;
    }

    public void setAccount(MailAccount mailAccount) {
        bindAccount(mailAccount);
    }

    public void bindAccount(MailAccount mailAccount) {
        // A null account is ignored, leaving the previously bound header and rows untouched.
        if (mailAccount == null) {
            return;
        }

        account = mailAccount;

        tvFullName.setText(mailAccount.getDisplayName());
        // The name line collapses (GONE) when the display name is empty, so only the address
        // shows.
        tvFullName.setVisibility(StringUtils.isEmpty(mailAccount.getDisplayName()) ? View.GONE : View.VISIBLE);

        tvMailAddress.setText(mailAccount.getEmail());

        // Built from getDisplayNameOrEmail before the branch because both paths use it: either as
        // the shown image, or as the drawable passed to loadImage together with the thumbnail URL.
        Drawable letterDrawable = ViewUtils.createLetterDrawable(mailAccount.getDisplayNameOrEmail());
        // When getThumbnailUrl is non-empty, its value goes to loadImage for imgProfile and the letter
        // view is hidden; otherwise the letter drawable is shown instead.
        if (!StringUtils.isEmpty(mailAccount.getThumbnailUrl())) {
            imgProfileLetter.setVisibility(View.GONE);
            ViewUtils.loadImage(activity, mailAccount.getThumbnailUrl(), imgProfile, letterDrawable);
        } else {
            imgProfileLetter.setVisibility(View.VISIBLE);
            imgProfileLetter.setImageDrawable(letterDrawable);
        }
        // create folder
        llFolder.removeAllViews();
        // Clearing llFolder and replacing navItems together keeps the two in step, so rebinding
        // does not stack rows left over from an earlier account.
        navItems = new ArrayList<>();
        if (mailAccount.folders != null && !mailAccount.folders.isEmpty()) {
            // Resolved once per bind and reused for every row; the theme's
            // selectableItemBackground id gives each row the platform's touch-feedback background.
            final TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);

            for (final MailFolder folder : mailAccount.folders) {
                NavigationItem item = new NavigationItem(getContext());
                item.setTitle(folder.name);
                // folder.type picks the row icon, and any type not matched below falls through to
                // the generic folder icon.
                if (folder.type == 3) {
                    item.setNavIcon(R.drawable.ic_nav_spam);
                } else if (folder.type == 2) {
                    item.setNavIcon(R.drawable.ic_nav_sent);
                } else if (folder.type == 4) {
                    item.setNavIcon(R.drawable.ic_nav_draft);
                } else if (folder.type == 5) {
                    item.setNavIcon(R.drawable.ic_nav_trash);
                } else if (folder.type == 1) {
                    item.setNavIcon(R.drawable.ic_nav_mail);
                } else if (folder.type == 7) {
                    item.setNavIcon(R.drawable.ic_menu_snoozed);
                } else {
                    item.setNavIcon(R.drawable.ic_folder);
                }
                item.setClickable(true);
                item.setBackgroundResource(typedValue.resourceId);
                // The tag lets the shared click lambda and selectFolder find the row's folder
                // without a separate map.
                item.setTag(folder);
                item.setOnClickListener(v -> {
                    MailFolder mailFolder = (MailFolder) v.getTag();
                    // replace folder
                    activity.switchMailFolder(mailFolder);
                    closeDrawer();
                });

                navItems.add(item);
                llFolder.addView(item);
            }
        }
    }

    @OnClick(R.id.btn_all_account_mail)
    public void onChangeAccount(View view) {
        showAllAccountDialog();
    }

    @OnClick(R.id.btn_theme_store)
    public void showThemeStore(View view) {
        activity.openThemeStore();
    }

    @OnClick(R.id.btn_sign_out)
    public void onClickSignOut(View view) {
        SignOutConfirmDialogFragment signOutDialog = SignOutConfirmDialogFragment.newInstance();
        // signOut runs only through the dialog's confirm listener, not directly from this tap.
        signOutDialog.setConfirmListener(this::signOut);

        signOutDialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Signs out the current account and switches to the next one in the account list, wrapping to
     * the first. Example: with three accounts and the current one at index 2, the next is index 0.
     * If the list is empty after removal, openSignIn is called instead.
     */
    private void signOut() {
        String accSignedNext = "";
        List<MailAccount> accounts = getListAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getEmail().equals(AccountManager.getCurrentAccountEmail())) {
                // Example: with a single account, i is 0 and 1 >= 1 wraps back to 0, so the next
                // email is the signed-out account itself. That account is removed below, and the
                // empty-list branch opens sign-in.
                accSignedNext = accounts.get(i + 1 >= accounts.size() ? 0 : i + 1).getEmail();
                break;
            }
        }

        // The account signed out is the viewModel's selected account, while the next one was found
        // from AccountManager's current email above.
        MailAccount acc = activity.viewModel.getSelectedAccountData().getValue();
        // The removal happens on the list returned by getListAccounts, before the emptiness check
        // that decides between switching accounts and returning to sign-in.
        accounts.remove(acc);

        AccountManager.signOut(acc);
        if (accounts.isEmpty()) {
            activity.openSignIn();
            return;
        }

        for (MailAccount account : accounts) {
            if (account.getEmail().equals(accSignedNext)) {
                // The switch does not wait for signIn: setCurrentAccount, onAccountChanged and
                // closing the drawer happen at once, and onNewAccountSignedIn follows only when
                // the callback reports success.
                AccountManager.signIn(account, new ApiCallback<MailAccount>() {
                    @Override
                    public void onSuccess(MailAccount mailAccount) {
                        activity.onNewAccountSignedIn();
                    }
                });
                AccountManager.setCurrentAccount(account);
                activity.onAccountChanged(account);
                activity.closeDrawer();
                break;
            }
        }
    }

    @OnClick(R.id.btn_setting)
    public void gotoSetting(View view) {
        // The unlock flag is stored as true before leaving for settings; the same happens before
        // the add-account screen below.
        PreferenceUtils.put(activity, "KEY_APP_IS_UNLOCKED", true);
        Intent settingIntent = new Intent(activity, SettingsActivity.class);
        // Request code 45 identifies this result when it comes back to MainActivity's
        // onActivityResult.
        activity.startActivityForResult(settingIntent, 45);
    }

    private void showAllAccountDialog() {
        // Before the first bindAccount there is no account email to hand to the dialog, so the tap
        // does nothing.
        if (account == null) {
            return;
        }
        // The arrow points up while the dialog is open; onDismiss turns it back down.
        btnAllAccountMail.setImageResource(R.drawable.arrow_up_white);

        AllAccountDialog accountDialog = AllAccountDialog.newInstance(account.getEmail());
        accountDialog.setAccounts(getListAccounts());
        accountDialog.setListener(new AllAccountDialog.AllAccountDialogListener() {
            @Override
            public void onDismiss() {
                btnAllAccountMail.setImageResource(R.drawable.arrow_down_white);
            }

            @Override
            public void onAccountsEmpty() {
                activity.openSignIn();
            }

            @Override
            public void onAccountSwitched(MailAccount account) {
                closeDrawer();
            }

            @Override
            public void onAccountLoaded(MailAccount account) {
                activity.onNewAccountSignedIn();
            }

            @Override
            public void onAddAccount() {
                PreferenceUtils.put(activity, "KEY_APP_IS_UNLOCKED", true);
                Intent signInIntent = new Intent(activity, SignInHomeActivity.class);
                signInIntent.putExtra("ADD_NEW_ACCOUNT", true);
                // Request code 1101 marks this result for MainActivity, and the sign-in screen
                // receives ADD_NEW_ACCOUNT set to true.
                activity.startActivityForResult(signInIntent, 1101);
            }
        });
        ViewUtils.showDialogFragmentIfActivity(activity, accountDialog, "AllAccountDialog");
    }

    private void closeDrawer() {
        // The Handler is bound to the calling thread's Looper, so the activity's closeDrawer runs
        // on that thread 300 ms after the click rather than immediately.
        new Handler().postDelayed(activity::closeDrawer, 300);
    }

    public List<MailAccount> getListAccounts() {
        // Returns the viewModel's LiveData value itself, which is null until allAccounts has been
        // given a value; signOut removes from this same list object.
        return activity.viewModel.allAccounts.getValue();
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected int getLayoutResource() {
        // Layout resource handed to BaseLayout for this view.
        return R.layout.layout_navigation_view;
    }

    public void refreshTheme() {
        Pagination pagination = ThemeManager.getCurrentTheme();

        // The theme's getHeaderBackground() and getSignOutSelector() values are used as drawable
        // resource ids for the header and the sign-out button.
        imgBkgHeaderNav.setImageDrawable(BaseApplication.getAppContext().getResources().getDrawable(pagination.getHeaderBackground()));
        btnSignOut.setBackground(ContextCompat.getDrawable(getContext(), pagination.getSignOutSelector()));

        // Only selected rows are invalidated so they redraw with the new theme; unselected rows
        // are left alone.
        for (int i = 0; navItems != null && i < navItems.size(); i++) {
            if (navItems.get(i).isSelected()) {
                navItems.get(i).invalidate();
            }
        }
    }

    /**
     * Selects the row whose folder path (MailFolder.fullName) equals folderKey and clears the
     * others; if no row matches, all rows end up unselected.
     */
    public void selectFolder(String folderKey) {
        for (int i = 0; i < navItems.size(); i++) {
            NavigationItem navChild = navItems.get(i);
            // The cast holds because bindAccount tags every row in navItems with its MailFolder.
            if (((MailFolder)navChild.getTag()).fullName.equals(folderKey)) {
                navChild.setSelected(true);
            } else if(navChild.isSelected()) {
                navChild.setSelected(false);
            }
        }
    }

}
