/*
 * Runs the Home startup sequence by building a HomeStartupTask and calling prepare, load and start
 * in that order.
 */
package com.braronix.tv.launcher.controller;

import app.util.HomeStartupTask;

final class HomeStartupRunnable implements Runnable {
   final Home home;

   HomeStartupRunnable(Home home) {
      this.home = home;
   }

   @Override
   public void run() {
      new HomeStartupTask(home).prepare().load().start();
   }
}
