/*
 * Shows one deal: the offer passed in the arguments is read into item, then fillContent fills the
 * bound views from the deal and its listing and calls configureRedeemButton to set up the save and
 * use buttons. The buttons and the options menu lead into store or into dialogs from the base
 * class. When the user is not logged in, the buttons first start a login screen, and
 * onActivityResult resumes the same action from its result. View fields are assigned by the view
 * injector and nulled again in onDestroyView.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.activities.LoginActivity;
import com.e2g2.E2G2.activities.PDFViewerActivity;
import com.e2g2.E2G2.adapters.DocumentsPagerAdapter;
import com.e2g2.E2G2.model.Document;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.views.TimerViewPager;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import utils.StringUtils;
import utils.ViewUtils;

public class DealPopularFragment extends BaseDealFragment {

	ImageView image;
	TextView phone_number;
	TextView title;
	TextView tv_business_name;
	
	TextView tv_price_to;
	TextView tv_price_from;
	
	
	TextView tv_expiresAt;
	
	TextView tv_details_body;
	
	TextView tv_address;
	ImageView iv_map;

	TextView tv_hours;
	TextView tv_redeemCount;
	TextView tv_downloadLabel;

	TextView btn_save;
	TextView btn_redeem;
	
	ViewGroup v_deal_redeemed_info;
	TextView tv_quantity;
	TextView tv_redeemedAt;
	TextView tv_redeemedExpires;
	
	ViewGroup v_deal_redeem;

	ViewGroup details_container;
	ViewGroup terms_container;
	
	TextView tv_terms_body;
	
	ViewGroup confirmationCodeContainer;
	
	TextView tv_confirmationCode;
	TextView tv_confirmationCodeLabel;

	TimerViewPager vpDocuments;
	CirclePageIndicator piDocuments;
	LinearLayout documentsContainer;

	TextView tv_openNow;

	ImageView iv_businessLogo;
	ViewGroup sponsorIndicator;

	public DealPopularFragment() {
		
	}
	
	/**
	 * args must hold a Parcelable under "offer"; onCreateView reads it without a null check, so a
	 * fragment built without arguments fails there.
	 */
	public static DealPopularFragment newInstance(Bundle args) {
		DealPopularFragment fragment = new DealPopularFragment();
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Dereferences tv_details_body and tv_terms_body, so it depends on the views already being
		// bound at this point.
		updateTextSize();
	}

	@Override
	public void onDestroyView() {
		// Clears the bound views before teardown; any later callback that touches a view field
		// will meet null.
		ButterKnife.reset(this);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		item = getArguments().getParcelable("offer");

		return inflater.inflate(R.layout.fragment_deal, container, false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes 5 and 6 pair with the login launches from the use and save buttons. After a
		// successful login, code 5 does what the use button does for a logged-in user, and code 6
		// stores directly without the save dialog. A cancelled login does nothing.
		if (requestCode == 5) {
			if (resultCode == Activity.RESULT_OK) {
				if (item.isStored()) {
					showRedeemDealDialog();
				} else {
					showGetDealDialog();
				}
			}
		} else if (requestCode == 6) {
			if (resultCode == Activity.RESULT_OK) {
				store();
			}
		}
	}
	
	@Override
	protected void configureRedeemButton() {
		boolean isExpired = false;
		int disableColor = Color.parseColor("#A9A9A9");//gray
		
		// The count shows only from 100 up. A count of 150 shows "150", while 99 or a missing
		// counter blanks both the count and its label.
		if (item.getRedeemsCounter() != null && item.getRedeemsCounter().getCount() >= 100)
			tv_redeemCount.setText(String.valueOf(item.getRedeemsCounter().getCount()));
		else {
			tv_redeemCount.setText("");
			tv_downloadLabel.setText("");
		}
		
		// An available, unused deal shows both buttons and hides the redeemed info and the code
		// area. A redeemed or unavailable deal hides both buttons and shows the code area. The
		// redeemed info shows only when the deal is both redeemed and available.
		ViewUtils.setGone(v_deal_redeemed_info, !item.isRedeemed() || !item.isRedeemedAvailable());
		ViewUtils.setGone(confirmationCodeContainer, item.isRedeemed() == false && item.isRedeemedAvailable());
		ViewUtils.setGone(btn_redeem, item.isRedeemed() || !item.isRedeemedAvailable());
		ViewUtils.setGone(btn_save, item.isRedeemed() || !item.isRedeemedAvailable());

		try {
			// the deal stays valid until the end of its last day
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Appending 23:59:59 keeps the deal valid through its last day. A null or malformed
			// end date makes parse throw; the catch prints the error and isExpired stays false, so
			// the buttons stay enabled.
			Date endDate = dateFormat.parse(item.getEndDate() + " 23:59:59");
			Date today = new Date();
			
			String currentDate = dateFormat.format(today);
			
			isExpired = today.compareTo(endDate) > 0;
			
			if (isExpired) {
				btn_save.setEnabled(false);
				btn_save.setBackgroundColor(disableColor);
				btn_redeem.setEnabled(false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A redemption time together with a redeemed or rejected flag fills the redeemed info.
		// Without a redemption time, an unavailable deal is marked out of stock instead.
		if (item.getRedeemedAt() != null) {
			if (item.isRedeemed() || item.isReject_redeem()) {
				tv_redeemedExpires.setText(item.getEndDate());
				tv_redeemedAt.setText(item.getRedeemedAtFormatted());
	
				tv_quantity.setText(String.valueOf(item.getQuantity()));
				
				tv_confirmationCode.setText("Deal already used.");
				btn_save.setVisibility(View.GONE);
			}
		} else if (!item.isRedeemedAvailable()) {
			tv_redeemedExpires.setText(item.getEndDate());

			tv_quantity.setText(String.valueOf(item.getQuantity()));
			
			tv_confirmationCode.setText("Out of Stock");
			btn_save.setVisibility(View.GONE);
		}
		
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is read from preferences on every click. Saving greys and disables
				// the button right after the dialog opens, which blocks a second tap; for a deal
				// already stored the click does nothing.
				if (E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false)) {
					if (!item.isStored()) {
						showSaveDealDialog();

						btn_save.setEnabled(false);
						btn_save.setBackgroundColor(Color.parseColor("#A9A9A9"));//gray
					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("is_login_from_save", true);
					startActivityForResult(intent, 6);
				}
			}
		});

		btn_redeem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false)) {
					if (item.isStored()) {
						showRedeemDealDialog();
					} else {
						showGetDealDialog();
					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("is_login_from_redeem", true);
					startActivityForResult(intent, 5);
				}
			}
		});
		
		btn_redeem.setTextColor(getResources().getColor(R.color.white));

		// An expired deal overrides the earlier setup: save is hidden, and use is disabled, greyed
		// and relabelled.
		if (!isExpired) {
			btn_redeem.setText(item.isStored() ? "Use Now" : "Use Now");
		} else {
			btn_save.setVisibility(View.GONE);
			btn_redeem.setEnabled(false);
			btn_redeem.setBackgroundColor(disableColor);
			btn_redeem.setText("Deal Expired");
		}

		// Runs last, so a stored deal never shows the save button, whatever the branches above
		// set.
		if (item.isStored()) {
			btn_save.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void fillContent() {
		
		Listing listing = item.getListing();

		// Without a listing nothing is filled, not even the buttons, and the menu is not
		// refreshed.
		if (listing == null)
			return;

		// Rebuilds the menu so onPrepareOptionsMenu sees the current stored and redeemed flags.
		getActivity().invalidateOptionsMenu();
		
		configureRedeemButton();

		boolean shouldDocumentShow = item.getDocuments() != null && !item.getDocuments().isEmpty();

		ViewUtils.setGone(documentsContainer, !shouldDocumentShow);

		if (shouldDocumentShow) {
			DocumentsPagerAdapter adapter = new DocumentsPagerAdapter(
					getActivity(),
					item.getDocuments(),
					this,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener expects the tapped view's tag to be its Document.
							Document document = (Document) v.getTag();
							Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
							intent.putExtra("title", document.getName());
							intent.putExtra("extras_pdf_url", document.getUrl());
							startActivity(intent);
						}
					});

			vpDocuments.setAdapter(adapter);
			piDocuments.setViewPager(vpDocuments);
		}

		if (listing.getPhoneNumber() != null) {
			phone_number.setText(StringUtils.underlinedSpan(listing.getPhoneNumber()));
			// The tag keeps the raw number for dialing. Dashes are stripped, so 12-34 dials
			// tel:1234.
			phone_number.setTag(listing.getPhoneNumber());
			phone_number.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phoneNumber = (String) v.getTag();
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + phoneNumber.replaceAll("-","").trim()));
					callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivityForResult(callIntent, 1);
				}
			});
		}
		
		title.setText(item.getTitle());

		boolean shouldDetailsShow = item.getBody() != null && !item.getBody().isEmpty();
		ViewUtils.setGone(details_container, !shouldDetailsShow);
		if (shouldDetailsShow)
			tv_details_body.setText(item.getBody());
		
		boolean shouldTermsShow = item.getTerms() != null && !item.getTerms().isEmpty();
		ViewUtils.setGone(terms_container, !shouldTermsShow);
		if (shouldTermsShow)
			tv_terms_body.setText(item.getTerms());
		
		SpannableString content = new SpannableString(listing.getDirectoryName());
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		tv_business_name.setText(content);
		tv_business_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDetails(listing.getId(), listing.getDirectoryName());
			}
		});
		
		final String completeAddress = listing.getCompleteAddress();
		
		if (completeAddress != null && completeAddress.length()>0) {
			// Home-based listings keep the address hidden even when one is known. A tap searches a
			// map app for the encoded address, and a failure to start one is caught and printed.
			ViewUtils.setGone(tv_address, listing.isHomeBased());
			tv_address.setText(StringUtils.underlinedSpan(completeAddress));
			tv_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String uri = "geo:0,0?q=" + Uri.encode(completeAddress);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		
			if (item.getLogo()!=null) {
				E2G2Application.getPicasso(getActivity()).load(item.getLogo())
				.error(R.drawable.placeholder_image_rect)
				.placeholder(R.drawable.placeholder_image_rect)
				.fit().centerCrop().into(image);
			}
		if (listing.getMapImage()!=null) {
			E2G2Application.getPicasso(getActivity()).load(listing.getMapImage().getMedium())
			.error(R.drawable.placeholder_image_list)
			.noPlaceholder()
			.noFade()
			.fit().centerCrop().into(iv_map);
		}
				
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		
		tv_expiresAt.setText(item.getEndDate());


		// An original price of 0 hides the struck-through price. The #.00 pattern prints two
		// decimals, so 12.5 shows as $12.50, and 0.5 shows as $.50 because no digit is required
		// before the point.
		ViewUtils.setGone(tv_price_from, item.getOriginalPrice() == 0);
		tv_price_from.setText("$" + decimalFormat.format(item.getOriginalPrice()));
		tv_price_from.setPaintFlags(tv_price_from.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				
		tv_price_to.setText(item.getPrice());
			
		boolean hasImages = item.getImgUrl() != null;
		
		// The viewer gets a one-item list opened at position 0. Without a URL, any earlier
		// listener is cleared.
		if (hasImages) {
			final ArrayList<String> urlsList = new ArrayList<String>();
			urlsList.add(item.getImgUrl());
			
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ImageViewActivity.class);
					intent.putStringArrayListExtra("image_urls", urlsList);
					intent.putExtra("selected_position", 0);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
		} else {
			image.setOnClickListener(null);
		}

		// isOpen is tri-state. Null makes tv_hours invisible but keeps its space, and removes
		// tv_openNow. True gives Open and a green Open Now; false gives Closed in red.
		ViewUtils.setInvisible(tv_hours, listing.isOpen() == null);
		tv_hours.setText((listing.isOpen()!= null && listing.isOpen()) ? "Open" : "Closed");

		ViewUtils.setGone(tv_openNow, listing.isOpen() == null);
		if (listing.isOpen() != null) {
			tv_openNow.setText(listing.isOpen() ? "Open Now" : "Closed");
			tv_openNow.setTextColor(listing.isOpen() ? getResources().getColor(R.color.default_green) : Color.RED);
		}

		if (listing.getLogoUrl() != null) {
			E2G2Application.getPicasso(getActivity()).load(listing.getLogoUrl())
					.error(R.drawable.placeholder_image_list)
					.fit().centerInside().into(iv_businessLogo);
		}

		ViewUtils.setGone(sponsorIndicator, !listing.isSponsor());
	}

	@Override
	public void onImagesChosen(ChosenImages chosenImages) {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			break;
		case R.id.menu_save:
			// this.item is the deal, because the parameter item shadows it. Home and save both end
			// by returning true.
			if (this.item != null && !this.item.isStored())
				store();
			break;
		case R.id.menu_share:
			showShareBottomSheet();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_deal, menu);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (item != null) {
			MenuItem menuSave = menu.findItem(R.id.menu_save);

			// Hidden for redeemed, unavailable or rejected deals; otherwise the icon reflects
			// whether the deal is stored.
			boolean hideSaveOption = (item.isRedeemed()) || !item.isRedeemedAvailable() || item.isReject_redeem();

			menuSave.setVisible(!hideSaveOption);

            if (!hideSaveOption) {
                menuSave.setIcon(item.isStored() ? R.drawable.ic_action_deal_saved : R.drawable.ic_action_save_deal);
            }
        }
	}

	protected void updateTextSize() {
		// The details and terms bodies share the size kept on the application, and setTextSize
		// applies it in sp.
		float detailsTextSize = E2G2Application.getInstance().getDetailsTextSize();
		tv_details_body.setTextSize(detailsTextSize);
		tv_terms_body.setTextSize(detailsTextSize);
	}

}
