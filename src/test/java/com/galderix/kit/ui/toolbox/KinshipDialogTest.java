/*
 * Drives the kinship dialog under Robolectric with native graphics. It first renders the window to
 * a bitmap and reads the pixel beside a key's label to check the key's background colour. It then
 * taps three relation keys in order and checks both the chain text and the relative it names.
 * Finally it undoes one step and checks that both texts fall back to the two-step chain.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KinshipDialogTest {

    @Test
    public void buildsTheChainNamesTheRelativeAndUndoes() {
        KinshipDialog dialog = ToolBox.open("亲戚称呼换算");
        // The blue (#2F6FED) labels sit on white keys, not on the blue gradient of the page.
        View screen = dialog.getWindow().getDecorView(), father = dialog.findViewById(R.id.btn_father);
        // The whole decor view is drawn into an ARGB bitmap so a single pixel under a key can be
        // read; reading real pixels needs the NATIVE graphics mode set on the class.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        int[] at = new int[2];
        father.getLocationInWindow(at);
        // Sampled an eighth of the way in from the key's left edge at mid height, off the centred
        // label, so the pixel is the key's own fill and not text.
        assertEquals(Color.WHITE, shot.getPixel(at[0] + father.getWidth() / 8, at[1] + father.getHeight() / 2));
        tap(father);
        tap(dialog.findViewById(R.id.btn_elder_brother));
        tap(dialog.findViewById(R.id.btn_son));
        ToolBox.idle();
        assertEquals("我的爸爸的哥哥的儿子", ToolBox.text(dialog, R.id.kinship_text));
        assertEquals("堂哥/堂弟", ToolBox.text(dialog, R.id.result_text));

        // Undo is clicked directly and should remove only the last relation tapped (son), leaving
        // father then elder brother.
        dialog.findViewById(R.id.btn_undo).performClick();
        ToolBox.idle();
        assertEquals("我的爸爸的哥哥", ToolBox.text(dialog, R.id.kinship_text));
        assertEquals("伯父", ToolBox.text(dialog, R.id.result_text));
    }
}
