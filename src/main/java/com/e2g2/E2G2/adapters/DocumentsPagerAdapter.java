package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per attached Document, showing its name. Each page is tagged with its document, so the
 * click listener can open it in PDFViewerActivity.
 */
public class DocumentsPagerAdapter extends PagerAdapter {

    private List<Document> mItems;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    /**
     * A null list shows no pages. The third argument is ignored.
     */
    public DocumentsPagerAdapter(Context context, List<Document> items, Object fragment, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mItems = items == null ? new ArrayList<Document>() : items;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_document, container, false);
        Document item = mItems.get(position);

        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setText(item.getName());

        layout.setTag(item);
        layout.setOnClickListener(mOnClickListener);

        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No pager state is saved; pages are rebuilt from the documents.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
