/*
 * Fills a grid with episode cells whose layout depends on viewType: 1 or 5 show each episode's
 * number in a plain cell, and 2 shows a 1-based index and the episode name. For any other
 * viewType, getView returns the convertView it was given, which is null on a first bind.
 */
package com.quasavex.wing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasavex.wing.R;
import com.quasavex.wing.model.MovieEpisodeDetail;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

  private List episodes;
  private LayoutInflater inflater;
  /**
   * Set only in the constructor, so every recycled view has the one layout this adapter inflates
   * and carries a MyViewHolder tag.
   */
  private int viewType;
  private MovieEpisodeDetail currentEpisode;

  public MyGridViewAdapter(Context context,List episodes,final int viewType){
    this.episodes=episodes;
    this.viewType=viewType;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return episodes.size();
  }

  @Override
  public Object getItem(int position) {
    return episodes.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    currentEpisode = (MovieEpisodeDetail) episodes.get(position);

    if(viewType==1||viewType==5){
      if(convertView==null) {
        convertView = inflater.inflate(R.layout.item_episode_normal,parent,false);
        convertView.setTag(new MyViewHolder(convertView));
      }
      ((MyViewHolder)convertView.getTag()).findTextView(R.id.tv_episode_number).setText(currentEpisode.episodeNumber);

    }else if(viewType==2){
      if(convertView==null){
        convertView= inflater.inflate(R.layout.item_episode_art,parent,false);
        convertView.setTag(new MyViewHolder(convertView));
      }
      ((MyViewHolder)convertView.getTag()).findTextView(R.id.tv_number_episode_arts).setText(String.valueOf(position+1));
      ((MyViewHolder)convertView.getTag()).findTextView(R.id.tv_name_arts).setText(currentEpisode.name);
    }

    return convertView;
  }

  class MyViewHolder{

    private View itemView;

    public MyViewHolder(View itemView){
      this.itemView=itemView;
    }

    /**
     * find TextView from child by id
     * @param id TextView's id
     * @return TextView
     */
    public final TextView findTextView(int id) {
      // The view is looked up on each call; an absent id or a non-TextView gives null.
      final View view = itemView.findViewById(id);
      return view instanceof TextView ? (TextView) view : null;
    }
  }

}
