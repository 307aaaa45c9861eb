package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Council;
import com.e2g2.E2G2.model.Image;

import java.util.ArrayList;
import java.util.List;

import utils.ViewUtils;

/**
 * Grid of council members: photo, title, name, phone and email. The phone and email texts are
 * links (autoLink in item_council), so a tap calls or writes to the member; the grid itself has no
 * click handler.
 */
public class CouncilGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<Council> mCouncils;

    /**
     * A null list shows an empty grid.
     */
    public CouncilGridAdapter(Context context, List<Council> councils) {
        mContext = context;
        mCouncils = councils == null ? new ArrayList<Council>() : councils;
    }

    @Override
    public int getCount() {
        return mCouncils.size();
    }

    @Override
    public Council getItem(int position) {
        return mCouncils.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are reused, so every text and visibility is set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_council, parent, false);
        }
        Council council = getItem(position);

        ImageView ivImage = (ImageView) convertView.findViewById(R.id.image);
        Image image = council.getImage();
        String imageUrl = image != null ? image.getMedium() : null;
        if (imageUrl != null && !imageUrl.isEmpty()) {
            E2G2Application.getPicasso(mContext).load(imageUrl)
                    .placeholder(R.drawable.square_placeholder)
                    .error(R.drawable.square_placeholder)
                    .fit().centerCrop()
                    .into(ivImage);
        } else {
            E2G2Application.getPicasso(mContext).cancelRequest(ivImage);
            ivImage.setImageResource(R.drawable.square_placeholder);
        }

        setText((TextView) convertView.findViewById(R.id.title), council.getTitle());
        setText((TextView) convertView.findViewById(R.id.name), council.getName());
        setText((TextView) convertView.findViewById(R.id.phone), council.getPhone());
        setText((TextView) convertView.findViewById(R.id.email), council.getEmail());

        return convertView;
    }

    /**
     * A null or empty value hides its row.
     */
    private void setText(TextView textView, String text) {
        boolean empty = text == null || text.trim().isEmpty();
        textView.setText(empty ? null : text);
        ViewUtils.setGone(textView, empty);
    }
}
