/*
 * Shows a paged list of offers and lets the user redeem one. The list base class asks getPage for
 * pages of ten offers filtered by licensee. getView binds each offer into a recycled row with
 * prices, savings and a redeem button. The button opens a confirmation dialog, and its positive
 * choice calls redeem, which runs the offer's redeem task behind a cancelable progress dialog. If
 * that task reports an unauthorized request, the login screen starts with request code 5 and the
 * offer's list position, and onActivityResult reads that position back to retry after a successful
 * login.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.model.NewsArticle;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.RippleDrawable;

import java.text.DecimalFormat;
import java.util.HashMap;

import utils.Toaster;
import utils.ViewUtils;

public class DealsOptionsListFragment extends ItemListFragment<Offer> {

	/**
	 * Only the position key is set here, while getPage reads licensee_id from the same arguments
	 * and falls back to 0 when it is absent.
	 */
	public static DealsOptionsListFragment newInstance(int position) {
		final DealsOptionsListFragment f = new DealsOptionsListFragment();
		final Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Request code 5 is the login round trip started by redeem, and every other code goes to
		// the base class.
		switch (requestCode) {
			case 5:
				if (resultCode == Activity.RESULT_OK) {
					// A successful login without the position extra, or with -1, cannot tell which
					// offer to redeem, so the user is asked to try again; a canceled login does
					// nothing.
					if (intent != null && intent.hasExtra("deal_position_redeem")) {
						final int pos = intent.getIntExtra("deal_position_redeem", -1);
						if (pos == -1) {
							Toaster.showLong(getActivity(), "Please try to redeem one more time");
							return;
						}
						redeem(getListAdapter().getItem(pos));
					} else {
						Toaster.showLong(getActivity(), "Please try to redeem one more time");
					}
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pull-to-refresh is switched off for this list, so after a redemption the list reloads
		// only through redeem calling refresh.
		mSwipeRefreshLayout.setEnabled(false);
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	protected ApiTask getPage(final int page, final TaskListener listener) {
		// When the arguments have no licensee_id, 0 is still sent as the licensee_ids filter.
		int licenseeId = getArguments().getInt("licensee_id", 0);
		final HashMap<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("licensee_ids", String.valueOf(licenseeId));
		return Offer.find(10, page, queryParams, listener);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final NewsArticle newsArticle = (NewsArticle) mListView.getAdapter().getItem(position);
		showNewsDetails(newsArticle);
	}

	@Override
	protected View getView(final Offer offer, final View convertView, final ViewGroup container) {
		ViewHolder holder;
		View view = convertView;

		// A null convertView means a new row: it is inflated and its child views are cached in a
		// ViewHolder tag, so recycled rows skip findViewById.
		if (null == view) {
			view = LayoutInflater.from(getBaseActivity()).inflate(getItemViewId(), null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.description = (TextView) view.findViewById(R.id.description);
			holder.price_from = (TextView) view.findViewById(R.id.tv_price_from);
			holder.price_to = (TextView) view.findViewById(R.id.tv_price_to);
			holder.tv_price_description = (TextView) view.findViewById(R.id.tv_price_description);
			holder.btn_redeem = (Button) view.findViewById(R.id.btn_redeem);
			holder.deal_description_container = (LinearLayout) view.findViewById(R.id.deal_description_container);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.title.setText(offer.getTitle());
		holder.description.setText(offer.getBody());
		// The pattern #.00 always prints two decimals but no leading zero, so 15 becomes 15.00 and
		// 0.5 becomes .50.
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		holder.price_from.setText("$" + decimalFormat.format(offer.getOriginalPrice()));
		// The strike-through flag is OR-ed into the existing paint flags, so the original price is
		// crossed out and the other flags are kept.
		holder.price_from.setPaintFlags(holder.price_from.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.price_to.setText("$" + decimalFormat.format(offer.getDiscountedPrice()));

		final boolean hasBothPrices = offer.getOriginalPrice() != 0 && offer.getDiscountedPrice() != 0;
		ViewUtils.setGone(holder.deal_description_container, !hasBothPrices);
		if (offer.getDiscountedPrice() != 0 && offer.getOriginalPrice() != 0) {
			// The saving is the discount as a share of the original price: original 20.00 and
			// discounted 15.00 give (1 - 0.75) * 100 = 25, shown as Save 25%.
			final double saving = (1 - offer.getDiscountedPrice() / offer.getOriginalPrice()) * 100;
			final String descr = "Save " + Math.round(saving) + "%";
			holder.tv_price_description.setText(descr);
			ViewUtils.setGone(holder.price_from, false);
			ViewUtils.setGone(holder.tv_price_description, false);
		} else if (offer.getOriginalPrice() == offer.getDiscountedPrice()) {
			holder.price_to.setText("FREE");
			ViewUtils.setGone(holder.price_from, true);
			ViewUtils.setGone(holder.tv_price_description, true);
		}

		RippleDrawable.createRipple(holder.btn_redeem, getResources().getColor(R.color.material_orange));
		// A redeemed offer's button is disabled. Its label shows the redeemed date only when
		// getRedeemedAt is non-null.
		holder.btn_redeem.setEnabled(!offer.isRedeemed());
		// Every row that is not redeemed, with or without a date, gets the plain redeem label,
		// which also replaces any text left on a recycled row.
		if (offer.getRedeemedAt() != null) {
			if (offer.isRedeemed()) {
				holder.btn_redeem.setText("Redeemed (" + offer.getRedeemedAtFormatted() + ")");
			} else {
				holder.btn_redeem.setText(getString(R.string.redeem));
			}
		} else {
			holder.btn_redeem.setText(getString(R.string.redeem));
		}

		// The listener is set on every bind and replaces the one from the row's previous offer, so
		// a recycled row always confirms the offer it now shows.
		holder.btn_redeem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				showRedeemAlert(offer);
			}
		});

		return view;
	}

	private void redeem(final Offer offer) {
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "Redeeming", "Please wait ....");
		// A cancelable dialog can be dismissed with the back key, and that fires the cancel
		// listener below, which stops the task.
		dialog.setCancelable(true);
		final ApiTask redeemOfferTask = offer.redeem(new TaskListener() {
			@Override
			public void taskCompleted(final Object result) {
				dialog.dismiss();
				// An Offer result means success, and the refresh at the end reloads the list so
				// the row picks up its redeemed state.
				if (result instanceof Offer) {
					getBaseActivity().alert("Redeemed", "You have successfully redeemed this offer.");
				} else if (result instanceof RequestUnauthorizedException) {
					final Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.setExtrasClassLoader(getActivity().getClassLoader());
					intent.putExtra("is_login_from_redeem", true);
					intent.putExtra("deal_position_redeem", getListAdapter().getItemPosition(offer));
					startActivityForResult(intent, 5);
					return;
				} else {
					getBaseActivity().alert("Error", "An error occurred, please try again later.");
				}

				refresh();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialog) {
				// Only a task that is still running and not yet canceled is canceled, and the true
				// flag allows a running task to be interrupted.
				if (redeemOfferTask.getStatus() != AsyncTask.Status.FINISHED && !redeemOfferTask.isCancelled()) {
					redeemOfferTask.cancel(true);
				}
			}
		});
	}

	private void showRedeemAlert(final Offer offer) {

		// Redemption from a row always goes through this confirmation: only the positive button
		// calls redeem, and the negative one just closes the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.alert_deal_redeem))
				.setTitle(null)
				.setPositiveButton(getString(R.string.label_redeem_now), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialogInterface, final int i) {
						redeem(offer);
					}
				})
				.setNegativeButton(getString(R.string.laber_redeem_later), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialogInterface, final int i) {
						dialogInterface.dismiss();
					}
				})
				.create();
		dialog.show();

	}

	@Override
	protected int getItemViewId() {
		return R.layout.item_deal_options;
	}

	static class ViewHolder {
		public TextView title;
		public TextView description;
		public TextView price_from;
		public TextView price_to;
		public TextView tv_price_description;
		public Button btn_redeem;
		public LinearLayout deal_description_container;
	}
}
