/*
 * Singleton error listener whose only action is to write each reported exception's string form to
 * the debug log.
 */
package com.quasavex.wing.mvp.setting;

import com.quasavex.network.api.common.client.ErrorListener;
import com.quasavex.tools.log.Logger;

/**
 * check update ErrorListener
 */
final class CheckUpdateErrorListener implements ErrorListener {

  /**
   * Created eagerly when the class loads; the class holds no state, so this one instance serves
   * every caller of getInstance.
   */
  private static final CheckUpdateErrorListener INSTANCE =
      new CheckUpdateErrorListener();

  /** private constructor  */
  private CheckUpdateErrorListener() {
    //no instance
  }

  /**
   * @return the instance
   */
  public static ErrorListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onError(Exception object) {
    Logger.debug(object.toString());
  }
}
