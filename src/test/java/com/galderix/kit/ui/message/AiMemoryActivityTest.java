/*
 * Checks the long-term memory screen end to end. Two memories are stored through
 * AppHost.saveMemories, one flagged true and one false. The screen must list both and tag only one
 * as core, and the summary line must give the counts. One memory is then deleted through its item
 * dialog, and both the list and MemoryDatabase must drop to a single entry. The last tap must
 * finish the screen. The backend is started inside the test and stopped by the @After method.
 */
package com.galderix.kit.ui.message;

import static com.galderix.kit.ui.message.MessageActivityTest.logIn;
import static com.galderix.kit.ui.message.MessageActivityTest.shown;
import static com.galderix.kit.ui.message.MessageActivityTest.texts;
import static com.galderix.kit.ui.message.MessageActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ai.chat.MemoryDatabase;
import ai.chat.TaggedText;
import app.ai.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AiMemoryActivityTest {
    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void memoriesAreListedCountedAndDeleted() throws Exception {
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        logIn("Ivy");
        // Stored as the AI chat stores long-term memories.
        ArrayList<TaggedText> memories = new ArrayList<>();
        memories.add(new TaggedText("the user likes night sailing", true));
        memories.add(new TaggedText("the user keeps a black cat", false));
        new AppHost(MemoryDatabase.getInstance(app)).saveMemories(memories);

        // As the AI chat menu opens it (ChatDialogClickListener).
        AiMemoryActivity screen = Robolectric.buildActivity(AiMemoryActivity.class, new Intent(app, AiMemoryActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(2131363117);
        // The adapter is filled after setup, so the test waits for exactly two items before
        // reading any text.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // shown measures and lays the list out at 1080x2000 px so its rows are bound and readable
        // without a real window.
        List<String> seen = shown(screen, list);
        assertTrue(seen.toString(), seen.contains("the user likes night sailing") && seen.contains("the user keeps a black cat"));
        assertEquals(seen.toString(), 1, java.util.Collections.frequency(seen, "\u6838\u5fc3")); // 核心 on the core memory only
        // contains compares whole strings, so the summary must be the complete text of one
        // TextView, not part of a longer one.
        assertTrue(texts(screen.getWindow().getDecorView()).toString(),
                texts(screen.getWindow().getDecorView()).contains("\u5171 2 \u6761 \u00b7 \u6838\u5fc3 1 \u6761"));

        // Tap the cat memory, pick "delete".
        int cat = seen.indexOf("the user likes night sailing") < seen.indexOf("the user keeps a black cat") ? 1 : 0;
        // The cat row's position comes from the displayed order. If the sailing memory appears
        // first, the cat memory is at position 1; otherwise it is at 0. A click on that row's
        // itemView opens an AlertDialog with a list.
        list.findViewHolderForAdapterPosition(cat).itemView.performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 picks the second entry of the dialog's list.
        items.performItemClick(null, 1, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        seen = shown(screen, list);
        assertFalse(seen.toString(), seen.contains("the user keeps a black cat"));
        // Reading MemoryDatabase confirms the deletion reached storage, not just the adapter.
        assertEquals(1, MemoryDatabase.getInstance(app).listMemories().size());

        // The title text must still be visible before the screen is left.
        assertTrue(texts(screen.getWindow().getDecorView()).contains("\u8bb0\u5fc6\u5e93"));
        // A tap on the view with this id is expected to finish the activity.
        com.galderix.kit.ui.Screens.tap(screen.findViewById(2131361934));
        assertTrue(screen.isFinishing());
    }
}
