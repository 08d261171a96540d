/*
 * Butter Knife binding for LocalMainAcitivy: fills in its two underline views and wires both title
 * buttons to switchFragmentClick.
 */
package com.quasavex.wing.mvp.localvideo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quasavex.wing.R;

public class LocalMainAcitivy_ViewBinding implements Unbinder {
  private LocalMainAcitivy target;

  private View seagullButton;
  private View localButton;

  public LocalMainAcitivy_ViewBinding(final LocalMainAcitivy target, View source) {
    this.target = target;
    // findRequiredView throws if the layout lacks the id, naming the field or method in its
    // message.
    target.localLine = Utils.findRequiredView(source, R.id.local_line, "field 'localLine'");
    target.seagullLine = Utils.findRequiredView(source, R.id.seagull_line, "field 'seagullLine'");
    View localbutton =
        Utils.findRequiredView(source, R.id.local_btn_title, "method 'switchFragmentClick'");

    localButton = localbutton;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // quick double tap switches pages only once.
    localbutton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchFragmentClick(v);
      }
    });
    View seagullbutton = Utils.findRequiredView(source, R.id.seagull_btn_title, "method 'switchFragmentClick'");
    seagullButton = seagullbutton;
    seagullbutton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchFragmentClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    target = null;
  }
}
