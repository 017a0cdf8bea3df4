package app.core;

import android.view.LayoutInflater;
import android.view.View;

import com.galderix.kit.R;

/**
 * View binding shared by several message screens: the long-press menu of a chat image (save,
 * locate in the chat, cancel), the chat image list screen and the AI memory screen.
 */
public final class AudioFormat {
    public Object root;
    public Object first;
    public Object second;
    public Object third;
    public Object shareOption;
    public Object downloadOption;
    public Object cancelOption;
    public Object backButton;
    public Object titleView;
    public Object recyclerView;
    public Object countView;

    /** Chat image list (kind 6): root, back button, image grid, refresh layout. */
    public AudioFormat(int kind, View root, View backButton, View recyclerView, View refreshLayout) {
        this.root = root;
        this.first = backButton;
        this.second = recyclerView;
        this.third = refreshLayout;
    }

    /** AI memory screen: root, back button, title, memory list, count text. */
    public AudioFormat(View root, View backButton, View titleView, View recyclerView, View countView) {
        this.root = root;
        this.backButton = backButton;
        this.titleView = titleView;
        this.recyclerView = recyclerView;
        this.countView = countView;
    }

    private AudioFormat(View menu) {
        this.root = menu;
        this.shareOption = this.first = menu.findViewById(R.id.image_menu_save);
        this.downloadOption = this.third = menu.findViewById(R.id.image_menu_locate);
        this.cancelOption = this.second = menu.findViewById(R.id.image_menu_cancel);
    }

    /** The image menu as the chat screen reads it: first save, third locate, second cancel. */
    public static AudioFormat inflateImageMenu(LayoutInflater inflater) {
        return new AudioFormat(inflater.inflate(R.layout.dialog_image_menu, null, false));
    }

    /** The same menu as the chat settings screen reads it: share/save, download/locate, cancel. */
    public static AudioFormat inflate(LayoutInflater inflater) {
        return new AudioFormat(inflater.inflate(R.layout.dialog_image_menu, null, false));
    }
}
