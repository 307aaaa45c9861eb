package com.e2g2.E2G2.fragments.whatstoeat;

import android.os.Bundle;

import com.e2g2.E2G2.Const;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Novelty;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetNoveltiesTask;

import java.util.HashMap;

/**
 * One page of the Healthy tab: the healthy novelties of the subtype in the "subtype_id" argument,
 * or of every subtype without it. Rows and banners are those of What's New.
 */
public class WTEHealthyFragment extends WTEWhatsNewFragment {

    public static WTEHealthyFragment newInstance(Bundle args) {
        WTEHealthyFragment fragment = new WTEHealthyFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    protected ApiTask getPage(int page, final TaskListener listener) {
        // A new map each time, since the request adds its paging params to it.
        HashMap<String, String> params = new HashMap<>();
        if (getArguments() != null && getArguments().containsKey("subtype_id")) {
            params.put("subtype_id", getArguments().getString("subtype_id"));
        }

        return (ApiTask) new GetNoveltiesTask(Const.NoveltyType.HEALTHY, 20, page, params, new TaskListener() {
            @Override
            public void taskCompleted(Object data) {
                if (data != null) {
                    Novelty.NoveltyListWrapper wrapper = (Novelty.NoveltyListWrapper) data;
                    listener.taskCompleted(wrapper.results);
                    handleBanners(wrapper.banners);
                } else {
                    listener.taskCompleted(null);
                }
            }
        }).execute();
    }
}
