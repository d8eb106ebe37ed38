/*
 * Keeps one static switcher that owns five fragments inside a single container and shows one of
 * them at a time. getInstance builds it on first use: with createFragments true it creates the
 * fragments and adds them tagged "0" to "4", otherwise it looks up the fragments the
 * FragmentManager restored under those tags. show(position) hides every fragment in one
 * transaction, then shows the chosen one in a second; release drops the instance so the next
 * getInstance binds to a new activity.
 */
package com.belrador.freemusic.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belrador.freemusic.base.BaseFragment;

import java.util.ArrayList;

public class FragmentSwitcher {

    private static FragmentSwitcher instance;
    private static boolean createFragments;
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    private int containerId;
    private Activity activity;

    public static FragmentSwitcher getInstance(FragmentActivity activity, int containerId,
                                               boolean createFragments) {
        // The flag is stored on every call but only read while constructing, so after the first
        // call it, the activity and containerId have no effect until release is called.
        FragmentSwitcher.createFragments = createFragments;
        if (instance == null) {
            instance = new FragmentSwitcher(activity, containerId);
        }
        return instance;
    }

    public static void release() {
        instance = null;
    }

    private FragmentSwitcher(FragmentActivity activity, int containerId) {
        this.containerId = containerId;
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
        initFragments();
    }

    // Creates and adds the fragments, or looks up the ones restored under their index tags
    private void initFragments() {
        fragments = new ArrayList<>();
        if (createFragments) {
            HomeFragment homeFragment = new HomeFragment();
            AudioFragment audioFragment = new AudioFragment();
            PlayFragment playFragment = new PlayFragment();
            MyListsFragment myListsFragment = new MyListsFragment();
            LocalListFragment localMusicFragment = new LocalListFragment();
            fragments.add(homeFragment);
            fragments.add(audioFragment);
            fragments.add(playFragment);
            fragments.add(myListsFragment);
            fragments.add(localMusicFragment);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                // The tag is the list index, which is what the restore branch uses to put each
                // fragment back at the same position.
                transaction.add(containerId, fragments.get(i), "" + i);
            }
            transaction.commit();
        } else {
            // The count of five matches the fragments created above; a tag with no restored
            // fragment leaves a null slot, which hideAll and clearFragmentsUI skip.
            for (int i = 0; i < 5; i++) {
                Fragment fragment = fragmentManager.findFragmentByTag("" + i);
                fragments.add(fragment);
            }
        }
    }

    public void show(int position) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        hideAll();
        Fragment fragment = fragments.get(position);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(fragment);
        // commitAllowingStateLoss lets the switch run even after the activity has saved its state,
        // instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    private void hideAll() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null)
                transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public void clearFragmentsUI() {
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).clearUI();
            }
        }
    }
}
