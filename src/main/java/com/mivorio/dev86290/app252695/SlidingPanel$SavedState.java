/*
 * Carries one int, value, through a Parcel on top of the View's base state; reading follows the
 * same order writeToParcel writes.
 */
package com.mivorio.dev86290.app252695;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/*
 * Saved state of a SlidingPanel.
 */
class SlidingPanel$SavedState
        extends View.BaseSavedState
    {

        public static final Parcelable.Creator CREATOR;
        int value;

        private SlidingPanel$SavedState(Parcel in)
        {
            super(in);
            value = in.readInt();
        }

        /**
         * Package-visible route to the private constructor; the byte is ignored.
         */
        SlidingPanel$SavedState(Parcel in, byte unused)
        {
            this(in);
        }

        @Override
        public void writeToParcel(Parcel out, int i)
        {
            super.writeToParcel(out, i);
            out.writeInt(value);
        }


		static {
			CREATOR = new SavedStateCreator();
		}

}
