/*
 * Supplies an AdapterView with one listing_photo layout per Image, loading the medium-size URL
 * cropped to fit. Tapping a photo opens ImageViewActivity with the full list of extra-large URLs
 * and the tapped position, so the viewer can page through all images. The Context is held only
 * weakly and is also used as the Picasso request tag.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.model.Image;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter{

    private WeakReference<Context> weakContext;
    private WeakReference<Picasso> weakPicasso;
    private ArrayList<Image> images;

    private ArrayList<String> urlsList;

    public ImageAdapter(Context context, ArrayList<Image> images){
        this.weakContext = new WeakReference<Context>(context);
        this.images = images;
        // The extra-large URL list is built once here, in the same order as images, so later
        // changes to the images list do not reach it.
        urlsList = new ArrayList<String>();
        for(Image image : images){
            urlsList.add(image.getXlarge());
        }
    }


    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Image getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LinearLayout holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(weakContext.get());
            convertView = inflater.inflate(R.layout.listing_photo, parent, false);
            holder = (LinearLayout) convertView;

        }else{
            holder = (LinearLayout)convertView;
        }

        ImageView photo = (ImageView)holder.findViewById(R.id.photo);
        // A new listener is set on every bind so the captured position matches the row now shown.
        // With three images, tapping the second passes selected_position 1.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(weakContext.get(), ImageViewActivity.class);
                intent.putStringArrayListExtra("image_urls",urlsList);
                intent.putExtra("selected_position", position);
                // The flag lets startActivity work when the stored Context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                weakContext.get().startActivity(intent);
            }
        });

        E2G2Application.getPicasso(weakContext.get())
            .load(getItem(position).getMedium())
            .error(R.drawable.xsmall_placeholder)
            .fit()
            .centerCrop()
            .tag(weakContext.get())
            .into(photo);

        return holder;
    }
}
