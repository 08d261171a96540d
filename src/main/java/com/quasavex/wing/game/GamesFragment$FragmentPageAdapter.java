package com.quasavex.wing.game;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.quasavex.wing.model.GamesTabItem;

/**
 * Reads visibleGames live, so its count, pages and titles always follow that list. selectTab sets
 * a new adapter after each refill.
 */
public class GamesFragment$FragmentPageAdapter extends FragmentStatePagerAdapter {
    final GamesFragment fragment;

    public GamesFragment$FragmentPageAdapter(GamesFragment gamesFragment, FragmentManager fm){
        super(fm);
        fragment = gamesFragment;
    }

    @Override
    public final Fragment getItem(int position) {
        // Builds each page from the game's name, while its title comes from the game's id.
        return GamesSubFragment.newInstance(((GamesTabItem)fragment.visibleGames.get(position)).name);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public int getCount() {
        // Zero when the tab has no games, which leaves the pager empty.
        return this.fragment.visibleGames.size();
    }

    public CharSequence getPageTitle(int position) {
        return ((GamesTabItem)fragment.visibleGames.get(position)).id;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
