/*
 * Android Service that builds one AuthBinder in onCreate and returns its binder to every client
 * that binds.
 */
package com.quasavex.wing.pvrauth2.framework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service
{
  private AuthBinder binder;

  @Override
  public void onCreate()
  {
    // Android calls onCreate before any onBind, so binder is set by the time onBind returns it.
    binder = new AuthBinder(this);
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return binder.getIBinder();
  }
}
