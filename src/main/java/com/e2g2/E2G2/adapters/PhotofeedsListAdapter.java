package com.e2g2.E2G2.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.fragments.PhotofeedsListFragment;
import com.e2g2.E2G2.model.Image;
import com.e2g2.E2G2.model.PhotoFeed;
import com.e2g2.E2G2.model.PhotofeedRating;
import com.e2g2.E2G2.model.User;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.RoundedTransformation;
import com.meg7.widget.CustomShapeImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import utils.Utility;
import utils.ViewUtils;

/**
 * @description An adapter to be used with recycle view fragment to show photofeeds
 * @Viewholder ViewHolder for creating an viewholder of a photofeed item
 */
public class PhotofeedsListAdapter
        extends RecyclerView.Adapter<PhotofeedsListAdapter.ViewHolder> {

    /**
     * mOnClickListener is shared by every row's share button and rating containers, so each of
     * those views carries its row's PhotoFeed in a keyed tag.
     */
    private View.OnClickListener mOnClickListener;
    private List<PhotoFeed> mDataSet;
    /**
     * Fragment and context are held weakly so the adapter does not keep them alive; get() returns
     * null once they are collected.
     */
    private WeakReference<PhotofeedsListFragment> mFragment;
    private WeakReference<Context> mContext;
    /**
     * Only one progress dialog is tracked at a time, from reportPhoto() until its task finishes.
     */
    private ProgressDialog mProgressDialog;

    /**
     * public PhotofeedsListAdapter
     *
     * @param context         the context
     * @param dataSet         the data set of photofeeds
     * @param fragment        the fragment showing the list
     * @param onClickListener the on click listener
     */
    public PhotofeedsListAdapter(Context context, List<PhotoFeed> dataSet, 
    									PhotofeedsListFragment fragment,
                                         View.OnClickListener onClickListener) {
        mContext = new WeakReference<Context>(context);
        // The list is shared, not copied: reportPhoto() removes items from it directly, so the
        // caller sees those removals too.
        mDataSet = dataSet;
        mOnClickListener = onClickListener;
        mFragment = new WeakReference<PhotofeedsListFragment>(fragment);
    }

    /**************************************************************************
     * RecycleView Method
     **************************************************************************
     */
    public int getItemCount() {
        // A null data set is shown as an empty list rather than failing.
        if(mDataSet == null) 
             return 0;
        return mDataSet.size();
    }

    public PhotofeedsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        LayoutInflater mInflater =
                LayoutInflater.from(parent.getContext());
        View view =
                mInflater.inflate(R.layout.item_photofeed, parent, false);
        return new PhotofeedsListAdapter.ViewHolder(view);
    }

    /**
     * mContext must hold a BaseActivity here, because the display width is read through that cast
     * below.
     */
    @Override public void onBindViewHolder(final ViewHolder holder,
                                           final int position) {
        final PhotoFeed currentItem = mDataSet.get(position);
        Image currentImage = currentItem.getImage();
        // With an image, the full-size URL is loaded with the list placeholder, which is also kept
        // if the load fails. Without one, only the placeholder is shown, centred and unclipped.
        if(currentImage != null) {
            E2G2Application
                    .getPicasso(mContext.get())
                    .load(currentItem.getImage().getFull())
                    .error(R.drawable.placeholder_image_list)
                    .placeholder(R.drawable.placeholder_image_list)
                    .transform(new RoundedTransformation(10, 0))
                    .fit()
                    .centerCrop()
                    .into(holder.ivBackground);
        } else  {
                E2G2Application
                    .getPicasso(mContext.get())
                    .load(R.drawable.placeholder_image_list)
                    .fit()
                    .centerInside()
                    .into(holder.ivBackground);
        }

        // The row's root view carries the untyped PhotoFeed tag; the child views below use keyed
        // tags so they can hold more than one value.
        holder.itemView.setTag(currentItem);
        holder.tvMessage.setText(currentItem.getTitle());
        User user = currentItem.getUser();
        // Without a user the name is blank and the avatar view is hidden, although the default
        // icon is still loaded into it.
        holder.tvUserName.setText(user == null ? "" : user.getFirstName());
        ViewUtils.setGone(holder.ivUserImage, user == null);
        // A user without an avatar gets the default profile icon.
        if(user != null && user.getAvatar() != null) {
            E2G2Application.getPicasso(mContext.get())
                    .load(user.getAvatar().getMedium())
                    .noFade()
                    .into(holder.ivUserImage);
        } else {
            E2G2Application
                    .getPicasso(mContext.get())
                    .load(R.drawable.profile_icon_default)
                    .fit()
                    .centerInside()
                    .into(holder.ivUserImage);
        }




        holder.btnShare.setOnClickListener(mOnClickListener);
        holder.btnShare.setTag(R.id.itemPhotofeed, currentItem);
        // The itemBitmap key holds the background ImageView itself, not a Bitmap.
        holder.btnShare.setTag(R.id.itemBitmap, holder.ivBackground);

        // Each rating type fills its own counter; types other than these four are ignored.
        holder.tvCountLol.setText("0");
        holder.tvCountOmg.setText("0");
        holder.tvCountProps.setText("0");
        holder.tvCountLoveit.setText("0");
        for(PhotofeedRating photofeedRating : currentItem.getRatings()) {
            switch(photofeedRating.getType()) {
                case "lol" :
                    holder.tvCountLol.setText(String.valueOf(photofeedRating.getCounter()));
                    break;
                case "omg" :
                    holder.tvCountOmg.setText(String.valueOf(photofeedRating.getCounter()));
                    break;
                case "props" :
                    holder.tvCountProps.setText(String.valueOf(photofeedRating.getCounter()));
                    break;
                case "love_it" :
                    holder.tvCountLoveit.setText(String.valueOf(photofeedRating.getCounter()));
                    break;
            }
        }

        holder.containerLOL.setOnClickListener(mOnClickListener);
        holder.containerLOL.setTag(R.id.itemPhotofeed, currentItem);

        holder.containerLOVEIT.setOnClickListener(mOnClickListener);
        holder.containerLOVEIT.setTag(R.id.itemPhotofeed, currentItem);

        holder.containerOMG.setOnClickListener(mOnClickListener);
        holder.containerOMG.setTag(R.id.itemPhotofeed, currentItem);

        holder.containerPROPS.setOnClickListener(mOnClickListener);
        holder.containerPROPS.setTag(R.id.itemPhotofeed, currentItem);

        // The date is hidden when there is no creation time. Otherwise it is shown relative to
        // now, such as "5 minutes ago".
        ViewUtils.setGone(holder.tvDate, currentItem.getCreatedAt() == null);
        if(currentItem.getCreatedAt() != null) {
            holder.tvDate.setText(DateUtils.getRelativeTimeSpanString(
                    mContext.get(),
                    currentItem.getDateMillis()));
        }

        // The menu listener keeps this bind's position. reportPhoto() looks the item up again
        // before removing it from the list.
        holder.pf_menu.setOnClickListener(new PhotofeedMenuClickListener(currentItem,position));

        // Make the image square, as wide as the screen minus the spacing
        Point size = new Point();
        ((BaseActivity)mContext.get()).getWindowManager().getDefaultDisplay().getSize(size);
        // fit() waits until the view has a size, so the size set here still applies to the load
        // requested above. For example, if 4 dp comes to 12 px on a 1080 px wide display, the
        // image is 1068 x 1068.
        ViewGroup.LayoutParams imagesParams =  holder.ivBackground.getLayoutParams();
        int spacing = Utility.convertDpToPixels(mContext.get(), 4);
        imagesParams.height = size.x - spacing;
        imagesParams.width = size.x- spacing;
        holder.ivBackground.setLayoutParams(imagesParams);
    }

    /**
     * quick access to {@link #mDataSet}
     *
     */
    public List<PhotoFeed> getDataSet() {
        return mDataSet;
    }

    /**
     * @description an view holder implementation
     * For the customize row
     */
    public static class ViewHolder
            extends RecyclerView.ViewHolder {
        /**
         * These fields are filled by ButterKnife.inject() using the view ids in item_photofeed.
         * Every field here must also be set in inject() and cleared in reset() of the injector.
         */
        public ImageView ivBackground;
        CustomShapeImageView ivUserImage;
        TextView tvUserName;
        TextView tvDate;
        TextView tvMessage;
        ImageButton btnShare;
        FrameLayout btnShareContainer;
        ImageView icPhotofeedOmg;
        TextView tvPhotofeedOmg;
        TextView tvCountOmg;
        ImageView icPhotofeedLol;
        TextView tvPhotofeedLol;
        TextView tvCountLol;
        ImageView icPhotofeedLoveit;
        TextView tvPhotofeedLoveit;
        TextView tvCountLoveit;
        ImageView icPhotofeedProps;
        TextView tvPhotofeedProps;
        TextView tvCountProps;
        LinearLayout containerLOL;
        LinearLayout containerLOVEIT;
        LinearLayout containerOMG;
        LinearLayout containerPROPS;
        ImageButton pf_menu;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }


    /**************************************************************************
     * Inner Class
     **************************************************************************
     */

    public class PhotofeedMenuClickListener implements View.OnClickListener {

        private PhotoFeed mItem;
        private int mPosition;

        public PhotofeedMenuClickListener(PhotoFeed photoFeed, int position) {
            mItem = photoFeed;
            mPosition = position;
        }

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            new AlertDialog.Builder(mContext.get())
                .setItems(R.array.photofeed_item_menu, new DialogInterface.OnClickListener() {
                    /**
                     * This method will be invoked when a button in the dialog is clicked.
                     *
                     * @param dialog The dialog that received the click.
                     * @param which  The button that was clicked (e.g.
                     *               {@link DialogInterface#BUTTON1}) or the position
                     */
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first menu entry (report) has an action; any other choice just
                        // closes the dialog.
                        switch(which) {
                            case 0 :    // report
                                report();
                                break ;
                        }
                    }
                }).create().show();
        }

        private void report() {
            // A missing login flag counts as signed out.
            if(!E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false) ) {
                ((BaseActivity)mContext.get()).login(3);
                return ;
            }
            showReportSendConfirmationDialog(mItem, mPosition);
        }

    }

    /**
     * The progress dialog cannot be cancelled, so it stays up until the task ends. Any of the
     * three caught exceptions makes the result null.
     */
    private void reportPhoto(final PhotoFeed photoFeed, final int position) {
        mProgressDialog = ProgressDialog.show(mContext.get(), null,
                mContext.get().getString(R.string.please_wait_), true, false);
        new AsyncTask<Void, Void, PhotoFeed>() {

            /**
             * Override this method to perform a computation on a background thread. The
             * specified parameters are the parameters passed to {@link #execute}
             * by the caller of this task.
             * <p/>
             * This method can call {@link #publishProgress} to publish updates
             * on the UI thread.
             *
             * @param params The parameters of the task.
             * @return A result, defined by the subclass of this task.
             * @see #onPreExecute()
             * @see #onPostExecute
             * @see #publishProgress
             */
            @Override
            protected PhotoFeed doInBackground(Void... params) {
                try {
                    return photoFeed.report(mFragment.get().getListing().getId());
                } catch(E2G2Application.LocationUnavailableException e) {
                    e.printStackTrace();
                } catch(RequestUnauthorizedException e) {
                    e.printStackTrace();
                } catch(IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            /**
             * <p>Runs on the UI thread after {@link #doInBackground}. The
             * specified result is the value returned by {@link #doInBackground}.</p>
             * <p/>
             * <p>This method won't be invoked if the task was cancelled.</p>
             *
             * @param photoFeedItem The result of the operation computed by {@link #doInBackground}.
             * @see #onPreExecute
             * @see #doInBackground
             * @see #onCancelled(Object)
             */
            @Override
            protected void onPostExecute(PhotoFeed photoFeedItem) {
                // The dialog is closed on success and on failure; on failure the row stays and a
                // message is shown.
                mProgressDialog.dismiss();
                mProgressDialog = null;
                if(photoFeedItem != null) {
                    // The item is removed from the list before notifyItemRemoved, so RecyclerView
                    // finds the data already changed when it updates.
                    int index = mDataSet.indexOf(photoFeed);
                    if(index >= 0) {
                        mDataSet.remove(index);
                        PhotofeedsListAdapter.this.notifyItemRemoved(index);
                    }
                    showReportSendDialog();
                } else {
                    new AlertDialog.Builder(mContext.get())
                            .setMessage("The photo could not be reported. Please try again.")
                            .setPositiveButton("Close", null)
                            .create().show();
                }
            }
        }.execute();
    }

    /**
     * Confirms before reporting: "Yes" starts the report and "No" only closes the dialog.
     */
    private void showReportSendConfirmationDialog(final PhotoFeed photoFeed, final int position) {
        new AlertDialog.Builder(mContext.get())
                .setTitle("Report Inappropriate Photo")
                .setMessage(
                        "WARNING!! If you report this photo it will be sent to be reviewed by Photowatch and will be deleted temporarily from the app. Are you sure you would like to report this photo?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    /**
                     * This method will be invoked when a button in the dialog is clicked.
                     *
                     * @param dialog The dialog that received the click.
                     * @param which  The button that was clicked (e.g.
                     *               {@link android.content.DialogInterface#BUTTON1}) or the position
                     */
                    @Override public void onClick(DialogInterface dialog, int which) {
                        reportPhoto(photoFeed, position);
                        dialog.dismiss();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            /**
             * This method will be invoked when a button in the dialog is clicked.
             *
             * @param dialog The dialog that received the click.
             * @param which  The button that was clicked (e.g.
             *               {@link android.content.DialogInterface#BUTTON1}) or the position
             */
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Shown only after the server call returned a PhotoFeed and the row was removed.
     */
    private void showReportSendDialog() {
        new AlertDialog.Builder(mContext.get())
                .setTitle("Success!")
                .setMessage("The photo has been sent to Photowatch for review and is temporarily deleted from the app! Thanks for giving us the heads up!")
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    /**
                     * This method will be invoked when a button in the dialog is clicked.
                     *
                     * @param dialog The dialog that received the click.
                     * @param which  The button that was clicked (e.g.
                     *               {@link android.content.DialogInterface#BUTTON1}) or the position
                     */
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * A Picasso Target that sets the loaded bitmap on the given view and asks for a redraw.
     * Failure and placeholder callbacks leave the view as it is.
     */
    public class UserImageTarget
            implements Target {

        CustomShapeImageView imageView;

        /**
         * Creates a target that shows the loaded bitmap in the given image view
         */
        public UserImageTarget(CustomShapeImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Callback when an image has been successfully loaded.
         * <p/>
         * <strong>Note:</strong> You must not recycle the bitmap.
         *
         * @param bitmap
         * @param from
         */
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            imageView.setImageBitmap(bitmap);
            imageView.postInvalidate();
        }

        /**
         * Callback indicating the image could not be successfully loaded.
         * <p/>
         * <strong>Note:</strong> The passed {@link Drawable} may be {@code null} if none has been
         * specified via {@link com.squareup.picasso.RequestCreator#error(android.graphics.drawable.Drawable)}
         * or
         * {@link com.squareup.picasso.RequestCreator#error(int)}.
         *
         * @param e
         * @param errorDrawable
         */
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        /**
         * Callback invoked right before your request is submitted.
         * <p/>
         * <strong>Note:</strong> The passed {@link Drawable} may be {@code null} if none has been
         * specified via {@link com.squareup.picasso.RequestCreator#placeholder(android.graphics.drawable.Drawable)}
         * or
         * {@link com.squareup.picasso.RequestCreator#placeholder(int)}.
         *
         * @param placeHolderDrawable
         */
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

}
