/*
 * Shows the "what's new" food items as a paged list, and passes any banners that come with each
 * page to the base fragment. The base class asks getPage for each page and getView for each row.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. Each row gets a
 * rounded, center-cropped image loaded with Picasso and the item's title. The fragment's own
 * screen reuses the fragment_wte_healthy layout, and each row is inflated from item_wte_whats_new.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.Const;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Novelty;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetNoveltiesTask;
import com.e2g2.views.RoundedTransformation;

public class WTEWhatsNewFragment extends WTEBaseFragment {

    // Views are bound by WTEWhatsNewFragment$ViewHolder$$ViewInjector.
    static class ViewHolder {
        ImageView ivImage;

        TextView tvName;

        FrameLayout nameContainer;

        /**
         * Binding happens once per inflated row, and the holder then rides in the row's tag.
         */
        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * A null bundle leaves the fragment with no arguments set.
     */
    public static WTEWhatsNewFragment newInstance(Bundle args) {
        WTEWhatsNewFragment fragment = new WTEWhatsNewFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wte_healthy, container, false);
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_wte_whats_new;
    }

    @Override
    protected View getView(final Novelty item, View itemView, ViewGroup parent) {
        ViewHolder holder;

        if (itemView == null) {
            itemView = LayoutInflater.from(getActivity()).inflate(getItemViewId(), parent, false);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // Picasso loads the medium-sized image into the recycled ImageView. The transform, fit and
        // centerCrop settings apply to every row alike.
        E2G2Application.getPicasso(getActivity()).load(item.getImage().getMedium())
                .transform(new RoundedTransformation(12, 0))
                .fit()
                .centerCrop()
                .into(holder.ivImage);

        // The title is set on every call, so a recycled row never keeps the previous item's text.
        holder.tvName.setText(item.getTitle());
        return itemView;
    }

    @Override
    protected ApiTask getPage(int page, final TaskListener listener) {
        // Each request asks for 20 FOOD_NOVELTY items. Null data (a failed load) ends the list
        // empty and the banners stay as they were.
        return (ApiTask) new GetNoveltiesTask(Const.NoveltyType.FOOD_NOVELTY, 20, page, new TaskListener() {
            @Override
            public void taskCompleted(Object data) {
                // A non-null result is cast to NoveltyListWrapper. The list is handed to the base
                // listener first, then the banners are applied.
                if (data != null) {
                    Novelty.NoveltyListWrapper wrapper = (Novelty.NoveltyListWrapper)data;
                    listener.taskCompleted(wrapper.results);
                    handleBanners(wrapper.banners);
                } else {
                    listener.taskCompleted(null);
                }
            }
        }).execute();
    }
}
