/*
 * Keeps a TextView's transformation method and input filters in step with an enabled flag that
 * starts true. When enabled, wrapTransformationMethod wraps the method in EmojiTransformWrapper
 * and getFilters appends this helper's own EmojiFilter. When disabled, they unwrap the method and
 * strip every EmojiFilter from the array. setEnabled stores the flag and then applies both to the
 * view, while updateTransformation reapplies only the transformation, and only when asked to
 * refresh.
 */
package app.text;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import app.storage.FileStorage;

public final class EmojiTransformHelper extends FileStorage {
    public final TextView textView;
    public final EmojiFilter filterHelper;
    public boolean enabled;

    public EmojiTransformHelper(TextView textView) {
        super(0);
        this.textView = textView;
        this.enabled = true;
        this.filterHelper = new EmojiFilter(textView);
    }

    @Override
    public final TransformationMethod wrapTransformationMethod(TransformationMethod method) {
        // Password methods are never wrapped and an existing wrapper is not wrapped again, so
        // repeated calls do not nest wrappers. Disabling removes only one layer, returning the
        // wrapper's original method.
        return (TransformationMethod) (this.enabled ?
                (!(method instanceof EmojiTransformWrapper) && !(method instanceof PasswordTransformationMethod) ?
                        new EmojiTransformWrapper(method) :
                        method) :
                (method instanceof EmojiTransformWrapper ?
                        ((EmojiTransformWrapper) method).original :
                        method));
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        if (this.enabled) {
            int inputFiltersLength = filters.length;
            int index = 0;

            // If this helper's own filter is already present, the same array is returned, so
            // repeated calls never add it twice.
            while (index < inputFiltersLength) {
                if (filters[index] == this.filterHelper) {
                    return filters;
                }
                index++;
            }

            // Example: filters [A, B] become [A, B, F], with this helper's filter last.
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, inputFiltersLength);
            newFilters[inputFiltersLength] = this.filterHelper;
            filters = newFilters;
        } else {
            // Removal matches any EmojiFilter, not only this helper's, and the SparseArray records
            // the indices to skip. Example: [A, E1, B, E2] marks indices 1 and 3 and yields [A,
            // B].
            SparseArray indicesToRemove = new SparseArray(1);
            int index = 0;

            while (index < filters.length) {
                InputFilter filter = filters[index];
                if (filter instanceof EmojiFilter) {
                    indicesToRemove.put(index, filter);
                }
                index++;
            }

            // When nothing matched, the original array is returned instead of a copy.
            if (indicesToRemove.size() != 0) {
                InputFilter[] newFilters = new InputFilter[filters.length - indicesToRemove.size()];
                int originalLength = filters.length;
                int index2 = 0;
                index = 0;

                while (index2 < originalLength) {
                    if (indicesToRemove.indexOfKey(index2) < 0) {
                        newFilters[index] = filters[index2];
                        index++;
                    }
                    index2++;
                }
                filters = newFilters;
            }
        }
        return filters;
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void updateTransformation(boolean refresh) {
        // With refresh false nothing happens, and filters are never touched here, unlike in
        // setEnabled.
        if (refresh) {
            TextView view = this.textView;
            view.setTransformationMethod(this.wrapTransformationMethod(view.getTransformationMethod()));
        }

    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        TextView view = this.textView;
        view.setTransformationMethod(this.wrapTransformationMethod(view.getTransformationMethod()));
        view.setFilters(this.getFilters(view.getFilters()));
    }
}
