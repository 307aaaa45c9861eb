package utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Listing;

public class StringUtils {
	/**
	 * The listing's deep link, built like ListingFragment's share link: deepLinkUrl +
	 * "/listings/?id=" + id. For example, id 42 gives "<deepLinkUrl>/listings/?id=42".
	 */
	public static String generateListingUrl(Listing listing) {
		return E2G2Application.getInstance().getString(R.string.deepLinkUrl) + "/listings/?id=" + listing.getId();
	}

	/**
	 * The whole text underlined. A null text gives an empty span.
	 */
	public static CharSequence underlinedSpan(String text) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		span.setSpan(new UnderlineSpan(), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
