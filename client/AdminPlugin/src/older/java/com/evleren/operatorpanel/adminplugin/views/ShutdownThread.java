/*
 * Runs AdminManager.startPolling on its own thread once started; the owner view given to the
 * constructor is not stored or used.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

/** Thread starting <code>AdminManager</code> polling.
  */
final class ShutdownThread extends Thread {

  ShutdownThread(AdminNavigatorView owner) {

    return;

  }

  /** Start <code>AdminManager</code> polling.
    */
  @Override
  public final void run() {

    AdminManager.startPolling();

    return;

  }

}
