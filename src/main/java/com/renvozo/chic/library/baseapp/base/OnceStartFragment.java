/*
 * Prepares the fragment's root view once, on the first onStart() only; later starts skip it
 * because hasStarted stays true for the instance's life, and the root must be a ViewGroup or the
 * cast throws.
 */
package com.renvozo.chic.library.baseapp.base;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renvozo.library.util.view.ViewGroupUtils;

public class OnceStartFragment extends Fragment {
    @Override
    public void onStart() {
        super.onStart();
        prepareViewOnce();
    }

    private boolean hasStarted = false;

    private void prepareViewOnce() {
        if (!hasStarted) {
            hasStarted = true;
            ViewGroupUtils.prepare((ViewGroup) getView(), false);
        }
    }
}
