/*
 * Builds a ColorStateList from a selector XML resource. Each direct item child gives one color and
 * the state spec it applies to. An item's color is read either as a color value or, when it names
 * another color list, as that list's default color. The color's alpha is then scaled and, for an
 * L* between 0 and 100, its RGB is replaced by a color of the same hue at that tone. The tone is
 * found by nested searches over chroma and tone in getTonalColor. Items keep their XML order, and
 * state lists match the first item whose spec fits.
 */
package app.color;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import numeric.MathOps;
import res.ColorStateListItem;
import storage.FileStorage;

public abstract class ColorStateListInflater {
    /**
     * Used whenever an item's color attribute is absent or cannot be read.
     */
    private static final int DEFAULT_COLOR = (Color.MAGENTA);

    /**
     * Holds one TypedValue per thread so that resolving each item's color reference does not
     * allocate.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    /**
     * Creates a ColorStateList from an XML document using given a set of
     * {@link Resources} and a {@link Resources.Theme}.
     *
     * @param r The resources against which the ColorStateList should be inflated.
     * @param parser The parser for the XML document defining the ColorStateList.
     * @param theme The theme against which the ColorStateList should be inflated.
     * @return A new color state list.
     */
    public static ColorStateList createFromXml(Resources r, XmlResourceParser parser,
                                               Resources.Theme theme) throws IOException, XmlPullParserException {
        final AttributeSet attrs = Xml.asAttributeSet(parser);

        int type;
        // Skips the XML declaration, comments and whitespace up to the root element; a document
        // with no element at all fails below.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Seek parser to start tag.
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return createFromXmlInner(r, parser, attrs, theme);
    }

    /**
     * Creates a new ColorStateList from an XML document given a set of
     * {@link Resources} and a {@link Resources.Theme}.
     *
     * @param r The resources against which the ColorStateList should be inflated.
     * @param parser The parser for the XML document defining the ColorStateList.
     * @param theme The theme against which the ColorStateList should be inflated.
     * @return A new color state list.
     */
    public static ColorStateList createFromXmlInner(Resources r, XmlResourceParser parser,
                                                    AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        final String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(
                    parser.getPositionDescription() + ": invalid color state list tag " + name);
        }

        ColorStateList colorStateList = null;

        // Items must be direct children of the selector, one level deeper than it.
        final int innerDepth = parser.getDepth()+1;
        int depth;
        int type;

        int[][] stateSpecList = new int[20][];
        int[] colorList = new int[20];
        int listSize = 0;

        // Ends at the selector's own end tag, which is an END_TAG above innerDepth, or at the end
        // of the document. Deeper end tags let the loop continue.
        while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth=parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            // Nested elements and non-item children are ignored, not rejected.
            if (depth > innerDepth || !parser.getName().equals("item")) {
                continue;
            }

            float alphaMod2 = 1;
            float lstar = -1;

            // In the attributes read below, index 0 is the color, 1 then 3 are alpha, and 2 (API
            // 31 and up only) then 4 are L*.
            final int[] attributes = ColorStateListItem.attrs;
            TypedArray a;
            // Without a theme, theme attribute references in the item are not resolved.
            if (theme == null) {
                a = r.obtainAttributes(attrs, attributes);
            } else {
                a = theme.obtainStyledAttributes(attrs, attributes, 0, 0);
            }

            // 获取color值
            int baseColor;
            final int baseColorRes = a.getResourceId(0, -1);
            if (baseColorRes != -1) {
                final TypedValue value = getTypedValue();
                r.getValue(baseColorRes, value, true);
                // value.type is checked before the nested inflation below, which reuses and
                // overwrites this same thread-local instance.
                if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                        && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    baseColor = a.getColor(0, DEFAULT_COLOR);
                } else {
                    XmlResourceParser xml = null;
                    try {
                        // A non-color reference is inflated as another color state list,
                        // recursively. Any failure, such as a missing or malformed file, falls
                        // back to reading the attribute directly.
                        xml = r.getXml(baseColorRes);
                        final ColorStateList elementColor = createFromXml(r,
                                xml, theme);
                        baseColor = elementColor.getDefaultColor();
                    } catch (Exception e) {
                        baseColor = a.getColor(0, DEFAULT_COLOR);
                    } finally {
                        if (xml != null) {
                            xml.close();
                        }
                    }
                }
            } else {
                baseColor = a.getColor(0, DEFAULT_COLOR);
            }

            if (a.hasValue(1)) {
                alphaMod2 = a.getFloat(1, 1.0f);
            } else if (a.hasValue(3)) {
                alphaMod2 = a.getFloat(3, 1.0f);
            }

            // Below API 31, or when index 2 is absent, index 4 is used; -1 means no tone was
            // requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && a.hasValue(2)) {
                lstar = a.getFloat(2, -1.0f);
            } else {
                lstar = a.getFloat(4, -1.0f);
            }

            // The TypedArray is recycled before the raw attributes are scanned, since the state
            // scan reads attrs only.
            a.recycle();

            // 获取状态集合
            int j = 0;
            final int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            for (int i = 0; i < numAttrs; i++) {
                int stateResId = attrs.getAttributeNameResource(i);
                switch (stateResId) {
                    case android.R.attr.color:
                    case android.R.attr.alpha:
                    case 2130968627:
                    case 2130969251:
                        // Filter out attributes from our ColorStateListItem.
                        continue;
                    default:
                        // A state written as false is stored as its negated id, so
                        // state_pressed="false" becomes -state_pressed and matches only when the
                        // state is absent.
                        if (!attrs.getAttributeBooleanValue(i, false)) {
                            // Disabled state.
                            stateResId = -stateResId;
                        }
                        stateSpec[j++] = stateResId;
                }
            }
            // Cuts the array to the j states found. An item with no state attributes gets an empty
            // spec, which matches every state, so it should come last.
            stateSpec = StateSet.trimStateSet(stateSpec, j);

            boolean validLStar = (lstar >= 0.0f) && (lstar <= 100.0f);
            int color = baseColor;
            // Apply alpha modulation and the requested L* tone.
            if ((alphaMod2 != 1.0f) || validLStar) {
                color = setColorAlphaComponent(color, alphaMod2, lstar);
            }

            final int newSize = listSize + 1;
            if (newSize > colorList.length) {
                // Arrays start at 20, so the 21st item grows them to 40, then 80, and so on; the
                // 8-slot branch applies only at very small sizes.
                int[] arr = new int[listSize <= 4 ? 8 : listSize * 2];
                System.arraycopy(colorList, 0, arr, 0, listSize);
                colorList = arr;
            }
            colorList[listSize] = color;

            if (newSize > stateSpecList.length) {
                final int[][] arr = (int[][]) Array.newInstance(
                        stateSpecList.getClass().getComponentType(), listSize <= 4 ? 8 : listSize * 2);
                System.arraycopy(stateSpecList, 0, arr, 0, listSize);
                stateSpecList = arr;
            }
            stateSpecList[listSize] = stateSpec;
            listSize = newSize;
        }
        // Copies into arrays of exactly listSize. A selector with no items yields a list with zero
        // entries.
        final int[] colors = new int[listSize];
        final int[][] stateSpecs = new int[listSize][];
        System.arraycopy(colorList, 0, colors, 0, listSize);
        System.arraycopy(stateSpecList, 0, stateSpecs, 0, listSize);
        colorStateList = new ColorStateList(stateSpecs, colors);
        return colorStateList;
    }

    /**
     * Scales the alpha component of {@code color} by {@code alpha} and, for an L* in [0, 100],
     * replaces its RGB part by a color of that tone.
     */
    private static int setColorAlphaComponent(int color, float alpha, float lstar) {
        // Rounds the scaled alpha, so 255 * 0.5 + 0.5 gives 128, and passes it through
        // FileStorage.clamp with bounds 0 and 255.
        final int alphaInt = FileStorage.clamp((int) (Color.alpha(color) * alpha + 0.5f), 0, 255);
        // Keeps the original RGB unless the L* is in range; alpha is always taken from the scaled
        // value, never from the tonal color.
        final int rgb = 0x00ffffff & (((lstar >= 0.0f) && (lstar <= 100.0f)) ? getTonalColor(lstar, color) : color);
        return (alphaInt << 24) | rgb;
    }

    private static int getTonalColor(float lstar, int color) {
        final ColorAppearance appearance = ColorAppearance.fromColor(color);
        final ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        float chroma = appearance.chroma;

        // Too little chroma or an extreme tone: use the grey of the requested L*.
        if (chroma < 1.0 || Math.round(lstar) <= 0.0 || Math.round(lstar) >= 100.0) {
            return ColorUtils.lstarToArgb(lstar);
        }

        final float hue;
        // Keeps the hue within 0 to 360 for the color lookups below.
        if (appearance.hue < 0.0f) {
            hue = 0.0f;
        } else {
            hue = Math.min(360.0f, appearance.hue);
        }

        float low = 0.0f;
        float high = 100.0f;
        float lowChroma = 0.0f;
        float midChroma = chroma;
        boolean isFirstLoop = true;
        ColorAppearance answer = null;
        // Perform binary search through chroma values
        while (Math.abs(lowChroma - chroma) >= 0.4f) {
            float bestDeltaL = 1000.0f;
            float bestDeltaE = 1000.0f;
            ColorAppearance temp = null;

            // Perform binary search through tone values
            while (Math.abs(low - high) > 0.01f) {
                float mid = MathOps.interpolate(high, low, 2.0f, low);
                int argb = ColorAppearance.fromLch(mid, midChroma, hue).toArgb(ViewingConditions.DEFAULT);

                // L* of the color that was produced
                float red = ColorUtils.linearized(Color.red(argb));
                float green = ColorUtils.linearized(Color.green(argb));
                float blue = ColorUtils.linearized(Color.blue(argb));
                float[] yRow = ColorUtils.RGB_TO_XYZ[1];
                float redPart = red * yRow[0];
                float redGreenPart = green * yRow[1] + redPart;
                float y = (blue * yRow[2] + redGreenPart) / 100.0f;
                float argbLstar;
                if (y <= 0.008856452f) {
                    argbLstar = y * 903.2963f;
                } else {
                    argbLstar = (float) Math.cbrt(y) * 116.0f - 16.0f;
                }

                float deltaL = Math.abs(lstar - argbLstar);
                // A candidate is considered only within 0.2 of the requested L*. It is kept only
                // if gamut clipping has not shifted its appearance by more than 1.0 from the same
                // lightness and chroma at the requested hue.
                if (deltaL < 0.2f) {
                    ColorAppearance clipped = ColorAppearance.fromColor(argb);
                    ColorAppearance reference = ColorAppearance.fromLch(clipped.lightness, clipped.chroma, hue);
                    float deltaJ = clipped.jstar - reference.jstar;
                    float deltaA = clipped.astar - reference.astar;
                    float deltaB = clipped.bstar - reference.bstar;
                    float deltaE = (float) (Math.pow(Math.sqrt(deltaB * deltaB + (deltaA * deltaA + deltaJ * deltaJ)),
                            0.63) * 1.41);
                    if (deltaE <= 1.0f) {
                        bestDeltaE = deltaE;
                        temp = clipped;
                        bestDeltaL = deltaL;
                    }
                }
                // Exits early only on an exact match of both; otherwise the full bisection runs
                // and the last accepted candidate is kept.
                if (bestDeltaL == 0.0f && bestDeltaE == 0.0f) {
                    break;
                }
                if (argbLstar < lstar) {
                    // Set lower bound
                    low = mid;
                } else {
                    // Set upper bound
                    high = mid;
                }
            }

            // If full chroma produced an acceptable color it is returned at once. Otherwise the
            // chroma search starts halfway between 0 and the source chroma, with tone bounds
            // reset.
            if (isFirstLoop) {
                if (temp != null) {
                    // In - Gamut
                    return temp.toArgb(viewingConditions);
                }
                midChroma = MathOps.interpolate(chroma, lowChroma, 2.0f, lowChroma);
                low = 0.0f;
                high = 100.0f;
                isFirstLoop = false;
            } else {
                // No acceptable color at this chroma lowers the upper bound; a success records it
                // and raises the lower bound, so the final answer is the highest chroma that
                // worked.
                if (temp == null) {
                    // Setting upper bound
                    chroma = midChroma;
                } else {
                    // Setting lower bound
                    answer = temp;
                    lowChroma = midChroma;
                }
                midChroma = MathOps.interpolate(chroma, lowChroma, 2.0f, lowChroma);
                low = 0.0f;
                high = 100.0f;
            }
        }

        // If no chroma produced an acceptable color, falls back to the neutral color of the
        // requested L*.
        if (answer == null) {
            return ColorUtils.lstarToArgb(lstar);
        } else {
            return answer.toArgb(viewingConditions);
        }
    }

    /**
     * Returns the {@link TypedValue} from the thread-local cache,
     * allocating one if none exists.
     */
    private static TypedValue getTypedValue() {
        TypedValue tv = typedValueCache.get();
        if (tv == null) {
            tv = new TypedValue();
            typedValueCache.set(tv);
        }
        return tv;
    }
}
