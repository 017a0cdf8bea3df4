/*
 * Lists the AI memories kept in MemoryDatabase. onCreate binds the views, opens the store, creates
 * a single-thread executor and attaches a MultiTypeAdapter. Each onResume calls loadMemories to
 * start a background load. A kind-1 SmsCallbackTask later clears refreshing and swaps the loaded
 * items into the adapter, and onDestroy detaches the status-bar tinter and stops the executor.
 */
package com.galderix.kit.ui.message;

import views.ViewFinder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ai.chat.MemoryDatabase;
import app.dispatch.ActionListener;
import app.dispatch.ClickDispatcher;
import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.utils.ActivityStatusBarTinter;

public class AiMemoryActivity extends androidx.appcompat.app.AppCompatActivity {

	public static final int IDLE_STATE = 0;

	public MemoryDatabase memoryStore;
	public MultiTypeAdapter adapter;
	public ExecutorService executor;
	/**
	 * True from the moment a load is submitted until a kind-1 SmsCallbackTask clears it, so
	 * overlapping loads are refused.
	 */
	public boolean refreshing;
	public Views binding;

	/** The screen's views (app.core.AudioFormat was misused as this binding and has no empty view). */
	public static final class Views {
		public final RelativeLayout root;
		public final ImageView backButton;
		public final TextView titleView;
		public final RecyclerView recyclerView;
		public final TextView countText;
		public final TextView emptyView;

		public Views(RelativeLayout root, ImageView backButton, TextView titleView, RecyclerView recyclerView, TextView countText, TextView emptyView) {
			this.root = root;
			this.backButton = backButton;
			this.titleView = titleView;
			this.recyclerView = recyclerView;
			this.countText = countText;
			this.emptyView = emptyView;
		}
	}

	public ActivityStatusBarTinter lifecycleHelper;

	// Loads the memory list in the background unless a load is already running.
	public final void loadMemories() {
		// The isShutdown check stops a call made after onDestroy from submitting to a stopped
		// executor, which would be rejected; if a load never reports back, refreshing stays true
		// and later calls do nothing.
		if (!refreshing && !executor.isShutdown()) {
			refreshing = true;
			executor.execute(new AiMemoryLoadRunnable(this, 0));
		}
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		androidx.activity.EdgeToEdge.enable(this);
		View contentView = getLayoutInflater().inflate(2131558432, null, false);
		// missingId tracks the lookup in progress, so the exception names the first absent view.
		int missingId = 2131361934;
		ImageView backButton = (ImageView) ViewFinder.findChildViewById(2131361934, contentView);
		if (backButton != null) {
			missingId = 2131362377;
			TextView titleView = (TextView) ViewFinder.findChildViewById(2131362377, contentView);
			if (titleView != null) {
				missingId = 2131363117;
				RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(2131363117, contentView);
				if (recyclerView != null) {
					missingId = 2131363388;
					TextView countView = (TextView) ViewFinder.findChildViewById(2131363388, contentView);
					if (countView != null) {
						missingId = 2131363495;
						TextView emptyView = (TextView) ViewFinder.findChildViewById(2131363495, contentView);
						if (emptyView != null) {

							RelativeLayout rootLayout;
							// The layout root must be a RelativeLayout for this cast.
							RelativeLayout contentLayout = rootLayout = (RelativeLayout) contentView;

							this.binding = new Views(rootLayout, backButton, titleView, recyclerView, countView, emptyView);

							setContentView(contentLayout);

							lifecycleHelper = ActivityStatusBarTinter.forActivity(this);

							memoryStore = MemoryDatabase.getInstance(this);

							// A single thread, so loads run one after another off the UI thread.
							executor = Executors.newSingleThreadExecutor();

							// Mode 7 selects this screen's handling in both the adapter's
							// ActionListener and the back button's ClickDispatcher.
							ActionListener listener = new ActionListener(this, 7);
							adapter = new MultiTypeAdapter(listener);
							binding.recyclerView.setLayoutManager(new LinearLayoutManager(binding.recyclerView.getContext()));
							binding.recyclerView.setAdapter(adapter);

							binding.backButton.setOnClickListener(new ClickDispatcher(this, 7));
							return;
						}
					}
				}
			}
		}
		String msg = "Missing required view with ID: ";
		throw new NullPointerException(msg + contentView.getResources().getResourceName(missingId));
	}

	@Override
	public final void onDestroy() {
		ActivityStatusBarTinter tinter = lifecycleHelper;
		if (tinter != null) {
			tinter.detach();
			lifecycleHelper = null;
		}
		super.onDestroy();
		// shutdownNow interrupts a running load and drops queued ones; the null check covers an
		// onCreate that threw before the executor was created.
		ExecutorService pool = executor;
		if (pool != null) {
			pool.shutdownNow();
		}
	}

	@Override
	public final void onResume() {
		// Reloading on every resume picks up changes made while the screen was in the background.
		super.onResume();
		loadMemories();
	}

}
