/*
 * Supplies Parcelable creators for two saved-state types, and the mode set at construction picks
 * the branch in every method. Both createFromParcel overloads follow the same steps and differ
 * only in the class loader they pass on.
 */
package app.savedstate;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.widget.Toolbar.SavedState;
import androidx.customview.view.AbsSavedState;

/**
 * Mode 0 restores the shared AbsSavedState.EMPTY_STATE. Any other mode builds a Toolbar.SavedState from the parcel.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {

    public final int mode;

    public SavedStateCreator(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        switch (this.mode) {
            case 0:
                // Mode 0 reads one nested parcelable and accepts only null. A parcel that carries
                // a real super state fails with IllegalStateException instead of yielding the
                // shared empty state.
                Parcelable superState = source.readParcelable((ClassLoader)null);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                } else {
                    return AbsSavedState.EMPTY_STATE;
                }
            default:
                // This overload passes a null ClassLoader on to SavedState.
                return new SavedState(source, (ClassLoader)null);
        }
    }

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (this.mode) {
            case 0:
                // Same check as the one-argument overload, except the nested read uses the
                // caller's loader.
                Parcelable superState = source.readParcelable(loader);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                } else {
                    return AbsSavedState.EMPTY_STATE;
                }
            default:
                return new SavedState(source, loader);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.mode) {
            case 0:
                // The array element type follows mode in the same way as createFromParcel's
                // result: AbsSavedState for mode 0 and SavedState for every other mode.
                return new AbsSavedState[size];
            default:
                return new SavedState[size];
        }
    }
}
