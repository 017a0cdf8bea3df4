/*
 * Builds the inbox tab once and keeps its root view for later calls. The first build sets up two
 * vertical lists, each with its own empty-state view, and adds a NewMessageListener to the shared
 * static list in LoginStatusManager. Loading always goes through refreshLists or refresh. Both
 * first need a created view, an attached fragment and a stored user with an id, and then start
 * MessageLoadTask: mode 0 for the notification list, mode 1 for the conversations. The lists load
 * when the view is first built and each time the tab is shown again; the listener is removed only
 * in onDestroy.
 */
package com.galderix.kit.ui.home.fragment.information;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.adapter.NotifyAdapter;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.UserManager;

import com.galderix.kit.adapter.MultiTypeAdapter;
import app.message2.BadgeCallback;
import app.message2.MessageLoadTask;
import message.NewMessageListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inbox tab: the notification list (likes, comments, notices; its first row holds the entries to
 * fans, likes and announcements) above the private-message conversations. Both lists are read from
 * the local message database by MessageLoadTask.
 */
public class HomeThreeFragment extends Fragment {

    /** Message types shown in the notification list. */
    public static List notifyTypes = Arrays.asList("imess", "likeissue", "likecomment", "comment");

    // The root view; null until the view is created.
    public View binding;
    public User currentUser;

    public RecyclerView topRecycler;
    public View topLayout;
    public NotifyAdapter topAdapter;
    public ArrayList topList = new ArrayList();

    public RecyclerView bottomRecycler;
    public View bottomLayout;
    public MultiTypeAdapter messageAdapter;
    public List letterList = new ArrayList();

    public final NewMessageListener newMessageListener = new NewMessageListener(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A repeated call returns the cached root. The adapters, loaded lists and listener
        // registration are kept, and the setup and first load below are skipped.
        if (binding != null) return binding;
        View root = inflater.inflate(R.layout.fragment_home_three, container, false);
        // Top padding equal to the status bar height keeps the lists below the status bar.
        AppUtils.setPadding(root, 0, AppUtils.getStatusBarHeight(requireContext()), 0, 0);
        topRecycler = root.findViewById(R.id.inbox_notify_list);
        topLayout = root.findViewById(R.id.inbox_notify_empty);
        bottomRecycler = root.findViewById(R.id.inbox_letter_list);
        bottomLayout = root.findViewById(R.id.inbox_letter_empty);
        topRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        bottomRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        topAdapter = new NotifyAdapter(requireContext(), topList);
        topAdapter.listener = new BadgeCallback(this);
        topRecycler.setAdapter(topAdapter);
        // binding must be set before refreshLists runs, because its guard returns early while
        // binding is null.
        binding = root;
        // The contains check keeps the listener from being added twice to the shared static list.
        if (!LoginStatusManager.newMessageListeners.contains(newMessageListener)) {
            LoginStatusManager.newMessageListeners.add(newMessageListener);
        }
        refreshLists();
        return root;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab again reloads both lists; hiding it loads nothing.
        if (!hidden) refreshLists();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the listener from the shared static list stops new-message events from reaching
        // this fragment after it is destroyed.
        LoginStatusManager.newMessageListeners.remove(newMessageListener);
    }

    /** Reloads the private-message conversations. */
    public final void refresh() {
        if (binding == null || !isAdded()) return;
        // The user is read again on every call, so a login change since the last load is picked
        // up. Without a user id the method returns, and the lists keep what they last showed.
        currentUser = new UserManager(requireContext()).loadUser();
        if (currentUser == null || currentUser.getId() == null) return;
        new MessageLoadTask(this, 1).execute();
    }

    /** Reloads the notification list and the conversations. */
    public final void refreshLists() {
        // Unlike refresh, this starts both load tasks, mode 0 and mode 1, one after the other.
        if (binding == null || !isAdded()) return;
        currentUser = new UserManager(requireContext()).loadUser();
        if (currentUser == null || currentUser.getId() == null) return;
        new MessageLoadTask(this, 0).execute();
        new MessageLoadTask(this, 1).execute();
    }
}
