/*
 * When run, selects the view's first item, position zero, and then requests focus for the view.
 */
package com.braronix.tv.launcher.view;

final class FocusFirstRunnable
  implements Runnable
{
  final AllApplicationsView view;

  FocusFirstRunnable(AllApplicationsView paramAllApplicationsView)
  {
    this.view = paramAllApplicationsView;
  }

  public final void run()
  {
    this.view.setSelection(0);
    this.view.requestFocus();
  }
}
