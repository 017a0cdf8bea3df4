/*
 * Builds the community tab's view once and then reuses it. onCreateView inflates the layout into a
 * HomeTwoBinding, pads it below the status bar and posts a DispatchRunnable to build the pages.
 * Both post lists load through postList, which signs the token, page and timestamp and queues the
 * request with a CommunityCallback. That callback's last argument is 1 for recommended posts and 0
 * for followed posts. This class only reads postsPage and attentionPage, and prependPost adds to
 * posts while notifying recommendAdapter, so that adapter must be showing this list.
 */
package com.galderix.kit.ui.home.fragment.community;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import app.dispatch.DispatchRunnable;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Community tab: a pager with the recommended posts (and the board strip) and the posts of
 * followed users. The pages are built by DispatchRunnable(this, 20) once the view exists; the
 * lists page through CommunityCallback.
 */
public class HomeTwoFragment extends Fragment {

    /**
     * Non-null once the view has been inflated; onCreateView checks it to avoid building a second
     * view.
     */
    public HomeTwoBinding viewHolder;
    public CommunityViewModel viewModel;
    public final Gson gson = new Gson();

    public View firstPage;
    public View secondPage;
    // The followed-posts list and its refresh layout (second page).
    public SmartRefreshLayout refreshLayout;
    public ShimmerRecyclerView recyclerView;

    public PostsListAdapter followAdapter;
    public PostsListAdapter recommendAdapter;
    public PostsListAdapter latestAdapter;

    public ArrayList<ShequPost> posts = new ArrayList<>();
    public ArrayList<ShequPost> cachedPosts = new ArrayList<>();
    /**
     * Page numbers sent with the recommended and followed requests; both start at 1.
     */
    public int postsPage = 1;
    public int attentionPage = 1;
    // Set while a followed-posts load is in progress; CommunityCallback clears it.
    public boolean loaded;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated view gets the same tree back, keeping the pages and adapters that were built
        // earlier.
        if (viewHolder != null) return viewHolder.root;
        viewModel = new ViewModelProvider(this).get(CommunityViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home_two, container, false);
        viewHolder = new HomeTwoBinding(root,
                (ViewPager) root.findViewById(R.id.community_pager),
                (TextView) root.findViewById(R.id.community_tab_recommend),
                (TextView) root.findViewById(R.id.community_tab_follow),
                (LinearLayout) root.findViewById(R.id.community_search));
        // The recommend page shows first; CommunityPageListener moves the selection on page changes.
        viewHolder.avatarImage.setSelected(true);
        // The top padding equals the status bar height, so the content starts just below the bar.
        AppUtils.setPadding(root, 0, AppUtils.getStatusBarHeight(requireContext()), 0, 0);
        // The posted runnable runs on a later pass of the UI thread's queue, after onCreateView
        // has returned and viewHolder is set.
        root.post(new DispatchRunnable(this, 20));
        return root;
    }

    public final void loadRecommendPosts(ShimmerRecyclerView list, SmartRefreshLayout refresh) {
        postList("https://api.community.example/shequ/recommendposts", postsPage,
                new CommunityCallback(this, list, refresh, 1));
    }

    public final void loadAttentionPosts(ShimmerRecyclerView list, SmartRefreshLayout refresh) {
        // The flag is set before the request is queued, so it is already true when the callback
        // runs.
        loaded = true;
        postList("https://api.community.example/shequ/attentionposts", attentionPage,
                new CommunityCallback(this, list, refresh, 0));
    }

    private void postList(String url, int page, CommunityCallback callback) {
        User user = new UserManager(requireContext()).loadUser();
        HashMap params = new HashMap<>();
        // Without a token, the request goes out with only page and timestamp.
        if (user != null && user.getU_token() != null) {
            params.put("u_token", user.getU_token());
        }
        params.put("page", page);
        params.put("timestamp", AppUtils.getTimestamp());
        // The signature covers every parameter put so far, so any parameter added after this line
        // would not be signed. The signature travels both in the body and in the sign header.
        String sign = AppUtils.createSign(params);
        ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        // The cast assumes postJson stored an OkHttp Request.Builder in target. The URL and header
        // are set on it before enqueue.
        Request.Builder request = (Request.Builder) call.target;
        request.url(url);
        request.addHeader("sign", sign);
        call.enqueue(callback);
    }

    /**
     * Sets the layout manager before the adapter on the given list.
     */
    public static void setupRecycler(RecyclerView recyclerView, LinearLayoutManager layoutManager, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /** Puts a post just published at the top of the recommended list. */
    public final void prependPost(ShequPost post) {
        if (post == null || recommendAdapter == null) return;
        // Posts whose file count is null or 0 use view type 0. All other posts use view type 1 and
        // need their file URIs.
        if (post.getFiles() == null || post.getFiles() == 0) {
            post.setViewType(0);
        } else {
            if (post.getFile_list_uri() == null && post.getFile_list() != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                // Splits the comma-joined file list, so "a.jpg,b.jpg" becomes two Uris. This only
                // happens when no URI list is set yet.
                for (String file : post.getFile_list().split(",")) {
                    uris.add(Uri.parse(file));
                }
                post.setFile_list_uri(uris);
            }
            post.setViewType(1);
        }
        // Inserting at index 0 and then calling notifyItemInserted(0) keeps the adapter's
        // positions in step with the list.
        posts.add(0, post);
        recommendAdapter.notifyItemInserted(0);
        // Scrolling to 0 brings the new post into view, and is skipped when the adapter has no
        // list attached.
        if (recommendAdapter.recyclerView != null) {
            recommendAdapter.recyclerView.scrollToPosition(0);
        }
    }
}
