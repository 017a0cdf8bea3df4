package app.draw;

import colorrenderer.ColorCircle;
import colorrenderer.ColorWheelRenderOption;
import colorrenderer.ColorWheelRenderer;

import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the colour-wheel dot painters: host holds the dots drawn so far and receiver the render
 * option set by initWith.
 */
public abstract class ViewHost implements ColorWheelRenderer {
    public Object host;
    public Object receiver;

    public ViewHost(int kind, boolean flag) {
        this.host = new ArrayList<>();
    }

    @Override
    public void initWith(ColorWheelRenderOption option) {
        this.receiver = option;
    }

    @Override
    public ColorWheelRenderOption getRenderOption() {
        return (ColorWheelRenderOption) this.receiver;
    }

    @Override
    public List<ColorCircle> getColorCircleList() {
        return (List<ColorCircle>) this.host;
    }

    public abstract IntentFilter createFilter();

    public abstract int getMode();

    public abstract void onChanged();
}
