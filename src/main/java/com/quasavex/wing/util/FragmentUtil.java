package com.quasavex.wing.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * Shows one fragment at a time in a container; each fragment class is added once, under its class
 * name as tag, and later only hidden and shown again.
 */
public final class FragmentUtil {

    private FragmentUtil() {
    }

    /** Puts a new fragment of the class into the container, replacing what is there. */
    public static Fragment showFragment(FragmentManager manager, int containerId, Class fragmentClass) {
        Fragment fragment = newFragment(fragmentClass);
        manager.beginTransaction().replace(containerId, fragment, fragmentClass.getName()).commit();
        return fragment;
    }

    /**
     * Hides the fragment shown for the current one's class (the current one may be a new instance
     * that only names the class) and shows the one of the class (added the first time); returns it.
     */
    public static Fragment switchFragment(FragmentManager manager, int containerId, Fragment current,
                                          Class fragmentClass) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment shown = current == null ? null : manager.findFragmentByTag(current.getClass().getName());
        if (shown != null) {
            transaction.hide(shown);
        }
        Fragment target = manager.findFragmentByTag(fragmentClass.getName());
        if (target == null) {
            target = newFragment(fragmentClass);
            transaction.add(containerId, target, fragmentClass.getName());
        } else {
            transaction.show(target);
        }
        transaction.commit();
        return target;
    }

    private static Fragment newFragment(Class fragmentClass) {
        try {
            return (Fragment) fragmentClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot make " + fragmentClass.getName(), e);
        }
    }
}
