package com.quasavex.wing.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.app.Screens;
import com.quasavex.wing.app.TestWingApp;
import com.quasavex.wing.pulltorefresh.PullToRefreshBase;
import com.quasavex.wing.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The older search shows each found movie's type line and a series' episodes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestWingApp.class)
public class MoviesSearchFragmentTest {

    @Test
    public void showsTypesAndEpisodes() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            search.mEditText.setText("harbor");
            search.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            View root = search.getWindow().getDecorView();
            List<String> shown = Screens.waitFor(root, "Type: Mystery"::equals);
            Screens.screenshot(root, "legacy_search");
            assertTrue(shown.toString(), shown.contains("Type: Action") && shown.contains("Type: Mystery"));
            // Only the series' row shows its grid: its three episodes by number.
            ListView rows = ((PullToRefreshListView) root.findViewById(R.id.searchPullToListView)).getRefreshableView();
            GridView episodes = null;
            for (int i = 0; i < rows.getChildCount(); i++) {
                GridView grid = rows.getChildAt(i).findViewById(R.id.searchItemGridView);
                if (grid != null && grid.getVisibility() == View.VISIBLE) {
                    episodes = grid;
                }
            }
            assertEquals(3, episodes.getCount());
            assertEquals("1", ((TextView) episodes.getChildAt(0).findViewById(R.id.movies_episode_text)).getText().toString());
        }
    }

    /** A search whose one page is shown stops loading more; the next search, with more to come, loads more again. */
    @Test
    public void aNewSearchAfterOneThatEndedCanLoadMore() throws Exception {
        try (Screens servers = Screens.start()) {
            Screens.connectivity();
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            View root = search.getWindow().getDecorView();
            PullToRefreshListView results = root.findViewById(R.id.searchPullToListView);
            search.mEditText.setText("radio");
            search.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Screens.waitFor(root, "Desert Signal"::equals);
            assertEquals(PullToRefreshBase.Mode.DISABLED, results.getMode());
            search.mEditText.setText("harbor");
            search.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Screens.waitFor(root, "Iron Harbor"::equals);
            assertNotEquals(PullToRefreshBase.Mode.DISABLED, results.getMode());
        }
    }
}
