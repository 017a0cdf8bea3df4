// Moved out of src/main/java/com/galderix/kit/ui/tools/DiaryPagerAdapter.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 5-8
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
// --- first-commit lines 17-19
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
// --- first-commit lines 28-32
    public final collection.LongKeyMap fragments = new collection.LongKeyMap();
    public final collection.LongKeyMap savedStates = new collection.LongKeyMap();
    public final androidx.fragment.app.FragmentManager fragmentManager;
    public pager.LifecycleEnforcer mediator;
    public final androidx.lifecycle.Lifecycle lifecycle;
// --- first-commit lines 34-39
    /**
     * Maps item id to the view id of the container it is bound to.
     */
    public final collection.LongKeyMap selectedIds = new collection.LongKeyMap();
    public boolean suspended = false;
    public boolean pendingUpdate = false;
// --- first-commit lines 43-48
        androidx.fragment.app.FragmentManager fm = host.getSupportFragmentManager();
        androidx.lifecycle.Lifecycle lc = host.getLifecycle();
        this.fragmentManager = fm;
        this.lifecycle = lc;
        // Stable ids are needed because item ids key fragments across rebinds.
        this.enableStableIds();
// --- first-commit lines 50-281
    }

    // drops fragments whose item is gone or whose view is no longer bound to a holder
    public final void removeStaleFragments() {
        // Acts only after removeFragment deferred a removal and set pendingUpdate.
        if (pendingUpdate && !fragmentManager.K()) {
            collection.CompactSet toRemove = new collection.CompactSet(0);
            for (int i = 0; i < fragments.size(); i++) {
                long ik = fragments.keyAt(i);
                if (!isValidItemId(ik)) {
                    toRemove.add(ik);
                    selectedIds.remove(ik);
                }
            }
            // While suspended, only out-of-range fragments are removed, and pendingUpdate stays
            // set for a later pass.
            if (!suspended) {
                pendingUpdate = false;
                for (int i = 0; i < fragments.size(); i++) {
                    long ik = fragments.keyAt(i);
                    // gc runs before binarySearch so the key array holds no deleted slots.
                    if (selectedIds.garbage) selectedIds.gc();
                    boolean inList = collection.SearchHelper.binarySearch(selectedIds.keys, selectedIds.count, ik) >= 0;
                    if (!inList) {
                        androidx.fragment.app.Fragment fr = (androidx.fragment.app.Fragment) fragments.get(ik, null);
                        if (fr == null || fr.getView() == null || fr.getView().getParent() == null) {
                            toRemove.add(ik);
                        }
                    }
                }
            }
            // Removal waits until after both scans, because removeFragment changes fragments and
            // would shift keyAt indexes.
            Iterator itr = toRemove.iterator();
            while (itr.hasNext()) {
                removeFragment(((Long) itr.next()).longValue());
            }
        }
    }

    /**
     * Empties the container, drops saved state for out-of-range ids, and saves state for valid
     * ones. A fragment that is not added is just forgotten. If fm.K() is true, the fragment stays
     * in the map and pendingUpdate is set for a retry.
     */
    public final void removeFragment(long j) {
        androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) fragments.get(j, null);
        if (fragment == null) return;
        if (fragment.getView() != null) {
            ViewParent parent = fragment.getView().getParent();
            if (parent != null) {
                ((FrameLayout) parent).removeAllViews();
            }
        }
        if (!isValidItemId(j)) {
            savedStates.remove(j);
        }
        if (!fragment.isAdded()) {
            fragments.remove(j);
            return;
        }
        androidx.fragment.app.FragmentManager fm = fragmentManager;
        if (fm.K()) {
            pendingUpdate = true;
            return;
        }
        if (fragment.isAdded() && isValidItemId(j)) {
            savedStates.put(j, fm.V(fragment));
        }
        androidx.fragment.app.a_2 tx = new androidx.fragment.app.a_2(fm);
        tx.i(fragment);
        if (tx.g) {
            throw new IllegalStateException("This transaction is already being added to the back stack");
        }
        tx.h = false;
        tx.q.y(tx, false);
        // The map entry goes only after the removal transaction is queued.
        fragments.remove(j);
    }

    /**
     * Precondition: a fragment exists for the holder's id, and a fragment that is not added has no
     * view. An added fragment without a view attaches through a callback, while one with a view is
     * moved into this container.
     */
    public final void attachFragment(pager.FragmentHolder holder) {
        long id = holder.itemId;
        androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) fragments.get(id, null);
        if (fragment == null) {
            throw new IllegalStateException("Design assumption violated.");
        }
        FrameLayout container = (FrameLayout) holder.itemView;
        View view = fragment.getView();
        if (!fragment.isAdded() && view != null) {
            throw new IllegalStateException("Design assumption violated.");
        }
        final boolean t1 = fragment.isAdded();
        androidx.fragment.app.FragmentManager fm = fragmentManager;
        if (t1 && view == null) {
            StatsCollector cb = new StatsCollector(this, fragment, container, 1);
            ((CopyOnWriteArrayList) fm.m.a).add(new androidx.fragment.app.T_2(cb));
            return;
        }
        if (fragment.isAdded() && view.getParent() != null) {
            if (view.getParent() != container) {
                attachView(container, view);
            }
            return;
        }
        if (fragment.isAdded()) {
            attachView(container, view);
            return;
        }
        if (!fm.K()) {
            StatsCollector cb = new StatsCollector(this, fragment, container, 1);
            ((CopyOnWriteArrayList) fm.m.a).add(new androidx.fragment.app.T_2(cb));
            androidx.fragment.app.a_2 tx = new androidx.fragment.app.a_2(fm);
            // Item 3 gets the tag "f3".
            String tag = "f" + holder.itemId;
            tx.c(0, fragment, tag, 1);
            tx.j(fragment, androidx.lifecycle.Lifecycle.State.STARTED);
            if (tx.g) {
                throw new IllegalStateException("This transaction is already being added to the back stack");
            }
            tx.h = false;
            tx.q.y(tx, false);
            mediator.update(false);
        } else {
            // Otherwise attaching is retried through an observer on the host lifecycle.
            if (fm.H) return;
            pager.DelayedAttachObserver obs = new pager.DelayedAttachObserver(this, holder);
            lifecycle.addObserver(obs);
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        pager.LifecycleEnforcer med = mediator;
        // Undoes exactly what onAttachedToRecyclerView registered, then clears mediator so a later
        // attach is allowed.
        ViewPager2 vp = pager.LifecycleEnforcer.findViewPager(recyclerView);
        pager.PageCallback cb = med.pageCallback;
        ((ArrayList) vp.c.b).remove(cb);
        pager.DataObserver ruoc = med.dataObserver;
        DiaryPagerAdapter adapter = med.adapter;
        adapter.unregisterDataObserver(ruoc);
        observe.LifecycleWatcher lifecycleObserver = med.lifecycleObserver;
        adapter.lifecycle.removeObserver(lifecycleObserver);
        med.viewPager = null;
        mediator = null;
    }

    @Override
    public final void onViewAttachedToWindow(list.BaseViewHolder holder) {
        pager.FragmentHolder vh = (pager.FragmentHolder) holder;
        attachFragment(vh);
        removeStaleFragments();
    }

    @Override
    public final void onViewRecycled(list.BaseViewHolder holder) {
        // The lookup key is the container's view id.
        int id = ((FrameLayout) ((pager.FragmentHolder) holder).itemView).getId();
        Long item = findItemIdForPosition(id);
        if (item != null) {
            removeFragment(item.longValue());
            selectedIds.remove(item.longValue());
        }
    }

    /**
     * Matches the container view id stored in selectedIds, not an adapter position. Throws if two
     * items claim the same container.
     */
    public final Long findItemIdForPosition(int i) {
        Long itemId = null;
        for (int idx = 0; idx < selectedIds.size(); idx++) {
            if (((Integer) selectedIds.valueAt(idx)).intValue() == i) {
                if (itemId != null) {
                    throw new IllegalStateException("Design assumption violated: a ViewHolder can only be bound to one item at a time.");
                }
                itemId = Long.valueOf(selectedIds.keyAt(idx));
            }
        }
        return itemId;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A second attach without a detach in between throws.
        if (mediator != null) {
            throw new IllegalArgumentException();
        }
        pager.LifecycleEnforcer med = new pager.LifecycleEnforcer(this);
        mediator = med;
        ViewPager2 vp = pager.LifecycleEnforcer.findViewPager(recyclerView);
        med.viewPager = vp;
        pager.PageCallback pcc = new pager.PageCallback(med, 0);
        med.pageCallback = pcc;
        ((ArrayList) vp.c.b).add(pcc);
        pager.DataObserver ruoc = new pager.DataObserver(med, 0);
        med.dataObserver = ruoc;
        registerDataObserver(ruoc);
        observe.LifecycleWatcher lifecycleObserver = new observe.LifecycleWatcher(med, 1);
        med.lifecycleObserver = lifecycleObserver;
        lifecycle.addObserver(lifecycleObserver);
    }

    @Override
    public final boolean onFailedToRecycleView(list.BaseViewHolder holder) {
        pager.FragmentHolder vh = (pager.FragmentHolder) holder;
        // Returning true lets RecyclerView recycle the holder anyway.
        return true;
    }

    /**
     * The container holds at most one child. The view leaves its old parent first, since addView
     * throws for a view that already has one.
     */
    public static void attachView(FrameLayout parent, View child) {
        if (parent.getChildCount() > 1) {
            throw new IllegalStateException("Design assumption violated.");
        }
        if (child.getParent() == parent) return;
        if (parent.getChildCount() > 0) {
            parent.removeAllViews();
        }
        if (child.getParent() != null) {
            ViewGroup p = (ViewGroup) child.getParent();
            p.removeView(child);
        }
        parent.addView(child);
// --- first-commit lines 290-319
    public final long getItemId(int position) {
        // The id equals the position, so a fragment and its saved state follow the position, not
        // the date.
        return position;
    }

    @Override
    public final void onBindViewHolder(list.BaseViewHolder holder, int position) {
        pager.FragmentHolder vh = (pager.FragmentHolder) holder;

        long itemId = vh.itemId;
        FrameLayout container = (FrameLayout) vh.itemView;
        int contId = container.getId();
        Long boundItem = findItemIdForPosition(contId);
        boolean boundElsewhere = boundItem != null && boundItem.longValue() != itemId;
        // A reused container still bound to another item releases that item's fragment first.
        if (boundElsewhere) {
            long oldItem = boundItem.longValue();
            this.removeFragment(oldItem);
            selectedIds.remove(oldItem);
        }

        selectedIds.put(itemId, contId);

        long itemIdKey = position;
        if (fragments.garbage) fragments.gc();
        boolean inFrags = collection.SearchHelper.binarySearch(fragments.keys, fragments.count, itemIdKey) >= 0;
        // A fragment is created only if none exists for this id, and it restores any state
        // removeFragment kept. fragmentsByDate is overwritten for the date.
        if (!inFrags) {
// --- first-commit lines 326-366
            frag.setInitialSavedState((androidx.fragment.app.Fragment.SavedState) savedStates.get(itemIdKey, null));
            fragments.put(itemIdKey, frag);
        }

        boolean attached = container.isAttachedToWindow();
        WeakHashMap rv = views.DallaRaHelper.cache;
        // An attached container with a parent throws. Otherwise attaching waits for its next
        // layout change.
        if (attached) {
            if (container.getParent() != null) {
                throw new IllegalStateException("Design assumption violated.");
            }
            pager.ContainerLayoutListener layoutListener = new pager.ContainerLayoutListener(this, container, vh);
            container.addOnLayoutChangeListener(layoutListener);
        }

        removeStaleFragments();
    }

    @Override
    public final list.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int id = pager.FragmentHolder.TYPE;
        Context context = parent.getContext();
        View view = new FrameLayout(context);
        // -1 is MATCH_PARENT on both sides, so each page fills the pager.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        view.setLayoutParams(lp);
        WeakHashMap rv = views.DallaRaHelper.cache;
        // Each container needs its own id because selectedIds maps item ids to it. Saving is off,
        // so state lives in savedStates, not in the container.
        int viewId = View.generateViewId();
        view.setId(viewId);
        view.setSaveEnabled(false);
        return new pager.FragmentHolder(view);
    }

    /**
     * Valid ids run from 0 to getItemCount()-1; with 5 date keys that is 0 to 4.
     */
    public final boolean isValidItemId(long id) {
        return id >= 0L && id < getItemCount();
