/*
 * Shows a row of six buttons whose labels come from the HotWord titles in a HotGameList, and turns
 * a tap on one into a keyword search. The adapter inflates one holder per row and, on each bind,
 * hands it the OnSearchClickListener and the list. The holder writes titles into its buttons by
 * position. On a click it reads the tapped button's text back and passes it to the listener.
 */
package com.quasavex.wing.mvp.search.hotgame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quasavex.network.api.common.pojo.HotWord;
import com.quasavex.tools.CollectionUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.search.result.OnSearchClickListener;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.util.ArrayList;

/**
 * 热门搜索提示适配器
 */
public class HotGameAdapter extends ItemBinder<HotGameList, HotGameAdapter.HotGameHolder> {

    //点击监听
    private OnSearchClickListener listener;

    /**
     * Keeps the listener so onBindViewHolder can hand it to each holder; it may be null, in which
     * case clicks do nothing.
     */
    public HotGameAdapter(Context context, OnSearchClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected HotGameHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.search_hot_game_item, parent, false);
        return new HotGameHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(HotGameHolder holder, HotGameList text) {
        // Reassigned on every bind so a recycled holder always reports to this adapter's listener.
        holder.listener = listener;
        holder.bind(text);
    }


    /**
     * Holds the row's six buttons in display order in buttons, so bind can index them by position;
     * the holder is also the click handler of each button.
     */
    static class HotGameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Button searchButton1;
        private Button searchButton2;
        private Button searchButton3;
        private Button searchButton4;
        private Button searchButton5;
        private Button searchButton6;
        private ArrayList<Button> buttons = new ArrayList<>();
        private OnSearchClickListener listener;

        HotGameHolder(View itemView) {
            super(itemView);
            searchButton1 = (Button) itemView.findViewById(R.id.game_search1);
            searchButton2 = (Button) itemView.findViewById(R.id.game_search2);
            searchButton3 = (Button) itemView.findViewById(R.id.game_search3);
            searchButton4 = (Button) itemView.findViewById(R.id.game_search4);
            searchButton5 = (Button) itemView.findViewById(R.id.game_search5);
            searchButton6 = (Button) itemView.findViewById(R.id.game_search6);

            // The order here fixes which item goes to which button: item i of the list is written
            // to buttons.get(i).
            buttons.add(searchButton1);
            buttons.add(searchButton2);
            buttons.add(searchButton3);
            buttons.add(searchButton4);
            buttons.add(searchButton5);
            buttons.add(searchButton6);

            searchButton1.setOnClickListener(this);
            searchButton2.setOnClickListener(this);
            searchButton3.setOnClickListener(this);
            searchButton4.setOnClickListener(this);
            searchButton5.setOnClickListener(this);
            searchButton6.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the six search buttons act; the clicked button's current text, written by bind,
            // is passed on as the keyword along with the view.
            switch (v.getId()) {
                case R.id.game_search1:
                case R.id.game_search2:
                case R.id.game_search3:
                case R.id.game_search4:
                case R.id.game_search5:
                case R.id.game_search6:
                    Button button = (Button) v;
                    String keyword = button.getText().toString();
                    if (listener != null) {
                        listener.onKeywordClick(keyword, v);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Shows the first n buttons with the titles of the n items and hides the rest with empty
         * text. With 4 items, buttons 1–4 show titles and 5–6 become INVISIBLE, which keeps their
         * space in the layout. An empty or null item list leaves the buttons as they were.
         */
        public void bind(HotGameList hotGameList) {
            ArrayList<HotWord> games = (ArrayList<HotWord>) hotGameList.getItems();
            if (!CollectionUtils.isEmpty(games)) {
                for (int i = 0; i < games.size(); i++) {
                    setButton(buttons.get(i), games.get(i).getTitle(), View.VISIBLE);
                }
                for (int i = games.size(); i < buttons.size(); i++) {
                    setButton(buttons.get(i), "", View.INVISIBLE);
                }
            }
        }

        /**
         * Skips a null button.
         */
        private void setButton(Button button, String content, int visibility) {
            if (button != null) {
                button.setVisibility(visibility);
                button.setText(content);
            }
        }
    }
}
