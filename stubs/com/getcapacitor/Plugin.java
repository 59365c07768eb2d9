// Stand-in for Capacitor's Plugin: the host's bridge and WebView are not rebuilt; the loader hands in the activity.
package com.getcapacitor;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;

public class Plugin {
  private FragmentActivity activity;

  public void setActivity(FragmentActivity activity) { this.activity = activity; }
  /**
   * Null until setActivity runs; Capacitor's Plugin asks its bridge.
   */
  public Context getContext() { return activity; }
  public FragmentActivity getActivity() { return activity; }
}
