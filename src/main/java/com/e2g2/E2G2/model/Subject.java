/*
 * Models one piece of server content, with fields for several kinds of it: comment and vote
 * counts, prices and terms, start and end times, address, opening hours and nested lists of
 * offers, events, news and reviews. Gson fills whichever fields the JSON carries and the rest stay
 * null, zero or false. It is Parcelable, and the Parcel constructor reads every field in exactly
 * the order writeToParcel writes it, using presence bytes for nullable numbers and lists. The time
 * helpers parse RFC 3339 strings with android.text.format.Time, and getImgUrl and getFormattedTime
 * derive display values from several fields.
 */
package com.e2g2.E2G2.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Subject implements Parcelable {
	/**
	 * Android calls createFromParcel to rebuild a Subject through the protected Parcel
	 * constructor, and newArray when it needs a typed array.
	 */
	public static final Parcelable.Creator<Subject> CREATOR = new Creator<Subject>() {
		public Subject createFromParcel(Parcel source) {
			return new Subject(source);
		}

		public Subject[] newArray(int size) {
			return new Subject[size];
		}
	};
	/**
	 * Boxed Integer so a missing value stays null; id, commentsCount, votesCount and licenseeId
	 * are parceled as a presence byte followed by the int only when non-null.
	 */
	private Integer id;
	private String author;
	private String title;
	private String body;
	@SerializedName("created_at")
	private String createdAt;
	@SerializedName("updated_at")
	private String updatedAt;
	@SerializedName("youtube_video_code")
	private String youtubeVideoCode;
	@SerializedName("comments_count")
	private Integer commentsCount;
	@SerializedName("votes_count")
	private Integer votesCount;
	@SerializedName("licensee_id")
	private Integer licenseeId;
	private Listing licensee;
	private Listing listing;
	private Badge badge;
	/**
	 * Like the other list fields it has no initializer, so it stays null when the JSON omits it.
	 */
	private List<Document> documents;
	@SerializedName("original_price")
	private double originalPrice;
	@SerializedName("discounted_price")
	private double discountedPrice;
	private String terms;
	private String price;
	private String logo;
	@SerializedName("valid_for")
	private String validFor;
	@SerializedName("end_date")
	private String endDate;
	/**
	 * Maps to start_at and end_at, distinct from start_date and end_date; these two strings are
	 * what the millis and formatting helpers parse.
	 */
	@SerializedName("start_at")
	private String startTime;
	@SerializedName("end_at")
	private String endTime;
	@SerializedName("average_rating")
	private double averageRating;
	@SerializedName("close_date")
	private String closeDate;
	@SerializedName("complete_address")
	private String completeAddress;
	private String description;
	@SerializedName("directory_name")
	private String directoryName;
	private double distance;
	@SerializedName("license_no")
	private String licenseNumber;
	@SerializedName("phone_number")
	private String phoneNumber;
	private boolean premium;
	@SerializedName("review_count")
	private int reviewCount;
	@SerializedName("start_date")
	private String startDate;
	private String tagline;
	private String type;
	@SerializedName("website_url")
	private String websiteUrl;
	@SerializedName("youtube_code")
	private String youtubeCode;


	@SerializedName("recently_opened")
	private int recentlyOpened;

	private boolean favorite;
	private boolean featured;
	private boolean highlighted;
	private boolean claimed;
	private Address address;
	private ArrayList<Category> categories;
	@SerializedName("hours_summary")
	private ArrayList<HoursSummary> hoursSummaries;
	@SerializedName("payment_methods")
	private ArrayList<PaymentMethod> paymentMethods;
	private ArrayList<Offer> offers;
	private ArrayList<Language> languages;
	private ArrayList<Image> images;
	@SerializedName("offer_count")
	private int offerCount;
	@SerializedName("map_image")
	private Image mapImage;
	@SerializedName("mobile_header_images")
	private ArrayList<Image> mobileHeaderImages;

	/**
	 * Has three states, true, false or null, which writeToParcel encodes as 1, 0 and 2.
	 */
	private Boolean open;
	private boolean sponsor;

	@SerializedName("price_range")
	private int priceRange;
	private String subtitle;

	private List<Event> events;
	private List<NewsArticle> news;
	@SerializedName("neighbourhood_affiliations")
	private List<NeighbourhoodAffiliation> neighbourhoodAffiliations;
	@SerializedName("special_offers")
	private List<Offer> specialOffers;
	private List<Review> reviews;
	@SerializedName("favorite_count")
	private long favoriteCount;
	@SerializedName("package_type")
	private String packageType;
	@SerializedName("short_url")
	private String shortUrl;
	private String email;


	/**
	 * A Parcel carries no field names, so every read here must mirror the write order in
	 * writeToParcel; one skipped, added or swapped read shifts every later field.
	 */
	protected Subject(Parcel in) {
		// Byte 0x00 means the Integer was null and no int follows; any other byte means the next
		// int is the value.
		id = in.readByte() == 0x00 ? null : in.readInt();
		author = in.readString();
		title = in.readString();
		body = in.readString();
		createdAt = in.readString();
		updatedAt = in.readString();
		youtubeVideoCode = in.readString();
		commentsCount = in.readByte() == 0x00 ? null : in.readInt();
		votesCount = in.readByte() == 0x00 ? null : in.readInt();
		licenseeId = in.readByte() == 0x00 ? null : in.readInt();
		// readValue uses the type tag that writeValue stored, so it can return either null or the
		// nested object.
		licensee = (Listing) in.readValue(Listing.class.getClassLoader());
		listing = (Listing) in.readValue(Listing.class.getClassLoader());
		badge = (Badge) in.readValue(Badge.class.getClassLoader());
		// Lists follow the same scheme: 0x01 means readList fills a new list, anything else leaves
		// the field null rather than empty.
		if (in.readByte() == 0x01) {
			documents = new ArrayList<Document>();
			in.readList(documents, Document.class.getClassLoader());
		} else {
			documents = null;
		}
		originalPrice = in.readDouble();
		discountedPrice = in.readDouble();
		terms = in.readString();
		price = in.readString();
		logo = in.readString();
		validFor = in.readString();
		endDate = in.readString();
		startTime = in.readString();
		endTime = in.readString();
		averageRating = in.readDouble();
		closeDate = in.readString();
		completeAddress = in.readString();
		description = in.readString();
		directoryName = in.readString();
		distance = in.readDouble();
		licenseNumber = in.readString();
		phoneNumber = in.readString();
		// Plain booleans are single bytes, and any nonzero byte reads as true.
		premium = in.readByte() != 0x00;
		reviewCount = in.readInt();
		startDate = in.readString();
		tagline = in.readString();
		type = in.readString();
		websiteUrl = in.readString();
		youtubeCode = in.readString();
		recentlyOpened = in.readInt();
		favorite = in.readByte() != 0x00;
		featured = in.readByte() != 0x00;
		highlighted = in.readByte() != 0x00;
		claimed = in.readByte() != 0x00;
		address = (Address) in.readValue(Address.class.getClassLoader());
		if (in.readByte() == 0x01) {
			categories = new ArrayList<Category>();
			in.readList(categories, Category.class.getClassLoader());
		} else {
			categories = null;
		}
		if (in.readByte() == 0x01) {
			hoursSummaries = new ArrayList<HoursSummary>();
			in.readList(hoursSummaries, HoursSummary.class.getClassLoader());
		} else {
			hoursSummaries = null;
		}
		if (in.readByte() == 0x01) {
			paymentMethods = new ArrayList<PaymentMethod>();
			in.readList(paymentMethods, PaymentMethod.class.getClassLoader());
		} else {
			paymentMethods = null;
		}
		if (in.readByte() == 0x01) {
			offers = new ArrayList<Offer>();
			in.readList(offers, Offer.class.getClassLoader());
		} else {
			offers = null;
		}
		if (in.readByte() == 0x01) {
			languages = new ArrayList<Language>();
			in.readList(languages, Language.class.getClassLoader());
		} else {
			languages = null;
		}
		if (in.readByte() == 0x01) {
			images = new ArrayList<Image>();
			in.readList(images, Image.class.getClassLoader());
		} else {
			images = null;
		}
		offerCount = in.readInt();
		mapImage = (Image) in.readValue(Image.class.getClassLoader());
		if (in.readByte() == 0x01) {
			mobileHeaderImages = new ArrayList<Image>();
			in.readList(mobileHeaderImages, Image.class.getClassLoader());
		} else {
			mobileHeaderImages = null;
		}
		// 2 marks a null Boolean
		byte openVal = in.readByte();
		// Any byte other than 2 is treated as a plain boolean: 0 gives false, 1 or any other
		// nonzero value gives true.
		open = openVal == 0x02 ? null : openVal != 0x00;
		sponsor = in.readByte() != 0x00;
		priceRange = in.readInt();
		subtitle = in.readString();
		if (in.readByte() == 0x01) {
			events = new ArrayList<Event>();
			in.readList(events, Event.class.getClassLoader());
		} else {
			events = null;
		}
		if (in.readByte() == 0x01) {
			news = new ArrayList<NewsArticle>();
			in.readList(news, NewsArticle.class.getClassLoader());
		} else {
			news = null;
		}
		if (in.readByte() == 0x01) {
			neighbourhoodAffiliations = new ArrayList<NeighbourhoodAffiliation>();
			in.readList(neighbourhoodAffiliations, NeighbourhoodAffiliation.class.getClassLoader());
		} else {
			neighbourhoodAffiliations = null;
		}
		if (in.readByte() == 0x01) {
			specialOffers = new ArrayList<Offer>();
			in.readList(specialOffers, Offer.class.getClassLoader());
		} else {
			specialOffers = null;
		}
		if (in.readByte() == 0x01) {
			reviews = new ArrayList<Review>();
			in.readList(reviews, Review.class.getClassLoader());
		} else {
			reviews = null;
		}
		// The tail order is favoriteCount, packageType, email, shortUrl, which matches
		// writeToParcel but not the order in which the fields are declared.
		favoriteCount = in.readLong();
		packageType = in.readString();
		email = in.readString();
		shortUrl = in.readString();
	}

	/**
	 * Writes fields in the order the Parcel constructor reads them; flags is ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null id writes a lone 0x00; otherwise 0x01 and then the int, so id 42 writes 0x01
		// followed by 42.
		if (id == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeInt(id);
		}
		dest.writeString(author);
		dest.writeString(title);
		dest.writeString(body);
		dest.writeString(createdAt);
		dest.writeString(updatedAt);
		dest.writeString(youtubeVideoCode);
		if (commentsCount == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeInt(commentsCount);
		}
		if (votesCount == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeInt(votesCount);
		}
		if (licenseeId == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeInt(licenseeId);
		}
		// writeValue puts a type tag before each nested object, which lets the reader's readValue
		// restore null or the right class.
		dest.writeValue(licensee);
		dest.writeValue(listing);
		dest.writeValue(badge);
		// A null list writes only 0x00, while an empty list writes 0x01 and then an empty list, so
		// null and empty stay distinct after the round trip.
		if (documents == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(documents);
		}
		dest.writeDouble(originalPrice);
		dest.writeDouble(discountedPrice);
		dest.writeString(terms);
		dest.writeString(price);
		dest.writeString(logo);
		dest.writeString(validFor);
		dest.writeString(endDate);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeDouble(averageRating);
		dest.writeString(closeDate);
		dest.writeString(completeAddress);
		dest.writeString(description);
		dest.writeString(directoryName);
		dest.writeDouble(distance);
		dest.writeString(licenseNumber);
		dest.writeString(phoneNumber);
		dest.writeByte((byte) (premium ? 0x01 : 0x00));
		dest.writeInt(reviewCount);
		dest.writeString(startDate);
		dest.writeString(tagline);
		dest.writeString(type);
		dest.writeString(websiteUrl);
		dest.writeString(youtubeCode);
		dest.writeInt(recentlyOpened);
		dest.writeByte((byte) (favorite ? 0x01 : 0x00));
		dest.writeByte((byte) (featured ? 0x01 : 0x00));
		dest.writeByte((byte) (highlighted ? 0x01 : 0x00));
		dest.writeByte((byte) (claimed ? 0x01 : 0x00));
		dest.writeValue(address);
		if (categories == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(categories);
		}
		if (hoursSummaries == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(hoursSummaries);
		}
		if (paymentMethods == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(paymentMethods);
		}
		if (offers == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(offers);
		}
		if (languages == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(languages);
		}
		if (images == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(images);
		}
		dest.writeInt(offerCount);
		dest.writeValue(mapImage);
		if (mobileHeaderImages == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(mobileHeaderImages);
		}
		// Null goes out as 2 so the reader can tell it apart from false.
		if (open == null) {
			dest.writeByte((byte) (0x02));
		} else {
			dest.writeByte((byte) (open ? 0x01 : 0x00));
		}
		dest.writeByte((byte) (sponsor ? 0x01 : 0x00));
		dest.writeInt(priceRange);
		dest.writeString(subtitle);
		if (events == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(events);
		}
		if (news == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(news);
		}
		if (neighbourhoodAffiliations == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(neighbourhoodAffiliations);
		}
		if (specialOffers == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(specialOffers);
		}
		if (reviews == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(reviews);
		}
		dest.writeLong(favoriteCount);
		dest.writeString(packageType);
		dest.writeString(email);
		dest.writeString(shortUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Can be null, as can the other Integer getters, when the JSON lacks the value.
	 */
	public Integer getId() {
		return id;
	}

	public String getType(){
		return type;
	}
	public String getAuthor() {
		return author;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public String getYoutubeVideoCode() {
		return youtubeVideoCode;
	}

	public Integer getCommentsCount() {
		return commentsCount;
	}

	public Integer getVotesCount() {
		return votesCount;
	}

	/**
	 * Can be null when the JSON had no images or the list was parceled as null.
	 */
	public List<Image> getImages() {
		return images;
	}

	public String getShortUrl() {
		return shortUrl;
	}

	public Integer getLicenseeId() {
		return licenseeId;
	}

	public Listing getLicensee() {
		return licensee;
	}

	public Badge getBadge() {
		return badge;
	}

	public List<Document> getDocuments() {
		return documents;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public double getDiscountedPrice() {
		return discountedPrice;
	}

	public String getTerms() {
		return terms;
	}

	public String getPrice() {
		return price;
	}

	public String getLogo() {
		return logo;
	}

	public String getValidFor() {
		return validFor;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	/**
	 * A non-empty logo wins, then the medium size of the first image, else null; a logo of ""
	 * falls through to images.
	 */
	public String getImgUrl() {
		if (logo != null && !logo.isEmpty()) {
			return logo;
		} else if (images != null && images.size() > 0) {
			return images.get(0).getMedium();
		} else {
			return null;
		}
	}

	public Listing getListing() {
		return listing;
	}

	/**
	 * Parses startTime as RFC 3339 and converts with toMillis(false), which keeps the parsed
	 * daylight-saving flag instead of recomputing it. Unlike getFormattedTime, it does no null
	 * check on startTime first.
	 */
	public long getStartDateMillis() {
		Time time = new Time();
		time.parse3339(startTime);

		return time.toMillis(false);
	}

	/**
	 * Same conversion as getStartDateMillis, applied to endTime.
	 */
	public long getEndDateMillis() {
		Time time = new Time();
		time.parse3339(endTime);

		return time.toMillis(false);
	}

	/**
	 * Uses updatedAt when present and falls back to createdAt, so the result reflects the latest
	 * change when there is one.
	 */
	public long getDateMillis() {
		Time time = new Time();
		time.parse3339(updatedAt != null ? updatedAt : createdAt);
		return time.toMillis(false);
	}

	/**
	 * Builds "from - to" with a medium date and a short time; a missing start or end leaves its
	 * side empty, so only a start gives "from - " and neither gives " - ".
	 */
	public String getFormattedTime() {
		// Both Time objects are created in the device's default time zone before any parsing.
		Time startTimeMillis = new Time(TimeZone.getDefault().getID());
		if (startTime != null) {
			startTimeMillis.parse3339(startTime);
		}

		Time endDateMillis = new Time(TimeZone.getDefault().getID());
		if (endTime != null) {
			endDateMillis.parse3339(endTime);
		}

		// Locale.US only selects the Calendar; the text comes from the formatter that
		// getDateTimeInstance returns for the default locale.
		Calendar cal = Calendar.getInstance(Locale.US);
		SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(
				SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT);
		String from = "";
		String to = "";

		if (startTime != null) {
			// toMillis(true) ignores the stored daylight-saving flag and works it out from the
			// zone, unlike the millis getters, which pass false.
			cal.setTimeInMillis(startTimeMillis.toMillis(true));
			from = formatter.format(cal.getTime());
		}

		if (endTime != null) {
			cal.setTimeInMillis(endDateMillis.toMillis(true));
			to = formatter.format(cal.getTime());
		}

		return from + " - " + to;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
	public double getAverageRating() {
		return averageRating;
	}

	public String getCloseDate() {
		return closeDate;
	}

	public String getCompleteAddress() {
		return completeAddress;
	}

	public String getDescription() {
		return description;
	}

	public String getDirectoryName() {
		return directoryName;
	}

	public double getDistance() {
		return distance;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public boolean isPremium() {
		return premium;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public String getTagline() {
		return tagline;
	}

	public String getYoutubeCode() {
		return youtubeCode;
	}

	public int getRecentlyOpened() {
		return recentlyOpened;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public boolean isFeatured() {
		return featured;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public boolean isClaimed() {
		return claimed;
	}

	public Address getAddress() {
		return address;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	public ArrayList<HoursSummary> getHoursSummaries() {
		return hoursSummaries;
	}

	public ArrayList<PaymentMethod> getPaymentMethods() {
		return paymentMethods;
	}

	public ArrayList<Offer> getOffers() {
		return offers;
	}

	public ArrayList<Language> getLanguages() {
		return languages;
	}

	public int getOfferCount() {
		return offerCount;
	}

	public Image getMapImage() {
		return mapImage;
	}

	public ArrayList<Image> getMobileHeaderImages() {
		return mobileHeaderImages;
	}

	/**
	 * Returns the boxed value, which is null when no value was given; unboxing it straight into a
	 * boolean would then throw a NullPointerException.
	 */
	public Boolean isOpen() {
		return open;
	}

	public boolean isSponsor() {
		return sponsor;
	}

	public int getPriceRange() {
		return priceRange;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public List<Event> getEvents() {
		return events;
	}

	public List<NewsArticle> getNews() {
		return news;
	}

	public List<NeighbourhoodAffiliation> getNeighbourhoodAffiliations() {
		return neighbourhoodAffiliations;
	}

	public List<Offer> getSpecialOffers() {
		return specialOffers;
	}

	/**
	 * Each element travels through Review's own writeToParcel and CREATOR when this list is
	 * parceled with writeList.
	 */
	public List<Review> getReviews() {
		return reviews;
	}

	public long getFavoriteCount() {
		return favoriteCount;
	}

	public String getPackageType() {
		return packageType;
	}

	public String getEmail() {
		return email;
	}
}
