/*
 * Handles the roulette dialog's buttons, with `kind` 0 spinning the wheel and any other kind
 * opening an editor for the options. Both paths return at once while the canvas reports a spin
 * running. A spin first drops blank entries and trims the rest, and rejects fewer than two. It
 * then picks a random target slice and animates the canvas rotation toward it. Update and end
 * listeners drive the animation, and the end listener receives the target index. The editor
 * pre-fills the current options joined by spaces and passes confirmation to
 * `OptionPickerConfirmListener`.
 */
package com.galderix.kit.ui.toolbox;

import common.CardDialog;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import app.dispatch.DragUpdateListener;
import app.dallara.callbacks.ViewAnimatorListener;
import com.galderix.kit.R;
import listener.DismissListener;

import java.util.ArrayList;
import java.util.Random;

public final class RouletteClickListener implements View.OnClickListener {
    public final int kind;
    public final RouletteDialog owner;

    public RouletteClickListener(RouletteDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override public final void onClick(View v) {
        RouletteDialog o = owner;
        switch (kind){
        case 0:
        if (o.rouletteCanvas.running) return;
        ArrayList valid = new ArrayList();
        // Null and whitespace-only entries are skipped; the rest are kept trimmed.
        for (String s : (ArrayList<String>) o.items) if (s != null && s.trim().length() > 0) valid.add(s.trim());
        if (valid.size() < 2) {
            Toast.makeText(o.getContext(), "至少需要 2 个有效选项", Toast.LENGTH_SHORT).show();
            return;
        }
        // The lists are replaced only when an entry was dropped. If every entry survives, the
        // untrimmed originals stay in `items`.
        if (valid.size() != o.items.size()) {
            o.items.clear();
            o.items.addAll(valid);
            o.rouletteCanvas.setItems(o.items);
        }
        o.resultText.setText("转动中…");
        o.vibrate(50L);
        RandomRouletteCanvas canvas = o.rouletteCanvas;
        if (!canvas.running) {
            ArrayList canvasItems = canvas.itemSpecs;
            if (canvasItems.size() >= 2) {
                canvas.running = true;
                Random random = canvas.random;
                int target = random.nextInt(canvasItems.size());
                float sweep = 360.0F / canvasItems.size();
                // Aims at the centre of the target slice. Example: 4 items give a 90° sweep, so
                // target 1 gives -(45 + 90) = -135°.
                float targetAngle = -(sweep / 2.0F + target * sweep);
                int turns = random.nextInt(4) + 5;
                // The jitter stays within ±30% of a slice around its centre, so the wheel still
                // stops inside the chosen slice.
                float jitter = sweep * 0.6F * (random.nextFloat() - 0.5F);
                // Normalizes the current angle into [0, 360), so 370 or -350 both become 10.
                float start = canvas.rotationAngle % 360.0F;
                if (start < 0.0F) {
                    start += 360.0F;
                }
                // End angle lands on the chosen slice after several full turns
                float end = targetAngle - start % 360.0F + (turns * 360.0F + start);
                // With `start` already under 360, `end` reduces to `targetAngle` + turns × 360.
                // With 5 to 8 turns and `targetAngle` above -360, `end` exceeds `start`, so this
                // loop only guards the forward spin. Example: -135 + 1800 = 1665.
                while (end <= start) {
                    end += 360.0F;
                }
                canvas.animator = ValueAnimator.ofFloat(start, end + jitter);
                // Runs for 4200 ms with a decelerating curve, so the wheel slows into the jittered
                // end angle.
                canvas.animator.setDuration(4200L);
                canvas.animator.setInterpolator(new DecelerateInterpolator(1.8F));
                canvas.animator.addUpdateListener(new DragUpdateListener(canvas, 2));
                canvas.animator.addListener(new ViewAnimatorListener(canvas, target, 1));
                canvas.animator.start();
            }
        }
        break;
        default:
         if (o.rouletteCanvas.running) return;
        StringBuilder sb = new StringBuilder();
        // Joins the options with single spaces, the same separator the input hint asks for.
        for (int i = 0; i < o.items.size(); i++) {
            if (i > 0) sb.append(' ');
            sb.append((String) o.items.get(i));
        }
        CardDialog helper = CardDialog.showLayoutDialog(o.getContext(), R.layout.dialog_engine_install);
        helper.setFooterText("转盘选项");
        helper.setSubtitleText("设置多个选项请用空格键分开");
        helper.setInputHint("请输入选项，用空格分开");
        helper.setInputText(sb.toString());
        helper.setSecondaryText("确定");
        // The secondary button carries the confirm handler and the positive button only dismisses.
        helper.setSecondaryClickListener(new OptionPickerConfirmListener(o, helper));
        helper.setPositiveText("取消");
        helper.setPositiveClickListener(new DismissListener(18));
        helper.setCancelable(true);
        helper.showDialog();
        break;
        }
    }

}
