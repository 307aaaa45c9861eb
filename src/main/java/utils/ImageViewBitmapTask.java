/*
 * Loads a decoded bitmap into an ImageView, blanking the view before the work starts and showing
 * the result, with an optional fade-in, when it ends. Width, height and filename go to
 * DecodeBitmapTask. The view's tag records which task currently owns the view. A result is applied
 * only while that tag still points to this task, so when a newer task is started on the same view,
 * the older task's late result is dropped.
 */
package utils;

import android.graphics.Bitmap;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageViewBitmapTask extends DecodeBitmapTask {
    /**
     * Held weakly so a running task does not keep the view alive; once it is collected, getView
     * returns null and both callbacks return early.
     */
    protected final WeakReference<ImageView> view;
    protected boolean fadeIn = true;

    public ImageViewBitmapTask(int width, int height, String filename, ImageView view) {
        super(width, height, filename);
        this.view = new WeakReference<ImageView>(view);
    }

    public ImageViewBitmapTask setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        final ImageView view = getView();
        if (view == null)
            return;
        view.setImageDrawable(null);
        if (view.getAnimation() != null)
            view.clearAnimation();
        // Claims the view for this task; any later task on the same view overwrites this tag.
        view.setTag(this);
    }

    protected ImageView getView() {
        return view.get();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        final ImageView view = getView();
        if (view == null)
            return;
        // Another task has taken the view since this one began, so its result wins.
        if (!this.equals(view.getTag()))
            return;
        view.setTag(null);
        if (bitmap != null) {
            // Starts a fade only when the view has no animation already set.
            if (fadeIn && view.getAnimation() == null)
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in));
            view.setImageBitmap(bitmap);
        }
        else {
            view.setImageDrawable(null);
            view.clearAnimation();
        }
    }
}
