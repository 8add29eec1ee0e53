package com.jalrofen.together.util;

import androidx.fragment.app.Fragment;

public class FragmentUtil {
    /** Added, not being removed, and its activity not finishing: safe to touch its views. */
    public static boolean isAlive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isRemoving()
                && fragment.getActivity() != null && !fragment.getActivity().isFinishing();
    }
}
