package com.quasavex.wing.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * Reloads the fragment's list when connectivity returns while the fragment is waiting for a
 * network.
 */
public class GamesSubFragment$CheckedNetChangedReserver extends
  BroadcastReceiver {
 final GamesSubFragment fragment;

 public GamesSubFragment$CheckedNetChangedReserver(GamesSubFragment fragment) {
  this.fragment = fragment;
 }

 @Override
 public void onReceive(Context context, Intent intent) {
  ConnectivityManager connectivityManager = (ConnectivityManager) context
    .getSystemService(Context.CONNECTIVITY_SERVICE);
  NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

  boolean isConnected = false;
  // A null active network means no connection.
  if ((activeNetInfo != null) && (activeNetInfo.isAvailable())) {
   isConnected = true;
  }
  if ((isConnected) && (this.fragment.waitingForNet)) {
   // Marks the retry so a later onCreateView skips setup.
   this.fragment.netRetryPending = true;
   this.fragment.waitingForNet = false;
   this.fragment.noNetLayout.setVisibility(View.GONE);
   this.fragment.requestFailLayout.setVisibility(View.GONE);
   // Lists are cleared before the reload so old entries are not mixed with the new page.
   if (this.fragment.games != null) {
    this.fragment.games.clear();
   }
   if (this.fragment.carouselItems != null) {
    this.fragment.carouselItems.clear();
   }
   this.fragment.showLoading();
   this.fragment.loadGames(this.fragment.page);
  }
 }
}
