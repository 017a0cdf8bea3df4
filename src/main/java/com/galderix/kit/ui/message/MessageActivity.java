/*
 * Runs one chat screen whose mode is fixed in onCreate by the "ai_mode" extra. Both modes share
 * messageList, one RecyclerView adapter and the emoji panel. In AI mode, input is shown with
 * addLocalMessage, saved to ai_message and queued in pendingMessages, as sendEmoji does.
 * scheduleAiReply waits for two quiet seconds, flushPendingMessages sends the batch with recent
 * history and matching memories from a background thread, and onAiReply shows and stores the
 * answer. In private mode, sendUserMessage stores a pending row, hands JSON to the WebSocket
 * channel and reloads through MessageQueryTask. Static fields here and in LoginStatusManager
 * record which chat is open.
 */
package com.galderix.kit.ui.message;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;
import com.galderix.kit.adapter.EmojiAdapter;
import com.galderix.kit.adapter.MessageAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Emoji;
import com.galderix.kit.bean.Message;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.EmojiData;
import com.galderix.kit.utils.EmojiSync;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.RichTextUrlUtils;
import com.galderix.kit.utils.UnreadListener;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.utils.WebSocketChannel;

import ai.chat.ChatClient;
import ai.chat.ChatConfig;
import ai.chat.MemoryDatabase;
import ai.chat.MemoryEntry;
import ai.chat.MessageRecord;
import ai.chat.TextTokenizer;
import app.ai.AppHost;
import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import app.dispatch.FocusDispatcher;
import app.message.db.MessageDatabaseHelper;
import app.ui.common.EmojiPopupMenu;
import app.util.AppHelper;
import okhttp3.Request;
import splash.SplashTarget;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

/**
 * The chat screen. With the extra "ai_mode" it talks to the AI companion (local table
 * ai_message, replies from the configured chat-completions API); otherwise it is the private
 * chat with the user given by the extras "id", "headimg" and "name" (local table message, sent
 * over the chat channel).
 */
public class MessageActivity extends BaseActivity implements ImageLoader {

    // Id of the partner whose chat is open, 0 when none.
    public static int currentReceptionId;
    public static int popupFlag;

    public Views binding;
    public final Gson gson = new Gson();
    public User currentUser;
    public JSONObject currentUserJson;
    public JSONObject otherUserJson;
    public JSONObject partnerJson;
    public String partnerName;
    public int peerId;
    public boolean aiMode;

    // One list and one adapter serve both the private chat and the AI chat.
    public ArrayList<Message> messageList = new ArrayList<>();
    /**
     * messageData is the same list object as messageList, and extraList is the same object as
     * imageUris. Changing the contents through either name changes both, but assigning a new list
     * to one field does not update the other.
     */
    public ArrayList<Message> messageData = messageList;
    public RecyclerView.Adapter chatAdapter;
    public EmojiAdapter messageAdapter;
    public EmojiAdapter historyAdapter;
    public DallaRa dallaRa;
    public DallaRa chatInfo;
    public ArrayList<Uri> imageUris = new ArrayList<>();
    public ArrayList<Uri> extraList = imageUris;
    public MemoryDatabase aiDatabase;

    public int pageIndex = 1;
    /**
     * Page of the private chat to load. 1 is the newest page; scrollToTargetMessage raises it to
     * reach older messages, and new messages set it back to 1.
     */
    public int currentPage = 1;
    public boolean hasMoreHistory;
    public boolean hasPendingReply;
    /**
     * True while a reply request is running. flushPendingMessages starts no new request until
     * onAiReply clears the flag.
     */
    public boolean isPending;
    public int pendingCount;
    /**
     * Input that has not yet been sent to the model. An emoji is queued as a fixed placeholder
     * text, not as its tag.
     */
    public final List<String> pendingMessages = new ArrayList<>();
    public Runnable replyRunnable;
    /**
     * Main-thread handler for the delayed reply. onDestroy removes all its callbacks, so a waiting
     * reply does not start after the screen is gone.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean emojiPanelOpen;
    public boolean inputHidden;
    public ValueAnimator heightAnimator;
    public int keyboardHeight;
    public int pendingKeyboardHeight;
    public int pendingInputHeight;
    // Partner's sex from the profile request.
    public Integer lastScrollTarget;
    /**
     * Id of a message to jump to, taken from the "scroll_to_message_id" extra; 0 means no jump.
     * scrollToMessageDone ends the search once the message is found or a load comes back empty.
     */
    public int scrollToMessageId;
    public boolean scrollToMessageDone;
    /**
     * Set once the target message has been scrolled to. From then on, scrollToBottom does nothing,
     * so the list stays on that message.
     */
    public boolean skipAutoScroll;
    public boolean skipScroll;
    public boolean searchLoading;
    public boolean topLoadFinished;
    public boolean bottomLoadFinished;
    public int topPageOffset;
    public int bottomPageOffset;
    public SmartRefreshLayout topRefreshLayout;
    public SmartRefreshLayout bottomRefreshLayout;
    public EmojiPopupMenu emojiPopup;

    /**
     * Registered in onCreate only in private mode, and removed in onDestroy. Its work is posted to
     * the UI thread and skipped once the activity is finishing.
     */
    public final UnreadListener unreadListener = new UnreadListener() {
        @Override
        public void onUnreadChanged() {
            // A new private message was stored: reload the newest page.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!aiMode && !isFinishing() && currentUser != null) {
                        currentPage = 1;
                        new MessageQueryTask(MessageActivity.this, 1).execute();
                    }
                }
            });
        }
    };

    /** The views of R.layout.activity_message; several helpers know them under two names. */
    public static final class Views {
        public final RelativeLayout a;
        public final View e;
        public final EditText f;
        public final ImageView h;
        public final ViewPager2 l;
        public final TextView q;
        public final TextView z;
        public final AppBarLayout appBar;
        public final View bottomPanel;
        public final View emojiPanel;
        public final View collapsedInfo;
        public final View collapsedTitle;
        public final EditText inputEdit;
        public final View inputTools;
        public final View moreButton;
        public final View sendButton;
        public final RecyclerView messageRecycler;
        public final RecyclerView recyclerView;
        public final SmartRefreshLayout refreshLayout;
        public final ImageView profileAvatar;
        public final TextView profileName;
        public final ImageView toolbarAvatar;
        public final TextView toolbarName;
        public final CardView sexCard;
        public final ImageView sexIcon;
        public final TextView statsText;
        public final TextView subtitleView;
        public final TextView titleView;
        public final View vipBadge;
        public final View backButton;
        public final View menuButton;
        public final CardView publicTab;
        public final CardView mineTab;
        public final DallaRa viewer;

        /**
         * Looks up each view once. The chained assignments give several fields the same view: e,
         * emojiPanel and bottomPanel all hold the emoji panel; f and inputEdit the input field; q,
         * subtitleView and toolbarName the toolbar name; titleView and profileName the profile
         * name; messageRecycler and recyclerView the list. The root must be a RelativeLayout, or
         * the cast throws.
         */
        public Views(View root) {
            a = (RelativeLayout) root;
            e = emojiPanel = bottomPanel = root.findViewById(R.id.message_emoji_panel);
            f = inputEdit = root.findViewById(R.id.message_input);
            h = root.findViewById(R.id.message_emoji_toggle);
            l = root.findViewById(R.id.message_emoji_pager);
            q = subtitleView = toolbarName = root.findViewById(R.id.message_toolbar_name);
            z = root.findViewById(R.id.message_signature);
            appBar = root.findViewById(R.id.message_app_bar);
            collapsedInfo = root.findViewById(R.id.message_collapsed_info);
            collapsedTitle = root.findViewById(R.id.message_collapsed_title);
            inputTools = root.findViewById(R.id.message_input_tools);
            moreButton = root.findViewById(R.id.message_more);
            sendButton = root.findViewById(R.id.message_send);
            messageRecycler = recyclerView = root.findViewById(R.id.message_list);
            refreshLayout = root.findViewById(R.id.message_refresh);
            profileAvatar = root.findViewById(R.id.message_profile_avatar);
            titleView = profileName = root.findViewById(R.id.message_profile_name);
            toolbarAvatar = root.findViewById(R.id.message_toolbar_avatar);
            sexCard = root.findViewById(R.id.message_sex_card);
            sexIcon = root.findViewById(R.id.message_sex_icon);
            statsText = root.findViewById(R.id.message_stats);
            vipBadge = root.findViewById(R.id.message_vip);
            backButton = root.findViewById(R.id.message_back);
            menuButton = root.findViewById(R.id.message_menu);
            publicTab = root.findViewById(R.id.message_tab_public);
            mineTab = root.findViewById(R.id.message_tab_mine);
            viewer = root.findViewById(R.id.message_viewer);
        }
    }

    /** The two emoji pages (public, mine): each a refreshable grid. */
    public final class EmojiPagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // There are always exactly two pages: public emojis and the user's own.
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SmartRefreshLayout page = (SmartRefreshLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.message_emoji_page, parent, false);
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SmartRefreshLayout page = (SmartRefreshLayout) holder.itemView;
            RecyclerView grid = page.findViewById(R.id.message_emoji_grid);
            grid.setLayoutManager(new GridLayoutManager(MessageActivity.this, 4));
            // Position 0 gets messageAdapter, which applyEmojiData fills with the public emojis;
            // position 1 gets historyAdapter with the user's own emojis.
            grid.setAdapter(position == 0 ? messageAdapter : historyAdapter);
            page.setEnableRefresh(false);
            new MessageActionListener(MessageActivity.this, 12).onRefresh(position, page);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_message, null, false);
        binding = new Views(root);
        setContentView(root);

        aiMode = getIntent().getBooleanExtra("ai_mode", false);
        currentUser = new UserManager(this).loadUser();
        // Without a stored user, the screen closes before any view or listener is set up. The JSON
        // built next reads the user's id, name and avatar.
        if (currentUser == null) {
            finish();
            return;
        }
        // In AI mode the partner id is 0, so requestPartnerProfile and sendUserMessage both return
        // at once.
        peerId = aiMode ? 0 : getIntent().getIntExtra("id", 0);
        partnerName = aiMode ? "\u661f\u5c18\u52a9\u624b" : getIntent().getStringExtra("name");
        scrollToMessageId = getIntent().getIntExtra("scroll_to_message_id", 0);
        // These two objects are the sender and receiver of every Message built in this class and
        // of the rows stored by sendUserMessage. A JSONException is ignored, which leaves the
        // object partly filled.
        try {
            currentUserJson = new JSONObject();
            currentUserJson.put("id", currentUser.getId());
            currentUserJson.put("name", currentUser.getName());
            currentUserJson.put("headimg", currentUser.getHeadimg());
            partnerJson = new JSONObject();
            partnerJson.put("id", peerId);
            partnerJson.put("name", partnerName != null ? partnerName : "");
            partnerJson.put("headimg", aiMode ? "" : getIntent().getStringExtra("headimg"));
        } catch (JSONException ignored) {
        }
        // otherUserJson is the same object as partnerJson.
        otherUserJson = partnerJson;
        // Marks this partner's chat as open. In AI mode the value is 0.
        currentReceptionId = peerId;

        // dallaRa and chatInfo both hold the viewer from the layout. The viewer loads its pictures
        // through this activity's loadImage.
        dallaRa = chatInfo = binding.viewer;
        dallaRa.setLoader(this);
        MessageCallback viewerCallback = new MessageCallback(this, 2);
        dallaRa.setOnStateChangedListener(viewerCallback);
        dallaRa.setOnPictureLongPressListener(viewerCallback);

        binding.messageRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.messageRecycler.addOnScrollListener(new MessageScrollListener(this, 0));
        // Load-more at the bottom is off. Pull-down at the top goes to MessageActionListener: mode
        // 0 in AI mode, mode 1 in private mode. In AI mode it is later enabled only when
        // hasMoreHistory is set.
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setOnRefreshListener(new MessageActionListener(this, aiMode ? 0 : 1));
        binding.appBar.addOnOffsetChangedListener(new MessageOffsetListener(this, 0));

        binding.profileName.setText(partnerName);
        binding.toolbarName.setText(partnerName);
        binding.backButton.setOnClickListener(new MessageClickListener(this, 6));
        binding.h.setOnClickListener(new MessageClickListener(this, 2));
        binding.messageRecycler.setOnClickListener(new MessageClickListener(this, 3));
        binding.moreButton.setOnClickListener(new MessageClickListener(this, 4));
        // The send button uses click mode 8 in AI mode and mode 5 in private mode, and it starts
        // at half opacity.
        binding.sendButton.setOnClickListener(new MessageClickListener(this, aiMode ? 8 : 5));
        binding.sendButton.setAlpha(0.5f);
        binding.f.addTextChangedListener(new MessageTextWatcher(this, aiMode ? 0 : 1));
        binding.f.setOnFocusChangeListener(new FocusDispatcher(this, 2));
        binding.publicTab.setOnClickListener(new MessageClickListener(this, 9));
        binding.mineTab.setOnClickListener(new MessageClickListener(this, 10));
        // The emoji panel's touch drag is handled by InputPanelDragListener, given 8 dp converted
        // to pixels for this screen's density.
        binding.emojiPanel.setOnTouchListener(new InputPanelDragListener(this, binding.emojiPanel,
                AppUtils.dpToPx(this, 8f)));

        // Both emoji adapters share select mode 3. They differ in long press: mode 4 for public
        // emojis, mode 5 for the user's own. Only historyAdapter gets a click listener, and only
        // messageAdapter has its header turned off.
        messageAdapter = new EmojiAdapter(this);
        messageAdapter.showHeader = false;
        messageAdapter.selectListener = new MessageActionListener(this, 3);
        messageAdapter.longPressCallback = new MessageActionListener(this, 4);
        historyAdapter = new EmojiAdapter(this);
        historyAdapter.selectListener = new MessageActionListener(this, 3);
        historyAdapter.longPressCallback = new MessageActionListener(this, 5);
        historyAdapter.clickListener = new MessageActionListener(this, 6);
        binding.l.setAdapter(new EmojiPagesAdapter());
        // The public tab starts highlighted, matching the pager's first page.
        updateTabColors(0);

        ViewCompat.setOnApplyWindowInsetsListener(binding.a, new MessageActionListener(this, 13));
        ViewCompat.setWindowInsetsAnimationCallback(binding.bottomPanel, new MessageInsetsListener(this, 0));
        ViewCompat.setWindowInsetsAnimationCallback(binding.messageRecycler, new MessageInsetsListener(this, 1));
        // An always-enabled callback takes every back press, so the default finish does not run;
        // MessageTask mode 6 handles it instead.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new MessageTask(MessageActivity.this, 6).run();
            }
        });

        if (aiMode) {
            binding.menuButton.setOnClickListener(new MessageClickListener(this, 7));
            binding.moreButton.setVisibility(View.GONE);
            binding.sexCard.setVisibility(View.GONE);
            binding.vipBadge.setVisibility(View.GONE);
            aiDatabase = MemoryDatabase.getInstance(this);
            // Each record is inserted at index 0, which reverses the order listRecentMessages
            // returns. flushPendingMessages reads the same list from index 29 down, so both treat
            // index 0 as the newest record.
            ArrayList<MessageRecord> records = aiDatabase.listRecentMessages(0);
            for (MessageRecord record : records) {
                messageList.add(0, toMessage(record));
            }
            // A full page counts as a sign of older history. For example, 100 records turn
            // pull-down on, while 99 leave it off.
            hasMoreHistory = records.size() >= 100;
            binding.refreshLayout.setEnableRefresh(hasMoreHistory);
            chatAdapter = new MessageAdapter(this, messageList, dallaRa, imageUris);
            binding.messageRecycler.setAdapter(chatAdapter);
            // An empty history gets the welcome message, which is also stored, so later visits
            // find it in the table.
            if (messageList.isEmpty()) {
                sendWelcomeMessage();
            }
            // Stored AI messages are marked read on open. onPause marks them read again, which
            // covers replies that arrived while the screen was open.
            aiDatabase.markAllRead();
            updateStackFromEnd();
            scrollToLatest();
        } else {
            binding.menuButton.setOnClickListener(new MessageClickListener(this, 12));
            binding.profileAvatar.setOnClickListener(new MessageClickListener(this, 0));
            binding.toolbarAvatar.setOnClickListener(new MessageClickListener(this, 1));
            String headimg = partnerJson.optString("headimg");
            // Both avatars are loaded only when an avatar path was passed, each downscaled to 200
            // by 200 pixels.
            if (!headimg.isEmpty()) {
                Glide.with(this).load(RichTextUrlUtils.convertMediaUrls(headimg)).override(200, 200).into(binding.profileAvatar);
                Glide.with(this).load(RichTextUrlUtils.convertMediaUrls(headimg)).override(200, 200).into(binding.toolbarAvatar);
            }
            requestPartnerProfile();
            new MessageQueryTask(this, 1).execute();
            // The listener is added only here. onDestroy removes it in both modes.
            LoginStatusManager.unreadListeners.add(unreadListener);
        }
        loadEmojis();
    }

    // Partner profile: stats, sex, VIP and the latest name and avatar.
    private void requestPartnerProfile() {
        // Skipped in AI mode, where peerId is 0, and when the user has no id. The signed params
        // carry both ids and a timestamp.
        if (peerId == 0 || currentUser.getId() == null) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("from_user_id", String.valueOf(currentUser.getId()));
        params.put("to_user_id", String.valueOf(peerId));
        params.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(params);
        ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        // The cast expects ApiCallback.postJson to leave a Request.Builder in target. The URL and
        // the sign header are set on that builder before enqueue, and MessageCallback mode 1 takes
        // the response.
        Request.Builder request = (Request.Builder) call.target;
        request.url("https://api.service.example/user/getUser");
        request.header("sign", sign);
        call.enqueue(new MessageCallback(this, 1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the private chat marks itself as visible with its partner id. onPause clears both
        // values in either mode.
        if (!aiMode) {
            LoginStatusManager.chatVisible = true;
            LoginStatusManager.chatUserId = peerId;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LoginStatusManager.chatVisible = false;
        LoginStatusManager.chatUserId = 0;
        if (aiDatabase != null) {
            aiDatabase.markAllRead();
        }
    }

    @Override
    public void onDestroy() {
        LoginStatusManager.unreadListeners.remove(unreadListener);
        // Removes a reply runnable that is still waiting. A request that has already started can
        // still return, and onAiReply then sees that the activity is finishing.
        mainHandler.removeCallbacksAndMessages(null);
        cancelHeightAnimation();
        dismissEmojiPopup();
        // Another chat opened later may have replaced the static id, so the id is cleared only
        // while it still names this partner.
        if (currentReceptionId == peerId) {
            currentReceptionId = 0;
        }
        super.onDestroy();
    }

    @Override
    public void loadImage(Context context, Uri uri, SecretToggleCallback callback) {
        // The viewer's images are loaded by Glide into a SplashTarget built on the viewer's
        // callback.
        Glide.with(context).load(uri).into(new SplashTarget(callback));
    }

    /**
     * Writes the height into the existing layout params and sets them again, which requests a new
     * layout. The view must already have layout params, or this throws.
     */
    public static void setViewHeight(int height, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static String extractImageUrl(String content) {
        return MessageAdapter.extractImageUrl(content);
    }

    public static void sendEmoji(MessageActivity activity, Emoji emoji) {
        // The emoji is first recorded as recently used, and then sent as a tag like any text.
        EmojiSync.addRecentEmoji(activity, emoji);
        // The chat readers (MessageAdapter, the conversation list) take an emoji as one tag with
        // its res_id and image path: <emoji uid="…" url="…">.
        String content = "<emoji uid=\"" + emoji.getRes_id() + "\" url=\"" + emoji.getImg() + "\">";
        // In AI mode the tag is shown and stored, but the reply batch gets a fixed placeholder in
        // its place. In private mode the tag goes out through sendUserMessage.
        if (activity.aiMode) {
            activity.addLocalMessage(content, true);
            activity.saveAiMessage("user", content);
            activity.scrollToLatest();
            activity.pendingMessages.add("[\u8868\u60c5]");
            activity.scheduleAiReply();
        } else {
            activity.sendUserMessage(content);
        }
    }

    // The reply to the batch in pending: shown and stored, or the error shown.
    public static void onAiReply(MessageActivity activity, String message, boolean isError, ArrayList pending) {
        // The flag is cleared before the finishing check, so a closing screen never leaves it set.
        activity.isPending = false;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (isError) {
            // An error without text shows a fixed fallback toast.
            Toast.makeText(activity, message == null || message.isEmpty() ? "\u56de\u590d\u5931\u8d25" : message, Toast.LENGTH_SHORT).show();
        } else if (message != null && !message.trim().isEmpty()) {
            activity.addLocalMessage(message.trim(), false);
            activity.saveAiMessage("assistant", message.trim());
            activity.scrollToLatest();
        }
        // Input queued while the request was running starts another delayed round.
        if (!activity.pendingMessages.isEmpty()) {
            activity.scheduleAiReply();
        }
    }

    // Shows a message at the end of the list; mine is the current user's side.
    public final void addLocalMessage(String text, boolean mine) {
        JSONObject me = currentUserJson;
        JSONObject other = partnerJson;
        int time = (int) (System.currentTimeMillis() / 1000L);
        // Local messages get a negative id based on the list size: with 4 messages, the new one
        // gets -5. The time is in seconds, cast to int. mine puts the current user as sender.
        Message message = new Message(-(messageList.size() + 1), mine ? me : other, mine ? other : me, 1, text, time);
        messageList.add(message);
        if (chatAdapter != null) {
            chatAdapter.notifyItemInserted(messageList.size() - 1);
        }
        // Image URIs are rebuilt from the whole list and the stacking is checked again, because
        // the new message may hold an image or make the list overflow.
        collectImageUris();
        updateStackFromEnd();
    }

    public final void saveAiMessage(String role, String text) {
        // Does nothing outside AI mode, where aiDatabase is null. Time is stored in milliseconds,
        // which toMessage divides by 1000 to get seconds.
        if (aiDatabase == null) return;
        ContentValues values = new ContentValues();
        values.put("role", role);
        values.put("content", text);
        values.put("time", System.currentTimeMillis());
        synchronized (aiDatabase) {
            aiDatabase.getWritableDatabase().insert("ai_message", null, values);
        }
    }

    public final Message toMessage(MessageRecord record) {
        // Records with role "user" belong to the current user; any other role is shown as the
        // partner's. The long id is narrowed to int.
        boolean mine = "user".equals(record.role);
        return new Message((int) record.id, mine ? currentUserJson : partnerJson, mine ? partnerJson : currentUserJson,
                1, record.content, (int) (record.time / 1000L));
    }

    public final void sendWelcomeMessage() {
        String welcome = "\u4f60\u597d\u5440\uff0c\u6211\u662f\u661f\u5c18\u52a9\u624b\uff0c\u60f3\u804a\u70b9\u4ec0\u4e48\u90fd\u53ef\u4ee5\u544a\u8bc9\u6211";
        addLocalMessage(welcome, false);
        saveAiMessage("assistant", welcome);
    }

    // Replies once the user has stopped typing for a moment, to the whole batch.
    public final void scheduleAiReply() {
        if (pendingMessages.isEmpty()) return;
        // Each new input cancels the waiting runnable and restarts the 2-second wait. For example,
        // three inputs one second apart lead to one request about two seconds after the last.
        mainHandler.removeCallbacks(replyRunnable);
        replyRunnable = new MessageTask(this, 0);
        mainHandler.postDelayed(replyRunnable, 2000L);
    }

    public final void flushPendingMessages() {
        // Returns without sending when nothing is queued, when a request is already running, or
        // outside AI mode. Queued input then waits until onAiReply schedules it again.
        if (pendingMessages.isEmpty() || isPending || aiDatabase == null) return;
        // The batch is copied and the queue cleared on the main thread, so input that arrives
        // during the request collects for the next round.
        final ArrayList<String> batch = new ArrayList<>(pendingMessages);
        pendingMessages.clear();
        isPending = true;
        final ChatConfig config = AppHelper.loadAiSettings(this);
        final DeleteMessageCallback callback = new DeleteMessageCallback(batch, this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<JsonObject> messages = new ArrayList<>();
                    // The system message is config.provider followed by the memory block.
                    // memoryPrompt runs on this background thread and reads and updates the
                    // database.
                    messages.add(ChatClient.buildMessage("system", config.provider + memoryPrompt(batch)));
                    ArrayList<MessageRecord> history = aiDatabase.listRecentMessages(0);
                    // Takes at most the 30 newest stored messages and adds them oldest first: with
                    // 45 records, indices 29 down to 0. Any role other than "user" is sent as
                    // "assistant".
                    for (int i = Math.min(history.size(), 30) - 1; i >= 0; i--) {
                        MessageRecord record = history.get(i);
                        messages.add(ChatClient.buildMessage("user".equals(record.role) ? "user" : "assistant", record.content));
                    }
                    // Memory extraction starts only after the completion succeeds. If
                    // requestCompletion throws an IOException, onError gets its message and no
                    // memories are extracted.
                    callback.onContent(ChatClient.requestCompletion(config, messages));
                    extractMemories(config, batch);
                } catch (IOException e) {
                    callback.onError(e.getMessage());
                }
            }
        }, "ai-reply").start();
    }

    // After a reply: the same model picks at most 3 facts about the user from the batch, and
    // AppHost merges them into the long-term memory, one batch at a time on its executor.
    private void extractMemories(final ChatConfig config, final ArrayList<String> batch) {
        // The shared AppHost is created lazily under the class lock, so two reply threads cannot
        // both create one.
        synchronized (AppHost.class) {
            if (AppHost.instance == null) AppHost.instance = new AppHost(aiDatabase);
        }
        final AppHost host = AppHost.instance;
        ((ExecutorService) host.state).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<JsonObject> messages = new ArrayList<>();
                    messages.add(ChatClient.buildMessage("system", MEMORY_EXTRACTION_PROMPT));
                    messages.add(ChatClient.buildMessage("user", TextUtils.join("\n", batch)));
                    host.saveMemories(AppHost.parseMemories(ChatClient.requestCompletion(config, messages)));
                } catch (Exception e) {
                    Log.w("MessageActivity", "memory extraction failed", e);
                }
            }
        });
    }

    /**
     * Asks for a bare JSON array of objects with content and core, or [] when nothing qualifies;
     * AppHost.parseMemories reads that answer.
     */
    private static final String MEMORY_EXTRACTION_PROMPT =
            "下面是用户刚发来的消息。找出其中最多 3 条关于用户本人、值得长期记住的事实"
                    + "（如名字、身份、喜好、习惯、计划、身边重要的人和事），每条用一句简短的话写下。"
                    + "只输出一个 JSON 数组，不要输出其他文字，每项形如 {\"content\": \"事实\", \"core\": true}；"
                    + "core 为 true 表示长期重要、每次聊天都该记得（如名字、职业、家人），一般信息为 false。"
                    + "没有值得记住的就输出 []。";

    // Long-term memories for the prompt: every core one and those sharing words with the batch.
    private String memoryPrompt(ArrayList<String> batch) {
        // Tokens from all batch texts go into one pool. An entry matches when any of its tokens is
        // in the pool; for example, a name typed in the batch matches an entry whose tokens
        // contain that name.
        ArrayList<String> words = new ArrayList<>();
        for (String text : batch) {
            words.addAll(TextTokenizer.tokenize(text));
        }
        ArrayList<MemoryEntry> hits = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (MemoryEntry entry : aiDatabase.listMemories()) {
            boolean match = false;
            for (String token : entry.tokens) {
                if (words.contains(token)) {
                    match = true;
                    break;
                }
            }
            if (entry.isCore || match) {
                hits.add(entry);
                sb.append("\n- ").append(entry.content);
            }
        }
        // Every included entry, whether core or matched, is recorded as hit with the current time.
        aiDatabase.recordHits(System.currentTimeMillis(), hits);
        // With no entries included, nothing is added to the prompt. Otherwise a header comes
        // first, followed by one entry per line.
        return sb.length() == 0 ? "" : "\n\n\u3010\u957f\u671f\u8bb0\u5fc6\u3011" + sb;
    }

    // Private chat: stores the message as pending (negative id) and sends it over the chat channel.
    public final void sendUserMessage(String text) {
        if (currentUser == null || currentUser.getId() == null || peerId == 0) return;
        String clientMsgId = UUID.randomUUID().toString();
        // The local id is the negated millisecond clock modulo one billion: a clock whose last
        // nine digits are 000123456 gives -123456. The time is in seconds as a string, unlike
        // addLocalMessage's int.
        int localId = -(int) (System.currentTimeMillis() % 1000000000L);
        String time = String.valueOf(System.currentTimeMillis() / 1000L);
        MessageDatabaseHelper.insertMessage(this, localId, currentUser.getId(), currentUserJson.toString(),
                peerId, partnerJson.toString(), "pmess", text, 1, time);
        // The random clientMsgId is stored with the row and also sent in the JSON, which ties the
        // stored row to the socket message.
        MessageDatabaseHelper.setClientMsgId(this, localId, clientMsgId);
        MessageDatabaseHelper.setSendState(this, localId);
        // Clears the removed mark for this conversation.
        MessageDatabaseHelper.clearConversationRemoved(this, currentUser.getId(), peerId);
        try {
            JSONObject json = new JSONObject();
            json.put("type", "pmess");
            json.put("u_token", currentUser.getU_token());
            json.put("reception_id", peerId);
            json.put("content", text);
            json.put("clientMsgId", clientMsgId);
            WebSocketChannel.getInstance().scheduleTimeout(this, json.toString(), clientMsgId);
        } catch (JSONException ignored) {
        }
        // The reload starts from the newest page with skipScroll cleared.
        currentPage = 1;
        skipScroll = false;
        new MessageQueryTask(this, 1).execute();
    }

    /** Reloads the private chat from the local message table (MessageCallback.onSuccess via DispatchRunnable 22). */
    public final void loadHistory() {
        if (!aiMode) new MessageQueryTask(this, 1).execute();
    }

    /**
     * The jump to scrollToMessageId is tried after each load until it is done. An empty load ends
     * the search with a toast.
     */
    public final void onMessagesLoaded(List<Message> loaded) {
        searchLoading = false;
        collectImageUris();
        if (scrollToMessageId > 0 && !scrollToMessageDone) {
            if (loaded.isEmpty()) {
                scrollToMessageDone = true;
                Toast.makeText(this, "\u672a\u627e\u5230\u5bf9\u5e94\u6d88\u606f", Toast.LENGTH_SHORT).show();
            } else {
                scrollToTargetMessage(messageData);
            }
        }
    }

    // Jumps to scrollToMessageId, loading older pages until it is found.
    public final void scrollToTargetMessage(List<Message> list) {
        // For example, with the target on page 3, pages 1 and 2 miss, and each miss raises
        // currentPage and queries again. searchLoading blocks a second query while one is running,
        // and onMessagesLoaded clears it.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == scrollToMessageId) {
                scrollToMessageDone = true;
                skipAutoScroll = true;
                ((LinearLayoutManager) binding.messageRecycler.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
        if (!aiMode && !searchLoading) {
            searchLoading = true;
            currentPage++;
            new MessageQueryTask(this, 1).execute();
        }
    }

    public final void updateViews() {
        // skipScroll is set whenever a page other than the newest is loaded.
        skipScroll = currentPage > 1;
        collectImageUris();
    }

    public final void collectImageUris() {
        // Rebuilt from scratch in list order, skipping messages that have no image URL.
        imageUris.clear();
        for (Message message : messageList) {
            String url = extractImageUrl(message.getContent());
            if (url != null && !url.isEmpty()) {
                imageUris.add(Uri.parse(url));
            }
        }
    }

    public final void scrollToBottom() {
        // Turned off for good once the list has jumped to a target message.
        if (skipAutoScroll) return;
        if (!messageData.isEmpty()) {
            binding.recyclerView.scrollToPosition(messageData.size() - 1);
        }
    }

    public final void scrollToLatest() {
        // Posted to the list's queue, so it runs after the pending layout of newly added items.
        binding.messageRecycler.post(new MessageTask(this, 3));
    }

    // Short chats start at the top; once the list overflows it sticks to the bottom.
    public final void updateStackFromEnd() {
        // The choice depends on the current scroll range against the view height, so it is checked
        // again after each added message.
        RecyclerView.LayoutManager manager = binding.messageRecycler.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).setStackFromEnd(
                    binding.messageRecycler.computeVerticalScrollRange() > binding.messageRecycler.getHeight());
        }
    }

    public final int getPanelHeight() {
        // Uses the last keyboard height, so the panel matches it; 280 dp until a keyboard height
        // is known.
        return keyboardHeight > 0 ? keyboardHeight : AppUtils.dpToPx(this, 280f);
    }

    public final void cancelHeightAnimation() {
        if (heightAnimator != null) {
            heightAnimator.cancel();
            heightAnimator = null;
        }
    }

    public final void animateInputPanel(final boolean open) {
        // A running animation is cancelled first, so two animations never set the height at once.
        // Opening grows from 0 to getPanelHeight; closing shrinks from the current height to 0
        // over 200 ms and hides the panel on the last frame.
        cancelHeightAnimation();
        final View panel = binding.e;
        panel.setVisibility(View.VISIBLE);
        panel.setAlpha(1f);
        int from = open ? 0 : panel.getHeight();
        int to = open ? getPanelHeight() : 0;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setViewHeight((Integer) animation.getAnimatedValue(), panel);
                if (!open && animation.getAnimatedFraction() >= 1f) {
                    panel.setVisibility(View.GONE);
                }
            }
        });
        heightAnimator = animator;
        animator.start();
    }

    public final void closeEmojiPanel(boolean animate) {
        emojiPanelOpen = false;
        inputHidden = false;
        dismissEmojiPopup();
        binding.h.setImageResource(R.drawable.ic_message_emoji);
        if (animate) {
            animateInputPanel(false);
        } else {
            // Any running animation is cancelled first, so it cannot overwrite the zero height set
            // next.
            cancelHeightAnimation();
            setViewHeight(0, binding.e);
            binding.e.setVisibility(View.GONE);
        }
    }

    public final void focusInput() {
        binding.f.requestFocus();
        binding.f.post(new MessageTask(this, 4));
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding.f.getWindowToken(), 0);
        }
    }

    public final void updateTabColors(int selected) {
        // selected 0 highlights the public tab and 1 the user's own. Any other value leaves both
        // tabs normal.
        int on = getColor(R.color.message_tab_selected);
        int off = getColor(R.color.message_tab_normal);
        binding.publicTab.setCardBackgroundColor(selected == 0 ? on : off);
        binding.mineTab.setCardBackgroundColor(selected == 1 ? on : off);
    }

    // Cached emojis first, then the server's list.
    public final void loadEmojis() {
        EmojiData cached = EmojiSync.loadCache(this);
        // Cached data, when present, is shown at once without waiting for the fetch.
        if (cached != null) {
            applyEmojiData(cached, false);
        }
        EmojiSync.fetchEmojiList(this, new MessageCallback(this, 1));
    }

    public final void applyEmojiData(EmojiData data, boolean fromServer) {
        messageAdapter.setEmojis(data.getPublicEmojis());
        historyAdapter.setEmojis(data.getMine());
        // Both pages go back to page 1. Load-more is reopened on whichever refresh layouts exist,
        // and the own-emoji page is closed again at once when the data says it has no more.
        topPageOffset = 1;
        bottomPageOffset = 1;
        if (topRefreshLayout != null) {
            topRefreshLayout.setNoMoreData(false);
        }
        if (bottomRefreshLayout != null) {
            bottomRefreshLayout.setNoMoreData(false);
            if (!data.isMineHasMore()) {
                bottomRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    // Adds a public emoji to my emojis.
    public final void onEmojiSelected(Emoji emoji) {
        // The long-press menu is closed before the save request; MessageCallback mode 4 takes the
        // result.
        dismissEmojiPopup();
        EmojiSync.saveEmoji(this, emoji, new MessageCallback(this, 4));
    }

    // Long press menu over an emoji: delete (mine) or add to my emojis.
    public final void showEmojiPopup(View anchor, Emoji emoji, boolean mine) {
        // Only one popup exists at a time. The old one is dismissed, and the new one is kept in
        // emojiPopup so closeEmojiPanel and onDestroy can dismiss it.
        dismissEmojiPopup();
        EmojiPopupMenu menu = new EmojiPopupMenu(this);
        Glide.with(this).load(RichTextUrlUtils.convertMediaUrls(emoji.getImg())).into((ImageView) menu.imageView);
        ((TextView) menu.actionText).setText(mine ? "\u5220\u9664" : "\u6dfb\u52a0\u5230\u8868\u60c5");
        // EmojiActionListener gets mode 0 for the user's own emojis and mode 1 for public ones,
        // matching the action text set above.
        menu.onAction = new EmojiActionListener(this, emoji, mine ? 0 : 1);
        menu.show(anchor);
        emojiPopup = menu;
    }

    public final void dismissEmojiPopup() {
        if (emojiPopup != null) {
            // Clearing the field afterwards makes a second call do nothing.
            emojiPopup.dismiss();
            emojiPopup = null;
        }
    }
}
