/*
 * Shows a paged list of news articles under a header pager of promotional highlights and a filter
 * bar. The "article_type" argument picks the article type, which decides whether the options menu
 * and the filter bar appear. getPage merges the city id, the current filter selections and the
 * fragment arguments into a query for 20 articles per page. Its callback unwraps the response: it
 * updates the highlights pager and filters and passes only the results to the list. The filter
 * screen reports back through onFiltersSelected, which replaces the filters and reloads.
 * Highlights survive recreation through the saved instance state.
 */
package com.e2g2.E2G2.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.DealsHighlightsAdapter;
import com.e2g2.E2G2.core.AdLoader;
import com.e2g2.E2G2.model.Highlights;
import com.e2g2.E2G2.model.Image;
import com.e2g2.E2G2.model.NewsArticle;
import com.e2g2.E2G2.model.ResponseWrapper;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetNewsArticlesTask.ArticleType;
import com.e2g2.views.paging.listview.PagingListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import utils.ViewUtils;

public class NewsListFragment extends ItemListFragment<NewsArticle>
        implements View.OnClickListener {

    /**
     * Defaults to NEWS; onCreate replaces it when the arguments name another type.
     */
    private ArticleType articleType = ArticleType.NEWS;

    /**
     * Header views are created in onCreateView and added above the list rows.
     */
    protected LinearLayout header;
    protected ViewPager pager;
    protected TextView tv_count;

    /**
     * Holds the last non-empty highlights list received, or the list restored from saved state.
     */
    protected List<Highlights> promotionals;


    public static NewsListFragment newInstance(Bundle args) {
        NewsListFragment fragment = new NewsListFragment();
        // With null args the fragment keeps no arguments, so every later getArguments check sees
        // null.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("article_type")) {
            // valueOf needs an exact constant name. Any other string throws
            // IllegalArgumentException, and a missing string value throws NullPointerException.
            articleType = ArticleType.valueOf(getArguments().getString("article_type"));
        }
        setHasOptionsMenu(articleType == ArticleType.NEWS);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("promotionals_items")) {
                promotionals = savedInstanceState.getParcelableArrayList("promotionals_items");
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (promotionals != null) {
            // Copied into an ArrayList because putParcelableArrayList requires that type.
            outState.putParcelableArrayList("promotionals_items", new ArrayList<Highlights>(promotionals));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, parent, false);
        PagingListView lv = (PagingListView) view.findViewById(android.R.id.list);
        header = (LinearLayout) View.inflate(getActivity(), R.layout.view_parent_listings_header, null);
        tv_count = (TextView) header.findViewById(R.id.tv_count);
        pager = (ViewPager) header.findViewById(R.id.pager);
        // The header is added as non-selectable with no data. The list's adapter then counts it as
        // position 0, which onItemClick relies on.
        lv.addHeaderView(header, null, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("jordan :: onviewcreated :: newslist fragment");
        // Restored highlights are attached at once, so the header shows them before the first page
        // arrives.
        if (promotionals != null) {
            pager.setAdapter(new DealsHighlightsAdapter(getActivity(), this, promotionals));
        }

        boolean hasPromotionals = promotionals != null && !promotionals.isEmpty();
        ViewUtils.setGone(pager, !hasPromotionals);

        mListView.setDividerHeight(0);
        ViewGroup vFilter = (ViewGroup) view.findViewById(R.id.v_filter);
        // The filter bar is hidden for any type other than NEWS, and also when the arguments
        // contain "isGov".
        ViewUtils.setGone(vFilter, articleType != ArticleType.NEWS
                || (getArguments() != null && getArguments().containsKey("isGov")));
        btn_filter = (Button) vFilter.findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen gets a copy of the current selections plus news flags and
                // reports back to this fragment. The host activity must be a HomeActivity for the
                // cast to succeed.
                DynamicFiltersFragment fragment = new DynamicFiltersFragment();
                fragment.setListener(NewsListFragment.this);
                Bundle args = new Bundle();
                if (additionalParams != null) {
                    args.putAll(additionalParams);
                }
                args.putBoolean("args_filters_news", true);
                args.putBoolean("show_subcategories_filter", true);
                fragment.setArguments(args);
                ((HomeActivity) getActivity()).addFromTopFragment(fragment, "fragment_news_filter", "Filter", true, true);
            }
        });
        // The filter button is shown selected, and the clear button shown, only while some filter
        // is active.
        btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());
        btn_filter_clear = (Button) vFilter.findViewById(R.id.btn_filter_clear);
        btn_filter_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the selections and calling refresh reloads the list without filters.
                additionalParams = null;
                refresh();
            }
        });
        ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());

        new AdLoader(getView(), getActivity()).execute("news", "param 2");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter from the list view accounts for the header row, so position maps to the
        // right article.
        NewsArticle item = (NewsArticle) mListView.getAdapter().getItem(position);
        showNewsDetails(item);
    }

    /**
     * A new row inflates item_news and caches its subviews in a holder stored as the tag. A
     * recycled row reuses that holder. Every field is rewritten on each bind so recycled rows show
     * no stale data.
     */
    @Override
    protected View getView(NewsArticle item, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
            view = inflater.inflate(getItemViewId(), null);
            holder = new ViewHolder();
            holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_description = (TextView) view.findViewById(R.id.tv_description);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            holder.tv_author = (TextView) view.findViewById(R.id.tv_author);
            holder.tv_category = (TextView) view.findViewById(R.id.tv_category);
            holder.tv_likes = (TextView) view.findViewById(R.id.tv_likes);
            holder.tv_comments = (TextView) view.findViewById(R.id.tv_comments);
            holder.category_container = (ViewGroup) view.findViewById(R.id.category_container);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String imgUrl = null;
        if (item.getImages() != null && item.getImages().size() > 0) {
            Image image = item.getImages().get(0);
            if (image.getMedium() != null && !image.getMedium().isEmpty()) {
                imgUrl = image.getMedium();
            }
        }
        if (imgUrl != null) {
            E2G2Application.getPicasso(getBaseActivity())
                    .load(imgUrl)
                    .placeholder(R.drawable.placeholder_image_list)
                    .error(R.drawable.placeholder_image_list)
                    .fit()
                    .centerInside()
                    .into(holder.iv_image);
        } else {
            // Loading the placeholder through Picasso also replaces any image request still
            // pending for a recycled row's ImageView.
            E2G2Application.getPicasso(getActivity())
                    .load(R.drawable.placeholder_image_list)
                    .into(holder.iv_image);
        }
        holder.tv_title.setText(item.getTitle());
        holder.tv_description.setText(item.getBody());
        holder.tv_author.setText(item.getAuthor());
        // Shown relative to now, e.g. "5 minutes ago".
        holder.tv_date.setText(DateUtils.getRelativeTimeSpanString(getActivity(), item.getDateMillis()));
        holder.tv_likes.setText(String.valueOf(item.getVotesCount()));
        holder.tv_comments.setText(String.valueOf(item.getCommentsCount()));
        // The badge area is hidden when there is no badge. Color.parseColor accepts forms like
        // "#FF0000" and throws IllegalArgumentException on an unrecognised string.
        ViewUtils.setGone(holder.category_container, item.getBadge() == null);
        if (item.getBadge() != null) {
            holder.tv_category.setText(item.getBadge().getTitle());
            holder.category_container.setBackgroundColor(Color.parseColor(item.getBadge().getColor()));
        }
        return view;
    }

    static class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_description;
        TextView tv_date;
        TextView tv_author;
        TextView tv_category;
        TextView tv_likes;
        TextView tv_comments;
        ViewGroup category_container;
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_news;
    }

    @Override
    protected ApiTask getPage(int page, final TaskListener listener) {
        // The query always carries the current city id, separately from the key/value parameters.
        String additionalInfo = "city_id=" + E2G2Application.getInstance().getCityId();

        HashMap<String, String> paramsMap = new HashMap<String, String>();

        // Filter selections go in first, so any argument with the same key overwrites them.
        // Arguments {query: "park"} with filter {category_id: 3} give {category_id: "3", q:
        // "park"}.
        if (additionalParams != null) {
            for (String key : additionalParams.keySet()) {
                paramsMap.put(key, String.valueOf(additionalParams.get(key)));
            }
        }

        Bundle extras = getArguments();
        if (extras != null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                // "query" is sent as "q", and "isGov" is replaced by a fixed parent_category_id.
                // Every other argument key, such as article_type, is sent as its string value.
                if ("query".equals(key)) {
                    paramsMap.put("q", extras.getString("query"));
                } else if ("isGov".equals(key)) {
                    paramsMap.put("parent_category_id", "1084");
                } else {
                    paramsMap.put(key, String.valueOf(extras.get(key)));
                }
            }
        }

        // Requests 20 articles for the given page.
        return NewsArticle.find(20, additionalInfo, page, articleType, paramsMap, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // A ResponseWrapper is split here: getPromotionals must be non-null. An empty list
                // hides the pager but leaves the previous promotionals field in place, so saved
                // state keeps older highlights. Filters are stored and the filter section
                // rechecked before only the result list reaches the list listener.
                if (result instanceof ResponseWrapper) {
                    ResponseWrapper wrapper = (ResponseWrapper) result;
                    List<Highlights> highlights = wrapper.getPromotionals();
                    boolean hasHighlights = !highlights.isEmpty();
                    ViewUtils.setGone(pager, !hasHighlights);
                    if (hasHighlights) {
                        promotionals = highlights;
                        pager.setAdapter(new DealsHighlightsAdapter(getActivity(), NewsListFragment.this, highlights));
                    }
                    filters = wrapper.getAdditional().getFilters();
                    checkFiltersSection();
                    listener.taskCompleted(wrapper.getResults());
                } else {
                    // Any other result is forwarded unchanged.
                    listener.taskCompleted(result);
                }
            }
        });
    }

    @Override
    public void onFiltersSelected(Bundle params) {
        // The selections are replaced entirely, not merged, before reloading.
        additionalParams = params;
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Highlight pages use this fragment as their click listener and carry their Highlights in
        // the view tag.
        handleOnHighlightClick((Highlights) v.getTag());
    }
}
