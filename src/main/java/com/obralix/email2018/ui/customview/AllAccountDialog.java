/*
 * A dialog fragment that lists the user's mail accounts so one can be switched to, removed or
 * added. setAccounts must be called before the view is created, because initViews gives that list
 * to the adapter. onResume sizes the window and refreshes the list, and the adapter calls back
 * into onAccountSelected and onAccountRemove. Selecting an account signs it in through
 * AccountManager, while a timer makes it current anyway once the timer runs out. Removing an
 * account asks for confirmation, signs it out and switches to a neighbouring account. Results go
 * to AllAccountDialogListener, which comes from the host in onAttach or from setListener.
 */
package com.obralix.email2018.ui.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.mail.emailforgmail.pro.R;
import com.obralix.email2018.data.local.AccountManager;
import com.obralix.email2018.data.model.MailAccount;
import com.obralix.email2018.data.remote.client.ApiCallback;
import com.obralix.email2018.ui.base.DelayedTaskFragment;
import com.obralix.email2018.util.CommonUtils;
import com.obralix.email2018.util.LogUtils2;
import com.obralix.email2018.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AllAccountDialog extends DelayedTaskFragment implements AccountMailAdapter.OnAccountActionListener {

	public interface AllAccountDialogListener {
		void onAccountSwitched(MailAccount accountSwitch);

		void onAccountLoaded(MailAccount loadedAccount);

		void onAccountsEmpty();

		void onAddAccount();

		void onDismiss();
	}

	/**
	 * Set in onAttach when the host context implements the interface, or through setListener.
	 * onDetach calls its onDismiss and then clears it.
	 */
	private AllAccountDialogListener listener;

	/**
	 * Holds the address given to newInstance. onAccountSelected compares against it to spot the
	 * account that is already current.
	 */
	private String currentEmail = "";
	@BindView(R.id.rv_accounts)
	RecyclerView rvAllAccounts;
	private LinearLayoutManager layoutManager;
	private AccountMailAdapter adapter;
	/**
	 * This is the copy made by setAccounts, and the same object the adapter reads. Removing an
	 * item here changes what the adapter shows.
	 */
	private ArrayList<MailAccount> accounts;

	/**
	 * Started for each selection of a different account. Each sign-in callback cancels it so it
	 * does not switch a second time.
	 */
	private CountDownTimer switchTimer;
	private Unbinder unbinder;

	public static AllAccountDialog newInstance(String currentEmail) {
		AllAccountDialog frag = new AllAccountDialog();
		Bundle bundle = new Bundle();
		// The same key is read back in onCreate.
		bundle.putString("CURRENT_EMAIL_ACCOUNT", currentEmail);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			currentEmail = getArguments().getString("CURRENT_EMAIL_ACCOUNT");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// getActivity, getDialog or its window can be null at this point. The NullPointerException
		// is logged, and the refresh is then skipped.
		try {
			final Display display = getActivity().getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			int width = ViewGroup.LayoutParams.WRAP_CONTENT;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			this.getDialog().getWindow().setLayout(width, height);
			refresh();
		} catch (NullPointerException e) {
			Log.d("AllAccountDialog", "onResume NullPointerException");
		}
	}
	public void refresh(){
		refreshAccountList();
	}

	@Override
	public void onAccountSelected(MailAccount account) {
		// Choosing the account that is already current only closes the dialog.
		if (currentEmail.equals(account.getEmail())) {
			dismiss();
			return;
		}
		// Switch anyway if sign-in has not answered within the timeout
		switchTimer = new CountDownTimer(TimeUtils.toMillis(10), TimeUtils.toMillis(1)) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// Does the same steps as the sign-in failure path, so the switch happens even when
				// sign-in never answers.
				LogUtils2.logInfo("DevLog", "Switch Account TimeOut !!!!!!!!!!!!!");
				AccountManager.setCurrentAccount(account);
				if (listener != null) {
					listener.onAccountSwitched(account);
				}
				CommonUtils.hideProgress();
				AllAccountDialog.this.dismiss();
			}
		};
		// The timer is started before signIn, so it is already running when any callback arrives.
		switchTimer.start();

		// The progress indicator is hidden by whichever path finishes: success, failure or the
		// timer.
		CommonUtils.showProgress(getContext(), getString(R.string.status_authenticating));
		AccountManager.signIn(account, new ApiCallback<MailAccount>() {
			@Override
			public void onSuccess(MailAccount signedIn) {
				switchTimer.cancel();
				if (listener != null) {
					listener.onAccountLoaded(signedIn);
				}
				// The signed-in result is reported first. The selected account, not signedIn, becomes
				// current.
				AccountManager.setCurrentAccount(account);
				if (listener != null) {
					listener.onAccountSwitched(account);
				}
				CommonUtils.hideProgress();
				AllAccountDialog.this.dismiss();
			}

			@Override
			public void onFailure(String msg) {
				// The failure message is ignored. The selected account still becomes current and
				// is reported as switched.
				switchTimer.cancel();
				AccountManager.setCurrentAccount(account);
				if (listener != null) {
					listener.onAccountSwitched(account);
				}
				CommonUtils.hideProgress();
				AllAccountDialog.this.dismiss();
			}
		});
	}

	@Override
	public void onAccountRemove(final int position) {
		// The confirmation uses the danger style. Because it is not cancelable, only its two
		// buttons close it.
		new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogDanger))
				.setTitle(getString(R.string.title_warning))
				.setMessage(getString(R.string.msg_delete_this_account))
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Sign-out comes first, while position still points at the chosen account
						// in the list.
						AccountManager.signOut(accounts.get(position));
						accounts.remove(position);
						if (listener != null) {
							if (accounts.isEmpty()) {
								listener.onAccountsEmpty();
							} else {
								// Example: removing index 2 of 4 leaves 3 accounts, and the next
								// one is index 2, the account that followed. Removing index 3 of 4
								// fails the test 3 < 3, so the next one is index 0.
								MailAccount nextAccount = position < accounts.size() ?
										accounts.get(position) : accounts.get(0);
								// Only onSuccess is overridden here. The switch below runs at once
								// and does not wait for this sign-in to finish.
								AccountManager.signIn(nextAccount, new ApiCallback<MailAccount>() {
									@Override
									public void onSuccess(MailAccount signedIn) {
										if (listener != null) {
											listener.onAccountLoaded(signedIn);
										}
									}
								});
								AccountManager.setCurrentAccount(nextAccount);
								listener.onAccountSwitched(nextAccount);
							}
						}
						// The adapter is notified before dismissing, so the shared list and the
						// rows agree.
						adapter.notifyDataSetChanged();
						AllAccountDialog.this.dismiss();
					}
				})
				.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				})
				.setCancelable(false)
				.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature is requested before the layout is inflated and returned, so it is set
		// before the dialog gets its content.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		View v = inflater.inflate(R.layout.all_account_dialog, container, false);
		initViews(v);
		return v;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof AllAccountDialogListener) {
			this.listener = (AllAccountDialogListener) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (listener != null) {
			listener.onDismiss();
		}
		this.listener = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unbinder is created by initViews. Unbinding clears the view field and the add-account
		// click listener.
		unbinder.unbind();
	}

	@OnClick(R.id.lnl_add_account)
	void onClick(View v) {
		switch (v.getId()) {
			case R.id.lnl_add_account:
				if (listener != null) {
					listener.onAddAccount();
					// The dialog closes only when there is a listener to handle adding an account.
					dismiss();
				}
				break;
		}
	}

	public void setListener(AllAccountDialogListener listener) {
		this.listener = listener;
	}

	private void initViews(View v) {
		unbinder = ButterKnife.bind(this, v);
		layoutManager = new LinearLayoutManager(getContext());
		rvAllAccounts.setLayoutManager(layoutManager);
		// The adapter gets the current accounts reference. If setAccounts has not run yet, that
		// reference is null and the list shows no rows.
		adapter = new AccountMailAdapter(getContext(), accounts);
		adapter.setListener(this);
		rvAllAccounts.setAdapter(adapter);
	}
	public void refreshAccountList() {
		adapter.notifyDataSetChanged();
		updateListHeight();
	}
	private void updateListHeight() {
		ViewGroup.LayoutParams params = rvAllAccounts.getLayoutParams();
		// More than three accounts caps the height at a fixed dimension. For example, 4 accounts
		// use max_height_rv_account_dialog, while 3 wrap their content.
		if (adapter != null && adapter.getItemCount() > 3) {
			params.height = (int) getResources().getDimension(R.dimen.max_height_rv_account_dialog);
		} else {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		rvAllAccounts.setLayoutParams(params);
	}

	public void setAccounts(List<MailAccount> allAccounts) {
		// The caller's list is copied, so removals in the dialog never touch it. The adapter keeps
		// the list it got in initViews, so calling this after the view exists leaves the adapter
		// on the old list.
		accounts = new ArrayList<>();
		accounts.addAll(allAccounts);
	}
}
