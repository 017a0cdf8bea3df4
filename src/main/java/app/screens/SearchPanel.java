/*
 * Runs a shared dialog holding a text input and an image preview list. Static state holds the one
 * dialog, the view lookup taken from its delegate, and a flag that forces a rebuild. A caller gets
 * a panel from obtain or obtainForced; these build the dialog through initDialog when needed, then
 * call bindViews to fetch the dialog's views and attach click, text and emoji-sheet listeners.
 * showDialog then shows the dialog and raises the keyboard on the input. updateList styles the
 * input card for picked images and fills the horizontal preview list, and onImageRemoved keeps the
 * global selection stores and the card style in step when a preview is removed.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.adapter.ImagePreviewAdapter;
import com.galderix.kit.bean.Image;
import com.galderix.kit.ui.toolbox.ActionRunnable;
import com.galderix.kit.ui.toolbox.DismissListener;
import com.galderix.kit.utils.EmojiSheetHelper;
import com.galderix.kit.utils.EditTextColorWatcher;
import com.galderix.kit.utils.ImagePickCallback;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.InputClickListener;
import com.galderix.kit.utils.PickImageClickListener;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.ShowKeyboardRunnable;
import com.galderix.kit.utils.StringCallback;
import com.galderix.kit.widget.AutoPollRecyclerView;
import com.galderix.kit.widget.RealtimeBlurView;

import base.BaseActivity;
import app.dispatch.ActionListener;
import app.log.SdkLogger;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;

public final class SearchPanel {

    /**
     * The delegate of the current dialog, set in initDialog. bindViews finds every view through
     * it, so it must come from the same dialog as the static dialog field.
     */
    public static AppCompatDelegate viewFinder;
    /**
     * One dialog shared by every panel. obtain reuses it while its base context matches the
     * caller's, and dismissDialog clears it.
     */
    public static BaseActivity dialog;
    /**
     * Set by obtainForced after it builds its dialog, so the next obtain builds a new one instead
     * of reusing the forced one. obtain clears it again when it rebuilds.
     */
    public static boolean reopenFlag;
    /**
     * Holds the Context from the Context constructor, or a view from the other constructors.
     * initDialog and updateList cast it to Context, and bindViews to Activity, so those methods
     * need a panel built from a Context.
     */
    public final Object context;
    /**
     * Null from the Context constructor until bindViews finds the sheet root and builds an
     * EmojiSheetHelper. showDialog skips collapsing the sheet while it is null.
     */
    public Object sheetHelper;
    /**
     * An SdkLogger from the Context constructor, which initDialog casts to style the dialog's
     * window edge to edge. The view-taking constructors store a view here instead.
     */
    public final Object windowStyler;
    public View cardView;
    public ViewGroup listLayout;
    public View recyclerView;
    public View titleView;
    public View inputView;
    public View clearView;
    public View closeView;
    /** While set, emoji picks and the image picker are refused. */
    public boolean busy;

    /**
     * The view-taking constructors copy the given views straight into the fields by position, so
     * parameter names do not tell which field they fill; context and windowStyler receive views
     * here.
     */
    public SearchPanel(FrameLayout inputView, CardView cardView, CardView clearView, AutoPollRecyclerView closeView, TextView titleView, ShapeableImageView sheetHelper, CardView context, TextView recyclerView, ShapeableImageView windowStyler, LinearLayout listLayout) {
        this.inputView = inputView;
        this.cardView = cardView;
        this.clearView = clearView;
        this.closeView = closeView;
        this.titleView = titleView;
        this.sheetHelper = sheetHelper;
        this.context = context;
        this.recyclerView = recyclerView;
        this.windowStyler = windowStyler;
        this.listLayout = listLayout;
    }

    public SearchPanel(RelativeLayout rootLayout, View inputView, View cardView, LinearLayout listLayout, ImageView closeView, LinearLayout clearView, TextView titleView, MaterialSwitch sheetHelper, MaterialSwitch context, MaterialSwitch recyclerView, MaterialSwitch windowStyler) {
        this.inputView = inputView;
        this.cardView = cardView;
        this.listLayout = listLayout;
        this.closeView = closeView;
        this.clearView = clearView;
        this.titleView = titleView;
        this.sheetHelper = sheetHelper;
        this.context = context;
        this.recyclerView = recyclerView;
        this.windowStyler = windowStyler;
    }

    public SearchPanel(FrameLayout listLayout, TextView headerText, FrameLayout clearView, View inputView, RecyclerView closeView, View cardView, RealtimeBlurView titleView, CardView sheetHelper, CardView context, TextView labelText, RelativeLayout recyclerView, CardView windowStyler, TextView countText, LinearLayout bottomBar, CardView footerCard, TextView footerText, ShapeableImageView avatarImage, ImageView iconView, TextView nameText, TextView timeText) {
        this.listLayout = listLayout;
        this.clearView = clearView;
        this.inputView = inputView;
        this.closeView = closeView;
        this.cardView = cardView;
        this.titleView = titleView;
        this.sheetHelper = sheetHelper;
        this.context = context;
        this.recyclerView = recyclerView;
        this.windowStyler = windowStyler;
    }

    public static SearchPanel obtain(Context context) {
        SearchPanel searchPanel = new SearchPanel(context);
        // The shared dialog is rebuilt when missing, after a forced open, or when built on another
        // screen (a finished screen's window can no longer show it)
        if (dialog == null || reopenFlag || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
            // Clearing the flag lets later obtain calls reuse this rebuilt dialog until another
            // forced open.
            reopenFlag = false;
            searchPanel.initDialog();
        }
        // Runs on every call, whether the dialog was reused or not. This points the new panel's
        // fields at the dialog's views and binds the listeners it sets to this panel.
        searchPanel.bindViews();
        ((ImageView) searchPanel.closeView).setOnClickListener(new PickImageClickListener(searchPanel, 0));
        return searchPanel;
    }

    public static SearchPanel obtainForced(Context context) {
        SearchPanel searchPanel = new SearchPanel(context);
        // Always builds a new dialog, skipping the reuse check that obtain makes.
        searchPanel.initDialog();
        searchPanel.bindViews();
        // Set after the build, so the following obtain call rebuilds rather than reuses this
        // dialog.
        reopenFlag = true;
        ((ImageView) searchPanel.closeView).setOnClickListener(new PickImageClickListener(searchPanel, 0));
        return searchPanel;
    }

    public static void dismissDialog() {
        // The dialog is dismissed only when showing, but the reference is cleared either way, so
        // the next obtain builds a fresh dialog.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        new SearchPanel((Context) null);
    }

    /**
     * The only constructor that puts a Context in context and builds the SdkLogger, and the one
     * that obtain and obtainForced use.
     */
    public SearchPanel(Context context) {
        this.context = context;
        this.windowStyler = new SdkLogger(context);
    }

    public void showDialog() {
        if (this.sheetHelper != null) {
            ((EmojiSheetHelper) this.sheetHelper).collapse();
        }
        dialog.show();
        // Looks up the input by the same id that bindViews uses for inputView, so the focused
        // field is the one bound to this panel's listeners.
        showKeyboard(dialog, (TextInputEditText) dialog.findViewById(2131362230));
    }

    public void setSelectListener(StringCallback callback) {
        ((MaterialCardView) this.cardView).setOnClickListener(new InputClickListener(this, callback, 1));
    }

    public void bindViews() {
        // Every lookup goes through the static viewFinder, so initDialog must have run at least
        // once. clearView and the sheet root may be absent from the layout; the other views are
        // used without a null check.
        this.inputView = (TextInputEditText) viewFinder.findViewById(2131362230);
        this.cardView = (MaterialCardView) viewFinder.findViewById(2131363282);
        this.titleView = (TextView) viewFinder.findViewById(2131363284);
        this.closeView = (ImageView) viewFinder.findViewById(2131362324);
        this.clearView = (ImageView) viewFinder.findViewById(2131362323);
        this.recyclerView = (RecyclerView) viewFinder.findViewById(2131363275);
        this.listLayout = (LinearLayout) viewFinder.findViewById(2131363276);
        View view = this.clearView;
        if (view != null) {
            ((ImageView) view).setOnClickListener(new PickImageClickListener(this, 1));
        }
        View sheetRoot = viewFinder.findViewById(2131361986);
        if (sheetRoot != null) {
            // Casts the panel's context to Activity, so when the layout has the sheet root the
            // panel must have been built from an Activity.
            this.sheetHelper = new EmojiSheetHelper((Activity) this.context, sheetRoot, new ActionListener(this, 25));
            ((EmojiSheetHelper) this.sheetHelper).collapseArrow = (ImageView) this.clearView;
            ((EmojiSheetHelper) this.sheetHelper).refreshCollapseArrow();
            // Looked up on the dialog itself rather than through viewFinder. When it is missing,
            // the helper's quickEntryBehavior is left unset.
            View bottomSheet = dialog.findViewById(2131362315);
            if (bottomSheet != null) {
                ((EmojiSheetHelper) this.sheetHelper).quickEntryBehavior = BottomSheetBehavior.from(bottomSheet);
            }
        }
        ((TextInputEditText) this.inputView).setOnClickListener(new PickImageClickListener(this, 2));
        ((TextInputEditText) this.inputView).addTextChangedListener(new EditTextColorWatcher(this, 1));
    }

    public void initDialog() {
        dialog = new BaseActivity((Context) this.context);
        dialog.requestWindowFeature(1);
        dialog.setContentView(2131558526);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // Replaced here, so every later bindViews reads its views from this new dialog.
        viewFinder = dialog.getDelegate();
        Window window = dialog.getWindow();
        ((SdkLogger) this.windowStyler).applyEdgeToEdge(window);
        // Resets both global selection stores, so a rebuilt dialog starts with no picked images,
        // while a reused dialog keeps them.
        SelectedImagePaths.clear();
        ImagePickerSheet.selectedImages = new ArrayList<>();
        dialog.setOnDismissListener(new DismissListener(this, 6));
    }

    public static void showKeyboard(BaseActivity baseDialog, TextInputEditText textInputEditText) {
        baseDialog.getWindow().clearFlags(131072);
        textInputEditText.setFocusableInTouchMode(true);
        textInputEditText.requestFocus();
        // The keyboard request runs 150 ms later on a Handler for the calling thread's looper,
        // after the focus request above.
        new Handler().postDelayed(new ShowKeyboardRunnable(textInputEditText, 1), 150);
    }

    public void updateList(ArrayList images) {
        // Images take precedence over text: with any image the card takes the filled look (no
        // stroke, first colour pair) and the preview list is shown, whatever the input holds.
        if (!images.isEmpty()) {
            ((MaterialCardView) this.cardView).setStrokeWidth(0);
            ((MaterialCardView) this.cardView).setCardBackgroundColor(((Context) this.context).getColor(2131100470));
            ((TextView) this.titleView).setTextColor(((Context) this.context).getColor(2131100559));
            ((LinearLayout) this.listLayout).setVisibility(0);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager((Context) this.context);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            // The adapter gets its own list, so later adds or removals on the caller's list do not
            // change its rows. The Image elements themselves are shared, not copied.
            ArrayList imagesCopy = new ArrayList<>(images);
            ImagePreviewAdapter imagePreviewAdapter = new ImagePreviewAdapter((Context) this.context, imagesCopy);
            // Removals and selections in the preview both report back to this panel through
            // ImagePickCallback.
            imagePreviewAdapter.removeListener = new ImagePickCallback(this);
            imagePreviewAdapter.selectListener = new ImagePickCallback(this);
            RecyclerView listView = (RecyclerView) this.recyclerView;
            if (listView != null) {
                listView.setLayoutManager(linearLayoutManager);
                listView.setAdapter(imagePreviewAdapter);
                ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            ((RecyclerView) this.recyclerView).post(new ActionRunnable(this, 21));
            return;
        }
        // With no images the look follows the trimmed input. For example, "  hi " trims to "hi",
        // length 2, so the card keeps the filled look; "   " trims to empty and the card returns
        // to the outlined look with stroke width 1.
        if (((TextInputEditText) this.inputView).getText().toString().trim().length() > 0) {
            ((MaterialCardView) this.cardView).setStrokeWidth(0);
            ((MaterialCardView) this.cardView).setCardBackgroundColor(((Context) this.context).getColor(2131100470));
            ((TextView) this.titleView).setTextColor(((Context) this.context).getColor(2131100559));
        } else {
            ((MaterialCardView) this.cardView).setStrokeWidth(1);
            ((MaterialCardView) this.cardView).setCardBackgroundColor(((Context) this.context).getColor(2131100550));
            ((TextView) this.titleView).setTextColor(((Context) this.context).getColor(2131100544));
        }
        ((LinearLayout) this.listLayout).setVisibility(8);
    }

    /**
     * Shows the pictures the picker hands back, as updateList does.
     */
    public void addImages(ArrayList images) {
        updateList(images);
    }

    /** The images picked after the media permission was granted. */
    public void onImagesSelected(ArrayList images) {
        addImages(images);
    }

    /** A removal in the preview list, under the name the list's callback uses. */
    public static void onImagesChanged(SearchPanel panel, ArrayList images, Image image) {
        onImageRemoved(panel, images, image);
    }

    public static void onImageRemoved(SearchPanel panel, ArrayList images, Image image) {
        // A null image skips the selection cleanup but still runs the empty-list check below.
        if (image != null) {
            String path = image.getPath();
            SelectedImagePaths.removePath(path);
            // Drop the last selected entry with the same path
            int size = ImagePickerSheet.selectedImages.size() - 1;
            // At most one entry is removed. With selected paths a, b, a, removing a drops index 2
            // and leaves a, b.
            while (true) {
                if (size < 0) {
                    break;
                }
                if (path.equals(((Image) ImagePickerSheet.selectedImages.get(size)).getPath())) {
                    ImagePickerSheet.selectedImages.remove(size);
                    break;
                }
                size--;
            }
        }
        // Only an empty list changes the view. The preview list is then hidden, and the outlined
        // look returns only if the input is also blank; typed text keeps the filled look.
        if (images.isEmpty()) {
            ((LinearLayout) panel.listLayout).setVisibility(8);
            if (((TextInputEditText) panel.inputView).getText().toString().trim().length() == 0) {
                ((MaterialCardView) panel.cardView).setStrokeWidth(1);
                ((MaterialCardView) panel.cardView).setCardBackgroundColor(((Context) panel.context).getColor(2131100550));
                ((TextView) panel.titleView).setTextColor(((Context) panel.context).getColor(2131100544));
            }
        }
    }
}
