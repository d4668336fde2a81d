package com.mivorio.dev86290.app252695;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

final class ViewUtils {
    /**
     * Inflates the layout, adds it to the container and returns it; null when the container is no
     * ViewGroup.
     */
    static View inflateInto(View container, int layoutId) {
        if (!(container instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) container;
        View view = LayoutInflater.from(group.getContext()).inflate(layoutId, group, false);
        group.addView(view);
        return view;
    }
}
