// Stand-in for Capacitor's PluginCall: one call from the page, keeping what the page would receive.
package com.getcapacitor;

public class PluginCall {
  private final JSObject data;
  public JSObject result, error;

  public PluginCall(JSObject data) { this.data = data; }

  public String getString(String name, String defaultValue) {
    Object v = data.opt(name);
    return v instanceof String ? (String) v : defaultValue;
  }

  /**
   * Only stores the result, which Capacitor sends to the page.
   */
  public void resolve(JSObject result) { this.result = result; }
  public void reject(String message, String code) { error = new JSObject().put("message", message).put("code", code); }
}
