/*
 * Static forwarders for building WindowInsets through WindowInsets.Builder and for recording
 * styleable attribute data on a CoordinatorLayout or ViewPager2. Get a builder from newBuilder, or
 * from newBuilderFrom, which starts from an existing WindowInsets. Each set method then changes
 * one inset type on that same builder before the caller builds it.
 */
package app.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

public abstract class WindowInsetsCompat {

	public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setSystemGestureInsets(insets);
	}

	public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setMandatorySystemGestureInsets(insets);
	}

	public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setTappableElementInsets(insets);
	}

	public static WindowInsets.Builder newBuilder() {
		return new WindowInsets.Builder();
	}

	public static WindowInsets.Builder newBuilderFrom(WindowInsets insets) {
		return new WindowInsets.Builder(insets);
	}

	public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setSystemWindowInsets(insets);
	}

	public static void saveCoordinatorAttributes(CoordinatorLayout layout, Context context, int[] attrsParsed, AttributeSet attrs, TypedArray styledAttrs) {
		// Unlike the ViewPager2 variant, this passes a fixed non-zero default style attribute.
		// Both variants pass 0 as the default style resource.
		layout.saveAttributeDataForStyleable(context, attrsParsed, attrs, styledAttrs, 2130968937, 0);
	}

	public static void saveViewPagerAttributes(ViewPager2 pager, Context context, int[] attrsParsed, AttributeSet attrs, TypedArray styledAttrs) {
		pager.saveAttributeDataForStyleable(context, attrsParsed, attrs, styledAttrs, 0, 0);
	}

	public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
		builder.setStableInsets(insets);
	}

}
